/*
 * ImageItem is a Component sized to one image that draws the whole image at its position from
 * paintEmpty while its visible flag is true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends Component {

    public ImageItem(int param, Image img) {
        this.x = 0;
        this.image = img;
        this.width = img.getWidth();
        this.imageWidth = width;
        this.height = img.getHeight();
        this.imageHeight = height;
    }

    private int imageWidth;
    private int imageHeight;
    private Image image;
    private boolean visible = true;

    public final void paintEmpty(Graphics g) {
        if(!visible) {
            return;
        }

        // Copies the full stored image region with no transform, anchored at the item's top-left
        // corner.
        g.drawRegion(image, 0, 0, imageWidth, imageHeight, 0, x, y, 0);
    }

}
