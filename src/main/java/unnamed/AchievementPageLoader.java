/*
 * Builds the achievement page on a background thread and shows it. On an exception it shows the
 * error text instead, and it hides loading either way.
 */
package unnamed;

final class AchievementPageLoader extends Thread {

	private GameMain game;

	AchievementPageLoader(GameMain game) {
		this.game = game;
	}

	public final void run() {
		try {
			GameMain.setScreen(new AchievementPage());

		} catch (Exception ex) {
			GameMain.showError(GameMain.errorText);
			ex.printStackTrace();
		}
		GameMain.hideLoading();
	}
}
