/*
 * Base component whose update first delivers any key deferred by tick, then reads
 * GameState.keyAction and forwards codes 8, 98 and 99 to the listener as keyDefault, keyRight and
 * keyLeft. A key passed to onKey from another source while active is held as pendingKey and
 * delivered two tick calls later.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import engine.base.GameState;

/**
 * 基本视图组件
 */
public class Widget {

	public Font font;
	public boolean visible = true;
	private boolean active = true;
	private int pendingKey = -1;
	private byte tickCounter;
	public int keyOk = 1;
	public int keyBack = 2;
	public int keyLeft = -2;
	public int keyRight = -3;
	private int keyDefault = -2;
    public boolean enabled = true;//是否有效
	public SelectListener listener;

	public void applyFont(Graphics g) {
		if (font != null) {

			g.setFont(font);
		}
	}

	/** 绘制控件，基本控件不画任何东西 */
	public void paint(Graphics g) {
	}

	public void update() {

		tick();
		dispatchKey();
	}

	public void onKey(boolean fromOther, int action) {
		if (active && fromOther) {
			pendingKey = action;
		} else {

			if (listener == null) {

				return;
			}

			// An action of -1, such as a key cleared by resetKeys, is dropped.
			if (action != -1) {
                                
				listener.onSelect(this, action);
			}
		}
	}

	public final void dispatchKey() {

		int action = GameState.keyAction;
                if(!enabled) action = GameState.fallbackKey;
		switch (action) {
			case 8:
				onKey(false, keyDefault);
				break;

			case 98:
				onKey(false, keyRight);
				break;

			case 99:
				onKey(false, keyLeft);
				break;

			default:
                break;
		}
	}

	public final void resetKeys() {
		keyBack = -1;
		keyOk = -1;
		keyRight = -1;
		keyLeft = -1;
	}

	final public void tick() {

		if (!active) {
			return;
		}

		// 挂起的按键延迟两次调用后再分发
		if (pendingKey == -1) {
			return;
		}
		// The first tick after a key is held only counts to 1; the second reaches 2 and delivers
		// it.
		if (++tickCounter < 2) {
			return;
		}
		tickCounter = 0;
		onKey(false, pendingKey);
		pendingKey = -1;
	}
	
}
