/*
 * A screen that paints its title bar and then its button label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class PaintedScreen extends TitleScreen {
    public final void paintScreen(Graphics g) {
        paintTitleBar(g);
        paintButtonLabel(g);
    }
}
