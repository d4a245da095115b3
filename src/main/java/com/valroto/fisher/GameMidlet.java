/*
 * Entry MIDlet. The constructor stores the static instance and configures the shared Device with a
 * 240x320 size, flags, limits, rules and about text, an app key and the Draw instance. startApp
 * builds the Launcher only once, sets FishingScene as its first screen, starts its thread and
 * makes it the current display. pauseApp pauses that launcher. exitApp shuts down through the
 * stored instance.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Device;
import unnamed.Draw;
import unnamed.Launcher;

/**
 * 
 * 
 *         入口 MIDlet
 * 
 */
public class GameMidlet extends MIDlet {

	private static GameMidlet instance;
	private static Launcher gameCanvas;

	private Device device = null;

	public GameMidlet() {
		// getInstance and exitApp read this static field, so they only work after the MIDlet has
		// been constructed.
		instance = this;

		device = Device.getInstance();

		device.setWidth(240);
		device.setHeight(320);

		device.setPromo(false);
		device.setSwapped(false);
		device.setLimit(100);

		device.setFlagB(false);
		device.setCapacity(200);
		
		device.setRules("游戏规则：\n"
				+ "游戏通过控制小鱼，成长到不同的阶段，吃掉比自己小的鱼，不断的成长。如果不小心碰到比自己大的鱼类，游戏失败.\n"
				+ "游戏操作：\n"
				+ "2键或向上键：上 \n"
				+ "8键或向下键：下 \n" + "6键或向右键：右 \n" + "4键或向左键：左 \n"
				+ "5键/中键：选择\n" + "左软键：菜单\n" + "右软键：返回\n"
				+ "本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取 ");

		// 设置关于信息
		device.setAbout("游戏名称：大鱼吃小鱼2011\n"
				+ "运营公司：示例网络工作室\n"
				+ "客服电话：000-00000000\n"
				+ "客服邮箱：support@studio.example");

		device.setAppKey("buyudarentssss");

		device.setMode(0);
		
		device.setDraw(Draw.instance);
	}

	protected void pauseApp() {
		Display.getDisplay(this).getCurrent();
		if (gameCanvas != null) {
			gameCanvas.setPaused(true);
		}
	}

	public void startApp() {
		// startApp runs again on resume, and this guard stops a second launcher and thread from
		// being created.
		if (gameCanvas == null) {
			gameCanvas = new Launcher(this);
			Launcher.setScreen(new FishingScene());
			new Thread(gameCanvas).start();
		}
		try {
			// This runs on every start, so a resume shows the existing launcher again.
			Display.getDisplay(this).setCurrent(gameCanvas);
		} catch (Exception ex) {
			System.out.println("Exception " + ex);
		}

	}

	public void destroyApp(boolean unconditional) {
	}

	public static void exitApp() {

		instance.destroyApp(true);

		instance.notifyDestroyed();

	}

	public static Launcher getCanvas() {
		return gameCanvas;
	}

	public static GameMidlet getInstance() {
		return instance;
	}
}
