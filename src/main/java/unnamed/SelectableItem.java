/*
 * SelectableItem is a Component whose rectangle painting subclasses override: the unselected state
 * fills grey, the selected and fill states fill green, and paint chooses between them with the
 * filled flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SelectableItem extends Component {

    public void paintUnselected(Graphics graphics) {
        graphics.setColor(0xd5d5d5);
        graphics.fillRect(x, y, width, height);
        paintEmpty(graphics);
    }

    public void paintSelected(Graphics graphics) {
        graphics.setColor(0x3f760a);
        graphics.fillRect(x, y, width, height);
        paintEmpty(graphics);
    }

    public void paintFill(Graphics graphics, int style) {
        graphics.setColor(0x3f760a);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * When filled, the fill, the selected state and then paintEmpty are drawn in order, so
     * paintEmpty runs twice because paintSelected already calls it.
     */
    public final void paint(Graphics graphics) {
        if(filled) {
            paintFill(graphics, type);
            paintSelected(graphics);
            paintEmpty(graphics);
            return;
        } else {
            paintUnselected(graphics);
            paintEmpty(graphics);
        }
    }

    public boolean filled;
}
