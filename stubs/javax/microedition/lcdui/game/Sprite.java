package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Replaces MicroEmulator 2.0.4's Sprite, which for the pixel-level collidesWith locates a frame of
 * a one-row sheet with the row count where it needs the column count and throws for every frame
 * after the first. Written from the MIDP 2.0 documentation, with only the members the game calls:
 * no transforms, and the collision rectangle is the whole frame.
 */
public class Sprite extends Layer
{
	private Image image;
	private int columns;
	private int frameCount;
	private int frame;
	private int refX;
	private int refY;

	public Sprite(Image image)
	{
		this(image, image.getWidth(), image.getHeight());
	}

	/**
	 * MIDP's Sprite throws IllegalArgumentException for a frame size below 1 or one that does not
	 * divide the image; this stub checks neither.
	 */
	public Sprite(Image image, int frameWidth, int frameHeight)
	{
		super(0, 0, frameWidth, frameHeight, true);
		this.image = image;
		columns = image.getWidth() / frameWidth;
		frameCount = columns * (image.getHeight() / frameHeight);
	}

	/**
	 * Any index is stored here, whereas MIDP's Sprite throws IndexOutOfBoundsException outside the
	 * frame sequence.
	 */
	public void setFrame(int index)
	{
		frame = index;
	}

	public final int getFrame()
	{
		return frame;
	}

	public void nextFrame()
	{
		frame = (frame + 1) % frameCount;
	}

	public void prevFrame()
	{
		frame = (frame + frameCount - 1) % frameCount;
	}

	public void defineReferencePixel(int x, int y)
	{
		refX = x;
		refY = y;
	}

	public void setRefPixelPosition(int x, int y)
	{
		setPosition(x - refX, y - refY);
	}

	public final void paint(Graphics g)
	{
		if (isVisible())
		{
			g.drawRegion(image, frameX(), frameY(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	// Both must be visible; with pixelLevel, only pixels opaque in both frames count.
	public final boolean collidesWith(Sprite other, boolean pixelLevel)
	{
		if (!isVisible() || !other.isVisible())
		{
			return false;
		}
		int left = Math.max(getX(), other.getX());
		int top = Math.max(getY(), other.getY());
		int right = Math.min(getX() + getWidth(), other.getX() + other.getWidth());
		int bottom = Math.min(getY() + getHeight(), other.getY() + other.getHeight());
		if (left >= right || top >= bottom)
		{
			return false;
		}
		if (!pixelLevel)
		{
			return true;
		}
		int[] mine = pixels(left, top, right - left, bottom - top);
		int[] theirs = other.pixels(left, top, right - left, bottom - top);
		for (int i = 0; i < mine.length; i++)
		{
			if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0)
			{
				return true;
			}
		}
		return false;
	}

	// The current frame's pixels under the given screen area, which lies within this sprite.
	private int[] pixels(int x, int y, int width, int height)
	{
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, frameX() + x - getX(), frameY() + y - getY(), width, height);
		return rgb;
	}

	private int frameX()
	{
		return (frame % columns) * getWidth();
	}

	private int frameY()
	{
		return (frame / columns) * getHeight();
	}
}
