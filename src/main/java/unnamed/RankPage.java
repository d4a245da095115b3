/*
 * Ranking page with two tabs: overall ranking and friend ranking. Each tab is a paged list of
 * players. Lists, page numbers and totals are static, so they carry over between page instances.
 * The overall list loads in the constructor. The friend list loads through RankLoadThread the
 * first time its tab is chosen. The static helpers at the end expose loading and the private panel
 * builders. Each non-empty panel ends in a pagination row: choosing previous or next changes the
 * page number and reloads on a thread. update moves focus between the tab row and the panels.
 * Choosing a player stores their openId in ChallengeTarget and requests state 32.
 */
package unnamed;

import java.util.Vector;

import engine.base.GameState;

public final class RankPage extends TitleScreen {
	public ScrollList top10Panel;
    public ScrollList friendPanel;
    private ScrollList tabBar;
    private ItemRenderer headerPanel;
    private int nextY = 0;
    /**
     * The player's own entry, taken from the head of the overall list when its openId matches the
     * session. It supplies the header's score and rank.
     */
    public static UserInfo myEntry;
    public static Vector top10List;
    public static Vector friendList;

    /**
     * Page numbers to request. After each load they are set to GameMain.lastPageNo, and the
     * *PageLoaded copies feed the pagination row together with the totals.
     */
    private static int top10PageNo = 1;
    private static int top10PageSize = 10;
    private static int top10Total;
    private static int top10PageLoaded;
    private static int friendPageNo = 1;
    private static int friendPageSize = 10;
    private static int friendTotal;
    private static int friendPageLoaded;
 
	public RankPage() {
        loadTop10Once();
        font = Theme.smallFont;
        nextY = contentY;
        this.headerPanel = new ItemRenderer(nextY, width);
        addChild(this.headerPanel);
        this.headerPanel.setBackground(GraphicsUtil.loadImage(GameMain.headerImagePath));
        Paragraph header = new Paragraph();
        header.font = Theme.smallFont;
        header.paddingTop = 2;
        header.addTextItemWithType(GameMain.headerText, 4158986);
        // The score and overall rank lines appear only when the player's own entry was found.
        if (myEntry != null) {
            header.addTextItemWithType(new StringBuffer().append("分数:").append(myEntry.score).toString(), 0);
            header.addTextItemWithType(new StringBuffer().append("总排行:").append(myEntry.rank).toString(), 0);
		}
        this.headerPanel.layout(header);
        nextY += headerPanel.height;

        this.tabBar = addRow("总排名",  "好友排名", 25, nextY);
        this.tabBar.listener = this;
        this.tabBar.selectionVisible = false;
        nextY += 25;

        buildTop10Panel();
        addChild(top10Panel);
        this.top10Panel.listener = this;
        this.top10Panel.selectionVisible = true;
        top10Panel.selectFirst();
    }

	private void buildFriendPanel() {
        friendPanel = new ScrollList();
        friendPanel.setWidth(contentWidth);
        friendPanel.cursorLocked = true;
        friendPanel.selectionVisible = false;
        friendPanel.listener = this;
        // The panel fills the height left below the tab row, in the same slot as top10Panel.
        friendPanel.setBounds(0, nextY, width, contentHeight - (nextY - contentY));
        int num = friendList.size();
        for (int i = 0; i < num; i++) {
            UserInfo entry = (UserInfo) friendList.elementAt(i);
            ItemRenderer item = new ItemRenderer();
            item.selectable = true;
            item.width = friendPanel.innerWidth;
            item.setBackground(ItemBackgrounds.rankBackground);
            Paragraph title = new Paragraph();
            // The left padding is a twelfth of the content width, so a width of 240 gives 20. Each
            // row holds the name with its rank on the same line, the best score, and the challenge
            // text.
            title.paddingLeft = ((byte) (this.contentWidth / 12));
            title.paddingBottom = 2;
            title.paddingTop = 2;
            title.font = Theme.smallFont;
            title.wrapAround = false;
            item.layout(title);
            title.addTextItemWithType(entry.userName, 0);
            title.addTextSameRow(new StringBuffer().append("排名:").append(entry.rank).toString(), 0);
            title.addTextItemWithType(new StringBuffer().append("最高分:").append(entry.score).toString(), 0);
            title.addTextItemWithType("发起挑战", 4158986);
            // The challenge text, the last item added, also goes into visibleItems, which onSelect
            // indexes by the paragraph's selectedIndex.
            title.visibleItems.addElement(title.items.lastElement());
            item.layout(title);
            friendPanel.addItem(item);
            item.layout(title);
        }
		// An empty list gets a single buildPage row and no pagination. Otherwise the pagination
		// row comes last, which is why onSelect treats the last index as paging.
		if (num == 0) {
            ItemRenderer p = GraphicsUtil.buildPage(friendPanel.innerWidth, (byte) (this.contentWidth / 40));
            friendPanel.addItem(p);
		}else{
            GraphicsUtil.addPagination(friendPanel, this.contentWidth, friendTotal, friendPageLoaded);
		}
	}

	
	/**
	 * Loads when either the list or myEntry is null. If the player is not first in the result,
	 * myEntry stays null and every later call loads again.
	 */
	private static void loadTop10Once() {

		boolean b = false;
        if (top10List == null) {
            b = true;
        } else if (myEntry == null) {
            b = true;
        }
        if (b) {
            top10List = GameMain.loadTop10Page(top10PageNo, top10PageSize);
            top10Total = GameMain.lastTotal;
            // Records the page number returned by the load, both as the next page to request and
            // as the loaded page.
            top10PageLoaded = (top10PageNo = GameMain.lastPageNo);
            // The size check comes first, so an empty result never reaches elementAt(0).
            if ((top10List.size() > 0)
            		&& (((UserInfo) top10List
                    .elementAt(0)).openId.equals(GameMain.session.openId))) 
            {
            	UserInfo entry = (UserInfo) top10List.elementAt(0);
                myEntry = entry;
                top10List.removeElementAt(0);
            }
		}
	}

	private void buildTop10Panel() {
        top10Panel = new ScrollList();
        top10Panel.setWidth(contentWidth);
        top10Panel.cursorLocked = true;
        top10Panel.selectionVisible = false;
        top10Panel.listener = this;
        top10Panel.setBounds(0, nextY, width, contentHeight - (nextY - contentY));
        Vector rankList = top10List;
        int num = rankList.size();
        for (int i = 0; i < num; i++) {
            UserInfo entry = (UserInfo) top10List.elementAt(i);
            ItemRenderer item = new ItemRenderer();
            item.selectable = true;
            item.width = top10Panel.innerWidth;
            item.setBackground(ItemBackgrounds.rankBackground);
            Paragraph title = new Paragraph();
            title.paddingLeft = ((byte) (this.contentWidth / 12));
            title.paddingBottom = 2;
            title.paddingTop = 2;
            title.font = Theme.smallFont;
            title.wrapAround = false;
            item.layout(title);
            // A blank name is replaced by 游客 plus the row index, so row 3 becomes 游客3. The name is
            // written back into the shared entry, so later rebuilds show the same name.
            if ((entry.userName == null) || (entry.userName.length() == 0)) {
                entry.userName = new StringBuffer().append("游客").append(i).toString();
            }
            title.addTextItemWithType(entry.userName, 0);
            title.addTextSameRow(new StringBuffer().append("排名:").append(entry.rank).toString(), 0);
            title.addTextItemWithType(new StringBuffer().append("最高分:").append(entry.score).toString(), 0);
            title.addTextItemWithType("发起挑战", 4158986);
            title.visibleItems.addElement(title.items.lastElement());
            item.layout(title);
            top10Panel.addItem(item);
            item.layout(title);
        }
		if (num == 0) {
            ItemRenderer p = GraphicsUtil.buildPage(top10Panel.innerWidth, (byte) (this.contentWidth / 40));
            top10Panel.addItem(p);
		}else{
            GraphicsUtil.addPagination(top10Panel, this.contentWidth, top10Total, top10PageLoaded);
		}
	}

    public final void onSelect(Object sender, int index) {
        super.onSelect(sender, index);
        Component selected;

        if (sender == this.tabBar) {
    		System.out.println("tab...");
            // Tab 0 moves top10Panel to the end of children and clears its row selection with
            // selectIndex(-1). Tab 1 either starts a load or rebuilds the friend panel from the
            // cached list.
            if (this.tabBar.selectedIndex == 0) {
                if (this.friendPanel != null) {
                    this.children.removeElement(this.friendPanel);
                    this.friendPanel.selectionVisible = false;
                }
                this.children.removeElement(this.top10Panel);
                this.children.addElement(this.top10Panel);
                this.top10Panel.selectionVisible = true;
                this.top10Panel.selectIndex(-1);
            }else {
                if (friendList == null) {
                    GameMain.showLoading();
                    new RankLoadThread(this).start();
                }else{
                    this.children.removeElement(this.friendPanel);
                    buildFriendPanel();
                    this.children.removeElement(this.top10Panel);
                    this.children.addElement(this.friendPanel);
                    this.friendPanel.selectionVisible = true;
                    this.top10Panel.selectionVisible = false;
                    this.friendPanel.selectIndex(-1);
                }
            }
            return;
            
        }else if (sender == this.friendPanel) {
            selected = this.friendPanel.getSelected();
            // The last row is the pagination row. Its selected item's text is compared with 上一页;
            // any other text counts as the next page.
            if (this.friendPanel.selectedIndex == this.friendPanel.items.size() - 1) {
            	ItemRenderer renderer = (ItemRenderer)selected;
                String str = ((Component)renderer.label.visibleItems.elementAt(renderer.label.selectedIndex)).text;
                if (str.equals("上一页")) {
                	System.out.println("...prePage friends");
                    friendPageNo -= 1;
                    reloadFriends();
                }else{
                	System.out.println("...nextPage friends");
                    friendPageNo += 1;
                    reloadFriends();
                }
            }else if ((selected instanceof ItemRenderer)) {
                // The row index equals the friendList index, because rows are added in list order.
                UserInfo entry = (UserInfo)friendList.elementAt(this.friendPanel.selectedIndex);
                ChallengeTarget.targetOpenId = entry.openId;
                GameMain.stateHolder.nextState = 32;
            }
            
        }else if(sender == this.top10Panel){
            selected = this.top10Panel.getSelected();
            if (this.top10Panel.selectedIndex == this.top10Panel.items.size() - 1) {
            	ItemRenderer renderer = (ItemRenderer)selected;
                String str = ((Component)renderer.label.visibleItems.elementAt(renderer.label.selectedIndex)).text;
                if (str.equals("上一页")) {
                	System.out.println("...prePage top10");
                	top10PageNo -= 1;
                	reloadTop10();
                }else{
                	System.out.println("...nextPage top10");
                	top10PageNo += 1;
                	reloadTop10();
                }
            }else if ((selected instanceof ItemRenderer)) {
                UserInfo entry = (UserInfo)top10List.elementAt(this.top10Panel.selectedIndex);
                ChallengeTarget.targetOpenId = entry.openId;
                GameMain.stateHolder.nextState = 32;
            }
        }
    }


    /**
     * Loads the new top10PageNo on a separate thread while the loading indicator shows.
     */
    private void reloadTop10(){
        GameMain.showLoading();
        new Top10PageThread(this).start();
	}
    
    /**
     * Reloads the friend ranking on a separate thread while the loading indicator shows.
     */
    private void reloadFriends(){
        GameMain.showLoading();
        new RankLoadThread(this).start();
	}
    
	/**
	 * Focus belongs to whichever of the tab row, top10Panel or friendPanel has selectionVisible
	 * set. Mode 6 moves focus from the tabs into the chosen panel, once it is built. Mode 1 on row
	 * 0 returns focus to the tabs, clearing any nested selection first.
	 */
	public final void update() {
		super.update();
        if (this.tabBar.selectionVisible) {
			switch (GameState.keyAction) {
                case 5:
                case 2:{
                    this.tabBar.update();
                    break;
                }
                case 6:{
                    if (this.tabBar.selectedIndex == 0) {
                        this.tabBar.selectionVisible = false;
                        this.top10Panel.selectionVisible = true;
                        this.top10Panel.selectFirst();
                    }else if (this.tabBar.selectedIndex == 1 && this.friendPanel != null) {
						this.tabBar.selectionVisible = false;
                        this.friendPanel.selectionVisible = true;
                        this.friendPanel.selectFirst();
                    }
                    break;
                }
			}
        }else if (this.top10Panel.selectionVisible) {
        if ((GameState.keyAction == 1) && (this.top10Panel.selectedIndex == 0)) {
                if ((this.top10Panel.getSelected() instanceof ItemRenderer)) {
                    ItemRenderer item = (ItemRenderer)this.top10Panel.getSelected();
                    item.label.selectionVisible = false;
                    // Clears the row's own paragraph selection so no item in it stays highlighted
                    // once focus moves up to the tabs.
                    item.label.selectIndex(-1);
				}
                this.tabBar.selectionVisible = true;
                this.top10Panel.selectionVisible = false;
                this.top10Panel.selectIndex(-1);
			}else{
                this.top10Panel.update();
			}
        }else if (this.friendPanel.selectionVisible){
        if ((GameState.keyAction == 1) && (this.friendPanel.selectedIndex == 0)) {
                System.out.println("..............friendList.hasFocus");
                if ((this.friendPanel.getSelected() instanceof ItemRenderer)) {
                    ItemRenderer item = (ItemRenderer)this.friendPanel.getSelected();
                    item.label.selectionVisible = false;
                    item.label.selectIndex(-1);
				}
                this.tabBar.selectionVisible = true;
                this.friendPanel.selectionVisible = false;
                this.friendPanel.selectIndex(-1);
			}else{
                this.friendPanel.update();
			}
		}

		// Keys 98 and 99 are checked whichever part has focus, after that part has handled the
		// key.
		if (GameState.keyAction == 98) {
			GameMain.stateHolder.nextState = 0;			
		}else if (GameState.keyAction == 99) {
			GameMain.goBack();
		}
	}


    /**
     * Loads friendPageNo only while friendList is null and records the total and the returned
     * page. If the first entry is the player, it is dropped.
     */
    static void ensureFriendsLoaded(RankPage screen){
		if (friendList == null) {
            friendList = GameMain.loadFriendPage(friendPageNo, friendPageSize);
            friendTotal = GameMain.lastTotal;
            friendPageLoaded = (friendPageNo = GameMain.lastPageNo);
            if (friendList.size() > 0) {
				UserInfo entry = (UserInfo)friendList.elementAt(0);
				if (entry.openId.equals(GameMain.session.openId)) {
                    friendList.removeElementAt(0);
                }
			}
		}
	}

    /**
     * Static entry point to the private friend panel builder.
     */
    static void rebuildFriendPanel(RankPage screen){
    	screen.buildFriendPanel();
	}

    /**
     * Static entry point to the load-once logic for the overall list.
     */
    static void ensureTop10Loaded(){
        loadTop10Once();
		}
    
    /**
     * Static entry point to the private overall panel builder.
     */
    static void rebuildTop10Panel(RankPage screen){
    	screen.buildTop10Panel();
	}
}
