/*
 * Keeps one Player for the object's life: the first play creates it with an endless loop count,
 * and later plays start it only if it is not already started. pause stops it only while it is
 * started.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the game's looping MIDI music; errors are printed and the game goes on.
public final class SoundPlayer
{
	private Player player;

	// Starts music id, unless it already plays.
	public void play(int id)
	{
		try
		{
			// id counts only when the player is first made, so a later call with another id
			// restarts the first music.
			if (player == null)
			{
				player = Manager.createPlayer(getClass().getResourceAsStream("/res/sound/music" + id + ".mid"), "audio/midi");
				player.setLoopCount(-1);
			}
			if (player.getState() != Player.STARTED)
			{
				player.start();
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception SoundPlayer play " + e);
		}
	}

	public void pause(int id)
	{
		try
		{
			if (player != null && player.getState() == Player.STARTED)
			{
				player.stop();
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception SoundPlayer pause " + e);
		}
	}
}
