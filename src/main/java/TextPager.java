/*
 * Lays out, pages and draws text, lists and an intro scroll on a fixed 240 by 320 screen, all
 * through static state, so only one text layout and one list position exist at a time. Body text
 * goes from wrapText, which breaks a string into width-limited lines, through paginate into the
 * pages array. The draw methods build that layout lazily on their first call after clearPages,
 * then show the current page either whole or one character per call. nextPage, previousPage and
 * showFullPage move through that layout and reset the reveal counters. The list and intro helpers
 * advance their own position fields once per draw call, so callers must draw every frame for them
 * to progress.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 文本分页、滚动文本显示、选择列表
public final class TextPager {
	static int slideOffset = 0;// 滑入/滑出时的偏移量
	static int scrollOffset = 0;// 滚动时的偏移量
	/**
	 * 0 while the bars slide in and the text scrolls, 1 while the bars slide out; playIntro sets
	 * it back to 0 when it finishes.
	 */
	static int phase = 0;// 滑入/滑出状态
	/**
	 * Counts calls spent on the line being revealed; with STEP at 1 it equals the number of that
	 * line's characters shown.
	 */
	private static int charProgress;// 字符当前位置
	/**
	 * Lines of the current page already fully revealed; setting it to the page length shows the
	 * whole page at once.
	 */
	public static byte visibleCount;// 已显示的行数
	private static byte pageIndex;// 分页的页码
	/**
	 * Set by clearPages and consumed by the next layoutPages, which then reveals the first page at
	 * once.
	 */
	private static boolean showAll;// 为true则显示当前页所有字符
	/**
	 * While non-null, the draw methods ignore their text argument; null makes the next draw call
	 * lay out its text again.
	 */
	private static String[][] pages;// 正文分页的文本
	public final static byte STEP = 1;
	public static byte pageMark;
	public static final String pageSeparator = "下一页";// 分页标记
	/**
	 * Holds the code of the last style character wrapText removed, across calls, until another one
	 * replaces it.
	 */
	static int styleCode;// 当前文本样式
	static boolean breakPending;// 有待折行
	static int listPage = 0;// 列表翻页
	/**
	 * Recomputed by every drawPagedList call; prevListPage and nextListPage clamp against the
	 * value from the last draw.
	 */
	static int listPageCount;

	/**
	 * Highlighted row within the visible window; topIndex is the first item shown, so the chosen
	 * item is their sum.
	 */
	static private int selectedRow = 0;// 列表选项
	static private int topIndex = 0;
	/**
	 * Set by requestScrollUp and requestScrollDown, applied and cleared at the end of the next
	 * drawSelectableList.
	 */
	static private boolean scrollUpRequested = false;
	static private boolean scrollDownRequested = false;

	// 播放开场/结束动画
	public static boolean playIntro(Graphics g, String[] lines) {
		// Runs one frame per call and returns true only on the call after the bars have fully slid
		// out. The black bars grow 1 pixel per call up to margin, then the text rises 2 pixels per
		// call, then the bars shrink back.
		int margin = 30;// 上下留白
		// The text band is 260 pixels high; the two extra rows cover lines partly visible at its
		// edges.
		final int rows = (320 - margin * 2) / (FontConfig.lineHeight + 2) + 2;// 可显示的行数

		if (phase == 0) {
			if (slideOffset < margin)// 上下黑边滑入
				slideOffset++;
			else {// 滚动文本
				g.setClip(0, margin, 240, 320 - margin * 2);
				g.setFont(FontConfig.font);
				g.setColor(0xffffff);
				int startRow = 0;
				if (margin - (320 - margin - scrollOffset) > 0)
					startRow = (margin - (320 - margin - scrollOffset))
							/ (FontConfig.lineHeight + 2);
				int endRow = startRow + rows > lines.length ? lines.length
						: startRow + rows;
				for (int i = startRow; i < endRow; i++)// 起始行和结束行
					drawOutlinedString(g, lines[i], -1, 320 - margin
							- scrollOffset + i * (FontConfig.lineHeight + 2), 0xffffff, 0, 20);// 画文字
				scrollOffset += 2;
				// The scroll ends once the top of the last line is more than two pitches above the
				// band.
				if (scrollOffset > (lines.length + 1) * (FontConfig.lineHeight + 2) + 320
						- margin * 2)
					phase = 1;
			}
		} else {// 黑边滑出
			// Resetting scrollOffset here lets the next call start a fresh intro.
			if (slideOffset <= 0) {
				phase = 0;// 播放完毕需要复位
				scrollOffset = 0;
				return true;
			}
			slideOffset--;
		}

		// The bars and the skip label are drawn over the full-screen clip on every call except the
		// final one.
		setClipRect(g, 0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, slideOffset);
		g.fillRect(0, 320 - slideOffset, 240, slideOffset);
		drawFooter(g, null, "跳过");
		return false;
	}

	public static void endIntro() {
		// Jumps straight to the slide-out phase; playIntro still needs further calls before the
		// bars are gone and it returns true.
		phase = 1;
	}

	// 分页
	public static void ensurePages(String text, int width, int height) {
		// Builds the layout without drawing, and only when none exists; otherwise text is ignored.
		if (pages == null)
			layoutPages(text, width, height);
	}

	public static void drawTypewriterText(Graphics g, String text,
			int textColor, int x, int y, int width, int height) {
		// Each call draws the revealed lines plus the first charProgress characters of the next
		// line, then advances one character. A line of length n takes n + 1 calls: for "abc",
		// successive calls show 0, 1, 2 and 3 characters, and the fourth call also moves
		// visibleCount on. width and height matter only when a new layout is built.
		if (pages == null)
			layoutPages(text, width, height);

		final int visibleChars = charProgress / STEP;// 可见字符数

		g.setFont(FontConfig.font);
		g.setColor(textColor);

		for (int i = 0; i < pages[pageIndex].length; i++) {
			if (i < visibleCount)
				g.drawString(pages[pageIndex][i], x, y + FontConfig.lineHeight * i, 20);
		}

		// Once visibleCount reaches the page length, calls only redraw the page and isLastPage
		// returns true.
		if (visibleCount < pages[pageIndex].length) {
			if (visibleChars > 0)
				g.drawSubstring(pages[pageIndex][visibleCount], 0, visibleChars,
						x, y + FontConfig.lineHeight * visibleCount, 20);
			if (visibleChars < pages[pageIndex][visibleCount].length())
				charProgress++;
			else { // 新起一行，字符数复位
				charProgress = 0;
				visibleCount++;
			}
		}
	}

	// 颜色文本逐字出现
	public static void drawOutlinedTypewriter(Graphics g, String text,
			int textColor, int outlineColor, int x, int y, int width, int height) {
		// Same reveal steps as drawTypewriterText, but finished lines go through
		// drawOutlinedString, which resets the clip to the whole screen. The partial line is
		// outlined by hand with four copies offset by 1 pixel in outlineColor, drawn under the
		// text colour.
		if (pages == null)
			layoutPages(text, width, height);

		final int visibleChars = charProgress / STEP;// 可见字符数

		g.setFont(FontConfig.font);

		g.setColor(textColor);

		for (int i = 0; i < pages[pageIndex].length; i++) {
			if (i < visibleCount)
				drawOutlinedString(g, pages[pageIndex][i], x, y + FontConfig.lineHeight * i,
						textColor, outlineColor, 20);
		}

		if (visibleCount < pages[pageIndex].length) {
			if (visibleChars > 0) {
				g.setColor(outlineColor);
				g.drawSubstring(pages[pageIndex][visibleCount], 0, visibleChars,
						x + 1, y + FontConfig.lineHeight * visibleCount, 20);
				g.drawSubstring(pages[pageIndex][visibleCount], 0, visibleChars,
						x - 1, y + FontConfig.lineHeight * visibleCount, 20);
				g.drawSubstring(pages[pageIndex][visibleCount], 0, visibleChars,
						x, y + FontConfig.lineHeight * visibleCount + 1, 20);
				g.drawSubstring(pages[pageIndex][visibleCount], 0, visibleChars,
						x, y + FontConfig.lineHeight * visibleCount - 1, 20);

				g.setColor(textColor);
				g.drawSubstring(pages[pageIndex][visibleCount], 0, visibleChars,
						x, y + FontConfig.lineHeight * visibleCount, 20);
			}
			if (visibleChars < pages[pageIndex][visibleCount].length())
				charProgress++;
			else { // 新起一行，字符数复位
				charProgress = 0;
				visibleCount++;
			}
		}
	}

	public static void drawPageText(Graphics g, String text, int textColor,
			int x, int y, int width, int height) {
		if (pages == null)
			layoutPages(text, width, height);
		// Marks the whole page as revealed, so isLastPage is true after the first call.
		visibleCount = (byte) pages[pageIndex].length;
		g.setFont(FontConfig.font);
		g.setColor(textColor);

		for (int i = 0; i < pages[pageIndex].length; i++) {
			if (i < visibleCount)
				g.drawString(pages[pageIndex][i], x, y + FontConfig.lineHeight * i, 20);
		}
	}

	/**
	 * Drops by one per drawScrollingText call; divided by speed it gives the text's upward shift
	 * in pixels.
	 */
	static int marqueeOffset = 0;// 滚动文本的偏移量
	/**
	 * Counts finished scroll passes since resetMarquee.
	 */
	static int marqueeIndex; // 滚动文本的序号

	// 滚动显示文本
	public static void drawScrollingText(Graphics g, String message, int x,
			int y, int width, int lines, int textColor, int speed,
			int marqueeIndex) {
		// A caller passing its own index draws nothing while the pass counter equals that index;
		// -1 always draws.
		if (marqueeIndex != -1 && TextPager.marqueeIndex == marqueeIndex)
			return;
		// The lines argument serves as the clip height in pixels.
		g.setClip(x, y, width, lines);
		marqueeOffset--;
		// The text starts just below the clip's bottom edge and rises one pixel every speed calls,
		// while drawTypewriterText reveals it one character per call. The layout height estimates
		// the line count from width / lineHeight characters per line, and is used only while pages
		// is null.
		drawTypewriterText(g, message, textColor, x, (y + lines) + marqueeOffset
				/ speed, width, (message.length() / (width / FontConfig.lineHeight) + 1) * FontConfig.lineHeight);
		// When the bottom of the revealed lines rises above y the pass is over: the offset returns
		// to 0 and the counter moves on. The next pass reuses the current layout and reveal state
		// unless resetMarquee or clearPages drops them.
		if ((y + lines) + marqueeOffset / speed + FontConfig.lineHeight * visibleCount < y) {
			marqueeOffset = 0;
			TextPager.marqueeIndex++;
		}
	}

	// 描边绘制文字，bgColor为负时不画描边
	public static void drawShadowedString(Graphics g, String s, int x, int y,
			int foColor, int bgColor) {
		// The clip is reset to the full screen first; anchor 20 is TOP | LEFT.
		g.setFont(FontConfig.font);
		g.setClip(0, 0, 240, 320);
		if (bgColor >= 0) {
			g.setColor(bgColor);
			g.drawString(s, x + 1, y, 20);
			g.drawString(s, x - 1, y, 20);
			g.drawString(s, x, y + 1, 20);
			g.drawString(s, x, y - 1, 20);
		}
		g.setColor(foColor);
		g.drawString(s, x, y, 20);
	}

	public static void drawFooter(Graphics g, String str0, String str1) {
		// The left label sits at x 3 and the right label is right-aligned 2 pixels from the edge,
		// both one line height above the bottom; a null string skips that label.
		if (str0 != null)
			drawOutlinedString(g, str0, 3, 320 - FontConfig.lineHeight, 0xedffa4, 0x611700, 20);
		if (str1 != null)
			drawOutlinedString(g, str1, 240 - FontConfig.font.stringWidth(str1) - 2,
					320 - FontConfig.lineHeight, 0xedffa4, 0x611700, 20);
	}

	// 列表翻页
	public static void drawPagedList(Graphics g, String[] items, int x, int y,
			Image img1, Image img0) {
		int pageBorder = 0;
		// One row is kept free for the footer: with y at 40 and a 16-pixel pitch, 280 / 16 - 1 =
		// 16 rows per page.
		pageBorder = (320 - y) / (FontConfig.lineHeight + 2) - 1;// 每页行数
		// Rounds up, so 23 items at 10 per page give 3 pages.
		listPageCount = items.length % pageBorder == 0 ? items.length
				/ pageBorder : items.length / pageBorder + 1;
		int rowCount;// 本页显示的行数
		// On the last page only the remainder shows: 23 - 10 * 2 = 3 rows when listPage is 2.
		if ((listPage + 1) * pageBorder >= items.length)// 超出剩余条目
			rowCount = items.length - pageBorder * listPage;
		else
			rowCount = pageBorder;
		clearScreen(g, 0);
		if (img1 != null)
			drawImageAt(g, img1, 0, 0);// 背景
		if (img0 != null)
			drawImageAt(g, img0, 0, 0);// 文字背景
		g.setFont(FontConfig.font);
		for (int i = 0; i < rowCount; i++) {
			g.setColor(0xffffff);
			// Anchor 17 is TOP | HCENTER, so x is the centre of each item.
			g.drawString(items[i + listPage * pageBorder], x, y + i * (FontConfig.lineHeight + 2),
					17);
		}
		// The left label reads page/total, counting pages from 1.
		drawFooter(g, (listPage + 1) + "/" + listPageCount, "返回");
	}

	public static void prevListPage() {
		// Uses listPage as set by earlier calls; it is reset only by resetListPage.
		if (listPage > 0)
			listPage--;
	}

	public static void nextListPage() {
		if (listPage < listPageCount - 1)
			listPage++;
	}

	public static void resetListPage() {
		listPage = 0;
	}

	// 可滚动选择的列表
	public static void drawSelectableList(Graphics g, String[] nameLabels,
			int[] itemCount, String[] itemCount2, int x, int y, int width,
			int itemOnScreen) {
		// Shrinking the window to the list length stops the row loop from indexing past the end of
		// a short list.
		if (nameLabels == null)
			return;
		if (nameLabels.length < itemOnScreen)// 列表行数少于屏幕
			itemOnScreen = nameLabels.length;

		// 列表范围
		drawBorderedRect(g, x, y, width, itemOnScreen * (FontConfig.lineHeight + 4) + 4, 0xffffff,
				0x634324);
		// 列表选项
		drawBorderedRect(g, x + 2, y + 2 + selectedRow * (FontConfig.lineHeight + 4),
				width - 9, FontConfig.lineHeight + 4, 0xf7d43d, 0x8C8000);

		// Row i shows item topIndex + i at a pitch of lineHeight + 4; the selected row is
		// brighter, and values from itemCount or itemCount2 are right-aligned 10 pixels inside the
		// right edge.
		for (int i = 0; i < itemOnScreen; i++) {
			if (nameLabels != null) {
				if (i == selectedRow)
					drawOutlinedString(g, nameLabels[i + topIndex], x + 5, y + 4
							+ i * (FontConfig.lineHeight + 4), 0xedffa4, 0x611700, 20);// 名字
				else
					drawOutlinedString(g, nameLabels[i + topIndex], x + 5, y + 4
							+ i * (FontConfig.lineHeight + 4), 0xcbbe00, 0x611700, 20);// 名字
			}
			if (itemCount != null) {
				if (i == selectedRow)// 选中行的文字
					drawOutlinedString(g, String.valueOf(itemCount[i + topIndex]),
							x + width - 10 - FontConfig.font.stringWidth(String.valueOf(itemCount[i + topIndex])), y + 4
									+ i * (FontConfig.lineHeight + 4), 0xedffa4, 0x611700, 20);// 数量
				else
					drawOutlinedString(g, String.valueOf(itemCount[i + topIndex]),
							x + width - 10 - FontConfig.font.stringWidth(String.valueOf(itemCount[i + topIndex])), y + 4
									+ i * (FontConfig.lineHeight + 4), 0xcbbe00, 0x611700, 20);// 数量
			}
			if (itemCount2 != null) {
				if (i == selectedRow)// 选中行的文字
					drawOutlinedString(g, itemCount2[i + topIndex], x + width - 10
							- FontConfig.font.stringWidth(itemCount2[i + topIndex]), y + 4 + i * (FontConfig.lineHeight + 4),
							0xedffa4, 0x611700, 20);// 数量
				else
					drawOutlinedString(g, itemCount2[i + topIndex], x + width - 10
							- FontConfig.font.stringWidth(itemCount2[i + topIndex]), y + 4 + i * (FontConfig.lineHeight + 4),
							0xcbbe00, 0x611700, 20);// 数量
			}
			g.setColor(0xffffff);
			g.drawLine(x + 4, y + (i + 1) * (FontConfig.lineHeight + 4), x + width
					- 4, y + (i + 1) * (FontConfig.lineHeight + 4));
		}
		// 滚动条
		g.setColor(0x051416);
		// The track spans the window; the thumb is one item's share of it, placed at the selected
		// item's share. With 10 items, 5 rows and an 18-pixel pitch the track is 90 pixels, the
		// thumb 9, and item 3 puts it 27 pixels down.
		g.fillRect(x + width - 5, y + 2, 2, itemOnScreen * (FontConfig.lineHeight + 4));
		g.setColor(0xa4a500);
		g.fillRect(x + width - 5, y + 2 + (topIndex + selectedRow)  * itemOnScreen * (FontConfig.lineHeight + 4)/(nameLabels.length), 2, itemOnScreen * (FontConfig.lineHeight + 4)/(nameLabels.length));

		// Requests take effect after drawing, so a move shows on the next call. Up moves the
		// highlight, or at the top row shifts the window back by one item.
		if (scrollUpRequested) {
			if (selectedRow > 0)
				--selectedRow;
			else if (selectedRow == 0 && topIndex > 0)
				--topIndex;
			scrollUpRequested = false;
		}
		// Down moves the highlight to the last visible row, then shifts the window while more
		// items remain below it.
		if (scrollDownRequested) {
			if (selectedRow < itemOnScreen - 1)
				++selectedRow;
			else if (selectedRow == itemOnScreen - 1
					&& topIndex + selectedRow < nameLabels.length - 1)
				++topIndex;
			scrollDownRequested = false;
		}
	}

	public static void requestScrollUp() {
		scrollUpRequested = true;
	}

	public static void requestScrollDown() {
		scrollDownRequested = true;
	}

	public static void resetSelection() {
		selectedRow = 0;
		topIndex = 0;
	}

	public static int getSelectedIndex() {
		// Absolute index into the arrays passed to drawSelectableList.
		return topIndex + selectedRow;
	}

	// 文本根据宽度折行，控制字符用于设置样式、换行和分页
	public static final String[] wrapText(String s, Font font,
			int width) {
		// Returns null for null input. str holds the text not yet emitted and sCursor stays 0, so
		// the current line is always the prefix of str up to sPos; emitting cuts str after that
		// prefix and puts sPos back to 0.
		if (s == null)
			return null;

		// Raising the width to one CJK character's width lets each line hold at least one
		// full-width character.
		if (width < font.charWidth('哈'))// 最窄起码容纳一个汉字
			width = font.charWidth('哈');

		char c;
		char oneChar;// 半角空格
		oneChar = 0x20;

		int sCursor = 0;
		int currentWidth = 0; // 已累积的宽度
		Vector result = new Vector(); // 存储折行后的结果

		String str = s;
		int sPos = sCursor;// 指向当前字符串的指针，用于跟踪子串位置

		while (str.length() > sPos) {
			c = str.charAt(sPos);
			// A space clears breakPending, which the style characters set.
			if (c == oneChar)// 遇空格
				breakPending = false;
			switch (c) {
			case '\n': // 手动换行符
				// The newline is dropped; text ending in one yields a final empty line.
				result.addElement(str.substring(sCursor, sPos));
				str = str.substring(sPos + 1);
				currentWidth = 0;
				sPos = sCursor;
				break;
			case '\t': // Tab 键
				// The tab becomes two ideographic spaces; sPos stays put, so they are measured on
				// the next passes.
				StringBuffer tabString = new StringBuffer(str);
				tabString.deleteCharAt(sPos); 
				tabString.insert(sPos, "\u3000\u3000");
				str = tabString.toString();
				break;
			case '\r': // 回车键
				// Carriage return and backspace are removed without taking any width.
				StringBuffer rStringBuffer = new StringBuffer(str);
				rStringBuffer.deleteCharAt(sPos);
				str = rStringBuffer.toString();
				break;
			case '\b': // 退格
				StringBuffer bStringBuffer = new StringBuffer(str);
				bStringBuffer.deleteCharAt(sPos); 
				str = bStringBuffer.toString();
				break;
			case '\f': // 分页符
				StringBuffer pStringBuffer = new StringBuffer(str);
				pStringBuffer.deleteCharAt(sPos);
				str = pStringBuffer.toString();
				// Text already gathered on the current line ends that line, then the separator goes
				// in as its own line.
				if (sPos > sCursor) {
					result.addElement(str.substring(sCursor, sPos));
					str = str.substring(sPos);
					currentWidth = 0;
					sPos = sCursor;
				}
				// paginate treats this line as a page break; any wrapped line equal to
				// pageSeparator acts the same.
				result.addElement(pageSeparator);
				break;
			case 0x1:
			case 0x2:
			case 0x3:
			case 0x4:
			case 0x5:
			case 0x6:
			case 0x7:
			case 0xb:
			case 0xe:
			case 0xf:
			case 0x11:
				// Style characters are removed from the text and their code stored in styleCode;
				// when several appear, the last one in the text is the one kept.
				str = str.substring(0, sPos) + str.substring(sPos + 1); // 样式控制符
				if (c == 0x1)
					styleCode = 1;
				if (c == 0x2)
					styleCode = 2;
				if (c == 0x3)
					styleCode = 3;
				if (c == 0x4)
					styleCode = 4;
				if (c == 0x5)
					styleCode = 5;
				if (c == 0x6)
					styleCode = 6;
				if (c == 0x7)
					styleCode = 7;
				if (c == 0xb)
					styleCode = 13;
				if (c == 0xf)
					styleCode = 17;
				if (c == 0x11)
					styleCode = 21;
				if (c == 0xe)
					styleCode = 16;

				// The width test uses the removed character's own width, and sPos does not move on
				// this branch.
				if (currentWidth + font.charWidth(c) > width) {
					result.addElement(str.substring(sCursor, sPos));
					str = str.substring(sPos);
					currentWidth = 0;
					sPos = sCursor;
				} else {
					// The style character is already taken out, so sPos is on the next character.
					currentWidth += font.charWidth(c); // 累加字符宽度
				}
				breakPending = true;
				break;
			default:
				// Characters are added until the next one would exceed width, then the line is
				// emitted without it. At width 30 with 12-pixel characters, "abcd" gives "ab" (24
				// pixels, as "c" would reach 36) and then "cd".
				if (currentWidth + font.charWidth(c) > width) {
					result.addElement(str.substring(sCursor, sPos)); // 结果
					str = str.substring(sPos);
					currentWidth = 0;
					sPos = sCursor;
				} else {
					currentWidth += font.charWidth(c); // 累加字符宽度
					sPos++;
				}
				break;
			}
		}
		// Whatever remains, even an empty string, becomes the last line.
		result.addElement(str);

		String[] strings = new String[result.size()];
		result.copyInto(strings);// Vector 转换为字符串数组
		return strings;
	}

	public static void drawOutlinedString(Graphics g, String s, int x, int y,
			int foColor, int bgColor, int alignment) {
		// An x of -1 centres the text across the 240-pixel screen before the anchor is applied;
		// the clip is then reset to the whole screen.
		if (x == -1)
			x = (240 - FontConfig.font.stringWidth(s)) / 2;
		g.setFont(FontConfig.font);
		g.setClip(0, 0, 240, 320);
		if (bgColor >= 0) {
			g.setColor(bgColor);
			g.drawString(s, x + 1, y, alignment);
			g.drawString(s, x - 1, y, alignment);
			g.drawString(s, x, y + 1, alignment);
			g.drawString(s, x, y - 1, alignment);
		}
		g.setColor(foColor);
		g.drawString(s, x, y, alignment);
	}

	// 文本正文分页，分页标记后的文字显示在下一页
	public static final String[][] paginate(String[] str,
			int lines) {
		// Two passes apply the same rules: the first counts pages to size the array, the second
		// fills it. A page closes after lines lines, at the last line, or at a separator that
		// follows at least one line, so leading or repeated separators add no empty page. With
		// lines at 3, [a, b, c, d, SEP, e] gives [a, b, c], [d] and [e].
		int count = 0;
		// The local pages and, further down, pageIndex shadow the static fields, which this method
		// leaves untouched.
		int pages = 0;

		// 求出分页数
		for (int i = 0; i < str.length; i++) {
			if (str[i].equals(pageSeparator)) {
				if (count != 0) {
					pages++;
					count = 0;
				}
			} else {
				count++;
				if (count % lines == 0 || i == str.length - 1) {
					pages++;
					count = 0;
				}
			}

		}
		// At least one page is allocated.
		if (pages == 0)
			pages = 1;
		Vector pageResult = new Vector();
		String[][] texts2d = new String[pages][];

		int textIndex = 0;
		int pageIndex = 0;
		for (int i = 0; i < str.length; i++) {
			if (str[i].equals(pageSeparator)) {
				if (pageIndex != 0) {
					texts2d[textIndex] = new String[pageResult.size()];
					pageResult.copyInto(texts2d[textIndex]);
					pageResult.removeAllElements();
					textIndex++;
					pageIndex = 0;
				}
			} else {
				pageIndex++;
				pageResult.addElement(str[i]);
				if (pageIndex % lines == 0 || i == str.length - 1) {
					texts2d[textIndex] = new String[pageResult.size()];
					pageResult.copyInto(texts2d[textIndex]);
					pageResult.removeAllElements();
					textIndex++;
					pageIndex = 0;
				}
			}

		}
		System.gc();
		return texts2d;
	}

	// 按图片大小裁剪后绘制
	public static final void drawImageAt(Graphics g, Image image, int x, int y) {
		// Clips to the image's bounds at x, y, then restores the full-screen clip.
		g.setClip(x, y, image.getWidth(), image.getHeight());
		g.drawImage(image, x, y, 20);
		setClipRect(g, 0, 0, 240, 320);
	}

	public static final void setClipRect(Graphics g, int x, int y, int width,
			int height) {
		g.setClip(x, y, width, height);
	}

	public static final void clearScreen(Graphics g, int color) {
		g.setClip(0, 0, 240, 320);
		g.setColor(color);
		g.fillRect(0, 0, 240, 320);
	}

	public static final void drawBorderedRect(Graphics g, int x, int y,
			int width, int height, int outline, int inline) {
		// Fills the whole rectangle with outline, then the area inset by 1 pixel with inline,
		// leaving a 1-pixel border. The clip stays on the rectangle afterwards.
		g.setClip(x, y, width, height);
		g.setColor(outline);// 边框颜色
		g.fillRect(x, y, width, height);
		g.setColor(inline);// 内容颜色
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
	}

	public static final String[] splitByString(String line, String subStr) {
		// Splits on each occurrence of subStr from left to right, resuming after a match, and adds
		// whatever follows the last match. "a,,b" split on "," gives "a", "" and "b"; an empty
		// line gives one empty string.
		Vector v = new Vector();
		int pos = 0;
		int start = 0;
		int end = line.length();
		while (pos <= end) {
			if (pos + subStr.length() > end) {
				v.addElement(line.substring(start));
				break;
			}
			if (line.substring(pos, pos + subStr.length()).equals(subStr)) {
				v.addElement(line.substring(start, pos));
				start = pos + subStr.length();
				pos = start;
			} else
				pos++;
		}
		String[] ps = new String[v.size()];
		v.copyInto(ps);
		return ps;
	}

	// 按固定长度切分字符串
	public static final String[] splitByLength(String line, int maxLength) {
		// Cuts consecutive chunks of maxLength characters, the final one possibly shorter. At 3,
		// "abcdefg" gives "abc", "def" and "g", "abcdef" gives just "abc" and "def", and an empty
		// line gives one empty string.
		Vector v = new Vector();
		int pos = 0;
		int start = 0;
		int end = line.length();
		while (pos <= end) {
			if (pos - start < maxLength) {
				pos += maxLength;
			} else {
				v.addElement(line.substring(start, pos));
				start = pos;
			}
			// An empty rest is kept only when it is the whole line.
			if (pos > end && (start < end || v.isEmpty())) {
				v.addElement(line.substring(start, end));
			}
		}
		String[] ps = new String[v.size()];
		v.copyInto(ps);
		return ps;
	}

	public static void layoutPages(String text, int width, int height) {
		// Lines per page are height / lineHeight, rounded down. All reveal state goes back to the
		// start of page 0; a showAll flag left by clearPages reveals that page at once and is then
		// cleared.
		pages = paginate(wrapText(text, FontConfig.font, width),
				height / FontConfig.lineHeight);
		pageIndex = 0;
		visibleCount = 0;
		charProgress = 0;
		if (TextPager.showAll)
			showFullPage();
		TextPager.showAll = false;
		pageMark = 0;
	}

	public static void showFullPage() {
		visibleCount = (byte) pages[pageIndex].length;
	}

	public static boolean isLastPage() {
		// True once every line of the current page is revealed, whichever page it is; hasNextPage
		// reports whether more pages follow.
		return (visibleCount >= pages[pageIndex].length);
	}

	public static boolean nextPage() {
		// Returns false at the last page without changing anything; otherwise the next page starts
		// revealing from nothing.
		if (pageIndex < pages.length - 1) {
			pageIndex++;
			charProgress = 0;
			visibleCount = 0;
			return true;
		}
		return false;
	}

	public static void previousPage() {
		if (pageIndex > 0) {
			pageIndex--;
			charProgress = 0;
			visibleCount = 0;
		}
	}

	public static boolean hasNextPage() {
		if (pageIndex < pages.length - 1) {
			return true;
		}
		return false;
	}

	public static void clearPages(boolean showAll) {
		// Drops the layout, so the next draw call rebuilds it from the text it is given.
		pages = null;
		TextPager.showAll = showAll;
	}

	public static int getStyleCode() {
		return styleCode;
	}

	// 复位滚动文本
	public static void resetMarquee() {

		// Also restarts the scroll offset and the pass counter.
		clearPages(false);
		marqueeOffset = 0;
		marqueeIndex = 0;
	}

	public static void clearBreakPending(boolean pending) {
		// The argument is ignored; the flag is always cleared.
		breakPending = false;
	}

	public static boolean isBreakPending() {
		return breakPending;
	}

	public static boolean isMarqueeIdle() {
		// True before the first scroll step after resetMarquee and right after each finished pass.
		return (marqueeOffset == 0);
	}

}
