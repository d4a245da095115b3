/*
 * Base page with a 25-px title bar at the top and a 25-px bar at the bottom for two soft-key
 * labels. It also listens for selections: addChild, which the addButton and addRow helpers use,
 * makes this screen each child's listener. The content area lies between the bars. update exits
 * the game when the pending key action is 99.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.base.MainCanvas;

/**
 * 带标题的屏幕/页面
 * 
 */
public class TitleScreen extends Screen implements SelectListener {

	/**
	 * keyOk and keyBack index this array; the constructor sets them to 0 and 1.
	 */
	public String[] buttonLabels = { "返回游戏", "返回上一级" };
	private static Image titleIcon;

	static {
		String[] tabNames = { "排名", "成就", "挑战", "评论", "好友", "消息" };
		// Loaded once and shared by every screen.
		titleIcon = GraphicsUtil.loadImage("/res/title_icon.png");
	}

	public TitleScreen() {
		this.contentX = 0;
		this.contentY = 25;
		this.contentWidth = this.width;
		// Leaves out 25 px for each bar.
		this.contentHeight = this.height - 25 - 25;
		this.keyOk = 0;
		this.keyBack = 1;
	}

	public void paintScreen(Graphics g) {
		paintTitleBar(g);
		int y = this.height - 25;
		g.setColor(16777215);
		// (25 - h) >> 1 centres the text in the bar: a 16 px font gives y + 4.
		g.drawString(this.buttonLabels[this.keyOk], 9, y + (25 - g.getFont()
				.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		// The back label is right-aligned 9 px from the right edge.
		g.drawString(this.buttonLabels[this.keyBack], this.width - 9, y + (25 - g
				.getFont().getHeight() >> 1), Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * 只绘制左侧按钮文字
	 * 
	 * @param g
	 */
	protected final void paintButtonLabel(Graphics g) {
		// Draws only the keyOk label, for screens that show no back label.
		int y = height - 25;
		g.setColor(0xffffff);
		g.drawString(this.buttonLabels[this.keyOk], 9, y
				+ (25 - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
	}

	protected final void paintTitleBar(Graphics g) {
		g.setClip(this.x, this.y, this.width, this.height);
		g.setColor(0xffffff);
		g.fillRect(this.x, this.y, this.width, this.height);
		int py = this.y;
		g.setColor(0x686666);
		// The top bands are 12 + 11 + 2 = 25 px tall, matching contentY.
		g.fillRect(this.x, py, this.width, 12);
		py += 12;
		g.setColor(0x262425);
		g.fillRect(this.x, py, this.width, 11);
		py += 11;
		g.setColor(0x3f770a);
		g.fillRect(this.x, py, this.width, 2);

		int titleX = 0;
		// The icon and title use fixed coordinates rather than this.x and this.y.
		g.drawImage(titleIcon, titleX, 0, Graphics.TOP | Graphics.LEFT);
		titleX += titleIcon.getWidth();

		titleX += 7;
		g.setColor(0xffffff);
		g.setFont(Theme.smallFont);
		// Shift binds after subtraction, so a 16-px font places the text at y 4.
		g.drawString("移动游戏圈圈", titleX, 25 - g.getFont().getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

		// The bottom bar mirrors the top one, built upward from the bottom edge: dark, then grey,
		// then green.
		py = this.y + this.height - 11;
		g.setColor(0x262425);
		g.fillRect(this.x, py, this.width, 11);
		py -= 12;
		g.setColor(0x686666);
		g.fillRect(this.x, py, this.width, 12);
		py -= 2;
		g.setColor(0x3f770a);
		g.fillRect(this.x, py, this.width, 2);
	}

	public void onSelect(Object sender, int cmd) {
	}

	public void update() {
		super.update();
		if (MainCanvas.pendingKeyAction == 99) {
			GameMain.exit();
		}
	}

	public final void addChild(Widget c) {
		// Setting the listener is what routes the child's selections to onSelect.
		c.listener = this;
		this.children.addElement(c);
	}

	public final Component addButton(String text, int height, int y,
			int extra) {
		Component b = new Button(text, font, extra);
		b.height = height;
		b.y = y;
		addChild(b);
		return b;
	}

	/**
	 * 添加一行左右两段文字的菜单
	 * 
	 * @return
	 */
	public final ScrollList addRow(String text, String side, int extra,
			int y) {
		ScrollList r = new Row();
		r.itemFont = Theme.smallFont;
		// The row is full width and 25 px high; the text button sits at x 10 and the side button
		// follows inline, 4 px further right.
		r.setBounds(0, y, this.width, 25);
		r.fillSelection = false;
		Component item = new Button(text, font);
		item.height = 25;
		item.y = y;
		r.addItem(item);
		item.x = 10;
		Component sl = new Button(side, font);
		sl.height = 25;
		sl.y = y;
		r.addInlineItem(sl);
		sl.x += 4;
		r.selectionVisible = true;
		// The first button starts selected.
		r.selectIndex(0);
		addChild(r);
		return r;
	}
}
