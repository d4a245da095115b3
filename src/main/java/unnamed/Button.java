/*
 * Button sizes itself from its font and text and paints a filled rectangle with the text centred
 * in it. Both paint variants choose colours from the public selected flag, and paintFill and
 * paintEmpty draw nothing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Button extends SelectableItem {

    /**
     * 创建按钮
     */
    public Button(String text, Font font) {
        this.text = text;
        this.font = font;
        // Width is the text width plus 24 pixels of padding and height is the font height plus 4,
        // so a 30-pixel string gives a button 54 pixels wide.
        this.width = font.stringWidth(text);
        this.height = this.font.getHeight() + 4;
        this.width = this.width + 10 + 10 + 4;
    }

    /**
     * 创建窄边距按钮
     */
    public static Button createLabel(String text, Font font) {
        int w = font.stringWidth(text);
        Button btn = new Button(text, font);
        // Replaces the constructor's width so only 8 pixels of padding remain; a 30-pixel string
        // gives a width of 38.
        btn.width = w + 2 + 2 + 4;
        return btn;
    }

    /**
     * 创建固定宽度按钮
     */
    public Button(String text, Font font, int width) {
        this(text, font);
        // Height still comes from the font; only the width is replaced by the given value.
        this.width = width;
    }

    /**
     * 不绘制额外内容
     */
    public void paintEmpty(Graphics g) {
    }

    /**
     * 绘制未选中状态
     */
    public final void paintUnselected(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }

        g.setColor(0xd5d5d5);
        g.fillRect(x, y, width, height);

        if (selected) {
            g.setColor(0x3f760a);
        } else {
            g.setColor(0x607b8b);
        }

        GraphicsUtil.drawStringMiddle(g, text, x + (width >> 1), y + (height >> 1));
    }

    /**
     * 绘制选中状态
     */
    public final void paintSelected(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }

        if (selected) {
            g.setColor(0x3f760a);
        } else {
            g.setColor(0x969696);
        }
        g.fillRect(x, y, width, height);

        if (selected) {
            g.setColor(0xffffff);
        } else {
            g.setColor(0x607b8b);
        }

        GraphicsUtil.drawStringMiddle(g, text, x + (width >> 1), y + (height >> 1));
    }

    /**
     * 不绘制填充
     */
    public final void paintFill(Graphics g, int type) {
    }
    /**
     * Defaults to true, so both paint methods use the selected colours until this is cleared.
     */
    public boolean selected = true;
}
