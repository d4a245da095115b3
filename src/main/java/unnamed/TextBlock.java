/*
 * Wraps text to the box width with GraphicsUtil.wrapText and draws one page of lines starting at
 * topLine, scrolling by a single line or jumping a page at a time. setText must run before
 * scrolling down, setPage or a non-empty paint, since those read the font through lineHeight.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 自动换行、可上下滚动的文本框
 */
public final class TextBlock {

	private String[] lines = new String[0];
	private Font font;
	private int x;
	private int y;
	private int width;
	private int height;
	/** Graphics.HCENTER 位水平居中，Graphics.VCENTER 位在框内垂直居中 */
	private int alignment;
	private int color;
	private int lineSpacing;
	/** 第一行可见文字的序号 */
	private int topLine;

	public void setText(String text, Font font, int x, int y, int width, int height,
			int alignment) {
		this.font = font;
		this.lines = GraphicsUtil.wrapText(text, font, width);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.alignment = alignment;
		this.topLine = 0;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	private int lineHeight() {
		return font.getHeight() + lineSpacing;
	}

	/** 一页能显示的行数，至少一行 */
	private int visibleLines() {
		// A height of 50 with a 12-pixel font and spacing 4 gives 50 / 16 = 3 lines; a box shorter
		// than one line still shows one.
		return Math.max(1, height / lineHeight());
	}

	public void setPage(int page) {
		topLine = page * visibleLines();
	}

	public boolean canScrollUp() {
		return topLine > 0;
	}

	public boolean canScrollDown() {
		// Scrolling stops once the last line is on the page: with 10 lines and 3 visible, topLine
		// goes no higher than 7.
		return topLine + visibleLines() < lines.length;
	}

	public void scrollUp() {
		if (canScrollUp()) {
			topLine--;
		}
	}

	public void scrollDown() {
		if (canScrollDown()) {
			topLine++;
		}
	}

	public void reset() {
		lines = new String[0];
		topLine = 0;
	}

	public void paint(Graphics g) {
		if (lines.length == 0) {
			return;
		}
		g.setFont(font);
		g.setColor(color);
		// The last page may hold fewer lines than fit.
		int count = Math.min(visibleLines(), lines.length - topLine);
		int ly = y;
		if ((alignment & Graphics.VCENTER) != 0) {
			// Centres the lines actually drawn: 2 lines of 16 pixels in a 50-pixel box start 9
			// pixels down.
			ly += (height - count * lineHeight()) / 2;
		}
		for (int i = 0; i < count; i++) {
			if ((alignment & Graphics.HCENTER) != 0) {
				g.drawString(lines[topLine + i], x + width / 2, ly, Graphics.TOP | Graphics.HCENTER);
			} else {
				g.drawString(lines[topLine + i], x, ly, Graphics.TOP | Graphics.LEFT);
			}
			ly += lineHeight();
		}
	}
}
