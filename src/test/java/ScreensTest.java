/*
 * Drives each screen with keys and frames: skipping the intro, raising and choosing a skill,
 * turning help pages, paging through the briefing into play, the scrolling hint and the result
 * screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

@RunWith(HostRunner.class)
public class ScreensTest {
	/**
	 * The raw key codes these tests send for the five game actions.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static GameData at(int screen) throws Exception {
		GameData game = Play.newGame();
		game.screen = screen;
		return game;
	}

	@Test
	public void theRightSoftKeySkipsTheIntroToTheSkillChoice() throws Exception {
		GameData game = at(GameData.INTRO);
		Play.frames(40);
		assertEquals(GameData.INTRO, game.screen);
		game.keyPressed(GameData.SOFT_RIGHT);
		Play.frames(30);
		// After SOFT_RIGHT the intro still needs 31 frames before it switches.
		assertEquals(GameData.INTRO, game.screen);
		Play.frames(1);
		assertEquals(GameData.SKILLS, game.screen);
	}

	@Test
	public void pointsRaiseTheSelectedSkillAndFireMakesItActive() throws Exception {
		GameData game = at(GameData.SKILLS);
		GameData.points = 12;
		Play.frames(1);
		while (TextPager.getSelectedIndex() > 0) {
			game.keyPressed(UP);
			Play.frames(1);
		}
		// DOWN only requests a move, so the next SOFT_RIGHT still raises skill 0 for 5 points.
		// After a frame skill 1 is selected; it takes 5 more, and the third press is refused at a
		// cost of 10 with 2 points left.
		game.keyPressed(DOWN);
		game.keyPressed(GameData.SOFT_RIGHT);
		assertEquals("the move shows on the next frame", 1, GameData.skillLevel[0]);
		Play.frames(1);
		game.keyPressed(GameData.SOFT_RIGHT);
		game.keyPressed(GameData.SOFT_RIGHT);
		assertEquals(1, GameData.skillLevel[1]);
		assertEquals(2, GameData.points);
		game.keyPressed(FIRE);
		assertEquals(1, GameData.selectedSkill);
		assertEquals(GameData.BRIEF, game.screen);
	}

	@Test
	public void helpPagesTurnAndTheRightSoftKeyGoesBack() throws Exception {
		GameData game = at(GameData.SKILLS);
		game.keyPressed(GameData.SOFT_LEFT);
		Recorder r = new Recorder();
		game.paint(r);
		// The 18 help lines fill two pages.
		assertTrue(r.strings.contains("1/2"));
		game.keyPressed(RIGHT);
		game.keyPressed(RIGHT);
		r = new Recorder();
		game.paint(r);
		assertTrue(r.strings.contains("2/2"));
		assertTrue(r.strings.contains(GameData.HELP_LINES[GameData.HELP_LINES.length - 1]));
		game.keyPressed(LEFT);
		assertEquals(0, TextPager.listPage);
		game.keyPressed(GameData.SOFT_RIGHT);
		assertEquals(GameData.SKILLS, game.screen);
	}

	@Test
	public void fireRevealsTurnsThePagesOfTheBriefingAndStartsPlay() throws Exception {
		GameData game = at(GameData.SKILLS);
		game.keyPressed(FIRE);
		Play.frames(1);
		// The briefing page is still typing after one frame.
		assertFalse(TextPager.isLastPage());
		game.keyPressed(FIRE);
		assertTrue(TextPager.isLastPage());
		game.keyPressed(FIRE);
		assertFalse(TextPager.isLastPage());
		game.keyPressed(LEFT);
		game.keyPressed(FIRE);
		game.keyPressed(FIRE);
		game.keyPressed(FIRE);
		game.keyPressed(FIRE);
		assertFalse(TextPager.hasNextPage());
		assertEquals(GameData.BRIEF, game.screen);
		// On the last page, one FIRE finishes the typing and the next one starts play.
		game.keyPressed(FIRE);
		assertEquals(GameData.BRIEF, game.screen);
		game.keyPressed(FIRE);
		assertEquals(GameData.PLAY, game.screen);
		assertEquals(0, game.wave);
	}

	@Test
	public void aHintScrollsAtTheBottomOfPlay() throws Exception {
		Play.newGame();
		Play.walker(0, 1, 3, Walker.DIR_RIGHT);
		Play.frames(10);
		// The hint moves left 1 pixel a frame, and the walker keeps play from ending.
		assertEquals(-10, TextPager.marqueeOffset);
		Recorder r = new Recorder();
		MyMIDlet.game.paint(r);
		assertTrue(((String) r.strings.lastElement()).startsWith("提示"));
	}

	@Test
	public void theResultShowsWhatTheGameEarnedAndFireGoesBackToTheSkillChoice() throws Exception {
		GameData game = Play.newGame();
		// Points added after newGame took its snapshot count as earned this game.
		GameData.points += 7;
		Play.frames(1);
		assertEquals(GameData.RESULT, game.screen);
		Recorder r = new Recorder();
		game.paint(r);
		assertTrue(r.strings.contains("胜利!"));
		assertTrue(r.strings.contains("本局得到点数 7"));
		game.keyPressed(FIRE);
		assertEquals(GameData.SKILLS, game.screen);
	}
}
