/*
 * Runs a tower-defence game on a full-screen MIDP canvas: the constructor loads the map text,
 * sprite sheets and a MIDI tune, and showNotify starts a thread that repaints about every 100 ms.
 * Each paint draws and advances the current screen (intro, skills, help, briefing, play, result),
 * and keyPressed switches screens or, in play, builds and upgrades towers. The map, tower grid,
 * walker, shot and effect vectors, tables and skills are static so the other classes can read
 * them. newGame must run before play because it creates grid.
 */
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
public class GameData extends Canvas implements Runnable
{
	static final int cellWidth = 16;
	static final int cellHeight = 16;
	static final int offsetX = 0;
	/**
	 * The map starts 18 pixels down, below the status line drawn at y 2; cell (5, 2) has its
	 * top-left corner at (80, 50).
	 */
	static final int offsetY = 18;
	static final int frameTime = 100; // 每帧毫秒数
	static final Random random = new Random();
	/**
	 * While set, playFrame skips spawning, removals, shots and the end check, and run stops
	 * repainting.
	 */
	static boolean paused;

	static int[][] pathMap;
	static int entryX, entryY, entryDir; // 敌人入口格子和方向
	static Tower[][] grid;
	/**
	 * playFrame walks these vectors from the end, so removeElementAt(i) skips nothing.
	 */
	static Vector enemies = new Vector();
	static Vector effects = new Vector();
	static Vector chasers = new Vector();

	// 敌人等级表
	static final int[] enemySpeed = {2, 3, 2, 4};
	static final int[] enemyHp = {60, 50, 220, 400};
	static final int[] enemyGold = {4, 5, 10, 20};
	static final int[] enemyReward = {1, 1, 2, 4};
	static final int[] enemyHeight = {9, 9, 9, 9};
	static final SpriteSheet[] enemySprites = new SpriteSheet[enemyHp.length];

	// 塔类型表, 列为升级等级
	static final int[] towerCooldowns = {600, 1200, 1500, 1000, 400, 1000, 1500};
	/**
	 * Rows are tower types 0 to 6 (keys 1 to 7), columns are levels 0 to 2.
	 */
	static final int[][] towerRanges = {{40, 46, 52}, {36, 40, 44}, {36, 40, 44}, {48, 54, 60}, {56, 62, 70}, {24, 28, 32}, {36, 40, 44}};
	static final int[][] towerPowers = {{10, 16, 24}, {8, 12, 18}, {4, 6, 9}, {14, 22, 32}, {6, 9, 14}, {0, 0, 0}, {5, 8, 12}};
	static final int[] freezeTimes = {1000, 1500, 2000};
	static final int[] burnDamages = {3, 5, 8};
	static final int[] burnTimes = {2000, 2500, 3000};
	/**
	 * Example: a level-1 cannon (25) costs 25 * 2 = 50 to reach level 2.
	 */
	static final int[] towerCosts = {10, 25, 30, 30, 15, 40, 35}; // 建造价格, 升级价格为其乘以新等级
	static final SpriteSheet[] towerSprites = new SpriteSheet[towerCooldowns.length];

	// 波次表: 敌人等级和数量
	static final int[][] waves = {{0, 6}, {1, 8}, {0, 12}, {2, 5}, {1, 14}, {3, 4}};
	static final int SPAWN_FRAMES = 12; // 同一波敌人的间隔帧数
	static final int WAVE_FRAMES = 40; // 两波之间的间隔帧数
	static final int START_GOLD = 60;
	static final int START_LIVES = 10;

	static SpriteSheet effectSheet, altEffectSheet;
	static Image effectImage, altEffectImage;
	static Image levelDigits;

	// 技能: 当前技能和四个技能的等级
	static int selectedSkill;
	static final int[] skillLevel = new int[4];
	/**
	 * Static and never reset by newGame, which only snapshots it in startPoints for the result
	 * screen.
	 */
	static int points; // 击杀得到的点数, 用于提升技能

	// 界面
	static final int INTRO = 0, SKILLS = 1, HELP = 2, BRIEF = 3, PLAY = 4, RESULT = 5;
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static final String[] INTRO_LINES = {"远方的山谷里,", "怪物成群结队而来。", "它们沿着唯一的道路,", "向我们的村庄进发。", "",
			"你是村庄的守护者。", "在路旁建起高塔,", "不要让一个怪物通过!"};
	static final String[] SKILL_NAMES = {"远射", "削弱", "强击", "丰收"};
	static final String[] SKILL_INFO = {"塔的射程更远, 箭塔更强", "怪物出场时生命减少", "所有塔的伤害增加", "点数和燃烧伤害增加"};
	static final String[] HELP_LINES = {"方向键: 移动光标", "数字键1-7: 建塔", "确定键: 升级光标处的塔", "升级价格: 建造价乘新等级",
			"1 箭塔 10金", "2 炮塔 25金 范围伤害", "3 冰塔 30金 范围减速", "4 激光塔 30金", "5 弓塔 15金 射程远",
			"6 战旗 40金 邻塔伤害+30%", "7 火塔 35金 范围燃烧", "击杀怪物得到金币和点数", "怪物逃出则失去一条生命",
			"点数用于提升技能等级", "远射: 射程和箭塔伤害", "削弱: 怪物初始生命", "强击: 所有塔的伤害", "丰收: 点数和燃烧伤害"};
	static final String BRIEFING = "山谷之战\n怪物将分六波从左上方的入口进入山谷, 沿着道路走向右下方的出口。\n\f"
			+ "道路在中途分岔, 每个怪物随机选择一条。\n你有60金币和10条生命。\n\f按确定键开始战斗!";
	static final String HINT = "提示: 数字键1-7建塔, 确定键升级, 战旗使相邻的塔伤害增加30%";
	int screen = INTRO;
	String result;
	/**
	 * wave indexes waves, spawned counts the walkers already sent in that wave, and spawnTimer
	 * counts frames down to the next spawn.
	 */
	int gold, lives, wave, spawned, spawnTimer, startPoints;
	int cursorX, cursorY;
	boolean won;
	MidiPlayer music;
	Thread loop;
	volatile boolean running;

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
		// Monospace digits share one width, so the strip is ten equal cells and drawNumber finds a
		// cell by dividing the width by 10.
		int w = font.charWidth('0');
		levelDigits = Image.createImage(w * 10, font.getHeight());
		Graphics g = levelDigits.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, w * 10, font.getHeight());
		g.setFont(font);
		g.setColor(0xffffff);
		for (int i = 0; i < 10; i++)
			g.drawChar((char) ('0' + i), i * w, 0, Graphics.TOP | Graphics.LEFT);
		music = new MidiPlayer("/music.mid");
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
		// Each byte becomes one character, and '\r' is dropped so CRLF files split cleanly on \n.
		InputStream in = getClass().getResourceAsStream(name);
		StringBuffer text = new StringBuffer();
		for (int c = in.read(); c != -1; c = in.read())
			if (c != '\r')
				text.append((char) c);
		in.close();
		// trim drops a trailing newline; lines[0] is the entry header and the rest are rows, so 16
		// lines give 15 rows.
		String[] lines = TextPager.splitByString(text.toString().trim(), "\n");
		int[] entry = parseRow(lines[0]);
		entryX = entry[0];
		entryY = entry[1];
		entryDir = entry[2];
		pathMap = new int[lines.length - 1][];
		for (int y = 0; y < pathMap.length; y++)
			pathMap[y] = parseRow(lines[y + 1]);
	}

	/**
	 * Cells need exactly one space between them: splitByString keeps empty pieces, and
	 * Integer.parseInt throws on them.
	 */
	static int[] parseRow(String line)
	{
		String[] cells = TextPager.splitByString(line, " ");
		int[] row = new int[cells.length];
		for (int x = 0; x < row.length; x++)
			row[x] = Integer.parseInt(cells[x]);
		return row;
	}

	/**
	 * With cells 7 wide, 27 copies source x 14 to x and source x 49 to x + 7; only the characters
	 * 0 to 9 map into the strip.
	 */
	static void drawNumber(Graphics g, Image digits, int number, int x, int y, int anchor)
	{
		String s = String.valueOf(number);
		int w = digits.getWidth() / 10;
		for (int i = 0; i < s.length(); i++)
			g.drawRegion(digits, (s.charAt(i) - '0') * w, 0, w, digits.getHeight(), 0, x + i * w, y, anchor);
	}

	static void addEffect(int x, int y, int type)
	{
		effects.addElement(new Effect(x, y, type));
	}

	void pauseGame()
	{
		paused = true;
		music.stop();
	}

	void shutdown()
	{
		running = false;
		music.close();
	}

	// 第一次启动循环和音乐, 之后从暂停恢复
	public void showNotify()
	{
		paused = false;
		// loop is null only before the first show, so later shows resume the music instead of
		// starting a second thread.
		if (loop == null)
		{
			running = true;
			loop = new Thread(this);
			loop.start();
			music.play(-1);
		}
		else
			music.restart();
	}

	public void run()
	{
		while (running)
		{
			// serviceRepaints runs paint at once and paint advances the game, so one pass is one
			// frame. After a 30 ms paint it sleeps 70 ms, and once a paint takes 100 ms or more it
			// sleeps 1 ms.
			long start = System.currentTimeMillis();
			if (!paused)
			{
				repaint();
				serviceRepaints();
			}
			long wait = frameTime - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(wait > 0 ? wait : 1);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	void newGame()
	{
		enemies.removeAllElements();
		effects.removeAllElements();
		chasers.removeAllElements();
		grid = new Tower[pathMap.length][pathMap[0].length];
		gold = START_GOLD;
		lives = START_LIVES;
		wave = 0;
		spawned = 0;
		spawnTimer = 0;
		cursorX = pathMap[0].length / 2;
		cursorY = pathMap.length / 2;
		startPoints = points;
		TextPager.resetMarquee();
		screen = PLAY;
	}

	// 画出并推进当前界面的一帧
	protected void paint(Graphics g)
	{
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		switch (screen)
		{
			case INTRO:
				// playIntro returns true once the intro is over.
				if (TextPager.playIntro(g, INTRO_LINES))
					screen = SKILLS;
				break;
			case SKILLS:
				int s = TextPager.getSelectedIndex();
				TextPager.drawOutlinedString(g, "选择技能", -1, 24, 0xedffa4, 0x611700, 20);
				// Scroll requests from keyPressed apply while this list draws, so until the next
				// frame raiseSkill and FIRE see the old selection.
				TextPager.drawSelectableList(g, SKILL_NAMES, skillLevel, null, 20, 60, 200, 4);
				TextPager.drawOutlinedString(g, SKILL_INFO[s], -1, 170, 0xffffff, 0x303030, 20);
				TextPager.drawOutlinedString(g, "点数 " + points + "  升级需 " + skillCost(s), -1, 200, 0xffffff, 0x303030, 20);
				TextPager.drawOutlinedString(g, "确定键: 使用此技能", -1, 230, 0xffffff, 0x303030, 20);
				TextPager.drawFooter(g, "帮助", "升级");
				break;
			case HELP:
				TextPager.drawPagedList(g, HELP_LINES, 120, 40, null, null);
				break;
			case BRIEF:
				TextPager.drawOutlinedTypewriter(g, BRIEFING, 0xffffff, 0x611700, 10, 40, 220, 240);
				break;
			case PLAY:
				playFrame(g);
				break;
			case RESULT:
				TextPager.drawPageText(g, result, 0xffffff, 20, 80, 200, 200);
				TextPager.drawFooter(g, null, "确定键");
				break;
		}
	}

	void playFrame(Graphics g)
	{
		drawMap(g);
		// Short-circuit stops spawnTimer counting while paused or after the last wave. Wave 0
		// sends six level-0 walkers 12 frames apart, and the sixth sets a 40-frame gap before wave
		// 1.
		if (!paused && wave < waves.length && --spawnTimer <= 0)
		{
			enemies.addElement(new Walker(entryX, entryY, waves[wave][0], entryDir));
			spawnTimer = SPAWN_FRAMES;
			if (++spawned == waves[wave][1])
			{
				wave++;
				spawned = 0;
				spawnTimer = WAVE_FRAMES;
			}
		}
		// A dead walker (status 1) pays its gold and points, an escaped one costs a life floored
		// at 0, and the rest recompute their path length.
		for (int i = enemies.size() - 1; i >= 0; i--)
		{
			Walker w = (Walker) enemies.elementAt(i);
			w.paint(g);
			if (paused)
				continue;
			if (w.status == 1)
			{
				gold += w.gold;
				points += w.points;
				enemies.removeElementAt(i);
			}
			else if (w.escape)
			{
				lives = Math.max(0, lives - 1);
				enemies.removeElementAt(i);
			}
			else
				w.computePathLength();
		}
		for (int y = 0; y < grid.length; y++)
			for (int x = 0; x < grid[y].length; x++)
			{
				Tower t = grid[y][x];
				if (t == null)
					continue;
				// The shot check after drawing needs frameCounter to be exactly 1 in state 1, so
				// each attack launches one Chaser.
				t.draw(g);
				// 无光束的塔 (0, 1, 4) 开始攻击时发出一枚追踪弹
				if (!paused && t.state == 1 && t.frameCounter == 1 && (t.type == 0 || t.type == 1 || t.type == 4))
					chasers.addElement(new Chaser(t.screenX, t.screenY, 0, t.attackTarget));
			}
		for (int i = chasers.size() - 1; i >= 0; i--)
		{
			Chaser c = (Chaser) chasers.elementAt(i);
			if (!paused)
				c.paint(g);
			if (c.arrived)
				chasers.removeElementAt(i);
		}
		for (int i = effects.size() - 1; i >= 0; i--)
		{
			Effect e = (Effect) effects.elementAt(i);
			e.draw(g);
			if (e.finished)
				effects.removeElementAt(i);
		}
		g.setColor(0xffffff);
		// drawRect spans width + 1 pixels, so cellWidth - 1 keeps the outline inside the cell.
		g.drawRect(offsetX + cursorX * cellWidth, offsetY + cursorY * cellHeight, cellWidth - 1, cellHeight - 1);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("金 " + gold + "  命 " + lives + "  波 " + Math.min(wave + 1, waves.length) + "/" + waves.length, 2, 2, Graphics.TOP | Graphics.LEFT);
		TextPager.drawScrollingText(g, HINT, 0, 276, 240, 44, 0xffff80, 1, -1);
		if (paused)
			return;
		// Loss is tested first, so losing the last life as the last walker leaves counts as a
		// defeat.
		if (lives <= 0)
			endGame(false);
		else if (wave == waves.length && enemies.isEmpty())
			endGame(true);
	}

	void endGame(boolean win)
	{
		won = win;
		result = (win ? "胜利!\n你守住了村庄。" : "失败...\n村庄被攻破了。") + "\n本局得到点数 " + (points - startPoints)
				+ "\n剩余生命 " + lives + "\n\n按确定键返回";
		TextPager.clearPages(false);
		screen = RESULT;
	}

	static int skillCost(int skill)
	{
		return (skillLevel[skill] + 1) * 5;
	}

	// 用点数提升所选技能一级, 最高9级
	boolean raiseSkill()
	{
		// Refused at level 9 or when points fall short. A level-0 skill costs 5, so 12 points buy
		// two raises and leave 2.
		int s = TextPager.getSelectedIndex();
		if (skillLevel[s] >= 9 || points < skillCost(s))
			return false;
		points -= skillCost(s);
		skillLevel[s]++;
		return true;
	}

	protected void keyPressed(int keyCode)
	{
		// Direction and fire keys go through getGameAction; number and soft keys are matched on
		// the raw code.
		int action = getGameAction(keyCode);
		switch (screen)
		{
			case INTRO:
				if (keyCode == SOFT_RIGHT)
					TextPager.endIntro();
				break;
			case SKILLS:
				if (keyCode == SOFT_LEFT)
				{
					TextPager.resetListPage();
					screen = HELP;
				}
				else if (keyCode == SOFT_RIGHT)
					raiseSkill();
				else if (action == UP)
					TextPager.requestScrollUp();
				else if (action == DOWN)
					TextPager.requestScrollDown();
				else if (action == FIRE)
				{
					selectedSkill = TextPager.getSelectedIndex();
					TextPager.clearPages(false);
					screen = BRIEF;
				}
				break;
			case HELP:
				if (keyCode == SOFT_RIGHT)
					screen = SKILLS;
				else if (action == LEFT)
					TextPager.prevListPage();
				else if (action == RIGHT)
					TextPager.nextListPage();
				break;
			case BRIEF:
				if (action == LEFT)
					TextPager.previousPage();
				else if (action == FIRE)
				{
					// isLastPage is false while the page is still typing. FIRE first shows the
					// page whole, then turns the page, and on the final page starts a game.
					if (!TextPager.isLastPage())
						TextPager.showFullPage();
					else if (TextPager.hasNextPage())
						TextPager.nextPage();
					else
						newGame();
				}
				break;
			case RESULT:
				if (action == FIRE)
					screen = SKILLS;
				break;
			case PLAY:
				playKey(keyCode, action);
				break;
		}
	}

	// 数字键 1-7 建塔, 方向键移动光标, 确定键升级
	void playKey(int keyCode, int action)
	{
		// KEY_NUM1 to KEY_NUM7 are the consecutive codes of '1' to '7', giving types 0 to 6.
		// Testing them before the game action keeps number keys that double as directions building
		// towers.
		if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM7)
		{
			build(keyCode - KEY_NUM1);
			return;
		}
		switch (action)
		{
			case UP:
				cursorY = Math.max(0, cursorY - 1);
				break;
			case DOWN:
				cursorY = Math.min(pathMap.length - 1, cursorY + 1);
				break;
			case LEFT:
				cursorX = Math.max(0, cursorX - 1);
				break;
			case RIGHT:
				cursorX = Math.min(pathMap[0].length - 1, cursorX + 1);
				break;
			case FIRE:
				upgrade();
				break;
		}
	}

	// 在光标处的空地上建塔
	boolean build(int type)
	{
		// Only a ground cell (code 0) without a tower takes one, and a refusal leaves gold as it
		// was; for example, 9 gold cannot buy a 10-gold arrow tower.
		if (pathMap[cursorY][cursorX] != 0 || grid[cursorY][cursorX] != null || gold < towerCosts[type])
			return false;
		gold -= towerCosts[type];
		grid[cursorY][cursorX] = new Tower(cursorX, cursorY, type);
		return true;
	}

	// 升级光标处的塔, 直到最后一级
	boolean upgrade()
	{
		Tower t = grid[cursorY][cursorX];
		// The price is the base cost times the new level: an arrow tower costs 10 to reach level 1
		// and 20 to reach level 2. Level 2 is the last, since towerPowers rows hold three levels.
		if (t == null || t.level >= towerPowers[t.type].length - 1 || gold < towerCosts[t.type] * (t.level + 1))
			return false;
		gold -= towerCosts[t.type] * (t.level + 1);
		t.level++;
		t.updateStats();
		return true;
	}

	void drawMap(Graphics g)
	{
		for (int y = 0; y < pathMap.length; y++)
			for (int x = 0; x < pathMap[y].length; x++)
			{
				int code = pathMap[y][x];
				// Ground is green, the exit (18) is dark red, and every other code is
				// path-coloured.
				g.setColor(code == 0 ? 0x2f6b2a : code == 18 ? 0x8a2020 : 0xb09060);
				g.fillRect(offsetX + x * cellWidth, offsetY + y * cellHeight, cellWidth, cellHeight);
			}
	}
}
