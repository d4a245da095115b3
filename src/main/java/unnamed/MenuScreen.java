/*
 * Five-button community menu that makes itself the current page and clears the loading overlay
 * when built. Up and down move a single filled highlight with wraparound. Confirm opens the page
 * for the highlighted index, and either soft key returns to the game.
 */
package unnamed;

import engine.base.GameState;

/**
 * 互动社区菜单：排行、成就、消息、帮助、登录
 */
final class MenuScreen extends TitleScreen {

	private static final String[] ITEMS = { "排行榜", "我的成就", "我的消息", "社区帮助", "登录" };

	private Component[] buttons = new Component[ITEMS.length];
	private int index;

	MenuScreen() {
		font = Theme.smallFont;
		int buttonWidth = contentWidth * 2 / 3;
		for (int i = 0; i < ITEMS.length; i++) {
			buttons[i] = addButton(ITEMS[i], 30, contentY + 15 + i * 40, buttonWidth);
			buttons[i].x = (contentWidth - buttonWidth) >> 1;
		}
		select(0);
		GameMain.setScreen(this);
		GameMain.hideLoading();
	}

	private void select(int i) {
		index = i;
		for (int j = 0; j < buttons.length; j++) {
			((SelectableItem) buttons[j]).filled = j == i;
		}
	}

	/** 上下移动，确定打开，软键回到游戏 */
	public void update() {
		super.update();
		switch (GameState.keyAction) {
		case 1:
			// Adding length - 1 before the modulo wraps upward movement: from 0 with five items it
			// gives (0 + 4) % 5 = 4.
			select((index + buttons.length - 1) % buttons.length);
			break;
		case 6:
			select((index + 1) % buttons.length);
			break;
		case 8:
			GameMain.openPage(index);
			break;
		case 98:
		case 99:
			GameMain.stateHolder.nextState = 0;
			break;
		default:
			break;
		}
	}
}
