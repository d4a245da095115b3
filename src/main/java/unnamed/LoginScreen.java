/*
 * Logs in while being built and throws with the shared error text on failure, leaving the caller
 * to report it. On success it lists the account, nickname and status.
 */
package unnamed;

/**
 * 重新登录社区并显示登录的玩家，登录失败时抛出异常
 */
final class LoginScreen extends TitleScreen {

	LoginScreen() {
		GameMain.loadSession();
		if (GameMain.session == null) {
			throw new RuntimeException(GameMain.errorText);
		}
		font = Theme.smallFont;
		String[][] rows = { { "帐号:", GameMain.account }, { "昵称:", GameMain.session.userName },
				{ "状态:", "已登录" } };
		PlayerSession.addLabels(this, rows, contentY + 15);
	}

	public void update() {
		super.update();
		GameMain.handleSoftKeys();
	}
}
