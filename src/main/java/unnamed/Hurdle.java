/*
 * load scales the picture and createSprite cuts it into two frames side by side, so load must come
 * first. Visibility stands for being active, and the caller does all positioning, moving and frame
 * stepping.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import evberio.ImageUtil;
import evberio.RunnerCanvas;

// A hurdle of a wave: a two-frame sprite that the player collects.
public final class Hurdle
{
	private RunnerCanvas canvas;
	private Image image;
	private Sprite sprite;

	public Hurdle(RunnerCanvas canvas)
	{
		this.canvas = canvas;
	}

	public void load()
	{
		try
		{
			// Dividing before doubling keeps the width even, so it splits into two whole frames.
			// For example, 320 / 16 * 2 = 40 gives two frames of 20, and 328 also gives 40, where
			// 2 * 328 / 16 would give 41.
			image = ImageUtil.scale(Image.createImage("/res/items/object/hurdle.png"), 2 * (canvas.screenWidth / 16), canvas.screenHeight / 12);
		}
		catch (IOException e)
		{
			System.out.println("Exception Hurdle " + e);
		}
	}

	// Hidden until activated.
	public void createSprite()
	{
		sprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
		sprite.setVisible(false);
	}

	public Sprite getSprite()
	{
		return sprite;
	}

	public void setActive(boolean active)
	{
		sprite.setVisible(active);
	}

	public void setPosition(int x, int y)
	{
		sprite.setPosition(x, y);
	}

	public void move(int dx, int dy)
	{
		sprite.move(dx, dy);
	}

	public void animate()
	{
		sprite.nextFrame();
	}

	public void draw(Graphics g)
	{
		sprite.paint(g);
	}
}
