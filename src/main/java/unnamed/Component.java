/*
 * A list entry that draws itself at its own x and y. Subclasses add content on top of
 * paintBackground, and the caller picks which paint variant to use. The unselected and focused
 * variants draw the text in the colour held in type, while the selected variant draws it white.
 * Nothing is drawn when text is null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 列表中的一项：位置、尺寸、文字，type 为文字颜色
 */
public class Component extends Widget {

	public int x;
	public int y;
	public int width;
	public int height;
	public String text;
	public String value;
	public int type;
	/** 所在的列表 */
	public ScrollList owner;

	/** 只画背景，内容由子类加上 */
	public void paint(Graphics g) {
		paintBackground(g);
	}

	protected void paintBackground(Graphics g) {
	}

	/** 用选中色填充整项 */
	public void paintFill(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}

	public void paintEmpty(Graphics g) {
		drawText(g, type);
	}

	public void paintUnselected(Graphics g) {
		paintEmpty(g);
	}

	public void paintFocused(Graphics g) {
		paintEmpty(g);
	}

	public void paintSelected(Graphics g) {
		drawText(g, 0xffffff);
	}

	private void drawText(Graphics g, int color) {
		if (text != null) {
			applyFont(g);
			g.setColor(color);
			g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public boolean canMoveUp() {
		return true;
	}

	public boolean canMoveDown() {
		return true;
	}
}
