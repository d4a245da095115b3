/*
 * Builds the login screen on a background thread and shows it. On an exception it shows the error
 * text instead, and it always hides loading.
 */
package unnamed;

final class StartScreenLoader extends Thread {
    private GameMain game;

    StartScreenLoader(GameMain game) {
        this.game = game;
    }

    public final void run() {
        try {
            GameMain.setScreen(new LoginScreen());
        } catch (Exception ex) {
            GameMain.showError(GameMain.errorText);
            ex.printStackTrace();
        }
        GameMain.hideLoading();
    }
}
