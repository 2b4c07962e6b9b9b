/*
 * Plays GameData frame by frame through the Play helpers: a walker crossing the map, a kill
 * payout, building and upgrading by key, each tower type's hit, a shot's flight, and the win and
 * loss endings.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

@RunWith(HostRunner.class)
public class PlayTest {
	@Test
	public void aWalkerWalksTheMapAndEscapesCostingALife() throws Exception {
		GameData game = Play.newGame();
		// Play.newGame leaves no waves; setting wave to 0 lets the first wave enter, and the first
		// escape ends the loop.
		game.wave = 0;
		int n = 0;
		while (game.lives == GameData.START_LIVES && n++ < 1000)
			Play.frames(1);
		assertEquals(GameData.START_LIVES - 1, game.lives);
		assertTrue("walked the whole path", n > 300);
	}

	@Test
	public void aKillPaysGoldAndPoints() throws Exception {
		GameData game = Play.newGame();
		int points = GameData.points;
		Walker w = Play.walker(5, 1, 3, Walker.DIR_RIGHT);
		w.hp = 0;
		Play.frames(1);
		assertFalse(GameData.enemies.contains(w));
		assertEquals(GameData.START_GOLD + GameData.enemyGold[3], game.gold);
		assertEquals(points + GameData.enemyReward[3], GameData.points);
	}

	@Test
	public void keysBuildAndUpgradeATower() throws Exception {
		GameData game = Play.newGame();
		game.cursorX = 5;
		game.cursorY = 3;
		// The raw codes -1 and -5 act as up and fire, so the cursor moves from row 3 to row 2.
		game.keyPressed(-1); // up
		game.keyPressed(Canvas.KEY_NUM1);
		Tower t = GameData.grid[2][5];
		assertEquals(0, t.type);
		assertEquals(GameData.START_GOLD - 10, game.gold);
		game.keyPressed(-5); // fire
		game.keyPressed(-5);
		assertEquals(2, t.level);
		assertEquals(GameData.towerRanges[0][2], t.range);
		// 60 at the start, minus 10 to build, 10 for level 1 and 20 for level 2.
		assertEquals(GameData.START_GOLD - 10 - 10 - 20, game.gold);
		game.keyPressed(-5);
		assertEquals("no level past the last column", 2, t.level);
		Play.frames(1);
	}

	@Test
	public void eachTowerTypeAttacksByItsType() throws Exception {
		// The expected effect type for each tower type; type 5 is skipped because its power is
		// zero.
		int[] effects = {0, 2, 3, 1, 0, -1, 4};
		for (int type = 0; type < 7; type++) {
			if (type == 5)
				continue;
			Play.newGame();
			Walker w = Play.walker(5, 1, 2, Walker.DIR_RIGHT);
			Play.tower(5, 2, type);
			Play.frames(4);
			assertEquals("type " + type, GameData.towerPowers[type][0], w.maxHp - w.hp);
			assertEquals("type " + type, effects[type], ((Effect) GameData.effects.lastElement()).type);
			assertEquals(type == 2, w.slowed);
			assertEquals(type == 6, w.fire);
		}
	}

	@Test
	public void aShotFliesToItsTargetAndEnds() throws Exception {
		Play.newGame();
		Play.walker(10, 1, 0, Walker.DIR_RIGHT);
		Tower t = Play.tower(7, 3, 4);
		Play.frames(1);
		assertEquals(1, GameData.chasers.size());
		Chaser c = (Chaser) GameData.chasers.elementAt(0);
		assertTrue(c.x > t.screenX && c.y < t.screenY);
		Play.frames(1);
		assertTrue(c.arrived);
		assertEquals(0, GameData.chasers.size());

		Walker w = new Walker(0, 1, 0, Walker.DIR_RIGHT);
		w.screenX = 60;
		w.screenY = 80;
		c = new Chaser(0, 0, 0, w);
		c.moveStep();
		// One step from (0, 0) toward a walker at (60, 80) lands halfway, at (30, 40).
		assertEquals(30, c.x);
		assertEquals(40, c.y);
	}

	@Test
	public void theGameIsWonWhenTheLastWaveIsClearedAndLostAtZeroLives() throws Exception {
		GameData game = Play.newGame();
		// With no waves left and no walkers, the first frame already ends in a win.
		Play.frames(1);
		assertEquals(GameData.RESULT, game.screen);
		assertTrue(game.won);

		game = Play.newGame();
		game.lives = 1;
		Play.walker(13, 14, 0, Walker.DIR_RIGHT);
		// The walker escapes within 30 frames and takes the last life.
		Play.frames(30);
		assertEquals(0, game.lives);
		assertEquals(GameData.RESULT, game.screen);
		assertFalse(game.won);
	}
}
