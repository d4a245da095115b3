/*
 * ScrollList keeps a vertical list of Component items placed by y offset, scrolls a viewport over
 * them and moves a selection index from key input. addItem starts a new row at contentHeight,
 * while the inline, flow and right-aligned adds reuse the last item's y and leave contentHeight
 * unchanged. paint clips to the inner area, translates by scrollY, highlights the selected item,
 * draws only the items that overlap the viewport, and then draws a scroll bar when the content is
 * taller than the viewport. update reads GameState key actions and moves selectedIndex, then
 * refresh normalises the index and scrolls the item into view.
 */
package unnamed;

import java.util.Vector;

import engine.base.GameState;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 可滚动列表组件
 */
public class ScrollList extends Widget {

    /**
     * visibleItems is the same Vector as items, so the selection methods that read visibleItems
     * see every added item.
     */
    public ScrollList()
    {
        this.resetKeys();
        itemFont = defaultFont;
        items = new Vector();
        visibleItems = items;
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        left = x;
        top = y;
        setWidth(w);
        setHeight(h);
    }

    public final void setWidth(int w)
    {
        width = w;
        // The 5 pixels subtracted leave a strip for the scroll bar, which paint draws at left +
        // width - 5; width 100 with paddings 2 and 3 gives innerWidth 90.
        innerWidth = w - 5 - paddingLeft - paddingRight;
    }

    public final void setHeight(int h)
    {
        height = h;
        innerHeight = h - paddingTop - paddingBottom;
    }

    public final void fitToContent()
    {
        // Makes the viewport exactly as tall as the current content so no scrolling is needed;
        // items added afterwards raise contentHeight again.
        innerHeight = contentHeight;
        height = innerHeight + paddingTop + paddingBottom;
    }

    /**
     * An empty list is left alone. A negative index becomes -1 with the cursor hidden under
     * cursorLocked; otherwise it becomes the last index when selectFirstOnStart is set, or 0. An
     * index past the end wraps to 0 or clamps to the last item. With the defaults, moving up from
     * 0 lands on the last item and moving down past the end returns to 0.
     */
    public final void normalizeSelection()
    {
        if(visibleItems.size() == 0)
            return;
        if(selectedIndex < 0)
        {
            if(cursorLocked)
            {
                selectionVisible = false;
                selectedIndex = -1;
                return;
            }
            if(selectFirstOnStart)
            {
                selectedIndex = (short)(visibleItems.size() - 1);
                return;
            } else
            {
                selectedIndex = 0;
                return;
            }
        }
        if(selectedIndex > visibleItems.size() - 1)
            if(wrapAround)
                selectedIndex = 0;
            else
                selectedIndex = (short)(visibleItems.size() - 1);
    }

    public final void paint(Graphics g)
    {
        int wx = left + paddingLeft;
        int wy = top + paddingTop;
        // ww is the scroll bar's x: the right edge minus the 5-pixel strip reserved in setWidth.
        int ww = left + width - 5;
        int wh = contentHeight;
        int vw = innerWidth;
        int vh = innerHeight;
        // The band used for clipping and overlap tests is contentHeight when everything fits,
        // otherwise innerHeight; content of 300 in a 200-pixel view sets needsScroll and makes wh
        // 200.
        needsScroll = contentHeight > vh;
        if(needsScroll)
            wh = vh;
        boolean showSelection = layoutDone;
        if(items.size() != 0)
        {
            if(clipContent)
            {
                GraphicsUtil.saveClip(g);
                g.clipRect(wx, wy, vw, wh);
            }
            // After this translate, item coordinates are content-relative: an item at y 250 with
            // scrollY 100 draws 150 pixels below the top padding. The reverse translate below must
            // undo exactly this offset.
            g.translate(wx, wy - scrollY);
            // focusedItem is recomputed on every paint from selectedIndex, and handleKeys and
            // handleNavigation read that value until the next paint.
            if(selectionVisible && selectedIndex != -1 && showSelection && visibleItems.size() > 0)
            {
                focusedItem = (Component)visibleItems.elementAt(selectedIndex);
                if(GraphicsUtil.overlaps(scrollY, wh, focusedItem.y, focusedItem.height))
                {
                    Component item = focusedItem;
                    // With fillSelection, a light bar is drawn across the inner width behind the
                    // selected item; otherwise the item paints its own fill, given highlightColor.
                    if(fillSelection)
                    {
                        g.setColor(0xebebeb);
                        g.fillRect(paddingLeft, item.y, innerWidth - paddingLeft - 1, item.height);
                    } else
                    {
                        item.paintFill(g, highlightColor);
                    }
                }
            } else
            {
                focusedItem = null;
            }
            for(int i = 0; i < items.size(); i++)
            {
                Component item = (Component)items.elementAt(i);
                // Items outside the band that starts at scrollY and is wh tall, as tested by
                // GraphicsUtil.overlaps, are skipped entirely.
                if(GraphicsUtil.overlaps(scrollY, wh, item.y, item.height))
                {
                    g.setFont(itemFont);
                    if(fillSelection)
                    {
                        if(focusedItem == item)
                            item.paintFocused(g);
                        else
                            item.paintEmpty(g);
                    } else
                    if(focusedItem == item)
                        item.paintSelected(g);
                    else
                        item.paintUnselected(g);
                }
            }

            g.translate(-wx, -wy + scrollY);
            if(clipContent)
                GraphicsUtil.restoreClip(g);
        }
        if(needsScroll)
        {
            if(clipContent)
                GraphicsUtil.saveClip(g);
            Motion.drawScrollBar(g, ww, top + paddingTop, vh, scrollY, contentHeight, vh);
            if(clipContent)
                GraphicsUtil.restoreClip(g);
        }
    }

    private Component createItem(String text)
    {
        Component item = new Component();
        item.text = text;
        // Size comes from itemFont, not from any font set on the item later.
        item.width = itemFont.stringWidth(text);
        item.height = itemFont.getHeight();
        return item;
    }

    /**
     * Starts a new row: every item after the first gets itemSpacing above it, y is the running
     * contentHeight, and contentHeight then grows by the item height. Spacing 2 with two 12-pixel
     * items gives y 0 and 14 and a contentHeight of 26.
     */
    public final void addItem(Component item)
    {
        if(items.size() > 0)
            contentHeight += itemSpacing;
        item.y = contentHeight;
        items.addElement(item);
        contentHeight += item.height;
        item.owner = this;
    }

    // 水平居中组件
    public final void centerItem(Component item)
    {
        item.x = (innerWidth - item.width) >> 1;
    }

    /**
     * Adds the item without touching y or contentHeight, so the caller sets the position first;
     * items added this way share the last item's row.
     */
    public final void appendItem(Component item)
    {
        items.addElement(item);
        item.owner = this;
    }

    public final Component addTextItem(String text)
    {
        Component item = createItem(text);
        addItem(item);
        return item;
    }

    public final Component addTextItemWithType(String text, int type)
    {
        Component item = addTextItem(text);
        item.type = type;
        return item;
    }

    public final Component addTextItemWithFont(String text, Font value)
    {
        Component item = addTextItem(text);
        item.type = 0;
        item.font = value;
        return item;
    }

    // 流式布局：若可放入同一行则追加，否则换行
    public final Component addFlowTextItem(String text, int type, Font value)
    {
        Component item = createItem(text);
        item.type = type;
        item.font = value;
        if(items.size() > 0)
        {
            Component last = (Component)items.lastElement();
            // The fit test uses the last item's right edge: with innerWidth 100 and a last item at
            // x 40 that is 30 wide, items up to 30 wide still join the row.
            if(last.x + last.width + item.width <= innerWidth)
            {
                addInlineItem(item);
                return item;
            }
        }
        addItem(item);
        return item;
    }

    public final Component addWrappedText(String text, int type)
    {
        Component item = createItem(text);
        item.type = 0;
        if(items.size() > 0)
        {
            Component last = (Component)items.lastElement();
            // On overflow, character widths are summed from the last item's right edge, and split
            // is the first character whose width reaches innerWidth. With an edge at 90,
            // innerWidth 100 and 6-pixel characters, the sum is 96 after the first character and
            // 102 after the second, so split is 1. The head stays inline and the tail starts a new
            // row, and the head is returned. If no character reaches the edge, split stays 0 and
            // the whole text moves down.
            if(last.x + last.width + item.width > innerWidth)
            {
                int px = last.x + last.width;
                int split = 0;
                for(int i = 0; i < text.length(); i++)
                {
                    char ch = text.charAt(i);
                    px += itemFont.charWidth(ch);
                    if(px >= innerWidth)
                    {
                        split = i;
                        break;
                    }
                }

                item = createItem(text.substring(0, split));
                item.type = 0;
                addInlineItem(item);
                addTextItemWithType(text.substring(split), 0);
                return item;
            }
        }
        addInlineItem(item);
        return item;
    }

    public final Component addTextSameRow(String text, int type)
    {
        Component item = createItem(text);
        item.type = type;
        if(items.size() > 0)
        {
            Component last = (Component)items.lastElement();
            // Uses the same fit test as addFlowTextItem, but an item that fits is pushed to the
            // row's right edge instead of following the last item.
            if(last.x + last.width + item.width <= innerWidth)
            {
                addRightItem(item);
                return item;
            }
        }
        addItem(item);
        return item;
    }

    // 右对齐单项
    public final Component addRightAlignedText(String text)
    {
        Component item = createItem(text);
        item.type = 0x3f760a;
        addRightItem(item);
        return item;
    }

    public final Component addRightItem(Component item)
    {
        if(items.size() > 0)
        {
            Component last = (Component)items.lastElement();
            // A 20-pixel item in a 100-pixel row sits at x 80, on the last item's row. On an empty
            // list it becomes the first row and keeps its existing x.
            item.x = innerWidth - item.width;
            item.y = last.y;
            appendItem(item);
        } else
        {
            addItem(item);
        }
        return item;
    }

    public final void addInlineItem(Component item)
    {
        if(items.size() > 0)
        {
            Component last = (Component)items.lastElement();
            // The item is placed right after the last one with no gap and no width check; a last
            // item at x 10 that is 40 wide puts this item at x 50.
            item.x = last.x + last.width;
            item.y = last.y;
            appendItem(item);
            return;
        }
        addItem(item);
    }

    public final void addInlineText(String text)
    {
        Component item = createItem(text);
        item.type = 0x3f760a;
        addInlineItem(item);
    }

    public final void addInlineTextWithFont(String text, Font value)
    {
        Component item = createItem(text);
        item.type = 0x3f760a;
        item.font = value;
        addInlineItem(item);
    }

    /**
     * Closes the gap left by the removed item: the shift is its height, plus itemSpacing while
     * items remain. Every later item moves up by that amount, and scrollY moves up by it too,
     * clamped at 0. Removing a 12-pixel item with spacing 2 from three items lowers contentHeight
     * by 14.
     */
    public final void removeSelected()
    {
        if(selectedIndex >= 0 && selectedIndex < items.size())
        {
            Component item = (Component)items.elementAt(selectedIndex);
            if(items.size() != 0)
            {
                int pos = items.indexOf(item);
                items.removeElement(item);
                int delta = item.height;
                if(items.size() > 0)
                    delta += itemSpacing;
                contentHeight -= delta;
                for(int j = pos; j < items.size(); j++)
                    ((Component)items.elementAt(j)).y -= delta;

                scrollY -= delta;
                if(scrollY < 0)
                    scrollY = 0;
            }
        }
        // An index left past the end, as after removing the last item, steps back to the new last
        // item; on a list that is now empty it becomes -1.
        if(selectedIndex >= items.size())
            selectedIndex--;
    }

    public final void refresh()
    {
        normalizeSelection();
        if(selectionVisible)
            scrollToSelection();
    }

    protected void handleKeys()
    {
        // The focused item is updated before navigation, so it can change what canMoveUp and
        // canMoveDown report.
        if(focusedItem != null)
            focusedItem.update();
        int act = GameState.keyAction;
        // Actions 1 and 6 move at once. Any other action only moves once a key has been held more
        // than 6 ticks, and then GameState.repeatAction replaces it, including for the autoAction
        // check below, where 2 and 5 fire onKey with keyRight and keyLeft.
        if(act == 1 || act == 6)
        {
            handleNavigation(act);
        } else
        if(GameState.holdTicks > 6)
        {
            act = GameState.repeatAction;
            handleNavigation(act);
        }
        if(autoAction)
        {
            switch(act)
            {
            case 2:
                onKey(false, keyRight);
                return;

            case 5:
                onKey(false, keyLeft);
                return;
            }
        }
    }

    public void update()
    {
        tick();
        // While the selection is hidden, as normalizeSelection leaves a cursorLocked list, keys
        // are neither dispatched nor handled, though tick still runs.
        if(!selectionVisible)
            return;
        dispatchKey();
        handleKeys();
    }

    public final void onKey(boolean held, int code)
    {
        // Code -2 is reissued with the selected index as the code, so handlers receive which item
        // was chosen; every other code goes straight to Widget.
        if(code == -2)
            onKey(held, selectedIndex);
        else
            super.onKey(held, code);
    }

    private void handleNavigation(int dir)
    {
        // Up (1) and down (6) are refused when the focused item says it can't move that way;
        // otherwise the index steps by one, and refresh wraps or clamps it. Any other action
        // returns without calling refresh.
        switch(dir)
        {
        default:
            return;

        case 1:
        case 6:
            if(dir == 1)
            {
                if(focusedItem != null && !focusedItem.canMoveUp())
                    return;
                selectedIndex--;
            } else
            {
                if(focusedItem != null && !focusedItem.canMoveDown())
                    return;
                selectedIndex++;
            }
            break;
        }
        refresh();
    }

    public void scrollToSelection()
    {
        if(selectedIndex == -1)
            return;
        if(visibleItems.size() == 0)
            return;
        Component item = (Component)visibleItems.elementAt(selectedIndex);
        // topY and bottomY are the item's edges relative to the viewport. If exactly one edge is
        // in range, scrolling aligns the hidden edge. When neither edge tests in range and topY
        // exceeds innerHeight, as with innerHeight 100, topY 130 and bottomY 142, scrollY grows by
        // 42 so the item's bottom meets the viewport's bottom. An item spanning the whole view
        // matches neither branch and doesn't scroll.
        int topY = item.y - scrollY;
        int bottomY = (item.y + item.height) - scrollY;
        boolean needScroll = false;
        boolean scrollDown = false;
        boolean topVisible = GraphicsUtil.inRange(topY, innerHeight);
        boolean bottomVisible = GraphicsUtil.inRange(bottomY, innerHeight);
        if(topVisible || bottomVisible)
        {
            needScroll = !topVisible;
            scrollDown = !bottomVisible;
        } else
        if(bottomY < 0)
            needScroll = true;
        else
        if(innerHeight < topY)
            scrollDown = true;
        if(needScroll)
            scrollY += topY;
        if(scrollDown)
            scrollY += bottomY - innerHeight;
    }

    // 选中指定索引：−1 表示不选中；否则以该索引为起点重新规范化
    public final void selectIndex(int idx)
    {
        // For -1, refresh runs with index 0, which scrolls the first item into view, and only then
        // is the index cleared. The short cast in the other branch truncates indexes above 32767.
        if(idx == -1)
        {
            selectedIndex = 0;
            refresh();
            selectedIndex = -1;
        } else
        {
            selectedIndex = (short)idx;
            refresh();
        }
    }

    public void applyFont(Graphics g)
    {
        paint(g);
    }

    public final boolean isAtTop()
    {
        return scrollY == 0;
    }

    public final boolean isAtBottom()
    {
        // Also true when the content is shorter than the viewport, because scrollY 0 plus
        // innerHeight already reaches contentHeight.
        return scrollY + innerHeight >= contentHeight;
    }

    public final Component getSelected()
    {
        // Reads items rather than visibleItems, and returns null for -1 or for any index out of
        // range.
        if(selectedIndex >= 0 && selectedIndex < items.size())
            return (Component)items.elementAt(selectedIndex);
        return null;
    }

    public final void selectFirst()
    {
        if(items.size() > 0)
            selectIndex(0);
    }

    public boolean fillSelection = true;
    public boolean selectionVisible = true;

    public boolean cursorLocked;

    public boolean wrapAround = true;

    public boolean selectFirstOnStart = true;

    /**
     * Field initialisers run in declaration order, so this copies fillSelection's initial true;
     * changing fillSelection later doesn't change it.
     */
    public boolean autoAction = fillSelection;

    public boolean clipContent = true;

    public Font itemFont;

    /**
     * Read once when the class loads; new lists take this font even if Theme.plainFont is
     * reassigned later.
     */
    private static Font defaultFont = Theme.plainFont;

    /**
     * -1 means nothing is selected; setters cast to short.
     */
    public short selectedIndex = -1;

    public int left;

    public int top;

    public int scrollY;

    public int innerWidth;

    public int contentHeight;

    public int width;

    public int innerHeight;

    public int height;

    public byte itemSpacing = 0;

    public Vector items;

    public Vector visibleItems;

    private boolean layoutDone = true;

    public boolean needsScroll;

    public byte paddingLeft = 0;

    public byte paddingRight = 0;

    public byte paddingTop = 0;

    public byte paddingBottom = 0;

    /**
     * Passed as the type argument to the item's paintFill when fillSelection is off.
     */
    private int highlightColor = 0x3f760a;

    public Component focusedItem = null;

}
