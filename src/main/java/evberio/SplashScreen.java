/*
 * A full-screen canvas whose picture is resampled once, in the constructor, to the layout size.
 * paint fills the whole canvas with one colour and draws the picture over it from the top-left, or
 * draws only the fill if loading failed. show with resume schedules a single resumeCurrentScreen
 * call on a new Timer's thread; without resume nothing follows, and the splash stays until
 * something else is shown.
 */
package evberio;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The first screen: shows the splash picture, then hands back to the MIDlet's current screen.
final class SplashScreen extends Canvas
{
	private Image splashImage;

	SplashScreen()
	{
		setFullScreenMode(true);
		try
		{
			splashImage = ImageUtil.scale(Image.createImage("/res/splash.png"), ScreenSize.WIDTH, ScreenSize.HEIGHT);
		}
		catch (IOException e)
		{
			System.out.println("Exception splash " + e);
		}
	}

	// With resume set, the MIDlet's current screen (the menu for ScreenNo 0) follows after two seconds.
	void show(final KrishTheCitySaver midlet, boolean resume)
	{
		if (resume)
		{
			new Timer().schedule(new TimerTask()
			{
				public void run()
				{
					midlet.resumeCurrentScreen();
				}
			}, 2000);
		}
	}

	protected void paint(Graphics g)
	{
		g.setColor(25, 25, 25);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (splashImage != null)
		{
			g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}
}
