/*
 * JUnit tests of the community canvas: its menu and the pages it opens, messages with the RMS
 * record of removed ids, the help and login pages, the loading overlay, error dialogs, and how
 * lists and paragraphs take keys. GameMain.layers[0] holds the current page and layers[1] a dialog
 * over it; both are cleared before each test, with a fresh server and the game on its main menu.
 * openFromMenu and connect are shared with CommunityPagesTest, and challenge sets up a message
 * through the server's HTTP calls.
 */
package unnamed;

import static com.valroto.fisher.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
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

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.boot();
	}

	@Before
	public void freshServer() throws Exception {
		Emulator.stopServer();
		Emulator.startServer();
		GameJobsTest.menu();
		GameMain.session = null;
		GameMain.layers[0] = null;
		GameMain.layers[1] = null;
	}

	@AfterClass
	public static void stop() throws Exception {
		Emulator.stopServer();
	}

	/** Opens a community item from the game's main menu, connecting at the network prompt. */
	static FishingScene openFromMenu(int item, String account) throws Exception {
		// Items are counted with RIGHT from the first menu item; FIRE on a community item then
		// shows the network prompt or connects.
		FishingScene scene = GameJobsTest.menu();
		signInAs(account);
		for (int i = 0; i < item; i++) {
			key(RIGHT);
		}
		key(FIRE);
		connect(scene);
		return scene;
	}

	/** Answers the network prompt, shown until the first connection, and waits for a page or an error. */
	static void connect(FishingScene scene) throws Exception {
		if (scene.getDialogType() == 95) {
			key(LEFT_SOFT);
		}
		// A page on layer 0 and an error on layer 1 both end the wait, so tests of success and of
		// failure can use it.
		await(() -> GameMain.layers[0] != null || GameMain.layers[1] != null);
	}

	static Screen screen() {
		return GameMain.layers[0];
	}

	/** Waits until the game's canvas is shown again. */
	static void backInTheGame() throws Exception {
		await(() -> display().getCurrent() == GameMidlet.getCanvas());
		assertSame(GameMidlet.getCanvas(), display().getCurrent());
	}

	/** One player challenges another on the stand-in; gives the id of the message the other gets. */
	static String challenge(String challenger, String target) throws Exception {
		// The target's login answer gives its id first and its token second; the first '|' field
		// of its messages answer is the new message's id.
		String token = get("login?account=" + challenger).split("\\|")[1];
		String[] me = get("login?account=" + target).split("\\|");
		get("challenge?token=" + token + "&target=" + me[0]);
		return get("messages?token=" + me[1]).split("\\|")[0];
	}

	@Test
	public void mainPageShowsTheChallengeAndItsRemovalSticks() throws Exception {
		String id = challenge("player2", "player1");
		FishingScene scene = openFromMenu(2, "player1");
		MessageHolder page = (MessageHolder) screen();
		assertEquals(1, page.messages.size());
		assertEquals("大白鲨", ((Component) page.current.items.elementAt(0)).text.substring(0, 3));
		// FIRE removes the shown message and its id goes to RMS, so prepareMainPage no longer
		// lists it.
		key(FIRE);
		await(() -> page.messages.size() == 0);
		assertEquals("暂无消息", ((Component) page.current.items.elementAt(0)).text);
		assertTrue("the removed id is kept in RMS", GraphicsUtil.getAllFromRMS().containsKey(id));
		GameMain.prepareMainPage();
		assertEquals(0, GameMain.pendingMessages.size());

		// Left soft leaves for the game, which is still on the main menu, state 3.
		key(LEFT_SOFT);
		backInTheGame();
		assertEquals("the game is where it was", (byte) 3, GameJobsTest.field(scene, "state"));
	}

	@Test
	public void removedMessageIdsInRmsStayHidden() throws Exception {
		String id = challenge("player2", "player3");
		signInAs("player3");
		GameMain.loadSession();
		GameMain.prepareMainPage();
		assertEquals(1, GameMain.pendingMessages.size());
		// Storing the id as a removal does makes prepareMainPage filter the message out.
		GraphicsUtil.addStringToRMS(id);
		GameMain.prepareMainPage();
		assertEquals("a message removed before stays gone", 0, GameMain.pendingMessages.size());
	}

	@Test
	public void menuOpensEachPageRightSoftComesBackLeftSoftReturnsToThePausedGame() throws Exception {
		FishingScene scene = GameJobsTest.playing(0);
		signInAs("player1");
		// Left soft pauses play and DOWN reaches the pause list's community item.
		key(LEFT_SOFT);
		key(DOWN);
		key(FIRE);
		connect(scene);
		Screen menu = screen();
		assertTrue(menu instanceof MenuScreen);
		// Each FIRE opens the selected page, right soft returns to the same menu object, and DOWN
		// moves to the next item.
		String[] pages = { "RankPage", "AchievementPage", "MainPainter", "HelpScreen", "LoginScreen" };
		for (int i = 0; i < pages.length; i++) {
			key(FIRE);
			await(() -> screen() != menu);
			assertEquals(pages[i], screen().getClass().getSimpleName());
			key(RIGHT_SOFT);
			await(() -> screen() == menu);
			assertSame("back to the kept menu", menu, screen());
			key(DOWN);
		}
		// Leaving the menu returns to the game still paused in play, state 14.
		key(LEFT_SOFT);
		backInTheGame();
		assertEquals((byte) 14, GameJobsTest.field(scene, "state"));
		assertTrue((Boolean) GameJobsTest.field(scene, "paused"));
	}

	@Test
	public void signingInWithTheServerDownShowsAnErrorThatReturnsToTheGame() throws Exception {
		Emulator.stopServer();
		FishingScene scene = openFromMenu(1, "player1");
		DialogScreen dialog = (DialogScreen) GameMain.layers[1];
		ScrollList text = (ScrollList) dialog.children.elementAt(0);
		// The error text's list must end within the dialog's right edge.
		assertTrue("the message stays inside the dialog", text.left + text.width <= dialog.x + dialog.width);
		assertNull(screen());
		// FIRE closes the error with no page behind it and returns to the game; once the server is
		// back, the same item signs in.
		key(FIRE);
		backInTheGame();
		assertEquals((byte) 3, GameJobsTest.field(scene, "state"));

		Emulator.startServer();
		key(FIRE);
		await(() -> screen() instanceof MenuScreen);
		assertTrue("signs in once the server is back", screen() instanceof MenuScreen);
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
		// The login page's second child shows player1's display name.
		assertEquals("小鱼儿", ((LabelItem) screen().children.elementAt(1)).value);

		// A failed reload shows the error on layer 1 and keeps the login page on layer 0, and a
		// key closes the error.
		Emulator.stopServer();
		GameMain.openPage(4);
		await(() -> GameMain.layers[1] != null);
		assertTrue(GameMain.layers[1] instanceof DialogScreen);
		assertTrue(screen() instanceof LoginScreen);
		key(FIRE);
		assertNull("a key closes the error", GameMain.layers[1]);
	}

	@Test
	public void loadingOverlayShowsUntilThePageIsShown() throws Exception {
		openFromMenu(1, "player1");
		Image image = Image.createImage(240, 320);
		int[] pixel = new int[1];
		// Suspending the server keeps the rank request waiting, so the overlay's colour is painted
		// at (70, 150); once the page is shown that pixel differs.
		holdServer(true);
		try {
			GameMain.openPage(0);
			GameMain.paint(image.getGraphics());
			image.getRGB(pixel, 0, 1, 70, 150, 1, 1);
			assertEquals(0x262425, pixel[0] & 0xffffff);
		} finally {
			// Released in finally, so a failing assertion does not leave the server suspended.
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
		// holdTicks 0 with keyAction DOWN is a single press, moving the selection one row.
		GameState.holdTicks = 0;
		GameState.keyAction = Canvas.DOWN;
		list.update();
		assertEquals(1, list.selectedIndex);
		GameState.keyAction = 0;
		GameState.repeatAction = Canvas.DOWN;
		// A held key repeats only after a longer hold: 3 ticks does nothing, while at 7 each
		// update moves on, 1 to 2 and then wrapping to 0.
		GameState.holdTicks = 3;
		list.update();
		assertEquals("a short hold does not repeat", 1, list.selectedIndex);
		GameState.holdTicks = 7;
		list.update();
		list.update();
		assertEquals("past the end wraps to the first", 0, list.selectedIndex);
		GameState.holdTicks = 0;
		GameState.keyAction = Canvas.UP;
		// UP from 0 wraps to the last index, 2.
		list.update();
		assertEquals("before the first goes to the last", 2, list.selectedIndex);
		// keyAction is static, so it is cleared for later tests.
		GameState.keyAction = 0;
	}

	@Test
	public void paragraphsScrollWhileTheKeyIsHeldAndOnlyWhenTaller() {
		Paragraph text = Paragraph.createDefault("1\n2\n3\n4\n5\n6\n7\n8", 200, 0);
		text.setBounds(0, 0, 200, 30);
		// Paint lays the eight lines out before update scrolls; each update while DOWN is held
		// moves 4 pixels, up to contentHeight - innerHeight.
		text.paint(Image.createImage(200, 30).getGraphics());
		GameState.repeatAction = Canvas.DOWN;
		text.update();
		assertEquals(4, text.scrollY);
		for (int i = 0; i < 100; i++) {
			text.update();
		}
		assertEquals("stops at the bottom", text.contentHeight - text.innerHeight, text.scrollY);
		GameState.repeatAction = Canvas.UP;
		text.update();
		assertEquals(text.contentHeight - text.innerHeight - 4, text.scrollY);

		Paragraph shortText = Paragraph.createDefault("1", 200, 0);
		shortText.setBounds(0, 0, 200, 100);
		shortText.paint(Image.createImage(200, 100).getGraphics());
		// One line fits in the 100-pixel box, so update leaves scrollY at 0 although UP is still
		// held.
		shortText.update();
		assertEquals(0, shortText.scrollY);
		// repeatAction is static, so it is cleared for later tests.
		GameState.repeatAction = 0;
	}
}
