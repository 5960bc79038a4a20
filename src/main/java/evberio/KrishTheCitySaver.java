/*
 * Runs as the MIDlet that switches the display between splash, menu, level and runner screens,
 * which are all built once in the constructor. A static ScreenNo records the current screen, so
 * startApp and resumeCurrentScreen can show the same one again. showLevelScreen and showNewRun set
 * ScreenNo before changing the display.
 */
package evberio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class KrishTheCitySaver extends MIDlet
{
	private SplashScreen splashScreen;

	private MenuScreen menuScreen;
	private LevelScreen levelScreen;
	private RunnerCanvas runnerCanvas;
	public static KrishTheCitySaver instance;
	/**
	 * 1 means level screen, 2 the runner canvas as it stands, 3 a fresh run; 0 means splash in
	 * startApp but menu in resumeCurrentScreen.
	 */
	public static int ScreenNo;
	static String appId="";
	public static  String isSoundOn="";
	public KrishTheCitySaver()
	{
		// getAppProperty returns null when the attribute is absent, replacing the empty default.
		appId=getAppProperty("App-ID");
		isSoundOn=getAppProperty("IsSoundOn");
		KrishTheCitySaver.instance = this;
		KrishTheCitySaver.ScreenNo = 0;
		splashScreen = new SplashScreen();
		menuScreen = new MenuScreen(this);
		levelScreen = new LevelScreen(this);
		runnerCanvas = new RunnerCanvas(this);
	}
	protected final void resumeCurrentScreen()
	{
		if (KrishTheCitySaver.ScreenNo == 1) {
			this.showLevelScreen();
		} else {
			if (KrishTheCitySaver.ScreenNo == 2) {
				this.showRunnerCanvas();
			} else {
				if (KrishTheCitySaver.ScreenNo == 3) {
					// Resuming with 3 calls showNewRun again, so the run is reset instead of
					// continued.
					this.showNewRun();
				} else {
					Display.getDisplay(this).setCurrent(this.menuScreen);
				}
			}
		}
	}

	public void constructorMainApp()
	{
	}

	public void startApp()
	{
		if (KrishTheCitySaver.ScreenNo == 0) {
			this.splashScreen.show(this, true);
			Display.getDisplay(this).setCurrent(this.splashScreen);
		} else {
			if (KrishTheCitySaver.ScreenNo == 1) {
				this.showLevelScreen();
			} else {
				if (KrishTheCitySaver.ScreenNo == 2) {
					this.showRunnerCanvas();
				} else {
					if (KrishTheCitySaver.ScreenNo == 3) {
						this.showNewRun();
					}
				}
			}
		}
	}
	private void showRunnerCanvas()
	{
		Display.getDisplay(this).setCurrent(this.runnerCanvas);
	}

	final void exitApp()
	{
		// notifyDestroyed does not call destroyApp itself, so it is called first.
		destroyApp(false);
		notifyDestroyed();
	}

	protected void pauseApp()
	{
	}

	final void showLevelScreen()
	{
		KrishTheCitySaver.ScreenNo = 1;
		Display.getDisplay(this).setCurrent(this.levelScreen);
	}

	final void showNewRun()
	{
		KrishTheCitySaver.ScreenNo = 3;
		this.runnerCanvas.reset();
		RunnerCanvas.currentState = RunnerCanvas.statePlaying;
		Display.getDisplay(this).setCurrent(this.runnerCanvas);
	}
	public void destroyApp(boolean unconditional){}
	public void iOpenUrl(String url)
	{
		System.out.println("oepn URL" + url);
		// A failed request is dropped here, and the caller is not told.
		try {
			platformRequest(url);
		} catch (Exception e) {
		}
	}
}
