package unnamed;

final class AchievementPageLoader extends Thread {

	private GameMain game;

	AchievementPageLoader(GameMain paramGameMain) {
		this.game = paramGameMain;
	}

	/**
	 * Builds an AchievementPage on this thread. Errors show errorText, and loading is hidden
	 * either way.
	 */
	public final void run() {
		try {
			GameMain.setScreen(new AchievementPage());

		} catch (Exception localException) {
			GameMain.showError(GameMain.errorText);
			localException.printStackTrace();
		}
		GameMain.hideLoading();
	}
}
