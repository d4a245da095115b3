/*
 * Decorative bubbles that rise by their own radius each time paint runs, so paint both draws and
 * moves them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 背景装饰：从下往上飘的气泡
 */
public final class Layout {

	/** 每个气泡的 x、y、半径 */
	private int[][] bubbles = new int[0][];

	/** 重新生成 n 个随机分布的气泡 */
	public void setCount(int n) {
		bubbles = new int[n][];
		for (int i = 0; i < n; i++) {
			bubbles[i] = new int[] { Draw.randomInt(0, Device.getInstance().getWidth()),
					Draw.randomInt(0, Device.getInstance().getHeight()), Draw.randomInt(1, 4) };
		}
	}

	/** 画出气泡并让它们上浮，浮出顶部的从底部重新出现 */
	public void paint(Graphics g) {
		g.setColor(0xffffff);
		for (int i = 0; i < bubbles.length; i++) {
			int[] b = bubbles[i];
			g.drawArc(b[0] - b[2], b[1] - b[2], b[2] * 2, b[2] * 2, 0, 360);
			b[1] -= b[2];
			// A bubble of radius 3 wraps once its centre goes above -3, reappearing 3 pixels below
			// the bottom edge at a new random x.
			if (b[1] < -b[2]) {
				b[1] = Device.getInstance().getHeight() + b[2];
				b[0] = Draw.randomInt(0, Device.getInstance().getWidth());
			}
		}
	}
}
