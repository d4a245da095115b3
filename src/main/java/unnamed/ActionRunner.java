/*
 * Submits a score off the UI thread and reports through setNextState: sending first, then success
 * or failure.
 */
package unnamed;

/**
 * 提交成绩的线程：发送时状态为 2，成功后为 0，失败为 1
 */
final class ActionRunner implements Runnable {

	private SplashScreen screen;
	private int score;

	ActionRunner(SplashScreen screen, int score) {
		this.screen = screen;
		this.score = score;
	}

	public void run() {
		screen.setNextState((byte) 2);
		screen.setNextState((byte) (GameMain.submitScore(score) ? 0 : 1));
	}
}
