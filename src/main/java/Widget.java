/*
 * A drawable, hideable object whose animation runs through its SpriteSheet. A four-int state array
 * (frame, item, sub-item, animation step) is reset whenever an item is chosen and handed to the
 * sheet on each advanceFrame call. Painting draws the frame in state[0], or the one set by
 * setFrameOverride until the next item change, at the widget's own position or at one the caller
 * gives. intersects tests two caller-given boxes and reports no overlap while the widget is locked
 * or hidden.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Widget {
	public int posX, posY, depth; // 绘制坐标
	public SpriteSheet renderer;

	private int frameOverride = -1;// 用于 paint() 时指定帧
	private int[] state = new int[4]; // 当前状态，index 0 代表帧，1 代表状态索引，2 为子状态索引，3 为动画状态索引
	private boolean hidden; // 控件是否隐藏
	private boolean finished;
	private boolean locked; // 为 true 时不参与碰撞
	private boolean enabled = true; // 控件有效
	
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(byte hidden) {
		this.hidden = hidden != 0;
	}

	public Widget() {
	}

	// 通过 Image[] 赋值
	public Widget(SpriteSheet renderer, Image[] images) {
		setRenderer(renderer);
		renderer.setImages(images);
	}

	public Widget(SpriteSheet renderer) {
		setRenderer(renderer);
	}

	// 通过单张图片赋值
	public Widget(SpriteSheet renderer, Image image) {
		setRenderer(renderer);
		this.renderer.image = image;
	}

	public boolean isFinished() {
		return finished;
	}

	// 每次状态改变时
	public void selectItem(int item, boolean force, boolean enabled) {
		// Resets only when force is set or the item differs; unlike setItem, the enabled flag
		// comes from the argument.
		if (force | item != state[1]) {
			state[1] = item; // 状态索引
			state[3] = state[2] = 0; // 复位子状态和动画状态
			// The starting frame is the sheet's tile for the new item at sub-item 0.
			state[0] = renderer.getTile(state[1], state[2]); // 帧索引
			finished = false;
			frameOverride = -1; // 重置帧索引覆盖
			this.enabled = enabled;
		}
	}

	public void setItem(int item) {
		// Always resets, even for the current item, and re-enables the widget.
		state[1] = item; // 状态索引
		state[3] = state[2] = 0; // 复位子状态和动画状态
		state[0] = renderer.getTile(state[1], state[2]); // 帧索引
		finished = false;
		frameOverride = -1; // 重置帧索引覆盖
		enabled = true;
	}

	public void setItemIfChanged(int item, boolean force) {
		// Returns early when the item is unchanged, unless force asks for the reset anyway.
		if (!force && state[1] == item)
			return;
		state[1] = item; // 状态索引
		state[3] = state[2] = 0; // 复位子状态和动画状态
		state[0] = renderer.getTile(state[1], state[2]); // 帧索引
		finished = false;
		frameOverride = -1; // 重置帧索引覆盖
		enabled = true;
	}

	/**
	 * The state array and the enabled flag are passed to the sheet together.
	 */
	public void advanceFrame() {
		// finished takes whatever the sheet's advanceFrame returns for the current state.
		finished = renderer.advanceFrame(state, enabled);
	}

	public void paintAt(Graphics g, int posX, int posY, boolean flipH, boolean flipV) {
		// Draws at the given position rather than posX and posY, with optional flips.
		if(!hidden)
			paintFrame(g, posX, posY, frameOverride == -1 ? state[0] : frameOverride, flipH, flipV);
	}

	public void paint(Graphics g) {
		if(!hidden)
			paintFrame(g, posX, posY, frameOverride == -1 ? state[0] : frameOverride, false, false);
	}

	public void paintFrame(Graphics g, int posX, int posY, int frame, boolean flipH, boolean flipV) {
		// Draws from the sheet's single image field; a hidden widget draws nothing even when this
		// is called directly.
		if(!hidden)
			renderer.drawFrame(g, renderer.image, posX, posY, frame, flipH, flipV);
	}

	public void setImages(Image[] images) {
	}

	public void setRenderer(SpriteSheet renderer) {
		this.renderer = renderer;
	}

	public void setFrameOverride(int index) {
		frameOverride = index;
	}

	public int getItem() {
		return state[1];
	}

	public int getSubItem() {
		return state[2];
	}

	public int getExtra() {
		return state[3];
	}

	public int getFrame() {
		return state[0];
	}

	public int getItemName(){
		// Returns the sheet's getFrameLengths entry for the current item.
		return renderer.getFrameLengths()[state[1]];
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean intersects(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {

		// The boxes are (x1, y1)-(x2, y2) and (x3, y3)-(x4, y4), both from the caller, not the
		// widget's position. Each axis needs an overlap of at least 2: with x2 at 10, x3 at 8
		// passes (9 > 9 is false) but x3 at 9 fails.
		if (locked || hidden)
			return false;

		// 边框刚好接触不算交叉，两个点重合也不算交叉
		if (x3 + 1 > x2 - 1)
			return false;
		if (x1 + 1 > x4 - 1)
			return false;
		if (y3 + 1 > y2 - 1)
			return false;
		if (y1 + 1 > y4 - 1)
			return false;

		if (x1 == x2 && y1 == y2)
			return false;
		if (x3 == x4 && y3 == y4)
			return false;

		return true;
	}

}
