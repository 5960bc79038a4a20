/*
 * Tests share one MIDlet, its statics and the record store, and they read private fields of the
 * MIDlet and its canvas by reflection, so those fields' names and types are part of what is
 * checked. With the refresh timer stopped, each call to paint on the off-screen image is one game
 * step, and pixel checks read that image. Every url the emulator reports is collected for
 * assertUrl.
 */
package evberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.Bonus;
import unnamed.Hurdle;

// The MIDlet runs once in MicroEmulator's headless emulator; the tests run in the order of their
// numbers, so Exit, which ends it, comes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KrishTheCitySaverTest
{
	private static final List<String> urls = new ArrayList<String>();
	private static KrishTheCitySaver midlet;
	private static Displayable firstScreen;
	private static Displayable afterSplash;
	private static Image screen;

	@BeforeClass
	public static void startEmulator() throws Exception
	{
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable e)
			{
				synchronized (urls)
				{
					// Keeps the last space-separated word of each message, which assertUrl expects
					// to be the url; the level, title and exception are dropped.
					urls.add(text.substring(text.lastIndexOf(' ') + 1));
				}
			}
		});
		// The device size matches ScreenSize, and the system class loader makes the MIDlet's
		// statics, such as instance and ScreenNo, the same ones this test reads.
		Headless.main(new String[] {"--resizableDevice", "320", "240", "--appclassloader", "system", "evberio.KrishTheCitySaver"});
		midlet = KrishTheCitySaver.instance;
		screen = Image.createImage(ScreenSize.WIDTH, ScreenSize.HEIGHT);
		// Polls up to 50 times at 20 ms for the first screen, which is well before the splash's
		// two-second timer replaces it.
		for (int i = 0; i < 50 && current() == null; i++)
		{
			Thread.sleep(20);
		}
		firstScreen = current();
		// The five seconds that waitFor allows outlast the splash's two-second delay.
		afterSplash = waitFor(MenuScreen.class);
		// The tests step the game themselves, each step a paint, so the refresh timer is stopped.
		((Timer) field(field(midlet, "runnerCanvas"), "timer")).cancel();
	}

	@Test
	public void test01StartShowsTheSplashThenTheMenu()
	{
		assertTrue(firstScreen instanceof SplashScreen);
		assertTrue(afterSplash instanceof MenuScreen);
	}

	@Test
	public void test02MenuPlayAndMoreGames() throws Exception
	{
		KrishTheCitySaver.ScreenNo = 0;
		midlet.resumeCurrentScreen();
		waitFor(MenuScreen.class);
		choose(1);
		assertUrl(Links.moreUrl);
		assertTrue(current() instanceof MenuScreen);
		choose(0);
		waitFor(LevelScreen.class);
		assertEquals(1, KrishTheCitySaver.ScreenNo);
	}

	@Test
	public void test03LevelScreenStartAndBack() throws Exception
	{
		midlet.showLevelScreen();
		waitFor(LevelScreen.class);
		choose(0);
		RunnerCanvas canvas = (RunnerCanvas) waitFor(RunnerCanvas.class);
		assertEquals(3, KrishTheCitySaver.ScreenNo);
		assertTrue(flag(canvas, "showingReady"));
		assertEquals(0.0, score(), 0);
		midlet.showLevelScreen();
		waitFor(LevelScreen.class);
		choose(1);
		waitFor(MenuScreen.class);
		assertEquals(0, KrishTheCitySaver.ScreenNo);
	}

	@Test
	public void test04ARunScoresFruitHurdlesAndFlies() throws Exception
	{
		midlet.showNewRun();
		RunnerCanvas canvas = (RunnerCanvas) waitFor(RunnerCanvas.class);
		paint(canvas, 30);
		assertTrue(flag(canvas, "showingReady"));
		assertFalse(sprite(canvas, "player").isVisible());
		assertEquals(0, redPixels());
		// The ready text ends within six paints after the first 30, and newRun's 36 paints depend
		// on this.
		for (int i = 0; i < 6 && flag(canvas, "showingReady"); i++)
		{
			paint(canvas, 1);
		}
		assertFalse(flag(canvas, "showingReady"));
		assertTrue(RunnerCanvas.playing);
		assertTrue(sprite(canvas, "player").isVisible());
		assertTrue(redPixels() > 0);

		Hurdle hurdle = ((Hurdle[]) field(canvas, "hurdles"))[0];
		Bonus bonus = (Bonus) field(canvas, "bonus");
		// Scores run as follows: the hurdle gives 50, the fruit adds 20 to reach 70, and the
		// second hurdle adds 50 to reach 120.
		hit(canvas, hurdle.getSprite());
		assertEquals(50.0, score(), 0);
		assertFalse(hurdle.getSprite().isVisible());
		assertTrue(bonus.isActive());
		assertTrue(bonus.getSprite().isVisible());
		assertTrue(bonus.getSprite().getX() < 60);
		assertEquals(8, sprite(canvas, "player").getFrame());
		paint(canvas, 1);
		assertEquals(9, sprite(canvas, "player").getFrame());

		hit(canvas, sprite(canvas, "fruit"));
		assertEquals(70.0, score(), 0);
		assertFalse(sprite(canvas, "fruit").isVisible());
		assertEquals(0, sprite(canvas, "player").getFrame());

		// Half off the left edge, one paint's 16-pixel move takes the 32-wide bonus wholly off the
		// screen, so it stops well within the five paints.
		bonus.getSprite().setPosition(-bonus.getSprite().getWidth() / 2, 100);
		paint(canvas, 5);
		assertFalse(bonus.isActive());
		assertFalse(bonus.getSprite().isVisible());
		hit(canvas, hurdle.getSprite());
		assertEquals(120.0, score(), 0);
		assertTrue(bonus.isActive());
	}

	@Test
	public void test05JumpByKeyOrTapButNotWhileFlying() throws Exception
	{
		RunnerCanvas canvas = newRun();
		Sprite player = sprite(canvas, "player");
		int ground = player.getY();
		press(canvas, Canvas.KEY_NUM5);
		assertTrue(flag(canvas, "jumping"));
		int y = player.getY();
		paint(canvas, 1);
		assertEquals(7, player.getFrame());
		assertTrue(player.getY() < y);
		// After 1 + 15 paints the player is back on the ground, so a jump lasts at most 16 paints.
		paint(canvas, 15);
		assertFalse(flag(canvas, "jumping"));
		assertEquals(ground, player.getY());
		// (160, 150) lies between the 35-pixel banners, which run from 0 to 35 at the top and 205
		// to 240 at the bottom, so the tap reaches the game.
		tap(canvas, 160, 150);
		assertTrue(flag(canvas, "jumping"));

		canvas = newRun();
		hit(canvas, ((Hurdle[]) field(canvas, "hurdles"))[0].getSprite());
		assertTrue(flag(canvas, "flying"));
		press(canvas, Canvas.KEY_NUM5);
		tap(canvas, 160, 150);
		assertFalse(flag(canvas, "jumping"));
	}

	@Test
	public void test06AnObstacleEndsTheRunUnlessJumping() throws Exception
	{
		RunnerCanvas canvas = newRun();
		press(canvas, Canvas.KEY_NUM5);
		paint(canvas, 1);
		hit(canvas, sprite(canvas, "obstacle"));
		assertFalse(flag(canvas, "gameOver"));

		canvas = newRun();
		hit(canvas, sprite(canvas, "obstacle"));
		assertTrue(flag(canvas, "gameOver"));
		assertEquals(0xffc81e1e, pixel(160, 120));
		assertFalse(flag(canvas, "showingResult"));
		endRun(canvas);
		assertFalse(RunnerCanvas.playing);
		assertFalse(musicPlaying(canvas));
	}

	@Test
	public void test07TheBestScoreIsStoredAndReadBack() throws Exception
	{
		// Seeds the best score as RecordStore.write would, as text in record 1 of the store that
		// the game reads.
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("Prince_HighScore", true);
		byte[] best = "60.0".getBytes();
		if (store.getNumRecords() == 0)
		{
			store.addRecord(best, 0, best.length);
		}
		else
		{
			store.setRecord(1, best, 0, best.length);
		}
		store.closeRecordStore();
		RunnerCanvas canvas = newRun();
		paint(canvas, 1);
		assertEquals(60.0, field(canvas, "highScore"));
		// The 50 from the hurdle stays below the stored 60, so the best is kept. The fruit then
		// makes 70, which becomes the best and is written to the store in that same paint.
		hit(canvas, ((Hurdle[]) field(canvas, "hurdles"))[0].getSprite());
		assertEquals(60.0, field(canvas, "highScore"));
		hit(canvas, sprite(canvas, "fruit"));
		assertEquals(70.0, field(canvas, "highScore"));
		store = javax.microedition.rms.RecordStore.openRecordStore("Prince_HighScore", false);
		assertEquals("70.0", new String(store.getRecord(1)));
		store.closeRecordStore();

		canvas = newRun();
		paint(canvas, 1);
		assertEquals(70.0, field(canvas, "highScore"));
	}

	@Test
	public void test08PauseAndResume() throws Exception
	{
		RunnerCanvas canvas = newRun();
		press(canvas, -6);
		assertPaused(canvas, true);
		// tick is read boxed, so it is compared with equals.
		Object tick = field(canvas, "tick");
		paint(canvas, 3);
		assertEquals(tick, field(canvas, "tick"));
		assertEquals(0xffe6c828, pixel(160, 120));
		press(canvas, -6);
		assertPaused(canvas, false);
		paint(canvas, 1);
		assertFalse(tick.equals(field(canvas, "tick")));

		// (10, 10) lies on the toggle button drawn at (0, 0). Key -5 resumes as well, just as a
		// tap at the centre does below.
		tap(canvas, 10, 10);
		assertPaused(canvas, true);
		press(canvas, -5);
		assertPaused(canvas, false);

		tap(canvas, 10, 10);
		assertPaused(canvas, true);
		tap(canvas, 160, 120);
		assertPaused(canvas, false);
	}

	@Test
	public void test09SoundMutesAndFollowsThePlay() throws Exception
	{
		RunnerCanvas canvas = newRun();
		assertTrue(musicPlaying(canvas));
		press(canvas, Canvas.KEY_STAR);
		assertFalse(musicPlaying(canvas));
		paint(canvas, 1);
		assertFalse(musicPlaying(canvas));
		press(canvas, Canvas.KEY_STAR);
		assertTrue(musicPlaying(canvas));

		// Taps land 5 pixels inside the sound button, wherever the canvas placed it.
		Sprite sound = sprite(canvas, "soundButton");
		tap(canvas, sound.getX() + 5, sound.getY() + 5);
		assertFalse(musicPlaying(canvas));
		tap(canvas, sound.getX() + 5, sound.getY() + 5);
		assertTrue(musicPlaying(canvas));

		press(canvas, -6);
		assertFalse(musicPlaying(canvas));
		press(canvas, -6);
		assertTrue(musicPlaying(canvas));
		// Called directly, as MIDP does when the canvas stops being shown.
		canvas.hideNotify();
		assertFalse(musicPlaying(canvas));
		paint(canvas, 1);
		press(canvas, -7);
		assertFalse(musicPlaying(canvas));
	}

	@Test
	public void test10BannersOpenTheirLinks() throws Exception
	{
		RunnerCanvas canvas = newRun();
		// -1 selects index 0, and each -2 steps it up by one, from 0 to 2 after two presses. -5
		// opens the selection, and both 0 and 2 open the exit link.
		press(canvas, -1);
		assertEquals(0, field(canvas, "selectedIndex"));
		press(canvas, -5);
		assertUrl(Links.exitUrl);
		press(canvas, -2);
		press(canvas, -2);
		assertEquals(2, field(canvas, "selectedIndex"));
		press(canvas, -5);
		assertUrl(Links.exitUrl);
		// The taps at y = 10 and y = 230 fall in the top and bottom banners, each 35 pixels high
		// on a 240-high screen.
		tap(canvas, 160, 10);
		assertUrl(Links.exitUrl);

		midlet.showNewRun();
		tap(canvas, 160, 230);
		assertUrl(Links.moreUrl);

		canvas = newRun();
		hit(canvas, sprite(canvas, "obstacle"));
		endRun(canvas);
		tap(canvas, 160, 120);
		assertUrl(Links.moreUrl);
	}

	@Test
	public void test11BackShowsTheLevelScreen() throws Exception
	{
		// Back is tried both by key -7 and by a press at (315, 5), the top-right corner where the
		// back picture is. This uses pointerPressed, where tap uses pointerReleased.
		press(newRun(), -7);
		waitFor(LevelScreen.class);
		newRun().pointerPressed(315, 5);
		waitFor(LevelScreen.class);
	}

	@Test
	public void test12AnotherScreenSizeStopsThePlay() throws Exception
	{
		RunnerCanvas canvas = newRun();
		int background = pixel(5, 200);
		canvas.sizeChanged(240, 320);
		paint(canvas, 1);
		assertFalse(RunnerCanvas.playing);
		assertEquals(0xff191919, pixel(5, 200));
		press(canvas, -6);
		assertPaused(canvas, false);
		canvas.sizeChanged(320, 240);
		paint(canvas, 1);
		assertEquals(background, pixel(5, 200));
	}

	@Test
	public void test13StartAppAfterAPauseRestoresTheScreen() throws Exception
	{
		RunnerCanvas canvas = newRun();
		// The fruit makes the score nonzero, so a zero score after startApp proves a new run.
		hit(canvas, sprite(canvas, "fruit"));
		// startApp follows ScreenNo: 3 gives a new run, 1 the level screen, and 0 the splash
		// followed by the menu.
		KrishTheCitySaver.ScreenNo = 3;
		midlet.startApp();
		waitFor(RunnerCanvas.class);
		assertTrue(flag(canvas, "showingReady"));
		assertEquals(0.0, score(), 0);
		KrishTheCitySaver.ScreenNo = 1;
		midlet.startApp();
		waitFor(LevelScreen.class);
		KrishTheCitySaver.ScreenNo = 0;
		midlet.startApp();
		waitFor(SplashScreen.class);
		waitFor(MenuScreen.class);
	}

	@Test
	public void test14MenuExitEndsTheMidlet() throws Exception
	{
		KrishTheCitySaver.ScreenNo = 0;
		midlet.resumeCurrentScreen();
		waitFor(MenuScreen.class);
		choose(2);
		// Exit destroys the MIDlet, so no test can follow this one.
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	private static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	private static Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	// The emulator's event thread shows a screen a little after setCurrent.
	private static Displayable waitFor(Class<?> screen) throws InterruptedException
	{
		// Up to 50 polls of 100 ms, about five seconds, before the assertion fails.
		for (int i = 0; i < 50 && !screen.isInstance(current()); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(screen.isInstance(current()));
		return current();
	}

	// Selects an entry of the list on show, as the device's select key does.
	private static void choose(int index)
	{
		javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) current();
		list.setSelectedIndex(index, true);
		// Sent through the emulator's display, which hands it to the list's listener, here the
		// screen itself.
		display().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
	}

	/**
	 * Waits up to about one second for url and removes it, so each opening is matched once. On
	 * failure, the collected urls show as the actual value.
	 */
	private static void assertUrl(String url) throws InterruptedException
	{
		for (int i = 0; i < 50; i++)
		{
			synchronized (urls)
			{
				if (urls.remove(url))
				{
					return;
				}
			}
			Thread.sleep(20);
		}
		assertEquals(url, urls.toString());
	}

	// A new run through the ready text, up to its first playing paint.
	private static RunnerCanvas newRun() throws Exception
	{
		midlet.showNewRun();
		RunnerCanvas canvas = (RunnerCanvas) waitFor(RunnerCanvas.class);
		// Lets through the repaints asked for while the canvas was being shown, before the counted
		// paints begin.
		canvas.serviceRepaints();
		// 36 paints pass the ready text, which ends by then, as test04 checks.
		paint(canvas, 36);
		// A banner link pauses the game, and the pause outlasts the run; the player resumes it.
		if (flag(canvas, "paused"))
		{
			press(canvas, -5);
		}
		return canvas;
	}

	// Game over, then the paints up to the result screen.
	private static void endRun(RunnerCanvas canvas) throws Exception
	{
		// 61 paints is the most allowed from game over to the result screen.
		for (int i = 0; i < 61 && !flag(canvas, "showingResult"); i++)
		{
			paint(canvas, 1);
		}
		assertTrue(flag(canvas, "showingResult"));
	}

	private static void paint(RunnerCanvas canvas, int times)
	{
		for (int i = 0; i < times; i++)
		{
			canvas.paint(screen.getGraphics());
		}
	}

	// Puts the sprite over the running or flying player for one paint.
	private static void hit(RunnerCanvas canvas, Sprite sprite)
	{
		// setVisible is needed because collidesWith ignores hidden sprites, and a collected sprite
		// is left hidden.
		sprite.setPosition(60, 150);
		sprite.setVisible(true);
		paint(canvas, 1);
	}

	// Key and tap handlers ask for a repaint; it is let through before the test goes on.
	private static void press(RunnerCanvas canvas, int key)
	{
		canvas.keyPressed(key);
		canvas.serviceRepaints();
	}

	private static void tap(RunnerCanvas canvas, int x, int y)
	{
		canvas.pointerReleased(x, y);
		canvas.serviceRepaints();
	}

	private static void assertPaused(RunnerCanvas canvas, boolean paused) throws Exception
	{
		assertEquals(paused, flag(canvas, "paused"));
		// Checks the button's frame as well as the flag, so the two must change together.
		assertEquals(paused ? 0 : 1, ImageUtil.toggleButton.getFrame());
	}

	private static boolean musicPlaying(RunnerCanvas canvas) throws Exception
	{
		Player player = (Player) field(field(canvas, "soundPlayer"), "player");
		return player != null && player.getState() == Player.STARTED;
	}

	private static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		// Pixels are ARGB with alpha in the top byte, so opaque colours read as 0xff in that byte.
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	// The red of the score line under the top banner.
	private static int redPixels()
	{
		int[] rgb = new int[ScreenSize.WIDTH * 20];
		// The 20 rows from y = 35 lie just under the 35-pixel top banner, 320 x 20 = 6400 pixels
		// in all.
		screen.getRGB(rgb, 0, ScreenSize.WIDTH, 0, 35, ScreenSize.WIDTH, 20);
		int count = 0;
		for (int i = 0; i < rgb.length; i++)
		{
			if (rgb[i] == 0xffff0000)
			{
				count++;
			}
		}
		return count;
	}

	private static double score() throws Exception
	{
		// Reads the canvas the MIDlet holds now, not one passed in.
		return ((Double) field(field(midlet, "runnerCanvas"), "score")).doubleValue();
	}

	private static Sprite sprite(RunnerCanvas canvas, String name) throws Exception
	{
		return (Sprite) field(canvas, name);
	}

	private static boolean flag(RunnerCanvas canvas, String name) throws Exception
	{
		return ((Boolean) field(canvas, name)).booleanValue();
	}

	private static Object field(Object owner, String name) throws Exception
	{
		// Only the object's own class is searched, so a field declared in a superclass is not
		// found and the lookup throws.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
