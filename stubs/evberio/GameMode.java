package evberio;

import javax.microedition.lcdui.Graphics;

// Stand-in for the banner-ad service's full-screen ad: it serves no ad, so activeScreen stays null
// and game over always reaches RunnerCanvas's own result screen.
final class GameMode
{
	static Object activeScreen;

	GameMode(KrishTheCitySaver midlet)
	{
	}

	void resize(int width, int height)
	{
	}

	void draw(Graphics g)
	{
	}

	void handleKey(int key)
	{
	}

	void handlePointer(int x, int y)
	{
	}
}
