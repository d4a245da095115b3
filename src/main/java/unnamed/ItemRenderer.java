package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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

	/** 行能否被选中 */
	public boolean selectable;

	private Image background;

	public ItemRenderer() {
	}

	/** 放在屏幕上的一行，如页头 */
	public ItemRenderer(int y, int width) {
		this.y = y;
		this.width = width;
	}

	public final void setBackground(Image background) {
		this.background = background;
	}

	protected final void paintBackground(Graphics g) {
		if (this.background != null) {
			g.drawImage(this.background, this.x, this.y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** 没被选中的行不显示段落里的选中项 */
	public final void paintEmpty(Graphics g) {
		this.label.selectionVisible = false;
		paint(g);
	}

	public final void paintSelected(Graphics g) {
		paint(g);
	}

	/** 选中的行加一圈边框 */
	public final void paintFocused(Graphics g) {
		paint(g);
		g.setColor(0x3f760a);
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
	}

	/** 选中时由行里的段落处理按键，没有选中项时先选一项 */
	public final void update() {
		this.label.selectionVisible = true;
		this.label.normalizeSelection();
		this.label.update();
	}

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
			this.label.fitToContent();
			i = this.label.height;
		} else {
			// An empty paragraph stands in, so the row still lays out and paints.
			paragraph = this.label = new Paragraph();
		}
		// Height is the paragraph height plus padding above and below. A null paragraph gives 0 +
		// 3 + 3 = 6.
		this.height = (i + this.padding + this.padding);
		int j = this.iconSize;
		paragraph.setWidth(this.width - j - this.gap);
		// Minus binds tighter than the shift, so the offset is (height - paragraph height) >> 1. Height
		// 20 and a paragraph height of 14 give top + 3. The paragraph keeps its own height.
		paragraph.setBounds(j, this.y + (this.height - paragraph.height>>1), this.width - j - this.gap, paragraph.height);
	}

	/**
	 * 绘图
	 */
	public final void paint(Graphics g) {
		super.paint(g);

		// 文字垂直居中的位置
		int j = this.y + (this.height - this.label.height>>1);
		this.label.top = j;
		this.label.paint(g);
	}
}
