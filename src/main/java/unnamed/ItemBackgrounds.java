/*
 * Solid-colour row backgrounds: one screen-wide, 80-pixel-tall image per colour, built once when
 * the class first loads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 列表行的背景图，各为一种颜色
 */
public final class ItemBackgrounds {

	public static final Image background = create(0xffffff);
	public static final Image rankBackground = create(0xeef5e6);
	public static final Image itemBackground = create(0xf4f4f4);
	public static final Image doneBackground = create(0xdcdcdc);

	/**
	 * Reads the device width at class load, so the width must be set before any field here is
	 * used.
	 */
	private static Image create(int color) {
		Image image = Image.createImage(Device.getInstance().getWidth(), 80);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		return image;
	}
}
