public class LayoutBox {
	/**
	 * Plain data holder. No code here keeps the edges consistent with width and height.
	 */
	int left, top, right, bottom;
	int width, height;
	int margin, spacing;
	boolean changed = false;
	byte mode;
}
