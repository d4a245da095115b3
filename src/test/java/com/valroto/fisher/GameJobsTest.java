package com.valroto.fisher;

import static com.valroto.fisher.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Background;
import unnamed.FishSprite;
import unnamed.Player;

/** The game's own jobs, driven through FishingScene with key masks as the Launcher sends them. */
public class GameJobsTest {

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.boot();
	}

	/** Reads a field; a Class as target reads a static field. */
	public static Object field(Object target, String name) throws Exception {
		return target instanceof Class ? declared((Class) target, name).get(null)
				: declared(target.getClass(), name).get(target);
	}

	public static void setField(Object target, String name, Object value) throws Exception {
		if (target instanceof Class) {
			declared((Class) target, name).set(null, value);
		} else {
			declared(target.getClass(), name).set(target, value);
		}
	}

	private static Field declared(Class type, String name) throws Exception {
		for (Class c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException next) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static FishingScene menu() {
		FishingScene scene = new FishingScene();
		scene.setState((byte) 3);
		return scene;
	}

	/** Unlocks level 1, picks it on the gate screen and runs the loading to play. */
	public static FishingScene playing(int stage) throws Exception {
		FishingScene scene = menu();
		scene.setState((byte) 16);
		setField(scene, "menuCount", 10);
		setField(scene, "stage", stage);
		scene.onKey(FIRE);
		for (int i = 0; i < 11; i++) {
			scene.update();
		}
		GameScreen board = (GameScreen) field(scene, "scoreBoard");
		board.handleCommand(40);
		Player player = (Player) field(board, "hud");
		for (int i = 0; i < 13; i++) {
			player.render(offscreen());
		}
		return scene;
	}

	private static javax.microedition.lcdui.Graphics offscreen() {
		return javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
	}

	/** Puts a fish of the given type on the player. */
	static FishSprite fishOnPlayer(FishingScene scene, int type) throws Exception {
		GameScreen board = (GameScreen) field(scene, "scoreBoard");
		Player player = (Player) field(board, "hud");
		FishSprite fish = new FishSprite();
		fish.setFishType(type);
		fish.setOrientation2(0);
		fish.setLength(5);
		setField(fish, "speedCap", player.getX());
		setField(fish, "range", player.getY());
		((Vector) field(board, "sprites")).addElement(fish);
		return fish;
	}

	@Test
	public void startAsksForSoundPlaysLogoThenShowsMenuWithNetworkPrompt() throws Exception {
		FishingScene scene = new FishingScene();
		scene.onKey(LEFT_SOFT);
		assertEquals("keys wait until the prompt has been shown", (byte) 110, field(scene, "state"));
		for (int i = 0; i < 10; i++) {
			render(scene);
		}
		scene.onKey(LEFT_SOFT);
		assertEquals((byte) 111, field(scene, "state"));
		for (int i = 0; i < 60 && scene.buttonState == 1; i++) {
			render(scene);
		}
		assertEquals(3, scene.buttonState);
		assertEquals(95, scene.getDialogType());
		scene.onKey(RIGHT_SOFT);
		assertEquals(-1, scene.getDialogType());
		assertFalse(scene.isLoaded());
	}

	@Test
	public void mainMenuWrapsAndOpensSoundHelpAndExitConfirm() throws Exception {
		FishingScene scene = menu();
		scene.onKey(LEFT);
		scene.onKey(FIRE);
		assertTrue("back from the first item reaches exit", scene.isExitDialogShown());
		scene.onKey(RIGHT_SOFT);
		assertFalse(scene.isExitDialogShown());
		assertEquals(3, scene.buttonState);

		for (int i = 0; i < 5; i++) {
			scene.onKey(RIGHT);
		}
		scene.onKey(LEFT_SOFT);
		assertEquals(7, scene.buttonState);
		scene.onKey(RIGHT_SOFT);
		assertEquals(3, scene.buttonState);

		scene.onKey(RIGHT);
		scene.onKey(FIRE);
		assertEquals("help", 4, scene.buttonState);
		render(scene);
		scene.onKey(RIGHT_SOFT);
		assertEquals(3, scene.buttonState);
	}

	@Test
	public void gateCyclesUnlockedLevelsAndLoadsTheChosenOne() throws Exception {
		SaveManager.getInstance().unlockLevel(0);
		FishingScene scene = menu();
		scene.onKey(FIRE);
		assertEquals(16, scene.buttonState);
		assertEquals(2, field(scene, "menuCount"));
		scene.onKey(RIGHT);
		scene.onKey(RIGHT);
		scene.onKey(LEFT);
		assertEquals(1, field(scene, "stage"));
		scene.onKey(FIRE);
		assertEquals(13, scene.buttonState);
		for (int i = 0; i < 11; i++) {
			scene.update();
		}
		assertEquals(14, scene.buttonState);
		assertEquals(1, field(field(scene, "scoreBoard"), "level"));
		render(scene);
	}

	@Test
	public void playerTurnsOnNewDirectionMovesOnSameAndViewFollows() throws Exception {
		FishingScene scene = playing(0);
		Player player = (Player) field(field(scene, "scoreBoard"), "hud");
		int x = player.getX();
		scene.onKey(RIGHT);
		assertEquals("a new direction only turns", x, player.getX());
		scene.onKeyHeld(RIGHT);
		scene.onKeyHeld(RIGHT);
		assertEquals(x + 24, player.getX());
		for (int i = 0; i < 5; i++) {
			scene.onKeyHeld(RIGHT);
			scene.update();
		}
		assertTrue("the view follows the player", Background.offsetX > 0);
		render(scene);
	}

	@Test
	public void eatingSmallerFishScoresAndGrowsBiggerFishCostsALife() throws Exception {
		FishingScene scene = playing(0);
		GameScreen board = (GameScreen) field(scene, "scoreBoard");
		Player player = (Player) field(board, "hud");
		setField(board, "progress", 98);
		FishSprite fish = fishOnPlayer(scene, 0);
		scene.update();
		render(scene);
		for (int i = 0; i < 6; i++) {
			scene.update();
		}
		assertEquals(1, board.getEatenCounts()[0]);
		assertEquals(101, field(board, "progress"));
		assertEquals("first threshold grows the player", 1, player.getSkin());
		assertEquals(1, field(board, "levelUpTicks"));
		assertFalse(((Vector) field(board, "sprites")).contains(fish));

		for (int i = 0; i < 13; i++) {
			player.render(offscreen());
		}
		fishOnPlayer(scene, 2);
		scene.update();
		assertEquals(2, player.getLives());
		assertEquals(1, field(board, "dangerTicks"));
		fishOnPlayer(scene, 2);
		scene.update();
		assertEquals("blinking protects the player", 2, player.getLives());
	}

	@Test
	public void pauseListReturnsFromHelpAndSoundToThePausedGame() throws Exception {
		FishingScene scene = playing(0);
		scene.onKey(LEFT_SOFT);
		assertTrue((Boolean) field(scene, "online"));
		for (int i = 0; i < 4; i++) {
			scene.onKey(DOWN);
		}
		scene.onKey(FIRE);
		assertEquals(4, scene.buttonState);
		scene.onKey(RIGHT_SOFT);
		assertEquals(14, scene.buttonState);
		assertTrue((Boolean) field(scene, "online"));
		scene.onKey(UP);
		scene.onKey(FIRE);
		assertEquals(7, scene.buttonState);
		scene.onKey(RIGHT_SOFT);
		assertEquals(14, scene.buttonState);
		scene.onKey(DOWN);
		scene.onKey(DOWN);
		scene.onKey(FIRE);
		scene.onKey(FIRE);
		assertEquals("confirming the last item goes to the main menu", 3, scene.buttonState);
	}

	@Test
	public void losingReplaysWinningUnlocksSavesAndMovesOn() throws Exception {
		FishingScene scene = playing(2);
		GameScreen board = (GameScreen) field(scene, "scoreBoard");
		setField(field(board, "hud"), "lives", 0);
		scene.update();
		assertEquals(20, scene.buttonState);
		assertEquals(2, field(scene, "resultState"));
		render(scene);
		scene.onKey(LEFT_SOFT);
		assertEquals(13, scene.buttonState);
		assertEquals(2, field(board, "level"));

		scene = playing(2);
		board = (GameScreen) field(scene, "scoreBoard");
		setField(board, "progress", 799);
		fishOnPlayer(scene, 0);
		for (int i = 0; i < 7 && scene.buttonState == 14; i++) {
			scene.update();
		}
		assertEquals(20, scene.buttonState);
		assertEquals(0, field(scene, "resultState"));
		setField(SaveManager.class, "instance", null);
		assertEquals("saved across a restart", 1, SaveManager.getInstance().getFlags()[3]);
		scene.onKey(LEFT_SOFT);
		assertEquals(3, field(scene, "stage"));
		assertEquals(13, scene.buttonState);

		scene.setState((byte) 20);
		scene.onKey(RIGHT_SOFT);
		assertEquals(16, scene.buttonState);
	}

	@Test
	public void lastLevelWinGoesToTheGates() throws Exception {
		FishingScene scene = playing(9);
		scene.setResultState(0);
		scene.setState((byte) 20);
		scene.onKey(LEFT_SOFT);
		assertEquals(16, scene.buttonState);
	}
}
