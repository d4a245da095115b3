/*
 * The game's own canvas. keyPressed turns a key into a one-bit mask and passes it to the scene at
 * once. The frame loop in run passes the held mask to onKeyHeld, updates the scene and repaints,
 * holding the same canvas lock as paint and the key handlers. Each frame then sleeps what remains
 * of Device's frame interval. The loop ends after shutdown and pauses while the canvas is hidden.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.valroto.fisher.DialogScreen;
import com.valroto.fisher.GameMidlet;

/**
 * 游戏画布与主循环：把按键转成位掩码交给场景，按 Device 的帧间隔更新和绘制
 */
public final class Launcher extends Canvas implements Runnable {

	/** 数字键 0~9 为 1 << 数字，其后是上、下、左、右、确定、左软键、右软键 */
	public static final int KEY_UP = 1 << 10, KEY_DOWN = 1 << 11, KEY_LEFT = 1 << 12,
			KEY_RIGHT = 1 << 13, KEY_FIRE = 1 << 14, KEY_SOFT_LEFT = 1 << 15,
			KEY_SOFT_RIGHT = 1 << 16;

	private static DialogScreen scene;
	private static boolean running = true;

	private boolean paused;
	private int heldKey;

	public Launcher(MIDlet midlet) {
		setFullScreenMode(true);
	}

	public static void setScreen(DialogScreen screen) {
		scene = screen;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** 结束主循环 */
	public static void shutdown() {
		running = false;
	}

	/** 结束游戏 */
	public static void launch() {
		GameMidlet.exitApp();
		shutdown();
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			if (!paused) {
				synchronized (this) {
					if (heldKey != 0) {
						scene.onKeyHeld(heldKey);
					}
					scene.update();
				}
				repaint();
				serviceRepaints();
			}
			// With a 50 ms interval and a 30 ms frame it sleeps 20 ms; a frame that runs over
			// still sleeps 1 ms.
			long rest = Device.getInstance().getLimit() - (System.currentTimeMillis() - start);
			GraphicsUtil.sleepMillis(rest > 0 ? rest : 1);
		}
	}

	protected synchronized void paint(Graphics g) {
		scene.render(g);
	}

	/** 把键码转成位掩码，不认识的键为 0 */
	public int toMask(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// Digit keys map to bits 0 to 9, so KEY_NUM5 gives 1 << 5 = 32.
			return 1 << (keyCode - KEY_NUM0);
		}
		if (keyCode == -6) {
			return KEY_SOFT_LEFT;
		}
		if (keyCode == -7) {
			return KEY_SOFT_RIGHT;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return KEY_UP;
		case DOWN:
			return KEY_DOWN;
		case LEFT:
			return KEY_LEFT;
		case RIGHT:
			return KEY_RIGHT;
		case FIRE:
			return KEY_FIRE;
		default:
			return 0;
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		heldKey = toMask(keyCode);
		scene.onKey(heldKey);
	}

	protected synchronized void keyReleased(int keyCode) {
		heldKey = 0;
	}

	protected void showNotify() {
		paused = false;
	}

	protected void hideNotify() {
		paused = true;
		// Clearing the held key on hide stops a key whose release never arrived from repeating
		// once the canvas is shown again.
		heldKey = 0;
	}
}
