/*
 * Base page with a bounds rectangle, a content area and child widgets. paint draws the frame, then
 * each visible child, then the overlay.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 互动社区的一屏：外框、内容区和子控件
 */
public class Screen extends Widget {

	public int x;
	public int y;
	public int width = Device.getInstance().getWidth();
	public int height = Device.getInstance().getHeight();
	public int contentX;
	public int contentY;
	public int contentWidth = width;
	public int contentHeight = height;
	public Vector children = new Vector();

	/**
	 * 对话框样式：宽为屏宽减 20，高随样式增加，居中
	 */
	public final void setStyle(byte style) {
		width = Device.getInstance().getWidth() - 20;
		// Each style step adds 30 pixels: style 2 gives a box 120 pixels tall, centred on the
		// screen and 20 pixels narrower than it.
		height = 60 + style * 30;
		x = (Device.getInstance().getWidth() - width) >> 1;
		y = (Device.getInstance().getHeight() - height) >> 1;
	}

	public void paintScreen(Graphics g) {
	}

	public void paintOverlay(Graphics g) {
	}

	/** 外框，然后各个子控件，最后是覆盖层 */
	public void paint(Graphics g) {
		paintScreen(g);
		for (int i = 0; i < children.size(); i++) {
			Widget child = (Widget) children.elementAt(i);
			if (child.visible) {
				// Resetting the clip before each child stops one child's clipping from cutting off
				// the next.
				g.setClip(0, 0, Device.getInstance().getWidth(), Device.getInstance().getHeight());
				child.paint(g);
			}
		}
		paintOverlay(g);
	}
}
