/*
 * A selectable row with optional label text on the left and a value box on the right. The
 * constructor computes the layout, and setValueWidth recomputes the total width. Selected and
 * unselected painting fill the box the same way; they differ only in the border, one grey line or
 * two green lines. paintContent draws the value centred in the box and clipped to it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 标签
 * 
 */
public final class LabelItem extends SelectableItem {

	public String label;
	/**
	 * Gap in pixels between the label and the value box.
	 */
	private byte gap = 4;
	private int labelX;
	public int valueX;
	public int valueWidth;

	public final void setValueWidth(int v) {
		this.valueWidth = v;
		// The item's width is reset so that it ends at the box's right edge.
		this.width = this.valueX + this.valueWidth;
	}

	public LabelItem(String label, Font font, int width) {
		this.x = 0;
		this.label = label;
		this.width = width;
		this.font = font;
		if (label != null) {
			int w = font.stringWidth(label);
			// Keeps a 5-px margin on each side: width 200 and a 40-px label give a box at x 49,
			// 146 px wide.
			this.valueWidth = width - w - this.gap - 10;
			this.labelX = 5;
			this.valueX = this.labelX + w + this.gap;
		} else {
			// With no label, the box starts at 5 and spans width - 10.
			this.valueWidth = width - 10;
			this.valueX = 5;
		}
		// Leaves 2 px of padding above and below the text.
		this.height = font.getHeight() + 4;
	}

	public final void paintContent(Graphics g) {
		if (this.font != null) {
			g.setFont(this.font);
		}
		if (this.label != null) {
			g.setColor(0);
			g.drawString(this.label, this.x + this.labelX, this.y + 3, 0);
		}
		// The clip is narrowed to the box so that long values are cut off, and the saved clip is
		// restored afterwards.
		GraphicsUtil.saveClip(g);
		g.setClip(this.x + this.valueX, this.y, this.valueWidth, this.height);
		g.setColor(Theme.accentPalette[0]);
		if (this.value != null) {
			// The value is centred in its box.
			g.drawString(this.value, this.x + this.valueX
					+ (this.valueWidth >> 1), this.y + 2, Graphics.TOP | Graphics.HCENTER);
		}
		GraphicsUtil.restoreClip(g);
	}

	public final void paintUnselected(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(this.x + this.valueX, this.y, this.valueWidth, this.height);
		g.setColor(0xc8c8c8);
		g.drawRect(this.x + this.valueX, this.y, this.valueWidth - 1,
				this.height - 1);
		paintContent(g);
	}

	public final void paintSelected(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(this.x + this.valueX, this.y, this.valueWidth, this.height);
		g.setColor(0x3f760a);
		g.drawRect(this.x + this.valueX, this.y, this.valueWidth - 1,
				this.height - 1);
		g.drawRect(this.x + this.valueX + 1, this.y + 1, this.valueWidth - 3,
				this.height - 3);
		paintContent(g);
	}

	public final void paintFill(Graphics g, int alphaColor) {
	}
}
