import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

@RunWith(HostRunner.class)
public class TextPagerTest {
	static final Font font = FontConfig.font;
	static final String SEP = TextPager.pageSeparator;

	@Test
	public void wrapTextBreaksAtNewlinesPagesAndTheWidthAndTakesControlCharactersOut() {
		assertArrayEquals(new String[] {"ab", "cd"}, TextPager.wrapText("ab\ncd", font, 200));
		assertArrayEquals(new String[] {"\u3000\u3000x"}, TextPager.wrapText("\tx", font, 200));
		assertArrayEquals(new String[] {"ab"}, TextPager.wrapText("a\rb\b", font, 200));
		assertArrayEquals(new String[] {"ab", SEP, "cd"}, TextPager.wrapText("ab\n\fcd", font, 200));
		assertArrayEquals(new String[] {"ab", SEP, "cd"}, TextPager.wrapText("ab\fcd", font, 200));
		assertArrayEquals(new String[] {"ab"}, TextPager.wrapText("\u0002ab", font, 200));
		assertEquals(2, TextPager.getStyleCode());
		assertArrayEquals(new String[] {"ab", "cd"}, TextPager.wrapText("ab\u0001\ncd", font, 200));
		assertEquals(1, TextPager.getStyleCode());
		TextPager.wrapText("\u000bx", font, 200);
		assertEquals(13, TextPager.getStyleCode());
		int w = font.charWidth('哈');
		assertArrayEquals(new String[] {"哈哈哈", "哈哈哈", "哈"}, TextPager.wrapText("哈哈哈哈哈哈哈", font, 3 * w + w / 2));
		assertArrayEquals("at least one character a line", new String[] {"哈", "哈"}, TextPager.wrapText("哈哈", font, 1));
	}

	@Test
	public void paginateFillsPagesAndSkipsEmptyOnes() {
		String[] lines = new String[12];
		for (int i = 0; i < 12; i++)
			lines[i] = "l" + i;
		String[][] pages = TextPager.paginate(lines, 5);
		assertEquals(3, pages.length);
		assertEquals(5, pages[1].length);
		assertArrayEquals(new String[] {"l10", "l11"}, pages[2]);
		pages = TextPager.paginate(new String[] {SEP, "a", SEP, SEP, "b"}, 5);
		assertEquals(2, pages.length);
		assertArrayEquals(new String[] {"b"}, pages[1]);
	}

	@Test
	public void splitByStringKeepsEmptyPiecesAndSplitByLengthKeepsTheRest() {
		assertArrayEquals(new String[] {"a", "", "b"}, TextPager.splitByString("a,,b", ","));
		assertArrayEquals(new String[] {"a", ""}, TextPager.splitByString("a,", ","));
		assertArrayEquals(new String[] {"a", "b"}, TextPager.splitByString("a--b", "--"));
		assertArrayEquals(new String[] {"abc"}, TextPager.splitByString("abc", ","));
		assertArrayEquals(new String[] {"abc", "def", "g"}, TextPager.splitByLength("abcdefg", 3));
		assertArrayEquals(new String[] {""}, TextPager.splitByLength("", 3));
	}

	@Test
	public void theSelectableListScrollsWithinItsItems() {
		String[] names = {"a", "b", "c", "d", "e", "f"};
		Recorder r = new Recorder();
		TextPager.resetSelection();
		for (int i = 0; i < 8; i++) {
			TextPager.requestScrollDown();
			TextPager.drawSelectableList(r, names, null, null, 0, 0, 200, 4);
		}
		assertEquals(5, TextPager.getSelectedIndex());
		r = new Recorder();
		TextPager.drawSelectableList(r, names, null, null, 0, 0, 200, 4);
		assertFalse(r.strings.contains("b"));
		assertTrue(r.strings.contains("c"));
		for (int i = 0; i < 8; i++) {
			TextPager.requestScrollUp();
			TextPager.drawSelectableList(r, names, null, null, 0, 0, 200, 4);
		}
		assertEquals(0, TextPager.getSelectedIndex());
	}

	@Test
	public void thePagedListCountsItsPagesAndShowsTheRestOnTheLast() {
		String[] items = new String[27];
		for (int i = 0; i < 27; i++)
			items[i] = "item" + i;
		TextPager.resetListPage();
		Recorder r = new Recorder();
		TextPager.drawPagedList(r, items, 120, 60, null, null);
		assertEquals(3, TextPager.listPageCount);
		assertTrue(r.strings.contains("1/3"));
		assertTrue(r.strings.contains("item12"));
		assertFalse(r.strings.contains("item13"));
		for (int i = 0; i < 4; i++)
			TextPager.nextListPage();
		r = new Recorder();
		TextPager.drawPagedList(r, items, 120, 60, null, null);
		assertTrue(r.strings.contains("3/3"));
		assertTrue(r.strings.contains("item26"));
		assertFalse(r.strings.contains("item25"));
	}
}
