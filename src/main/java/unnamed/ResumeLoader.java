/*
 * Switches back to the game's existing menu screen on a thread, then hides loading.
 */
package unnamed;

final class ResumeLoader extends Thread {
    private GameMain game;

    ResumeLoader(GameMain game) {
        this.game = game;
    }

    public final void run() {
        GameMain.setScreen(game.menuScreen);
        GameMain.hideLoading();
    }
}
