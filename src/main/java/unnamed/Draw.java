/*
 * Static drawing helpers around an image cache keyed by path. loadImage adds an image on its first
 * successful read, and clearCache empties the cache. drawNumber turns an int into glyph indices,
 * and drawNumbers lays them out from a strip of 11 equal-width cells. drawNumbers shifts the start
 * point to honour the anchor itself, because every cell is drawn top-left.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.fisher.GameTables;

/**
 * 图像缓存与绘图工具
 */
public final class Draw {

	public static final Draw instance = new Draw();

	private static Hashtable cache = new Hashtable();
	private static Random random = new Random();

	/**
	 * 读取并缓存图像，读不到时返回 null
	 */
	public static Image loadImage(String path) {
		// Failed loads are not cached, so a missing path is tried again on every call.
		Image image = (Image) cache.get(path);
		if (image == null) {
			image = GraphicsUtil.loadImage(path);
			if (image != null) {
				cache.put(path, image);
			}
		}
		return image;
	}

	public static void clearCache() {
		cache.clear();
	}

	public static boolean keyMatches(int key, int mask) {
		return (key & mask) != 0;
	}

	/** min 与 max 都包含在内 */
	public static int randomInt(int min, int max) {
		// The remainder can be negative, and abs brings it back into range: for randomInt(1, 4),
		// nextInt() % 4 lies in -3..3, and abs plus 1 gives 1 to 4.
		return min + Math.abs(random.nextInt() % (max - min + 1));
	}

	public static void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, Device.getInstance().getWidth(), Device.getInstance().getHeight());
	}

	public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	public static void drawRegion(Graphics g, Image image, int sx, int sy, int w, int h,
			int transform, int x, int y, int anchor) {
		// Empty or negative regions draw nothing and never reach Graphics.drawRegion.
		if (w > 0 && h > 0) {
			g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
		}
	}

	/**
	 * 用 11 个等宽字形(0~9 与标记)绘制数字；负数前面带标记字形
	 */
	public static void drawNumber(Graphics g, Image glyphs, boolean horizontal, int value,
			int x, int y, int anchor) {
		int[] digits = GameTables.toDigitArray(value);
		// For non-negative values the first array entry is dropped; negative values keep it as the
		// leading mark glyph.
		if (value >= 0) {
			int[] plain = new int[digits.length - 1];
			System.arraycopy(digits, 1, plain, 0, plain.length);
			digits = plain;
		}
		drawNumbers(g, glyphs, horizontal, digits, x, y, anchor);
	}

	/**
	 * 依次绘制每个字形，整串按 anchor 对齐
	 */
	public static void drawNumbers(Graphics g, Image glyphs, boolean horizontal, int[] digits,
			int x, int y, int anchor) {
		int w = glyphs.getWidth() / 11;
		int h = glyphs.getHeight();
		// With HCENTER, 3 glyphs 8 pixels wide move x left by 12, so the string is centred on the
		// given x.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w * digits.length / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w * digits.length;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		for (int i = 0; i < digits.length; i++) {
			drawRegion(g, glyphs, digits[i] * w, 0, w, h, 0, x + i * w, y,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * {x, y, w, h} 两个矩形是否相交，任一为 null 时不相交
	 */
	public static boolean intersects(int[] a, int[] b) {
		if (a == null || b == null) {
			return false;
		}
		return GraphicsUtil.overlaps(a[0], a[2], b[0], b[2])
				&& GraphicsUtil.overlaps(a[1], a[3], b[1], b[3]);
	}
}
