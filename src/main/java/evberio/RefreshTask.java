/*
 * Keeps only the canvas it was made with, so the period its timer is scheduled with sets how often
 * that canvas repaints.
 */
package evberio;

import java.util.TimerTask;

// Repaints the game canvas on each run of its timer; the game advances in RunnerCanvas.paint.
final class RefreshTask extends TimerTask
{
	private RunnerCanvas canvas;

	RefreshTask(RunnerCanvas canvas)
	{
		this.canvas = canvas;
	}

	public void run()
	{
		canvas.repaint();
	}
}
