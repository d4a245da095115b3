/*
 * Loads the session on a background thread if there is none, then prepares the main page and
 * creates its painter. Without a session it only hides the loading indicator.
 */
package unnamed;

final class MainPageLoader extends Thread {
    private GameMain game;

    MainPageLoader(GameMain game) {
        this.game = game;
    }

    public final void run() {
        if (GameMain.session == null) {
            GameMain.loadSession();
        }
        if (GameMain.session != null) {
            GameMain.prepareMainPage();
            System.out.println("before new CM_Base_Main_Page");
            this.game.mainPainter = new MainPainter();
            System.out.println("after new CM_Base_Main_Page");
        } else {
            GameMain.hideLoading();
        }
    }
}
