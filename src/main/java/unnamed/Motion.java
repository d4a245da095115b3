/*
 * Scroll clamping and a scroll bar whose thumb is sized to the visible part of the content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 滚动计算与滚动条
 */
public final class Motion {

	/**
	 * 把滚动位置移动 delta；clamp 为真时限制在 0 到 contentHeight - viewHeight 之间
	 */
	public static int scroll(boolean clamp, int scrollY, int delta, int viewHeight,
			int contentHeight) {
		int pos = scrollY + delta;
		if (clamp) {
			pos = Math.max(0, Math.min(pos, contentHeight - viewHeight));
		}
		return pos;
	}

	/** 在 x 处画 4 像素宽的滚动条，滑块长短和位置与可见部分相应 */
	public static void drawScrollBar(Graphics g, int x, int y, int height, int scrollY,
			int contentHeight, int viewHeight) {
		g.setColor(0xd5d5d5);
		g.fillRect(x, y, 4, height);
		int thumb = Math.max(4, height * viewHeight / contentHeight);
		g.setColor(0x3f760a);
		// With a 100-pixel track, content 400 and view 100, the thumb is 25 pixels tall; at
		// scrollY 150 of 300 its top sits (100 - 25) * 150 / 300 = 37 pixels down. max(1, ...)
		// avoids dividing by zero when the content fits.
		g.fillRect(x, y + (height - thumb) * scrollY / Math.max(1, contentHeight - viewHeight), 4, thumb);
	}
}
