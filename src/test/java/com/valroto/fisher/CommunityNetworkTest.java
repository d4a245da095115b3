package com.valroto.fisher;

import static com.valroto.fisher.Emulator.*;
import static com.valroto.fisher.GameJobsTest.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameMain;
import unnamed.Platform;
import unnamed.UserInfo;

/** Connecting, score submission and the client's data calls against the server stand-in. */
public class CommunityNetworkTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.boot();
		Emulator.startServer();
	}

	@Before
	public void freshServer() throws Exception {
		Emulator.stopServer();
		Emulator.startServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		Emulator.stopServer();
	}

	/** Another JAD account: set after the scene, whose constructor reads the JAD. */
	static void signInAs(String account) {
		Platform.configure("http://127.0.0.1:" + port + "/", account);
		GameMain.session = null;
	}

	/** Ends a level with the given eaten counts and opens the result screen. */
	static FishingScene resultWith(int small, int middle, int big) throws Exception {
		FishingScene scene = playing(0);
		GameScreen board = (GameScreen) field(scene, "scoreBoard");
		board.getEatenCounts()[0] = small;
		board.getEatenCounts()[1] = middle;
		board.getEatenCounts()[2] = big;
		setField(field(board, "hud"), "lives", 0);
		scene.update();
		return scene;
	}

	@Test
	public void promptDefersTheCommunityItemUntilConnectedAndRightSoftSendsNothing() throws Exception {
		FishingScene scene = menu();
		signInAs("player1");
		scene.onKey(RIGHT);
		scene.onKey(RIGHT);
		scene.onKey(FIRE);
		assertEquals(95, scene.getDialogType());
		scene.onKey(RIGHT_SOFT);
		assertEquals(-1, scene.getDialogType());
		assertNull("nothing was opened", GameMain.layers[0]);

		scene.onKey(LEFT);
		scene.onKey(FIRE);
		assertEquals(95, scene.getDialogType());
		scene.onKey(LEFT_SOFT);
		assertTrue(scene.isLoaded());
		await(() -> GameMain.layers[0] != null);
		assertEquals("MenuScreen", GameMain.layers[0].getClass().getSimpleName());
		Thread.sleep(300);
		assertEquals("opening a page submits no score", 0, GameMain.loadTop10Page(1, 10).size());
	}

	@Test
	public void resultKey5SubmitsEatenFishTimesTwentyAndTwoPlayersStandInRankOrder() throws Exception {
		FishingScene scene = resultWith(3, 2, 0);
		signInAs("player1");
		scene.onKey(KEY_5);
		assertEquals("the submission waits for the network prompt", 95, scene.getDialogType());
		scene.onKey(LEFT_SOFT);
		await(() -> scene.getNextState() == 0);
		assertEquals(0, scene.getNextState());
		render(scene);
		scene.onKey(RIGHT_SOFT);
		assertEquals(-1, scene.getNextState());

		FishingScene second = resultWith(10, 5, 0);
		signInAs("player2");
		second.onKey(KEY_5);
		second.onKey(LEFT_SOFT);
		await(() -> second.getNextState() == 0);
		Vector page = GameMain.loadTop10Page(1, 10);
		assertEquals(2, page.size());
		UserInfo first = (UserInfo) page.elementAt(0);
		UserInfo next = (UserInfo) page.elementAt(1);
		assertEquals("大白鲨", first.userName);
		assertEquals(300, first.score);
		assertEquals(1, first.rank);
		assertEquals("小鱼儿", next.userName);
		assertEquals(100, next.score);
		assertEquals(2, next.rank);
	}

	@Test
	public void failedConnectionFailsTheSubmissionAndTheDataCalls() throws Exception {
		Emulator.stopServer();
		try {
			FishingScene scene = resultWith(1, 0, 0);
			signInAs("player3");
			scene.onKey(KEY_5);
			scene.onKey(LEFT_SOFT);
			await(() -> scene.getNextState() == 1);
			assertEquals(1, scene.getNextState());
			render(scene);
			GameMain.loadSession();
			assertNull(GameMain.session);
			assertNull(GameMain.loadTop10Page(1, 10));
		} finally {
			Emulator.startServer();
		}
	}

	@Test
	public void pagesCarryTheirTotalAndNumberAndPutTheAskingPlayerFirst() throws Exception {
		for (int i = 1; i <= 12; i++) {
			String token = get("login?account=rank" + i).split("\\|")[1];
			get("submit?token=" + token + "&score=" + (i * 10));
		}
		signInAs("rank4");
		GameMain.loadSession();
		Vector page = GameMain.loadTop10Page(2, 5);
		assertEquals(3, GameMain.lastTotal);
		assertEquals(2, GameMain.lastPageNo);
		assertEquals(5, page.size());
		assertEquals("the asking player's row comes first", GameMain.session.openId,
				((UserInfo) page.elementAt(0)).openId);
		assertEquals(9, ((UserInfo) page.elementAt(0)).rank);
		assertEquals(6, ((UserInfo) page.elementAt(1)).rank);
		assertEquals(8, ((UserInfo) page.elementAt(3)).rank);
		GameMain.loadTop10Page(9, 5);
		assertEquals("past the last page gives the last", 3, GameMain.lastPageNo);
	}
}
