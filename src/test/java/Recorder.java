import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A Graphics that keeps the strings drawn on it and draws nothing.
 */
public class Recorder extends Graphics {
	final Vector strings = new Vector();

	public void drawString(String s, int x, int y, int anchor) {
		strings.addElement(s);
	}

	public void setClip(int x, int y, int width, int height) {
	}

	public void setColor(int rgb) {
	}

	public void setFont(Font font) {
	}

	public void fillRect(int x, int y, int width, int height) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
	}
}
