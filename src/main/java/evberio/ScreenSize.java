/*
 * Landscape layout in pixels; the test starts its emulated device at this same 320 by 240.
 */
package evberio;

// The screen size the game is laid out for; RunnerCanvas.sizeChanged compares the canvas against it.
public final class ScreenSize
{
	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;
}
