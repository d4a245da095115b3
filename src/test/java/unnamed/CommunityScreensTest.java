package unnamed;

import static com.valroto.fisher.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.valroto.fisher.Emulator;
import com.valroto.fisher.FishingScene;
import com.valroto.fisher.GameJobsTest;
import com.valroto.fisher.GameMidlet;

import engine.base.GameState;

/** The community canvas, its menu, messages, help and login pages, loading and errors. */
public class CommunityScreensTest {

	static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8, BACK_TO_GAME = 98, ONE_BACK = 99;

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.boot();
	}

	@Before
	public void freshServer() throws Exception {
		Emulator.stopServer();
		Emulator.startServer();
		GameMain.session = null;
		GameMain.layers[0] = null;
		GameMain.layers[1] = null;
	}

	@AfterClass
	public static void stop() throws Exception {
		Emulator.stopServer();
	}

	/** Opens a community item from the game's menu, connecting at the network prompt. */
	static FishingScene openFromMenu(int item, String account) throws Exception {
		FishingScene scene = GameJobsTest.menu();
		Platform.configure("http://127.0.0.1:" + port + "/", account);
		for (int i = 0; i < item; i++) {
			scene.onKey(Emulator.RIGHT);
		}
		scene.onKey(Emulator.FIRE);
		scene.onKey(LEFT_SOFT);
		await(() -> GameMain.layers[0] != null);
		return scene;
	}

	static Screen screen() {
		return GameMain.layers[0];
	}

	@Test
	public void mainPageShowsTheChallengeAndItsRemovalSticks() throws Exception {
		String challenger = get("login?account=player2").split("\\|")[1];
		String me = get("login?account=player1").split("\\|")[0];
		get("challenge?token=" + challenger + "&target=" + me);
		openFromMenu(2, "player1");
		MessageHolder page = (MessageHolder) screen();
		assertEquals(2, page.messages.size());
		press(RIGHT);
		assertEquals("大白鲨", ((Component) page.current.items.elementAt(0)).text.substring(0, 3));
		press(FIRE);
		await(() -> page.messages.size() == 1);
		assertEquals(1, page.messages.size());
		assertTrue(((Component) page.current.items.elementAt(0)).text.startsWith("欢迎"));

		GameMain.prepareMainPage();
		assertEquals(1, GameMain.pendingMessages.size());
	}

	@Test
	public void removedMessageIdsInRmsStayHidden() throws Exception {
		String token = get("login?account=player3").split("\\|")[1];
		String id = get("messages?token=" + token).split("\\|")[0];
		Platform.configure("http://127.0.0.1:" + port + "/", "player3");
		GameMain.loadSession();
		GameMain.prepareMainPage();
		assertEquals(1, GameMain.pendingMessages.size());
		GraphicsUtil.addStringToRMS(id);
		GameMain.prepareMainPage();
		assertEquals("a message removed before stays gone", 0, GameMain.pendingMessages.size());
	}

	@Test
	public void menuOpensEachPageRightSoftComesBackLeftSoftReturnsToTheGame() throws Exception {
		FishingScene scene = openFromMenu(1, "player1");
		Screen menu = screen();
		assertTrue(menu instanceof MenuScreen);
		String[] pages = { "RankPage", "AchievementPage", "MainPainter", "HelpScreen", "LoginScreen" };
		for (int i = 0; i < pages.length; i++) {
			press(FIRE);
			await(() -> screen() != menu);
			assertEquals(pages[i], screen().getClass().getSimpleName());
			press(ONE_BACK);
			await(() -> screen() == menu);
			assertSame("back to the kept menu", menu, screen());
			press(DOWN);
		}
		press(BACK_TO_GAME);
		assertSame(GameMidlet.getCanvas(), Display.getDisplay(GameMidlet.getInstance()).getCurrent());
		assertEquals("the game is where it was", (byte) 3, GameJobsTest.field(scene, "buttonState"));
	}

	@Test
	public void pausedLevelIsKeptWhileTheCommunityIsOpen() throws Exception {
		FishingScene scene = GameJobsTest.playing(0);
		scene.onKey(LEFT_SOFT);
		scene.onKey(Emulator.DOWN);
		scene.onKey(Emulator.FIRE);
		scene.onKey(LEFT_SOFT);
		await(() -> screen() instanceof MenuScreen);
		press(BACK_TO_GAME);
		assertSame(GameMidlet.getCanvas(), Display.getDisplay(GameMidlet.getInstance()).getCurrent());
		assertEquals((byte) 14, GameJobsTest.field(scene, "buttonState"));
		assertTrue((Boolean) GameJobsTest.field(scene, "online"));
	}

	@Test
	public void helpAndLoginShowTheirContentAndAFailedLoginShowsAClosableError() throws Exception {
		openFromMenu(1, "player1");
		GameMain.openPage(3);
		await(() -> screen() instanceof HelpScreen);
		Paragraph help = (Paragraph) screen().children.elementAt(0);
		assertTrue(help.items.size() > 3);
		GameMain.openPage(4);
		await(() -> screen() instanceof LoginScreen);
		assertEquals("小鱼儿", ((LabelItem) screen().children.elementAt(1)).value);

		Emulator.stopServer();
		GameMain.openPage(4);
		await(() -> GameMain.layers[1] != null);
		assertTrue(GameMain.layers[1] instanceof DialogScreen);
		assertTrue(screen() instanceof LoginScreen);
		press(FIRE);
		assertNull("a key closes the error", GameMain.layers[1]);
	}

	@Test
	public void loadingOverlayShowsUntilThePageIsShown() throws Exception {
		openFromMenu(1, "player1");
		Image image = Image.createImage(240, 320);
		int[] pixel = new int[1];
		holdServer(true);
		try {
			GameMain.openPage(0);
			GameMain.paint(image.getGraphics());
			image.getRGB(pixel, 0, 1, 70, 150, 1, 1);
			assertEquals(0x262425, pixel[0] & 0xffffff);
		} finally {
			holdServer(false);
		}
		await(() -> screen() instanceof RankPage);
		Graphics g = image.getGraphics();
		GameMain.paint(g);
		image.getRGB(pixel, 0, 1, 70, 150, 1, 1);
		assertNotEquals(0x262425, pixel[0] & 0xffffff);
	}

	@Test
	public void listsMoveTheirSelectionWithKeysAndRepeatOnlyWhenHeld() {
		ScrollList list = new ScrollList();
		list.setBounds(0, 0, 200, 100);
		list.addTextItem("a");
		list.addTextItem("b");
		list.addTextItem("c");
		list.selectFirst();
		GameState.holdTicks = 0;
		GameState.mode = DOWN;
		list.update();
		assertEquals(1, list.selectedIndex);
		GameState.mode = 0;
		GameState.repeatAction = DOWN;
		GameState.holdTicks = 3;
		list.update();
		assertEquals("a short hold does not repeat", 1, list.selectedIndex);
		GameState.holdTicks = 7;
		list.update();
		list.update();
		assertEquals("past the end wraps to the first", 0, list.selectedIndex);
		GameState.holdTicks = 0;
		GameState.mode = UP;
		list.update();
		assertEquals("before the first goes to the last", 2, list.selectedIndex);
		GameState.mode = 0;
	}

	@Test
	public void paragraphsScrollWhileTheKeyIsHeldAndOnlyWhenTaller() {
		Paragraph text = Paragraph.createDefault("1\n2\n3\n4\n5\n6\n7\n8", 200, 0);
		text.setBounds(0, 0, 200, 30);
		text.paint(Image.createImage(200, 30).getGraphics());
		GameState.repeatAction = DOWN;
		text.update();
		assertEquals(4, text.scrollY);
		for (int i = 0; i < 100; i++) {
			text.update();
		}
		assertEquals("stops at the bottom", text.contentHeight - text.innerHeight, text.scrollY);
		GameState.repeatAction = UP;
		text.update();
		assertEquals(text.contentHeight - text.innerHeight - 4, text.scrollY);

		Paragraph shortText = Paragraph.createDefault("1", 200, 0);
		shortText.setBounds(0, 0, 200, 100);
		shortText.paint(Image.createImage(200, 100).getGraphics());
		shortText.update();
		assertEquals(0, shortText.scrollY);
		GameState.repeatAction = 0;
	}
}
