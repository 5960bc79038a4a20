/*
 * load scales the picture to a tenth of the screen width and an eighth of its height, createSprite
 * wraps it, and move and draw act on that sprite, so they must be called in that order. The active
 * flag is set through setActive and cleared by move once the bonus leaves the screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import evberio.ImageUtil;
import evberio.RunnerCanvas;

// The bonus that a hurdle hit starts where the hurdle was: it flies left off the screen, then stops until the next hit.
public final class Bonus
{
	private RunnerCanvas canvas;
	private Image image;
	private Sprite sprite;
	private boolean active;

	public Bonus(RunnerCanvas canvas)
	{
		this.canvas = canvas;
	}

	public void load()
	{
		try
		{
			image = ImageUtil.scale(Image.createImage("/res/items/object/bonus.png"), canvas.screenWidth / 10, canvas.screenHeight / 8);
		}
		catch (IOException e)
		{
			System.out.println("Exception Bonus " + e);
		}
	}

	// Hidden until a hurdle hit shows it.
	public void createSprite()
	{
		sprite = new Sprite(image);
		sprite.setVisible(false);
	}

	public Sprite getSprite()
	{
		return sprite;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	// Once wholly off the screen it stops and hides, so that a later hurdle hit starts it again.
	public void move()
	{
		// The step is a twentieth of the width. On a 320-wide screen a 32-wide bonus moves 16
		// pixels, so from x = -16 one call reaches x = -32, where its right edge is at 0 and it
		// stops.
		sprite.move(-canvas.screenWidth / 20, 0);
		if (sprite.getX() + sprite.getWidth() <= 0)
		{
			active = false;
			sprite.setVisible(false);
		}
	}

	public void draw(Graphics g)
	{
		sprite.paint(g);
	}
}
