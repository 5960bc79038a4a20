/*
 * Loads the game screen's two button pictures once, when the class is first used, and resamples
 * pictures so other classes can fit their art to the screen. A picture that fails to load is
 * printed and left null, and toggleButton starts null because this class never assigns it.
 */
package evberio;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Picture helpers, and the pause/play and back buttons of the game screen.
public final class ImageUtil
{
	// Two frames: 1 while running, 0 while paused; drawn at (0, 0) in the top banner.
	static Image toggleImage = load("/res/items/score/toggle.png");
	// Drawn in the top-right corner; a tap there returns to the level screen.
	static Image backImage = load("/res/items/score/back.png");
	static Sprite toggleButton;

	private static Image load(String name)
	{
		try
		{
			return Image.createImage(name);
		}
		catch (IOException e)
		{
			System.out.println("Exception ImageUtil " + name + " " + e);
			return null;
		}
	}

	// Nearest-pixel resampling to width x height, transparency kept.
	public static Image scale(Image image, int width, int height)
	{
		int w = image.getWidth();
		int h = image.getHeight();
		int[] source = new int[w * h];
		image.getRGB(source, 0, w, 0, 0, w, h);
		int[] scaled = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Integer arithmetic picks the source pixel at the same fraction of the size. For
				// example, widening 100 pixels to 320, x = 160 reads source x = 160 * 100 / 320 =
				// 50, and y < height keeps the source row below h.
				scaled[y * width + x] = source[(y * h / height) * w + (x * w / width)];
			}
		}
		return Image.createRGBImage(scaled, width, height, true);
	}
}
