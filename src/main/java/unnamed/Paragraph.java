/*
 * A ScrollList of text lines built by factories that wrap a string to a given width. update maps
 * actions to behaviour. Actions 1 and 6 scroll by 4 px when the content overflows, 2 and 5 move
 * the selection, and 8 reports the selection to the listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import engine.base.GameState;

/**
 * 段落
 * 
 */
public final class Paragraph extends ScrollList {

	/**
	 * Set in the constructor, so update reads repeatAction instead of keyAction.
	 */
	private boolean useAltKey;

	public Paragraph() {
		this.useAltKey = true;
		resetKeys();
		fillSelection = false;
		autoAction = false;
		this.visibleItems = new Vector();
		this.itemFont = Theme.defaultFont;
		this.autoAction = false;
	}

	public final void update() {
		int key = GameState.keyAction;
		if (this.useAltKey) {
			key = GameState.repeatAction;
		}
		switch (key) {
		case 1:
			// Scrolling happens only when needsScroll is set; otherwise these keys do nothing.
			if (this.needsScroll)
				this.scrollY = Motion.scroll(this.selectFirstOnStart,
						this.scrollY, -4, this.innerHeight, this.contentHeight);
			break;
		case 6:
			if (this.needsScroll)
				this.scrollY = Motion.scroll(this.wrapAround, this.scrollY,
						4, this.innerHeight, this.contentHeight);
			break;
		case 2:
		case 5:
			// The case is chosen from repeatAction but the direction comes from keyAction; if
			// keyAction is neither 2 nor 5, the index stays put but refresh still runs.
			if (GameState.keyAction == 2) {
				this.selectedIndex -= 1;
			} else if (GameState.keyAction == 5) {
				this.selectedIndex += 1;
			}
			refresh();
			break;
		case 8:
			// With no listener, a confirm is ignored.
			if (this.listener != null)
				this.listener.onSelect(this, this.selectedIndex);
			break;
		default:
		}
	}

	public static final Paragraph createWrapped(String text, int width,
			Font font) {
		Paragraph p = new Paragraph();
		p.itemFont = font;
		String[] result = GraphicsUtil.wrapText(text, font, width);
		// Each wrapped line becomes one text item that carries the given font.
		for (int i = 0; i < result.length; i++) {
			Component item = p.addTextItem(result[i]);
			item.font = font;
		}
		return p;
	}

	public static final Paragraph createDefault(String texts, int w, int h) {
		Paragraph p = new Paragraph();
		p.itemFont = Theme.smallFont;
		String[] result = GraphicsUtil.wrapText(texts, Theme.smallFont, w);
		for (int i = 0; i < result.length; i++)
			p.addTextItemWithType(result[i], 0);
		return p;
	}
}
