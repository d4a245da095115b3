/*
 * Reloads the friend ranking off the canvas thread. Clearing the cached list forces a fresh fetch,
 * and the rebuilt friend panel replaces both old panels with nothing selected. Failures raise the
 * error dialog, and loading is cleared either way.
 */
package unnamed;

/**
 * 载入(或按新页码重新载入)好友排行，换上新的好友列表
 */
final class RankLoadThread extends Thread {

	private RankPage page;

	RankLoadThread(RankPage page) {
		this.page = page;
	}

	public final void run() {
		try {
			RankPage.friendList = null;
			RankPage.ensureFriendsLoaded(page);
			ScrollList old = page.friendPanel;
			RankPage.rebuildFriendPanel(page);
			page.children.removeElement(old);
			page.children.removeElement(page.top10Panel);
			page.children.addElement(page.friendPanel);
			page.friendPanel.selectionVisible = true;
			page.top10Panel.selectionVisible = false;
			page.friendPanel.selectIndex(-1);
		} catch (Exception ex) {
			GameMain.showError(GameMain.errorText);
			ex.printStackTrace();
		}
		GameMain.hideLoading();
	}
}
