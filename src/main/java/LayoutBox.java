public class LayoutBox {
	/**
	 * Plain data holder: the grid cell, the map pixel position and the screen position, and a
	 * tower's type and upgrade level. No code here keeps them consistent.
	 */
	int column, row, x, y;
	int screenX, screenY;
	int type, level;
	boolean changed = false;
	byte mode;
}
