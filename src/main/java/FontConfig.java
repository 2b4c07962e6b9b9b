import javax.microedition.lcdui.Font;

/**
 * The font TextPager draws with and the height of one of its lines.
 */
public class FontConfig {
	static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	static final int lineHeight = 16;
}
