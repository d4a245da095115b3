/*
 * Turns MIDP key events into community actions and drives the frame loop. keyPressed and
 * keyReleased record the action under the canvas lock. A thread started by the constructor copies
 * that action into GameState once per frame, calls GameMain.update, and then repaints
 * synchronously, so paint never overlaps an update.
 */
package engine.base;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Device;
import unnamed.GameMain;
import unnamed.GraphicsUtil;

/**
 * 互动社区的画布：把按键转成动作，每帧更新并绘制 GameMain.layers
 */
public final class MainCanvas extends Canvas implements Runnable {

	public static int screenWidth = Device.getInstance().getWidth();

	/** 还没被一帧取走的按键动作 */
	public static int pendingKeyAction;

	private int heldAction;

	public MainCanvas() {
		setFullScreenMode(true);
		new Thread(this).start();
	}

	public void run() {
		while (true) {
			if (isShown()) {
				synchronized (this) {
					GameState.keyAction = pendingKeyAction;
					// Clearing the value after copying means a press reaches only one frame even
					// while the key stays down; holding is reported through repeatAction and
					// holdTicks instead.
					pendingKeyAction = 0;
					GameState.repeatAction = heldAction;
					GameState.holdTicks = heldAction == 0 ? 0 : GameState.holdTicks + 1;
				}
				try {
					GameMain.update();
				} catch (RuntimeException ex) {
					// A screen that fails in one frame keeps the canvas running.
					ex.printStackTrace();
				}
				repaint();
				serviceRepaints();
			}
			GraphicsUtil.sleepMillis(Device.getInstance().getLimit());
		}
	}

	protected void paint(Graphics g) {
		GameMain.paint(g);
	}

	/** 软键为 98、99，其余取 MIDP 的游戏动作 */
	public int toAction(int keyCode) {
		if (keyCode == -6) {
			return 98;
		}
		if (keyCode == -7) {
			return 99;
		}
		return getGameAction(keyCode);
	}

	protected synchronized void keyPressed(int keyCode) {
		pendingKeyAction = heldAction = toAction(keyCode);
	}

	protected synchronized void keyReleased(int keyCode) {
		heldAction = 0;
	}
}
