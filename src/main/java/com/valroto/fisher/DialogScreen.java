/*
 * Shows a modal message box with up to two soft-key buttons for screen subclasses. showDialog lays
 * the text into messageBox and records a button type. paintDialog then draws nothing while that
 * type is negative; otherwise it draws the tiled background, the banner near the bottom, the text
 * and the buttons. hideDialog sets the type back to -1 and clears the text. Subclasses supply the
 * per-frame update, render and key handlers.
 */
package com.valroto.fisher;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Device;
import unnamed.Draw;
import unnamed.Launcher;
import unnamed.SplashScreen;
import unnamed.TextBlock;

/**
 * 对话框显示、交互逻辑抽象类，负责对话框图形显示及交互按钮的显示等。
 * 
 * 所有用到对话框提示功能的类应该继承此类，提供一些固有方法
 * 
 * 1. paintDialog(Graphics g) 在当前画面上绘制该对话框 
 * 2. hideDialog() 不显示
 * 
 * 
 */
public abstract class DialogScreen extends SplashScreen {

	protected int screenWidth = Device.getInstance().getWidth();
	protected int screenHeight = Device.getInstance().getHeight();

	protected Device device = Device.getInstance();

	/** 消息框载体 */
	public TextBlock messageBox = new TextBlock();

	/** 按钮状态 */
	protected byte state = (byte) 0x00;

	/**
	 * -1 means hidden. 1 draws only the left button using frame 0, and any other non-negative
	 * value draws frames 3 and 4.
	 */
	private int dialogType = -1;

	/**
	 * 显示一个对话框
	 * 			
	 * @param text
	 *            文字，文字自动对齐到10像素左右的位置
	 * @param diType
	 *            对话框按钮类型
	 */
	protected final void showDialog(String text, int diType) {

		// The wrap width leaves 10 px on each side, matching the x of 10 used when painting. The
		// height is the banner height less 30 so the text stays inside the banner.
		this.messageBox
				.setText(text, this.device.getFont(), 0, 0, this.screenWidth - 20,
						Draw.loadImage("/banner.png").getHeight() - 30, 0);
		this.messageBox.setLineSpacing(2);
		this.messageBox.setPage(0);
		dialogType = diType;
	}

	/**
	 * 显示对话框
	 */
	protected final void paintDialog(Graphics g) {

		if (dialogType < 0)
			return;

		// 背景
		GameTables.drawBackground(g);

		Image bg = Draw.loadImage("/banner.png");
		Image btn = Draw.loadImage("/bt.png");

		// The banner's bottom sits one button height above the screen bottom, leaving a row for
		// the buttons; with a 320 px screen, a 120 px banner and a 30 px button background, y is
		// 170.
		int y = screenHeight - bg.getHeight() - btn.getHeight();

		Draw.drawImage(g, bg, this.device.getCenterX(), y, Graphics.TOP
				| Graphics.HCENTER);

		// Resetting to page 0 on every paint means only the first page of the text is ever shown.
		messageBox.setPage(0);
		messageBox.setPosition(0x0A, y + 10);
		messageBox.paint(g);

		if (dialogType == 1) {
			drawButtons(g, (byte) 0, (byte) -1);
		} else {
			drawButtons(g, (byte) 0x03, (byte) 0x04);
		}
	}

	public final int getDialogType() {
		return this.dialogType;
	}

	/**
	 * 关闭对话框
	 */
	public final void hideDialog() {
		this.dialogType = -1;
		this.messageBox.reset();
	}

	/** 最多显示两个按钮，-1 表示不显示 */
	public final void drawButtons(Graphics g, byte leftFrame, byte rightFrame) {

		Image btnImage = Draw.loadImage("/bu.png");

		int buttonWidth = btnImage.getWidth();
		// bu.png holds 11 button frames stacked vertically, and leftFrame and rightFrame select the
		// frame row.
		int buttonHeight = btnImage.getHeight() / 11;

		// On a swapped device the two frames change sides before drawing, so callers always pass
		// frames in unswapped order.
		if (device.isSwapped()) {
			// 如果为镜像，交换按钮
			byte t = rightFrame;
			rightFrame = leftFrame;
			leftFrame = t;
		}
		// 按钮背景
		btnImage = Draw.loadImage("/bt.png");
		// 居中
		int dx = (btnImage.getWidth() - buttonWidth) / 2;
		// dx and dy center a frame in the bt.png background. For example, with a 30 px background
		// and 20 px frames, dy is 5 + 20 = 25, so the frame spans from 25 px to 5 px above the
		// bottom edge.
		int dy = (btnImage.getHeight() - buttonHeight) / 2 + buttonHeight;
		// 画左边按钮
		if (leftFrame != -1) {
			Draw.drawImage(g, Draw.loadImage("/bt.png"), 0, screenHeight,
					Graphics.BOTTOM | Graphics.LEFT);
			Draw.drawRegion(g, Draw.loadImage("/bu.png"), 0, buttonHeight * leftFrame,
					buttonWidth, buttonHeight, 0, 0 + dx, screenHeight - dy,
					Graphics.TOP | Graphics.LEFT);
		}
		// 画右边按钮
		if (rightFrame != -1) {
			Draw.drawImage(g, Draw.loadImage("/bt.png"), screenWidth, screenHeight,
					Graphics.BOTTOM | Graphics.RIGHT);
			// The right frame's x is inset by the same dx from the right edge as the left frame is
			// from the left.
			Draw.drawRegion(g, Draw.loadImage("/bu.png"), 0, buttonHeight * rightFrame,
					buttonWidth, buttonHeight, 0, screenWidth - dx
							- buttonWidth, screenHeight - dy, Graphics.TOP
							| Graphics.LEFT);
		}
	}

	/**
	 * 打开链接并退出
	 */
	public static void openLinkAndExit() {
		// The cache is cleared and the app exits in finally, so this happens whether or not the
		// platform request succeeds.
		try {
			GameMidlet.getInstance().platformRequest("http://portal.example/gamecms/go/jpgd");
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		} finally {
			Device.getDraw().clearCache();

			GameMidlet.exitApp();
			Launcher.shutdown();
		}
	}

	public abstract void update();

	public abstract void render(Graphics g);

	public abstract void onKey(int key);

	public abstract boolean onKeyHeld(int key);
}
