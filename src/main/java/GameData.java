import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas, and the data that Walker, Tower and Effect read. The map is pathMap, indexed
 * [row][column]: 0 is ground, 1 plain path, 3 to 6 turns, 7 to 16 choices and 18 the exit.
 */
public class GameData extends Canvas
{
	static final int cellWidth = 16;
	static final int cellHeight = 16;
	static final int offsetX = 0;
	static final int offsetY = 18;
	static final int frameTime = 100; // 每帧毫秒数
	static final Random random = new Random();
	static boolean paused;

	static int[][] pathMap;
	static int entryX, entryY, entryDir; // 敌人入口格子和方向
	static Tower[][] grid;
	static Vector enemies = new Vector();

	// 敌人等级表
	static final int[] enemySpeed = {1, 2, 1, 2};
	static final int[] enemyHp = {60, 50, 220, 400};
	static final int[] enemyGold = {4, 5, 10, 20};
	static final int[] enemyReward = {1, 1, 2, 4};
	static final int[] enemyHeight = {9, 9, 9, 9};
	static final SpriteSheet[] enemySprites = new SpriteSheet[enemyHp.length];

	// 塔类型表, 列为升级等级
	static final int[] towerCooldowns = {600, 1200, 1500, 1000, 400, 1000, 1500};
	static final int[][] towerRanges = {{40, 46, 52}, {36, 40, 44}, {36, 40, 44}, {48, 54, 60}, {56, 62, 70}, {24, 28, 32}, {36, 40, 44}};
	static final int[][] towerPowers = {{10, 16, 24}, {8, 12, 18}, {4, 6, 9}, {14, 22, 32}, {6, 9, 14}, {0, 0, 0}, {5, 8, 12}};
	static final int[] freezeTimes = {1000, 1500, 2000};
	static final int[] burnDamages = {3, 5, 8};
	static final int[] burnTimes = {2000, 2500, 3000};
	static final SpriteSheet[] towerSprites = new SpriteSheet[towerCooldowns.length];

	static SpriteSheet effectSheet, altEffectSheet;
	static Image effectImage, altEffectImage;
	static Image levelDigits;

	// 技能: 当前技能和四个技能的等级
	static int selectedSkill;
	static final int[] skillLevel = new int[4];

	public GameData()
	{
		setFullScreenMode(true);
		try
		{
			loadMap("/map.txt");
			for (int i = 0; i < towerSprites.length; i++)
				towerSprites[i] = loadSheet("/tower.bin", "/tower" + i + ".png");
			for (int i = 0; i < enemySprites.length; i++)
				enemySprites[i] = loadSheet("/enemy.bin", "/enemy" + i + ".png");
			effectSheet = loadSheet("/effect.bin", "/effect.png");
			effectImage = effectSheet.image;
			altEffectSheet = loadSheet("/effect2.bin", "/effect2.png");
			altEffectImage = altEffectSheet.image;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// 等级数字图: 十个数字横排, 用字体画出
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		int w = font.charWidth('0');
		levelDigits = Image.createImage(w * 10, font.getHeight());
		Graphics g = levelDigits.getGraphics();
		g.setFont(font);
		g.setColor(0xffffff);
		for (int i = 0; i < 10; i++)
			g.drawChar((char) ('0' + i), i * w, 0, Graphics.TOP | Graphics.LEFT);
	}

	static SpriteSheet loadSheet(String data, String image) throws IOException
	{
		SpriteSheet sheet = new SpriteSheet();
		sheet.loadImage(data, Image.createImage(image));
		return sheet;
	}

	// 地图文本: 第一行是入口的列、行和方向, 其后每行一行格子
	void loadMap(String name) throws IOException
	{
		InputStream in = getClass().getResourceAsStream(name);
		StringBuffer text = new StringBuffer();
		for (int c = in.read(); c != -1; c = in.read())
			if (c != '\r')
				text.append((char) c);
		in.close();
		String[] lines = TextPager.splitByString(text.toString().trim(), "\n");
		int[] entry = parseRow(lines[0]);
		entryX = entry[0];
		entryY = entry[1];
		entryDir = entry[2];
		pathMap = new int[lines.length - 1][];
		for (int y = 0; y < pathMap.length; y++)
			pathMap[y] = parseRow(lines[y + 1]);
		grid = new Tower[pathMap.length][pathMap[0].length];
	}

	static int[] parseRow(String line)
	{
		String[] cells = TextPager.splitByString(line, " ");
		int[] row = new int[cells.length];
		for (int x = 0; x < row.length; x++)
			row[x] = Integer.parseInt(cells[x]);
		return row;
	}

	static void drawNumber(Graphics g, Image digits, int number, int x, int y, int anchor)
	{
		String s = String.valueOf(number);
		int w = digits.getWidth() / 10;
		for (int i = 0; i < s.length(); i++)
			g.drawRegion(digits, (s.charAt(i) - '0') * w, 0, w, digits.getHeight(), 0, x + i * w, y, anchor);
	}

	static void addEffect(int x, int y, int type)
	{
	}

	void pauseGame()
	{
		paused = true;
	}

	void shutdown()
	{
	}

	public void showNotify()
	{
		paused = false;
	}

	protected void paint(Graphics g)
	{
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		drawMap(g);
	}

	void drawMap(Graphics g)
	{
		for (int y = 0; y < pathMap.length; y++)
			for (int x = 0; x < pathMap[y].length; x++)
			{
				int code = pathMap[y][x];
				g.setColor(code == 0 ? 0x2f6b2a : code == 18 ? 0x8a2020 : 0xb09060);
				g.fillRect(offsetX + x * cellWidth, offsetY + y * cellHeight, cellWidth, cellHeight);
			}
	}
}
