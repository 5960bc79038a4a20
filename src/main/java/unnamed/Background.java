/*
 * load scales the picture to the canvas size once. scroll and draw then share the offset x, which
 * reset sets back to 0 and which stays above minus one width and at most 0, so the second copy
 * fills whatever the first leaves.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import evberio.ImageUtil;
import evberio.RunnerCanvas;

// The scrolling background: the screen-sized picture drawn twice side by side.
public final class Background
{
	private RunnerCanvas canvas;
	private Image image;
	private int x;

	public Background(RunnerCanvas canvas)
	{
		this.canvas = canvas;
	}

	public void load()
	{
		try
		{
			image = ImageUtil.scale(Image.createImage("/res/items/background.png"), canvas.screenWidth, canvas.screenHeight);
		}
		catch (IOException e)
		{
			System.out.println("Exception Background " + e);
		}
	}

	public void reset()
	{
		x = 0;
	}

	// One step left, wrapping once a whole picture width has passed.
	public void scroll()
	{
		// A 320-wide screen steps 4 pixels and wraps after 80 calls; below 80 pixels wide the step
		// is 0 and nothing moves.
		x -= canvas.screenWidth / 80;
		if (x <= -canvas.screenWidth)
		{
			x += canvas.screenWidth;
		}
	}

	public void draw(Graphics g)
	{
		g.drawImage(image, x, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(image, x + canvas.screenWidth, 0, Graphics.TOP | Graphics.LEFT);
	}
}
