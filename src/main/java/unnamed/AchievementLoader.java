/*
 * Loads the friend list on a background thread, then switches the achievement page to its friend
 * tab. The list is cached in AchievementPage.friendList, so a run that finds it already set skips
 * the load and only rebuilds and shows the friend panel.
 */
package unnamed;

import java.util.Vector;

final class AchievementLoader extends Thread {

	/**
	 * 该线程所属的成就窗体实例
	 */
	private AchievementPage page;

	AchievementLoader(AchievementPage page) {
		this.page = page;
	}

	public final void run() {
		if (AchievementPage.friendList == null) {
			AchievementPage.friendList = GameMain.loadFriendList();
			System.out
					.println(".................1");
			Vector friends = AchievementPage.friendList;
			if (friends != null) {
				int i = 0;
				// Removes the first entry whose openId matches the session, so the player is not
				// listed as their own friend. The break stops the loop before the cached size j
				// can run past the shortened list.
				for (int j = friends.size(); i < j; i++)
					if (((UserInfo) AchievementPage.friendList
							.elementAt(i)).openId
							.equals(GameMain.session.openId)) {
						AchievementPage.friendList.removeElementAt(i);
						break;
					}

			}
			System.out
					.println(".................2");
		}
		// A friend list that could not be loaded shows the network error and keeps the achievements.
		if (AchievementPage.friendList == null) {
			GameMain.showError(GameMain.errorText);
			GameMain.hideLoading();
			return;
		}
		
		AchievementPage.refreshFriendPanel(this.page);

		this.page.children.removeElement(this.page.achievementPanel);
		this.page.children.addElement(this.page.friendPanel);
		this.page.friendPanel.selectionVisible = true;
		this.page.achievementPanel.selectionVisible = false;
		this.page.friendPanel.listener = this.page;
		this.page.friendPanel.selectFirst();
		GameMain.hideLoading();
		
	}
	

}
