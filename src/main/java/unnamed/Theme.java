package unnamed;

import javax.microedition.lcdui.Font;

import engine.base.MainCanvas;

/**
 * 主题,默认色等
 * 
 */
public final class Theme {

	// ========================字体========================//

	private static char sampleChar = '\u6ed5';
	/**
	 * Face 0 is system. Style 1 is bold. Size 8 is small and 16 is large.
	 */
	public static final Font smallFont = Font.getFont(0, 0, 8);
	public static final Font plainFont = Font.getFont(0, 0, 0);
	public static final Font baseFont = Font.getFont(0, 0, 0);
	public static final Font boldSmallFont = Font.getFont(0, 1, 8);
	public static final Font boldLargeFont = Font.getFont(0, 1, 16);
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
		plainFont.charWidth(sampleChar);
		baseFont.charWidth(sampleChar);
		baseFont.getHeight();
		metricFont = baseFont;
		defaultFont = plainFont;

		palette = new int[] { 1197672, 2171169, 9157837, 12933246 };
		int[] palette2 = { 14086142, 13027014, 14873594, 16573678 };
		int[] palette3 = { 1730198, 5197647, 7325942, 15164039 };
		int[] palette4 = { 7390199, 9605778, 12642815, 16485804 };
		int[] palette5 = { 12049393, 16692513, 16773577, 16639983 };
		int[] palette6 = { 1657708, 2368291, 16309383, 16035017 };
		accentPalette = new int[] { 8535, 0, 8535, 7929894 };
		int[] accentPalette2 = { 10868211, 10066329, 8535, 7929894 };
		int[] accentPalette3 = { 3113913, 6447714, 2396354, 10168646 };

		spacing = 10;
		margin = 4;
		// 屏幕较小时缩小行间距
		if (MainCanvas.screenWidth < 240) {
			spacing = 2;
		}
		// Font height 16 gives 31 with spacing 10, or 23 with spacing 2. The result must stay
		// within 127.
		lineHeight = (byte) ((byte) (5 + metricFont.getHeight()) + spacing);
	}
}
