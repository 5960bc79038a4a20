/*
 * Shows the two entries as an implicit list that is its own command listener, so a selection
 * arrives in commandAction. commandAction ignores the command and reads only the selected index.
 */
package evberio;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

// The level screen: Start begins a new run, Back returns to the menu.
final class LevelScreen extends List implements CommandListener
{
	private KrishTheCitySaver midlet;

	LevelScreen(KrishTheCitySaver midlet)
	{
		super("Level", Choice.IMPLICIT, new String[] {"Start", "Back"}, null);
		this.midlet = midlet;
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (getSelectedIndex() == 0)
		{
			midlet.showNewRun();
		}
		else
		{
			// ScreenNo is set first because resumeCurrentScreen shows the screen it names, and 0
			// names the menu.
			KrishTheCitySaver.ScreenNo = 0;
			midlet.resumeCurrentScreen();
		}
	}
}
