/*
 * Checks the running midlet's lifecycle: after start, the loop thread is alive and the music is
 * playing. pauseApp freezes a walker's x and stops the music, startApp moves the walker on and
 * restarts playback, and shutdown lets the loop end within 2 seconds and closes the player.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

@RunWith(HostRunner.class)
public class LifecycleTest {
	@Test
	public void pauseStopsPlayAndMusicResumeGoesOnAndShutdownEndsTheLoop() throws Exception {
		GameData game = MyMIDlet.game;
		assertTrue(game.loop.isAlive());
		assertEquals(Player.STARTED, game.music.getState());
		game.newGame();
		Walker w = Play.walker(0, 1, 0, Walker.DIR_RIGHT);

		MyMIDlet.midlet.pauseApp();
		int right = w.x;
		Thread.sleep(500);
		Play.frames(3);
		assertEquals(right, w.x);
		assertTrue(game.music.getState() != Player.STARTED);

		MyMIDlet.midlet.startApp();
		Thread.sleep(500);
		assertTrue(w.x > right);
		assertEquals(Player.STARTED, game.music.getState());

		game.shutdown();
		game.loop.join(2000);
		assertFalse(game.loop.isAlive());
		assertEquals(Player.CLOSED, game.music.getState());
	}
}
