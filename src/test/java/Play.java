import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test helpers: the loop is stopped, so frames are stepped by calling the canvas's paint.
 */
public class Play {
	static final Graphics screen = Image.createImage(240, 320).getGraphics();

	// A new game as play starts, with no skills and no waves left to enter.
	static GameData newGame() throws InterruptedException {
		GameData game = MyMIDlet.game;
		game.running = false;
		if (game.loop != null)
			game.loop.join();
		GameData.paused = false;
		GameData.selectedSkill = 0;
		for (int i = 0; i < 4; i++)
			GameData.skillLevel[i] = 0;
		GameData.random.setSeed(1);
		game.newGame();
		game.wave = GameData.waves.length;
		return game;
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++)
			MyMIDlet.game.paint(screen);
	}

	static Walker walker(int column, int row, int level, int direction) {
		Walker w = new Walker(column, row, level, direction);
		GameData.enemies.addElement(w);
		return w;
	}

	static Tower tower(int column, int row, int type) {
		MyMIDlet.game.gold = 1000;
		MyMIDlet.game.cursorX = column;
		MyMIDlet.game.cursorY = row;
		MyMIDlet.game.build(type);
		return GameData.grid[row][column];
	}
}
