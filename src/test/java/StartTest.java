/*
 * Checks that the host shows the game canvas with its resources loaded: the exit lies 13 rows down
 * and 14 columns right of the entry, every tower sheet has an image, and the effect sheets have 4
 * and 2 frame lengths.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

@RunWith(HostRunner.class)
public class StartTest {
	@Test
	public void hostShowsGameDataWithItsResources() {
		assertSame(MyMIDlet.game, Display.getDisplay(MyMIDlet.midlet).getCurrent());
		assertEquals(18, GameData.pathMap[GameData.entryY + 13][GameData.entryX + 14]);
		for (int i = 0; i < 7; i++)
			assertNotNull(GameData.towerSprites[i].image);
		assertNotNull(GameData.enemySprites[3].getRegions());
		assertEquals(4, GameData.effectSheet.getFrameLengths().length);
		assertEquals(2, GameData.altEffectSheet.getFrameLengths().length);
	}
}
