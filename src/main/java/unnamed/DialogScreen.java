/*
 * Shows a message box with OK and Cancel buttons as the layer in GameMain.layers[1]. setMessage
 * wraps the text into a Paragraph child and adds both buttons to it. Choosing one sets result,
 * calls onDismiss and removes the layer. Key actions 8, 99 and 98 seen in update also remove the
 * layer, but leave result unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.base.GameState;

/**
 * 对话框
 * 
 */
public class DialogScreen extends TitleScreen {

	private Paragraph content;
	/**
	 * Starts at 0; set to 1 for OK (index 0) and to 2 for any other index.
	 */
	public int result;
	/**
	 * setMessage reads both labels, so change them before calling it.
	 */
	public String okLabel;
	public String cancelLabel;

	public DialogScreen() {
		this.result = 0;
		this.okLabel = "确定";
		this.cancelLabel = "取消";
		setStyle((byte) 1);
		// The content area is the whole frame, copied after setStyle runs.
		this.contentX = this.x;
		this.contentY = this.y;
		this.contentWidth = this.width;
		this.contentHeight = this.height;
		try {
			// Blocks the constructing thread for 600 ms; if interrupted, it prints the trace and
			// construction goes on.
			Thread.sleep(600L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public final void setMessage(String msg) {
		// Rows get ten elevenths of the content width, so 220 gives 200. A message wider than one
		// row switches to style 4.
		int rowWidth = this.contentWidth * 10 / 11;
		if (Theme.smallFont.stringWidth(msg) > rowWidth) {
			setStyle((byte) 4);
		} else {
			setStyle((byte) 1);
		}
		// The bounds are read again because the style chosen above may differ from the
		// constructor's.
		this.contentX = this.x;
		this.contentY = this.y;
		this.contentWidth = this.width;
		this.contentHeight = this.height;
		this.content = Paragraph.createWrapped(msg, rowWidth, Theme.smallFont);
		this.content.itemFont = Theme.smallFont;
		Button okButton = Button.createLabel(this.okLabel, Theme.smallFont);
		this.content.addItem(okButton);
		// Each button is also added to visibleItems by hand, right after it is added as an item.
		this.content.visibleItems.addElement(this.content.items.lastElement());
		Component cancelButton = Button
				.createLabel(this.cancelLabel, Theme.smallFont);
		this.content.addInlineItem(cancelButton);
		// Cancel is shifted 10 px further right than where inline placement put it.
		cancelButton.x += 10;
		this.content.visibleItems.addElement(this.content.items.lastElement());
		this.content.selectionVisible = true;
		this.content.selectedIndex = 0;
		// addChild makes this screen the Paragraph's listener, so its selections arrive in
		// onSelect.
		addChild(this.content);
		// The rows are inset by half the room that wrapping leaves, and the content ends at the
		// frame's right edge. Width 220 at x 10 gives x 20 and width 210.
		int inset = this.contentWidth - rowWidth >> 1;
		this.content.setBounds(this.contentX + inset,
				this.contentY + 20, this.contentWidth - inset, this.contentHeight);
	}

	/**
	 * Hook for subclasses; onSelect calls it before the layer is cleared.
	 */
	public void onDismiss() {
	}

	public final void paintScreen(Graphics g) {
		g.setClip(this.x, this.y, this.width, this.height);
		g.setColor(0xffffff);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(0x3f760a);
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
		g.setColor(0);
	}

	public final void paintOverlay(Graphics g) {
		super.paintOverlay(g);
	}

	public final void update() {
		super.update();
		this.content.update();
		if ((GameState.keyAction == 8) || (GameState.keyAction == 99)
				|| (GameState.keyAction == 98))
			GameMain.layers[1] = null;
	}

	/**
	 * Only selections from the content Paragraph count.
	 */
	public final void onSelect(Object sender, int i) {
		if (sender == this.content) {
			if (this.content.selectedIndex == 0)
				this.result = 1;
			else {
				this.result = 2;
			}
			onDismiss();
			GameMain.layers[1] = null;
		}
	}
}
