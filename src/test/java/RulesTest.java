/*
 * Pins the game rules against the live map and tables: path codes and direction choices, targeting
 * by remaining steps, the splash radius, slow and burn timing, the widget animation reset, the
 * support bonus, skill scaling and refused builds.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

@RunWith(HostRunner.class)
public class RulesTest {
	@Test
	public void turnCodesTurnChoiceCodesPickAnOptionAndTheExitEscapes() throws Exception {
		Play.newGame();
		int[][] map = GameData.pathMap;
		// A one-row map: column 0 holds 1, columns 1 to 4 the turn codes 3 to 6, columns 5 to 14
		// the choice codes 7 to 16, column 15 the exit 18 and column 16 a 2.
		GameData.pathMap = new int[][] {{1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 2}};
		try {
			Walker w = new Walker(0, 0, 0, Walker.DIR_RIGHT);
			int[] turns = {Walker.DIR_RIGHT, Walker.DIR_DOWN, Walker.DIR_LEFT, Walker.DIR_UP, Walker.DIR_RIGHT};
			for (int x = 0; x < 5; x++)
				assertEquals(turns[x], w.chooseDirection(x, 0, Walker.DIR_RIGHT, false));
			// The allowed directions for each choice code; the first one is what estimate mode
			// (last argument true) returns.
			int[][] options = {{2, 0}, {1, 3}, {2, 3}, {0, 3}, {1, 0}, {1, 2}, {2, 1, 3}, {2, 0, 3}, {0, 1, 3}, {2, 1, 0}};
			for (int code = 7; code <= 16; code++) {
				int[] o = options[code - 7];
				assertEquals("first option when estimating", o[0], w.chooseDirection(code - 2, 0, Walker.DIR_RIGHT, true));
				boolean[] seen = new boolean[4];
				// Sixty random picks must reach every allowed direction and no other.
				for (int k = 0; k < 60; k++)
					seen[w.chooseDirection(code - 2, 0, Walker.DIR_RIGHT, false)] = true;
				for (int d = 0; d < 4; d++) {
					boolean option = false;
					for (int j = 0; j < o.length; j++)
						option |= o[j] == d;
					assertEquals("code " + code + " direction " + d, option, seen[d]);
				}
			}
			// Column 16 holds 2, which keeps the heading without escaping; column 15 holds the
			// exit.
			assertEquals(Walker.DIR_UP, w.chooseDirection(16, 0, Walker.DIR_UP, false));
			assertFalse(w.escape);
			w.chooseDirection(15, 0, Walker.DIR_RIGHT, false);
			assertTrue(w.escape);
		} finally {
			GameData.pathMap = map;
		}
	}

	@Test
	public void towersTargetTheWalkerInRangeNearestTheExit() throws Exception {
		Play.newGame();
		Walker behind = Play.walker(3, 1, 2, Walker.DIR_RIGHT);
		Walker ahead = Play.walker(6, 1, 2, Walker.DIR_RIGHT);
		Walker outOfRange = Play.walker(12, 6, 2, Walker.DIR_DOWN);
		Play.frames(1);
		// ahead is three cells further along the same row, so it has three fewer steps left.
		assertEquals(behind.steps - 3, ahead.steps);
		assertTrue(outOfRange.steps < ahead.steps);
		Tower t = Play.tower(4, 2, 3);
		Play.frames(4);
		assertSame(ahead, t.target);
		assertEquals(behind.maxHp, behind.hp);
		assertTrue(ahead.hp < ahead.maxHp);
	}

	@Test
	public void splashHitsWithin48PixelsOfTheTarget() throws Exception {
		Play.newGame();
		Walker target = Play.walker(7, 1, 2, Walker.DIR_RIGHT);
		Walker near = Play.walker(5, 1, 2, Walker.DIR_RIGHT);
		Walker far = Play.walker(11, 1, 2, Walker.DIR_RIGHT);
		// With target nearest the exit, near is 32 pixels from it and far is 64, beyond the
		// 48-pixel radius.
		Play.tower(5, 2, 1);
		Play.frames(3);
		assertTrue(target.hp < target.maxHp);
		assertTrue(near.hp < near.maxHp);
		assertEquals(far.maxHp, far.hp);
	}

	@Test
	public void frozenWalkersMoveAtHalfSpeedAndBurningOnesLoseHpUntilTheBurnEnds() throws Exception {
		Play.newGame();
		Walker w = Play.walker(1, 1, 3, Walker.DIR_RIGHT);
		Play.frames(1);
		int right = w.x;
		w.slowed = true;
		w.slowTime = 300;
		Play.frames(3);
		// Level 3 moves 4 a frame, halved to 2 while slowed; 300 ms of slow is three 100 ms
		// frames, after which slowed clears.
		assertEquals(right + 3 * 2, w.x);
		assertFalse(w.slowed);

		w.fire = true;
		w.fireTime = 1000;
		w.fireDamage = 7;
		Play.frames(4);
		assertEquals(w.maxHp, w.hp);
		Play.frames(6);
		// The 7-point burn ticks twice in its 1000 ms, not at all in the first four frames, and
		// then ends.
		assertEquals(w.maxHp - 14, w.hp);
		assertFalse(w.fire);
		Play.frames(10);
		assertEquals(w.maxHp - 14, w.hp);

		Walker slow = Play.walker(2, 1, 0, Walker.DIR_RIGHT);
		slow.maxSpeed = 1;
		slow.slowed = true;
		slow.slowTime = 100000;
		int choices = 0;
		for (int f = 0, delay = 0; f < 40; f++, delay = slow.turnDelay) {
			Play.frames(1);
			if (slow.turnDelay > delay)
				choices++;
		}
		assertEquals("one choice a cell at speed 1 alternating with 0", 1, choices);
	}

	@Test
	public void aWidgetKeepsItsAnimationForTheSameItemUnlessForced() throws Exception {
		Widget w = new Widget(GameData.enemySprites[0]);
		w.setItem(0);
		w.advanceFrame();
		int sub = w.getSubItem(), extra = w.getExtra();
		assertTrue(sub + extra > 0);
		w.setItemIfChanged(0, false);
		assertEquals(sub, w.getSubItem());
		assertEquals(extra, w.getExtra());
		w.setItemIfChanged(0, true);
		assertEquals(0, w.getSubItem() + w.getExtra());
	}

	@Test
	public void aSupportNeighbourMakesHits30PercentHarder() throws Exception {
		Play.newGame();
		Walker w = Play.walker(5, 1, 2, Walker.DIR_RIGHT);
		Play.tower(5, 2, 0);
		Play.tower(4, 3, 5);
		Play.frames(3);
		// The arrow tower's power of 10, raised 30% by the flag beside it, gives 13.
		assertEquals(13, w.maxHp - w.hp);
		// A tower with no flag next to it keeps 20.
		assertEquals(20, Play.tower(10, 2, 3).applySupportBonus(20));
	}

	@Test
	public void theActiveSkillScalesRangePowerHpPointsAndBurns() throws Exception {
		Play.newGame();
		GameData.skillLevel[0] = 3;
		GameData.skillLevel[1] = 4;
		GameData.skillLevel[2] = 3;
		GameData.skillLevel[3] = 9;
		Tower t = Play.tower(10, 2, 0);
		// Long-shot level 3 gives the arrow tower 40 * 112 / 100 = 44 range and 10 * 115 / 100 =
		// 11 power.
		assertEquals(40 * 112 / 100, t.range);
		assertEquals(10 * 115 / 100, t.attackPower);

		GameData.selectedSkill = 1;
		// Weaken level 4 is 88%: a 60-hp walker starts with 52.
		assertEquals(60 * 88 / 100, new Walker(0, 1, 0, 3).hp);

		GameData.selectedSkill = 2;
		Walker w = Play.walker(5, 1, 2, Walker.DIR_RIGHT);
		Play.tower(5, 2, 3);
		Play.frames(4);
		// Strike level 3 adds 9%: 14 * 109 / 100 = 15.
		assertEquals(14 * 109 / 100, w.maxHp - w.hp);

		Play.newGame();
		GameData.selectedSkill = 3;
		GameData.skillLevel[3] = 9;
		w = Play.walker(5, 1, 3, Walker.DIR_RIGHT);
		assertEquals(4 * 125 / 100, w.points);
		Play.tower(5, 2, 6);
		Play.frames(4);
		// Harvest level 9: reward 4 becomes 5 and burn damage 3 becomes 4, with integer division
		// both times.
		assertEquals(3 * 145 / 100, w.fireDamage);
	}

	@Test
	public void buildsAndUpgradesAreRefusedOnThePathOnATakenCellAndWithoutGold() throws Exception {
		GameData game = Play.newGame();
		game.cursorX = 0;
		game.cursorY = 1;
		assertFalse(game.build(0));
		game.cursorY = 0;
		game.gold = 9;
		assertFalse(game.build(0));
		game.gold = 10;
		assertTrue(game.build(0));
		game.gold = 100;
		assertFalse(game.build(1));
		assertEquals(100, game.gold);
		game.gold = 9;
		// Upgrading the level-0 arrow tower costs 10, so 9 gold is refused and the level stays 0.
		assertFalse(game.upgrade());
		assertEquals(0, GameData.grid[0][0].level);
	}
}
