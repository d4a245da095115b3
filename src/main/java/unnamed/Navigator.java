/*
 * Entry points a game calls to switch the display to the community canvas and start loading either
 * the message page or the menu.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 从游戏进入互动社区
 */
public final class Navigator {

	/** 显示社区画布并打开主页(消息) */
	public static void openMain(MIDlet midlet) {
		GameMain.show(Display.getDisplay(midlet));
		GameMain.openMainPage();
	}

	/** 显示社区画布并打开社区菜单 */
	public static void openInfo(MIDlet midlet) {
		GameMain.show(Display.getDisplay(midlet));
		GameMain.openMenu();
	}
}
