/*
 * Profile page for the player whose id is in selectedOpenId. The constructor fetches the profile
 * over the network and throws with the shared error text on failure. It then lays out label rows
 * with the signature below them. The right soft key restores the page that was current at
 * construction, and the left soft key returns to the game.
 */
package unnamed;

import engine.base.GameState;

/**
 * 玩家资料：名称、地区、分数、排名与签名，数据来自社区服务器
 */
final class PlayerSession extends TitleScreen {

	public static String selectedOpenId;
	public static String selectedUserName;

	/** 进入前的一屏，右软键回到那里 */
	private Screen previous = GameMain.layers[0];

	PlayerSession() {
		UserInfo user = GameMain.loadPlayer(selectedOpenId);
		if (user == null) {
			throw new RuntimeException(GameMain.errorText);
		}
		font = Theme.smallFont;
		String[][] rows = { { "名称:", user.userName }, { "地区:", user.province + user.city },
				{ "分数:", String.valueOf(user.score) }, { "排名:", String.valueOf(user.rank) } };
		int y = addLabels(this, rows, contentY + 10);
		TextWidget signature = new TextWidget(contentWidth - 20, 60);
		signature.x = 10;
		signature.y = y;
		signature.setText(user.signature);
		addChild(signature);
	}

	/** 一行一个标签与值，返回其下的 y */
	static int addLabels(TitleScreen screen, String[][] rows, int y) {
		for (int i = 0; i < rows.length; i++) {
			LabelItem label = new LabelItem(rows[i][0], screen.font, screen.contentWidth - 20);
			label.value = rows[i][1];
			label.x = 10;
			label.y = y;
			screen.addChild(label);
			// Each row moves down by its height plus 6 pixels; the returned y is where the
			// signature starts.
			y += label.height + 6;
		}
		return y;
	}

	public void update() {
		super.update();
		if (GameState.keyAction == 99) {
			GameMain.setScreen(previous);
		} else if (GameState.keyAction == 98) {
			GameMain.stateHolder.nextState = 0;
		}
	}
}
