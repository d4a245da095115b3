/*
 * Shared fonts, colours and line metrics, all set when the class loads. spacing starts at 10 and
 * drops to 2 on screens narrower than 240 px. lineHeight is computed once from metricFont, 5 px of
 * padding and spacing.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import engine.base.MainCanvas;

/**
 * 主题,默认色等
 * 
 */
public final class Theme {

	// ========================字体========================//

	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final Font boldLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	/**
	 * Used only to measure lineHeight.
	 */
	private static Font metricFont;
	public static final Font defaultFont;

	// ========================颜色========================//

	public static final int[] palette;
	public static final int[] accentPalette;

	/**
	 * 行间距
	 */
	public static byte spacing;
	/**
	 * 边距
	 */
	public static byte margin;
	/**
	 * 行高
	 */
	public static final byte lineHeight;

	static {
		metricFont = baseFont;
		defaultFont = plainFont;

		palette = new int[] { 1197672, 2171169, 9157837, 12933246 };
		accentPalette = new int[] { 8535, 0, 8535, 7929894 };

		// spacing and margin stay writable, but lineHeight is fixed at load time, so later changes
		// do not reach it.
		spacing = 10;
		margin = 4;
		// 屏幕较小时缩小行间距
		if (MainCanvas.screenWidth < 240) {
			spacing = 2;
		}
		// A 16-px font on a wide screen gives 16 + 5 + 10 = 31.
		lineHeight = (byte) ((byte) (5 + metricFont.getHeight()) + spacing);
	}
}
