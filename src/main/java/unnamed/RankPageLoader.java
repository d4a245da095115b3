/*
 * Builds the ranking page on a background thread and shows it. On an exception it shows the error
 * text, and it always hides loading.
 */
package unnamed;

final class RankPageLoader extends Thread {
	private GameMain game;

	RankPageLoader(GameMain game) {
		this.game = game;
	}

	public final void run() {
		try {
			GameMain.setScreen(new RankPage());
		} catch (Exception ex) {
			GameMain.showError(GameMain.errorText);
			ex.printStackTrace();
		}
		GameMain.hideLoading();
	}
}
