/*
 * JUnit tests of the community pages (rankings with paging, challenges, achievements, player info)
 * against a local server that Emulator restarts before each test. The static lists and page
 * numbers kept by RankPage and AchievementPage are cleared before each test, so pages load again
 * from that fresh server. seedScores fills the server through Emulator.get, open reaches a page
 * from the main menu signed in as player1, texts and row read what a list row shows, and frame
 * runs one page update on the test thread.
 */
package unnamed;

import static com.valroto.fisher.Emulator.*;
import static org.junit.Assert.*;
import static unnamed.CommunityScreensTest.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.valroto.fisher.Emulator;
import com.valroto.fisher.GameJobsTest;

import engine.base.GameState;

/** Rankings, paging, challenges, achievements and player info against the server stand-in. */
public class CommunityPagesTest {

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.boot();
	}

	@Before
	public void fresh() throws Exception {
		Emulator.stopServer();
		Emulator.startServer();
		GameMain.session = null;
		GameMain.layers[0] = null;
		GameMain.layers[1] = null;
		// These caches are static, so without clearing them a page would show the previous test's
		// data instead of loading.
		RankPage.top10List = null;
		RankPage.friendList = null;
		RankPage.myEntry = null;
		GameJobsTest.setField(RankPage.class, "top10PageNo", 1);
		GameJobsTest.setField(RankPage.class, "friendPageNo", 1);
		AchievementPage.achievedList = null;
		AchievementPage.unachievedList = null;
		AchievementPage.friendList = null;
	}

	@AfterClass
	public static void stop() throws Exception {
		Emulator.stopServer();
	}

	/** Twelve nameless guests, the three named players, player1 second overall with 420. */
	static void seedScores() throws Exception {
		// Guests score 37 to 444, guest12 having 12 × 37 = 444, so player1's 420 ranks second.
		for (int i = 1; i <= 12; i++) {
			submit("guest" + i, i * 37);
		}
		submit("player2", 250);
		submit("player3", 250);
		submit("player1", 420);
	}

	/**
	 * Logs in as the account and submits with the token, the second '|'-separated field of the
	 * login answer.
	 */
	static void submit(String account, int score) throws Exception {
		get("submit?score=" + score + "&token=" + get("login?account=" + account).split("\\|")[1]);
	}

	static Screen open(int page) throws Exception {
		// Item 1 opens the community menu first; openPage then replaces it, hence the wait for a
		// different screen.
		openFromMenu(1, "player1");
		Screen menu = screen();
		GameMain.openPage(page);
		await(() -> screen() != menu);
		return screen();
	}

	static Vector texts(Component row) {
		Vector texts = new Vector();
		// Each row is an ItemRenderer whose label Paragraph holds one Component per piece of text.
		Paragraph p = ((ItemRenderer) row).label;
		for (int i = 0; i < p.items.size(); i++) {
			texts.addElement(((Component) p.items.elementAt(i)).text);
		}
		return texts;
	}

	static Component row(ScrollList list, int i) {
		return (Component) list.items.elementAt(i);
	}

	/**
	 * Runs one frame of the page with the given key action on this thread, so that what it throws
	 * reaches the test; the canvas's own frames leave the page alone meanwhile.
	 */
	static void frame(Screen page, int action) throws Exception {
		GameMain.showLoading();
		// The sleep lets a frame with the overlay pass before the lock is taken.
		Thread.sleep(200);
		synchronized (display().getCurrent()) {
			GameState.keyAction = action;
			try {
				page.update();
			} finally {
				// keyAction is static, so it is reset in finally even when update throws.
				GameState.keyAction = 0;
			}
		}
	}

	@Test
	public void rankPageShowsOwnScoreInTheHeaderTabsAndRows() throws Exception {
		seedScores();
		RankPage page = (RankPage) open(0);
		Vector header = texts((Component) page.children.elementAt(0));
		// The header shows player1's own score and overall rank.
		assertTrue(header.contains("分数:420"));
		assertTrue(header.contains("总排行:2"));
		// 15 seeded scores less player1's, which sits in the header, leave 14 rows, 9 of them on
		// the first page.
		assertEquals("the player's own row is in the header, not the list", 9, RankPage.top10List.size());
		Vector first = texts(row(page.top10Panel, 0));
		// The first row is the top guest's, with 444.
		assertEquals("游客0", first.elementAt(0));
		assertTrue(first.contains("排名:1"));
		assertTrue(first.contains("最高分:444"));
		assertTrue(first.contains("发起挑战"));
		ItemRenderer r = (ItemRenderer) row(page.top10Panel, 1);
		int textTop = r.label.top + r.label.paddingTop;
		// Equal gaps above and below the label's content mean the text is centred vertically in
		// the row.
		assertEquals("the row's text is centred", textTop - r.y, r.y + r.height - textTop - r.label.contentHeight);

		// UP reaches the tabs and RIGHT switches to the friend tab, whose panel replaces the
		// overall one among the children.
		key(UP);
		key(RIGHT);
		await(() -> page.children.contains(page.friendPanel));
		assertFalse(page.children.contains(page.top10Panel));
		assertEquals("大白鲨", texts(row(page.friendPanel, 0)).elementAt(0));
		assertEquals("章鱼哥", texts(row(page.friendPanel, 1)).elementAt(0));
		key(DOWN);
		// The first DOWN from the tabs selects row 0.
		assertEquals(0, page.friendPanel.selectedIndex);
	}

	@Test
	public void friendTabThatFailsToLoadShowsTheErrorAndTheOverallTabComesBack() throws Exception {
		RankPage page = (RankPage) open(0);
		// The server stops after UP, so only the friend tab's load fails; FIRE closes the error
		// dialog and friendPanel stays null.
		key(UP);
		Emulator.stopServer();
		key(RIGHT);
		await(() -> GameMain.layers[1] != null);
		key(FIRE);
		assertNull(page.friendPanel);
		// DOWN and LEFT run on the test thread, so anything the null friendPanel throws fails the
		// test; LEFT brings back the overall tab with its selection shown.
		frame(page, Canvas.DOWN);
		frame(page, Canvas.LEFT);
		GameMain.hideLoading();
		assertTrue("the overall list is shown again", page.top10Panel.selectionVisible);
	}

	@Test
	public void pagingLinksLoadTheNextAndPreviousPage() throws Exception {
		seedScores();
		RankPage page = (RankPage) open(0);
		// Nine DOWNs pass the nine rows to the pagination row, where FIRE takes the only link,
		// next page.
		for (int i = 0; i < 9; i++) {
			key(DOWN);
		}
		ScrollList firstPage = page.top10Panel;
		key(FIRE);
		await(() -> page.top10Panel != firstPage);
		// The second page holds ranks 11 to 15, 5 rows; five DOWNs reach its pagination row, where
		// the first link goes back to the page with rank 1.
		assertEquals(5, RankPage.top10List.size());
		assertTrue(texts(row(page.top10Panel, 0)).contains("排名:11"));
		for (int i = 0; i < 5; i++) {
			key(DOWN);
		}
		ScrollList secondPage = page.top10Panel;
		key(FIRE);
		await(() -> page.top10Panel != secondPage);
		assertTrue(texts(row(page.top10Panel, 0)).contains("排名:1"));
	}

	@Test
	public void paginationHasNoPreviousOnTheFirstPageAndNoNextOnTheLast() {
		// With 3 pages, page 1 shows only next, page 2 both and page 3 only previous.
		String[][] expected = { { "下一页" }, { "上一页", "下一页" }, { "上一页" } };
		for (int page = 1; page <= 3; page++) {
			ScrollList list = new ScrollList();
			list.setWidth(240);
			GraphicsUtil.addPagination(list, 240, 3, page);
			Paragraph links = ((ItemRenderer) list.items.lastElement()).label;
			assertEquals(expected[page - 1].length, links.visibleItems.size());
			for (int i = 0; i < expected[page - 1].length; i++) {
				assertEquals(expected[page - 1][i], ((Component) links.visibleItems.elementAt(i)).text);
			}
		}
	}

	@Test
	public void emptyRankingSaysThereIsNoData() throws Exception {
		RankPage page = (RankPage) open(0);
		// With no score on the fresh server the list holds a single no-data row.
		assertEquals(1, page.top10Panel.items.size());
		assertTrue(texts(row(page.top10Panel, 0)).contains("暂无数据"));
	}

	@Test
	public void choosingAPlayersRowSendsAChallengeTheyFindOnTheirMessagesPage() throws Exception {
		seedScores();
		RankPage page = (RankPage) open(0);
		int target = 0;
		// Finds player2's row by display name and moves down to it.
		while (!"大白鲨".equals(((UserInfo) RankPage.top10List.elementAt(target)).userName)) {
			target++;
		}
		for (int i = 0; i < target; i++) {
			key(DOWN);
		}
		key(FIRE);
		// The first FIRE sends the challenge and a dialog appears on layer 1; the second FIRE
		// closes it.
		await(() -> GameMain.layers[1] != null);
		key(FIRE);
		signInAs("player2");
		GameMain.openPage(2);
		await(() -> screen() instanceof MessageHolder);
		MessageHolder messages = (MessageHolder) screen();
		assertEquals(1, messages.messages.size());
		// player2's messages page holds the one challenge, its text starting with player1's
		// display name.
		assertTrue(((Component) messages.current.items.elementAt(0)).text.startsWith("小鱼儿 向你发起挑战"));
	}

	@Test
	public void achievementsListAchievedFirstAndFriendsLeadToPlayerInfo() throws Exception {
		seedScores();
		AchievementPage page = (AchievementPage) open(1);
		// player1 has two achieved and one unachieved achievement on the server; achieved rows
		// come first, each with an image, the points and a yyyy-MM-dd date.
		assertEquals(2, AchievementPage.achievedList.size());
		assertEquals(1, AchievementPage.unachievedList.size());
		Vector first = texts(row(page.achievementPanel, 0));
		assertEquals("初出茅庐", first.elementAt(0));
		assertTrue(((ItemRenderer) row(page.achievementPanel, 0)).label.items.elementAt(1) instanceof ImageItem);
		assertTrue(first.contains("+10"));
		assertTrue(first.lastElement().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals("海中霸主", texts(row(page.achievementPanel, 2)).elementAt(0));
		assertEquals("unachieved rows have no date", 2, texts(row(page.achievementPanel, 2)).size());
		// A string with no space is its own first word.
		assertEquals("a date alone is its first word", "2026-12-17", GraphicsUtil.firstWord("2026-12-17"));

		key(RIGHT);
		await(() -> page.children.contains(page.friendPanel));
		assertEquals("大白鲨", texts(row(page.friendPanel, 0)).elementAt(0));
		// FIRE on a friend row opens PlayerSession; its first four LabelItems and the fifth
		// child's TextWidget hold the friend's data, and right soft returns to the same page
		// object.
		key(FIRE);
		await(() -> screen() instanceof PlayerSession);
		PlayerSession info = (PlayerSession) screen();
		String[] values = { "大白鲨", "北京北京", "250", "8" };
		for (int i = 0; i < values.length; i++) {
			assertEquals(values[i], ((LabelItem) info.children.elementAt(i)).value);
		}
		assertEquals("来挑战我吧", ((TextWidget) info.children.elementAt(4)).value);
		key(RIGHT_SOFT);
		assertSame(page, screen());
	}

	@Test
	public void friendAchievementsThatFailToLoadShowTheErrorAndKeepTheAchievements() throws Exception {
		AchievementPage page = (AchievementPage) open(1);
		Emulator.stopServer();
		// RIGHT loads friend achievements from the stopped server: an error dialog appears and the
		// loading flag is cleared.
		frame(page, Canvas.RIGHT);
		await(() -> GameMain.layers[1] != null);
		assertTrue(GameMain.layers[1] instanceof DialogScreen);
		assertFalse("loading ends", (Boolean) GameJobsTest.field(GameMain.class, "loading"));
		GameMain.layers[1] = null;
		// With the dialog removed, LEFT returns to the achievements tab, whose panel shows its
		// selection again.
		frame(page, Canvas.LEFT);
		GameMain.hideLoading();
		assertTrue(page.achievementPanel.selectionVisible);
	}

	@Test
	public void aRowWithoutAParagraphIsEmptyAndABareHostHasTheRootPath() {
		ItemRenderer row = new ItemRenderer();
		// A row laid out with no label is 6 high and still paints.
		row.layout(null);
		assertEquals(6, row.height);
		row.paint(javax.microedition.lcdui.Image.createImage(10, 10).getGraphics());
		// A URL without a path splits into host:port and the root path.
		assertArrayEquals(new String[] { "127.0.0.1:8642", "/" }, GraphicsUtil.splitUrl("http://127.0.0.1:8642"));
	}
}
