/*
 * Loads the session on a background thread if it is missing, then builds the menu screen. Without
 * a session it only hides the loading indicator.
 */
package unnamed;

final class MenuLoader extends Thread {
    private GameMain game;

    MenuLoader(GameMain game) {
        this.game = game;
    }

    public final void run() {
        if (GameMain.session == null) {
            GameMain.loadSession();
        }
        if (GameMain.session != null) {
            this.game.menuScreen = new MenuScreen();
        } else {
            GameMain.hideLoading();
        }
    }
}
