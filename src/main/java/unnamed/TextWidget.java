/*
 * A selectable box that shows wrapped text inside a 2-px inset. setText builds a Paragraph for the
 * text, and update forwards keys to it so the text can scroll. isFinished and isReady report
 * whether the text is at its bottom or top, or needs no scrolling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 文本控件
 * 
 */
public final class TextWidget extends SelectableItem {

	private Paragraph text;

	public TextWidget(int w, int h) {
		this.width = w;
		this.height = h;
	}

	public final void setText(String text) {
		if (text == null) {
			// Clearing keeps the old value; only the displayed paragraph is dropped.
			this.text = null;
			return;
		}
		this.value = text;
		// Wraps narrower than the box: width 100 wraps at 91, while the paragraph bounds are 96
		// wide.
		Paragraph p = Paragraph.createWrapped(text, this.width - 5 - 2
				- 2, Theme.defaultFont);
		this.text = p;
		// Bounds are taken from x and y as they are now, so moving the widget afterwards leaves
		// the text where it was.
		p.setBounds(this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2
				- 2);
	}

	public final void paintContent(Graphics g) {
		if (this.text != null) {
			g.setColor(0);
			this.text.paint(g);
		}
	}

	public final void paintUnselected(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2
				- 2);
		g.setColor(0xc8c8c8);
		g.drawRect(this.x + 2, this.y + 2, this.width - 2 - 2 - 1,
				this.height - 2 - 2 - 1);
		paintContent(g);
	}

	public final void paintSelected(Graphics g) {
		// The selected look first draws a filled border in palette[0], then the same white box
		// with a double green outline.
		GraphicsUtil.drawFilledBorder(g, Theme.palette[0], this.x + 2,
				this.y + 2, this.width - 2 - 2, this.height - 2 - 2);
		g.setColor(0xffffff);
		g.fillRect(this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2
				- 2);
		g.setColor(0x3f760a);
		g.drawRect(this.x + 2, this.y + 2, this.width - 2 - 2 - 1,
				this.height - 2 - 2 - 1);
		g.drawRect(this.x + 2 + 1, this.y + 2 + 1, this.width - 2 - 2 - 3,
				this.height - 2 - 2 - 3);
		paintContent(g);
	}

	public final void update() {
		if (this.text != null) {
			this.text.update();
		}
	}

	/**
	 * True when there is no text or no scrolling, so a caller treats such text as fully read.
	 */
	public final boolean isFinished() {
		return this.text == null || !this.text.needsScroll
				|| this.text.isAtBottom();
	}

	/**
	 * Mirror of isFinished for the top edge.
	 */
	public final boolean isReady() {
		return this.text == null || !this.text.needsScroll
				|| this.text.isAtTop();
	}
}
