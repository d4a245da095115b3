/*
 * JUnit tests that press keys through Emulator and check how the game connects to the local
 * community server and submits a score. Before each test the server is restarted and the scene is
 * marked unloaded with next state -1, so the network prompt shows again. resultWith brings a lost
 * level-one game to the result screen with chosen eaten counts, and shownTexts captures the
 * strings the canvas draws in one frame.
 */
package com.valroto.fisher;

import static com.valroto.fisher.Emulator.*;
import static com.valroto.fisher.GameJobsTest.*;
import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import unnamed.GameMain;
import unnamed.Launcher;
import unnamed.UserInfo;

/** Connecting and score submission from the game, against the server stand-in. */
public class CommunityNetworkTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.boot();
		Emulator.startServer();
	}

	@Before
	public void freshServerAndNotYetConnected() throws Exception {
		Emulator.stopServer();
		Emulator.startServer();
		// An unloaded scene asks the network prompt, dialog 95, before a community item opens.
		setField(scene(), "loaded", false);
		scene().setNextState((byte) -1);
	}

	@AfterClass
	public static void stop() throws Exception {
		Emulator.stopServer();
	}

	/** Loses level 1 with the given eaten counts, and waits for the result screen. */
	static FishingScene resultWith(int small, int middle, int big) throws Exception {
		FishingScene scene = playing(0);
		GameScreen board = (GameScreen) field(scene, "gameScreen");
		board.getEatenCounts()[0] = small;
		board.getEatenCounts()[1] = middle;
		board.getEatenCounts()[2] = big;
		// With zero lives the level ends, and the scene's own frames reach result state 20.
		setField(field(board, "player"), "lives", 0);
		await(() -> scene.state == 20);
		return scene;
	}

	/** The texts that the game's canvas draws in a frame. */
	static String shownTexts() throws Exception {
		StringBuffer texts = new StringBuffer();
		Method paint = Launcher.class.getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		J2SEMutableImage image = new J2SEMutableImage(240, 320);
		// Overriding drawString collects each string, one per line, instead of drawing it.
		paint.invoke(GameMidlet.getCanvas(), new J2SEDisplayGraphics((Graphics2D) image.getImage().getGraphics(), image) {
			public void drawString(String text, int x, int y, int anchor) {
				texts.append(text).append('\n');
			}
		});
		return texts.toString();
	}

	@Test
	public void promptDefersTheCommunityItemUntilConnectedAndRightSoftSendsNothing() throws Exception {
		FishingScene scene = menu();
		signInAs("player1");
		key(RIGHT);
		key(RIGHT);
		key(FIRE);
		// Two RIGHTs from the first menu item select a community item; with no connection yet,
		// FIRE raises the network prompt, type 95.
		assertEquals(95, scene.getDialogType());
		key(RIGHT_SOFT);
		assertEquals(-1, scene.getDialogType());
		// Right soft declines, so the prompt closes and the game canvas stays current.
		assertSame("nothing was opened", GameMidlet.getCanvas(), display().getCurrent());

		key(LEFT);
		key(FIRE);
		assertEquals(95, scene.getDialogType());
		key(LEFT_SOFT);
		assertTrue(scene.isLoaded());
		await(() -> GameMain.layers[0] != null);
		assertEquals("MenuScreen", GameMain.layers[0].getClass().getSimpleName());
		Thread.sleep(300);
		// An empty first page shows that the fresh server holds no score.
		assertEquals("opening a page submits no score", 0, GameMain.loadTop10Page(1, 10).size());
	}

	@Test
	public void resultKey5SubmitsEatenFishTimesTwenty() throws Exception {
		FishingScene scene = resultWith(3, 2, 0);
		signInAs("player1");
		// Eaten 3 small, 2 middle and 0 big make 5 fish, times 20 gives the 100 checked below.
		key(KEY_5);
		assertEquals("the submission waits for the network prompt", 95, scene.getDialogType());
		key(LEFT_SOFT);
		// nextState 0 marks a successful submission; the failure test waits for 1.
		await(() -> scene.getNextState() == 0);
		assertTrue(shownTexts().contains("提交成功！"));
		assertEquals(100, ((UserInfo) GameMain.loadTop10Page(1, 10).elementAt(0)).score);
		key(RIGHT_SOFT);
		// Right soft on the outcome dialog resets nextState to -1.
		assertEquals(-1, scene.getNextState());
	}

	@Test
	public void failedConnectionFailsTheSubmissionAndTheDataCalls() throws Exception {
		// With the server down, the submission and both data calls fail; the finally block
		// restarts it for later tests.
		Emulator.stopServer();
		try {
			FishingScene scene = resultWith(1, 0, 0);
			signInAs("player3");
			key(KEY_5);
			key(LEFT_SOFT);
			await(() -> scene.getNextState() == 1);
			assertTrue(shownTexts().contains("提交失败！"));
			GameMain.loadSession();
			// A failed loadSession leaves session null, and loadTop10Page gives null rather than
			// an empty list.
			assertNull(GameMain.session);
			assertNull(GameMain.loadTop10Page(1, 10));
		} finally {
			Emulator.startServer();
		}
	}
}
