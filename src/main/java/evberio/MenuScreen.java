/*
 * Shows the three entries as an implicit list that is its own command listener, and passes each
 * selection to the MIDlet: the level screen, the more-games link from Links, or exit.
 */
package evberio;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

// The main menu: Play, More Games and Exit.
final class MenuScreen extends List implements CommandListener
{
	private KrishTheCitySaver midlet;

	MenuScreen(KrishTheCitySaver midlet)
	{
		super("Menu", Choice.IMPLICIT, new String[] {"Play", "More Games", "Exit"}, null);
		this.midlet = midlet;
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		switch (getSelectedIndex())
		{
			case 0:
				midlet.showLevelScreen();
				break;
			case 1:
				midlet.iOpenUrl(Links.moreUrl);
				break;
			// The command is ignored and the selected index alone decides, so any index besides 0
			// and 1 ends up here and exits.
			default:
				midlet.exitApp();
				break;
		}
	}
}
