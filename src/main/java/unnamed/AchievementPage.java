/*
 * Shows a two-tab page: the player's achievements and their friends. The achievement lists are
 * loaded once into static vectors and shared by every later page. The friend list is loaded by
 * AchievementLoader the first time tab 1 is chosen; after that, onSelect rebuilds the friend panel
 * from the cached list. Panels are swapped by removing and adding them in children, and
 * selectionVisible marks which one takes input. Choosing a friend stores their openId and name in
 * PlayerSession and requests state 10.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import engine.base.GameState;

public final class AchievementPage extends TitleScreen {
	/**
	 * Loaded achievements, split by their achieved flag. Both stay null until the first page is
	 * built.
	 */
	public static Vector achievedList;
	public static Vector unachievedList;
	/**
	 * Friends with the player's own entry removed. Null means not loaded yet, or the last load
	 * returned nothing, which AchievementLoader treats as a network error.
	 */
	public static Vector friendList;
	private ScrollList tabBar;
	public ScrollList friendPanel;
	public ScrollList achievementPanel;
	private ItemRenderer headerPanel;
	private Image starIcon = null;
	private Image lockIcon = null;
	/**
	 * Running y position for the top-down layout. Both panel builders read it to place their panel
	 * directly below the tab row.
	 */
	private int nextY;

	public AchievementPage() {
		starIcon = GraphicsUtil.loadImage("/res/star.png");
		lockIcon = GraphicsUtil.loadImage("/res/lock-open.png");

		// If either list is missing, both are rebuilt from a fresh load, so the two lists always
		// come from the same load.
		if ((unachievedList == null) || (achievedList == null)) {
			Vector achievements = GameMain.loadAchievements();
			int i = achievements.size();
			unachievedList = new Vector();
			achievedList = new Vector();
			for (int j = 0; j < i; j++) {
				AchievementEntry entry;
				if (!(entry = (AchievementEntry) achievements
						.elementAt(j)).achieved) {
					unachievedList.addElement(entry);
				}
				else{
					achievedList.addElement(entry);
				}
					
			}
		}

		this.font = Theme.smallFont;

		// Layout runs top-down. nextY starts at contentY and grows past each fixed block, so the panel
		// built last fills whatever height is left.
		int titleY = contentY;

		this.nextY = titleY;
		// The header spans the full width at the top. Its height is known only after
		// layout(paragraph), which is why nextY advances after that call.
		headerPanel = new ItemRenderer(nextY, width);
		addChild(headerPanel);
		headerPanel.setBackground(GraphicsUtil
				.loadImage(GameMain.headerImagePath));
		Paragraph paragraph = new Paragraph();
		paragraph.font = Theme.baseFont;
		paragraph.paddingTop = 20;
		paragraph.addTextItemWithType(GameMain.headerText, 4158986);
		headerPanel.layout(paragraph);
		
		this.nextY += headerPanel.height;
		
		// The tab row is 25 pixels high, which matches the fixed nextY step below.
		this.tabBar = addRow("我的成就", "好友成就", 25, this.nextY);
		this.tabBar.listener = this;
		this.tabBar.selectionVisible = false;
		this.nextY += 25;
		
		buildAchievementPanel();
		addChild(this.achievementPanel);
		
		this.achievementPanel.selectionVisible = true;
		this.achievementPanel.selectFirst();

	}

	/**
	 * Builds one selectable row per entry, all achieved entries first and then all unachieved
	 * ones. Panel height is contentHeight - (nextY - contentY). For example, contentHeight 320, contentY 20
	 * and nextY 120 give 220.
	 */
	private void buildAchievementPanel() {
		achievementPanel = new ScrollList();
		achievementPanel.setWidth(contentWidth);
		achievementPanel.selectionVisible = false;
		int panelWidth = this.width;
		int panelY = this.nextY; 
		int panelHeight = contentHeight - (this.nextY - contentY);
		achievementPanel.setBounds(0, panelY, panelWidth, panelHeight);
		int achievedCount = achievedList.size();
		for (int i = 0; i < achievedCount; i++) {
			AchievementEntry entry = (AchievementEntry) achievedList
					.elementAt(i);
			ItemRenderer row = new ItemRenderer();
			row.selectable = true;
			row.setBackground(ItemBackgrounds.itemBackground);
			row.width = this.achievementPanel.innerWidth;
			Paragraph paragraph = new Paragraph();
			// The left padding is a fortieth of the content width, so a width of 240 gives 6.
			paragraph.paddingLeft = ((byte) (this.contentWidth / 40));
			paragraph.paddingBottom = 2;
			paragraph.paddingTop = 2;
			paragraph.font = Theme.smallFont;
			paragraph.wrapAround = false;
			row.layout(paragraph);
			// Each achieved row shows a bold title, a star icon with the subtitle on the same
			// line, the wrapped description, and a lock icon with the first word of detail.
			Widget titleLabel = paragraph.addTextItemWithType(entry.title, 0);
			Object o = null;
			titleLabel.font = Theme.boldSmallFont;
			paragraph.addItem(new ImageItem(0, this.starIcon));
			paragraph.addTextSameRow(new StringBuffer(String.valueOf(
					entry.subtitle)).toString(), 0);
			GraphicsUtil.addWrappedText(paragraph,
					entry.description,
					paragraph.innerWidth, 0);
			paragraph.addItem(new ImageItem(0, this.lockIcon));
			paragraph.addTextSameRow(
					GraphicsUtil.firstWord(entry.detail), 0);
			paragraph.fillSelection = false;
			paragraph.selectIndex(0);
			row.layout(paragraph);
			this.achievementPanel.addItem(row);
			// Layout runs again after addItem because ItemRenderer.layout positions the paragraph
			// from the row's y and height as they stand at that moment.
			row.layout(paragraph);
		}


		int unachievedCount = unachievedList.size();
		for (int i = 0; i < unachievedCount; i++) {
			AchievementEntry entry = (AchievementEntry) unachievedList
					.elementAt(i);
			ItemRenderer row = new ItemRenderer();
			row.selectable = true;
			// Unachieved rows use a different background and show only the title and the wrapped
			// description, with no icons.
			row.setBackground(ItemBackgrounds.doneBackground);

			row.width = this.achievementPanel.innerWidth;
			Paragraph paragraph = new Paragraph();
			paragraph.paddingLeft = ((byte) (this.contentWidth / 40));
			paragraph.paddingBottom = 2;
			paragraph.paddingTop = 2;
			paragraph.font = Theme.smallFont;
			paragraph.wrapAround = false;
			row.layout(paragraph);
			Widget titleLabel;
			(titleLabel = paragraph
					.addTextItemWithType(entry.title, 0)).font = Theme.boldSmallFont;
			GraphicsUtil.addWrappedText(paragraph,
					entry.description,
					paragraph.innerWidth, 0);
			row.layout(paragraph);
			this.achievementPanel.addItem(row);
			row.layout(paragraph);
			paragraph.fillSelection = false;
			paragraph.selectIndex(0);

		}
	}

	/**
	 * Replaces friendPanel with a fresh panel in the same slot as the achievement panel: one row
	 * per friend, with a bold name and a star next to gameFeint. An empty list gets a single
	 * buildPage row instead. Callers remove the old panel from children first.
	 */
	private void buildFriendPanel() {
		friendPanel = new ScrollList();
		friendPanel.listener = this;
		friendPanel.setWidth(this.contentWidth);
		friendPanel.selectionVisible = false;
		int x = 0;
		int y = this.nextY;
		int panelWidth = this.width;
		int height = this.contentHeight - (this.nextY - contentY);
		friendPanel.setBounds(x, y, panelWidth, height);

		int j = friendList.size();
		System.out.println("..........num:" + j);
		for (int i = 0; i < j; i++) {
			UserInfo friend = (UserInfo) friendList.elementAt(i);
			ItemRenderer row = new ItemRenderer();
			row.selectable = true;
			row.setBackground(ItemBackgrounds.itemBackground);
			row.width = friendPanel.innerWidth;
			Paragraph paragraph = new Paragraph();
			paragraph.paddingLeft = ((byte) (this.contentWidth / 40));
			paragraph.paddingBottom = 2;
			paragraph.paddingTop = 2;
			paragraph.font = Theme.smallFont;
			paragraph.wrapAround = false;
			row.layout(paragraph);
			Widget titleLabel = paragraph.addTextItemWithType(friend.userName, 0);
			titleLabel.font = Theme.boldSmallFont;
			System.out.println(friend.userName);
			paragraph.addItem(new ImageItem(0, this.starIcon));
			paragraph.addTextSameRow(new StringBuffer(String.valueOf(
					friend.gameFeint)).toString(), 0);
			row.layout(paragraph);
			friendPanel.addItem(row);
			row.layout(paragraph);
			paragraph.fillSelection = false;
			paragraph.selectIndex(0);
		}

		if (j == 0) {
			friendPanel.addItem(GraphicsUtil.buildPage(friendPanel
					.innerWidth, (byte) (this.contentWidth / 40)));
		}
	}

	public final void update() {
		super.update();

		// Key actions 5 and 2 hand input to the tab row and show its selection, so the tab can
		// change.
		if ((GameState.keyAction == 5) || (GameState.keyAction == 2)) {
			this.tabBar.selectionVisible = true;
			this.tabBar.update();
		} 
		
		// Only the panel of the current tab is updated. friendPanel stays null until it is first
		// built, so until then tab 1 updates no panel.
		if (this.tabBar.selectedIndex == 0) {
			this.achievementPanel.update();
		}else if (this.friendPanel != null) {
			this.friendPanel.update();
		} 
		// Keys 98 and 99 are checked after the panels update, so the active panel also sees the
		// same key.
		if (GameState.keyAction == 98) {
			GameMain.stateHolder.nextState = 0;			
		} else if (GameState.keyAction == 99) {
			GameMain.goBack();
		}
	}

	public final void onSelect(Object sender, int index) {
		super.onSelect(sender, index);
		if (sender == this.tabBar) {
			// Tab 0 removes achievementPanel before adding it back, so it ends up last in children
			// exactly once even if it was already shown.
			if (this.tabBar.selectedIndex == 0) {
				if (this.friendPanel != null) {
					this.children.removeElement(this.friendPanel);
					this.friendPanel.selectionVisible = false;
				}
				this.children.removeElement(this.achievementPanel);
				this.children.addElement(this.achievementPanel);
				this.achievementPanel.selectionVisible = true;

			} else if (friendList == null) {
				// The loader builds and shows the friend panel when it finishes. Until then
				// friendPanel stays null and tab 1 updates no panel.
				GameMain.showLoading();
				new AchievementLoader(this).start();
				
			} else {
				this.children.removeElement(this.friendPanel);
				buildFriendPanel();
				this.children.removeElement(this.achievementPanel);
				this.children.addElement(this.friendPanel);
				this.friendPanel.selectionVisible = true;
				this.achievementPanel.selectionVisible = false;

				this.friendPanel.listener = this;

				this.friendPanel.selectFirst();
				
			}
			
			// Any tab choice hides the tab row's selection again. Keys 5 or 2 in update bring it
			// back.
			this.tabBar.selectionVisible = false;
			return;
		} 
		if (sender == this.friendPanel) {
			System.out.println("......1");
			// The row index equals the friendList index, because buildFriendPanel adds one row per
			// element in list order.
			UserInfo userInfo = (UserInfo) friendList
			.elementAt(friendPanel.selectedIndex);
			PlayerSession.selectedOpenId = userInfo.openId;
			PlayerSession.selectedUserName = userInfo.userName;
			System.out.println("......user");
			GameMain.stateHolder.nextState = 10;            
            
		}

	}

	/**
	 * Static entry point that lets AchievementLoader rebuild the private panel from its thread.
	 */
	static void refreshFriendPanel(AchievementPage page) {
		page.buildFriendPanel();
	}
}
