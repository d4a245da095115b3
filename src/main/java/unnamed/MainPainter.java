/*
 * Paints only the inherited header, then the footer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MainPainter extends MessageHolder {
    public final void paint(Graphics g) {
		paintHeader(g);
		paintFooter(g);
	}
}
