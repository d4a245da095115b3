/*
 * Builds the help screen on a background thread and shows it. On an exception it shows the error
 * text instead, and it always hides loading.
 */
package unnamed;

final class HelpScreenLoader extends Thread {
    private GameMain game;

    HelpScreenLoader(GameMain game) {
        this.game = game;
    }

    public final void run() {
        try {
            GameMain.setScreen(new HelpScreen());
        } catch (Exception ex) {
            GameMain.showError(GameMain.errorText);
            ex.printStackTrace();
        }
        GameMain.hideLoading();
    }
}
