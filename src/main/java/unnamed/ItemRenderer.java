package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemRenderer extends Component {

	/**
	 * 显示的段落
	 */
	public Paragraph label;

	/**
	 * 文字左侧的偏移量
	 */
	private int iconSize = 9;

	/**
	 * 文字右侧预留的宽度
	 */
	private int gap = 4;

	/**
	 * 文字上下预留的像素 
	 */
	private int padding = 3;

	/**
	 * 根据段落数据布局
	 * 
	 * @param paragraph
	 *            段落
	 */
	public final void layout(Paragraph paragraph) {
		this.label = paragraph;
		int i = 0;
		if (this.label != null) {
			i = this.label.height;
		}
		// Height is the paragraph height plus padding above and below. A null paragraph gives 0 +
		// 3 + 3 = 6.
		this.height = (i + this.padding + this.padding);
		int j = this.iconSize;
		paragraph.setMaxWidth(this.height);
		// Minus binds tighter than the shift, so the offset is (height - textHeight) >> 1. Height
		// 20 and textHeight 14 give top + 3.
		paragraph.setBounds(j, this.top + (this.height - paragraph.textHeight>>1), this.width - j - this.gap, this.height);
	}

	/**
	 * 绘图
	 */
	public final void paint(Graphics g) {
		super.paint(g);

		// 文字垂直居中的位置
		int j = this.top + (this.height - this.label.textHeight>>1);
		this.label.textX = j;
		this.label.paintText(g);
	}
}
