/*
 * JUnit tests of the game itself, plus reflective helpers that the other test classes import
 * statically. field and setField reach private fields up the class chain, menu puts the scene on
 * the main menu under the canvas lock, and playing builds on menu to start a level that win and
 * fishOnPlayer then drive by placing fish on the player. Scene states are checked by number, such
 * as 3 for the main menu, 4 for help, 7 for sound, 13 for loading, 14 for play, 16 for the gates
 * and 20 for the result screen.
 */
package com.valroto.fisher;

import static com.valroto.fisher.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;


import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Background;
import unnamed.FishSprite;
import unnamed.Launcher;
import unnamed.Player;

/**
 * The game's own jobs, on the scene that GameMidlet gave the Launcher: keys go to its canvas, and
 * the canvas's loop updates and paints it.
 */
public class GameJobsTest {

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.boot();
	}

	/** Reads a field; a Class as target reads a static field. */
	public static Object field(Object target, String name) throws Exception {
		// A Class target is read as a static field with a null receiver; any other object is read
		// as an instance field, searched from its runtime class upward.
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
		// Each miss moves one superclass up; once the chain ends past Object, NoSuchFieldException
		// is thrown with the name.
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

	/** The scene that GameMidlet.startApp gave the Launcher. */
	public static FishingScene scene() throws Exception {
		return (FishingScene) field(Launcher.class, "scene");
	}

	/** Shows the game's canvas and puts its scene on the first item of the main menu. */
	public static FishingScene menu() throws Exception {
		Launcher canvas = GameMidlet.getCanvas();
		// The canvas is made current only when another screen is shown, and the scene is touched
		// only after it is shown.
		if (display().getCurrent() != canvas) {
			display().setCurrent(canvas);
			await(canvas::isShown);
		}
		FishingScene scene = scene();
		// The three changes are made under the canvas's lock, so they land together between
		// frames.
		synchronized (canvas) {
			scene.hideDialog();
			scene.setState((byte) 3);
			setField(scene, "menuIndex", 0);
		}
		return scene;
	}

	/** Picks a level on the gate screen, all being open, and waits for play; no fish swims yet. */
	public static FishingScene playing(int stage) throws Exception {
		FishingScene scene = menu();
		// The first FIRE opens the gate screen; all ten gates are then opened and the stage set
		// before the second FIRE picks it.
		key(FIRE);
		setField(scene, "unlockedGates", 10);
		setField(scene, "stage", stage);
		key(FIRE);
		await(() -> scene.state == 14);
		GameScreen board = (GameScreen) field(scene, "gameScreen");
		synchronized (GameMidlet.getCanvas()) {
			// Spawned counts of 99 and command 40 leave the board with no fish yet, and blinkTimer
			// 0 lets the first collision count.
			setField(board, "spawnedCounts", new int[] { 99, 99, 99, 99 });
			board.handleCommand(40);
			setField(field(board, "player"), "blinkTimer", 0);
		}
		return scene;
	}

	/** Puts a fish of the given type on the player. */
	static FishSprite fishOnPlayer(FishingScene scene, int type) throws Exception {
		GameScreen board = (GameScreen) field(scene, "gameScreen");
		Player player = (Player) field(board, "player");
		FishSprite fish = new FishSprite();
		fish.setFishType(type);
		fish.setRotation(0);
		fish.setLength(5);
		setField(fish, "x", player.getX());
		setField(fish, "y", player.getY());
		((Vector) field(board, "sprites")).addElement(fish);
		return fish;
	}

	@Test
	public void mainMenuWrapsAndOpensSoundAndHelp() throws Exception {
		FishingScene scene = menu();
		key(LEFT);
		// From item 7, five RIGHTs go 0, 1, 2, 3, 4; left soft there opens sound, state 7, and the
		// next item with FIRE opens help, state 4.
		assertEquals("back from the first item reaches exit", 7, field(scene, "menuIndex"));
		for (int i = 0; i < 5; i++) {
			key(RIGHT);
		}
		key(LEFT_SOFT);
		assertEquals(7, scene.state);
		key(RIGHT_SOFT);
		assertEquals(3, scene.state);

		key(RIGHT);
		key(FIRE);
		assertEquals("help", 4, scene.state);
		key(RIGHT_SOFT);
		assertEquals(3, scene.state);
	}

	@Test
	public void gateCyclesUnlockedLevelsAndLoadsTheChosenOne() throws Exception {
		// Unlocking level 0 leaves two open gates; RIGHT, RIGHT, LEFT from stage 0 goes 1, 0, 1,
		// so the choice cycles within the open gates.
		SaveManager.getInstance().unlockLevel(0);
		FishingScene scene = menu();
		setField(scene, "stage", 0);
		key(FIRE);
		assertEquals(16, scene.state);
		assertEquals(2, field(scene, "unlockedGates"));
		key(RIGHT);
		key(RIGHT);
		key(LEFT);
		assertEquals(1, field(scene, "stage"));
		key(FIRE);
		// The chosen level loads in state 13 before play starts in state 14.
		assertEquals(13, scene.state);
		await(() -> scene.state == 14);
		assertEquals(14, scene.state);
		assertEquals(1, field(field(scene, "gameScreen"), "level"));
	}

	@Test
	public void playerTurnsOnNewDirectionMovesOnSameAndViewFollows() throws Exception {
		FishingScene scene = playing(0);
		Player player = (Player) field(field(scene, "gameScreen"), "player");
		int x = player.getX();
		// The tap follows a frame at once, so that no frame runs while the key is down.
		Object tick = field(player, "frameTick");
		await(() -> !tick.equals(field(player, "frameTick")));
		key(RIGHT);
		// The first RIGHT only turns; holding RIGHT for 800 ms moves at least 24 pixels and
		// scrolls Background.offsetX.
		assertEquals("a new direction only turns", x, player.getX());
		key(RIGHT, 800);
		assertTrue("holding the key moves", player.getX() >= x + 24);
		assertTrue("the view follows the player", Background.offsetX > 0);
	}

	@Test
	public void eatingSmallerFishScoresAndGrowsBiggerFishCostsALife() throws Exception {
		FishingScene scene = playing(0);
		GameScreen board = (GameScreen) field(scene, "gameScreen");
		Player player = (Player) field(board, "player");
		// Progress 98 plus the small fish's 3 reaches 101, so one eat checks the count, the score,
		// growth to skin 1 and the level-up ticks.
		setField(board, "progress", 98);
		FishSprite fish = fishOnPlayer(scene, 0);
		// The fish leaves the list last, after the count, the score and the growth.
		await(() -> !((Vector) field(board, "sprites")).contains(fish));
		assertEquals(1, board.getEatenCounts()[0]);
		assertEquals(101, field(board, "progress"));
		assertEquals("first threshold grows the player", 1, player.getSkin());
		assertTrue((Integer) field(board, "levelUpTicks") > 0);
		assertFalse(((Vector) field(board, "sprites")).contains(fish));

		// Once blinking has ended, a type-2 fish costs one life, down to 2, and starts
		// dangerTicks; a second one during the new blink costs nothing.
		await(() -> (Integer) field(player, "blinkTimer") == 0);
		fishOnPlayer(scene, 2);
		await(() -> player.getLives() == 2);
		assertEquals(2, player.getLives());
		assertTrue((Integer) field(board, "dangerTicks") > 0);
		fishOnPlayer(scene, 2);
		Thread.sleep(300);
		assertEquals("blinking protects the player", 2, player.getLives());
	}

	@Test
	public void pauseListReturnsFromHelpAndSoundToThePausedGame() throws Exception {
		FishingScene scene = playing(0);
		// Left soft pauses the game; four DOWNs reach help and right soft returns to the paused
		// game, UP reaches sound, and the last item with a confirming FIRE leaves for the main
		// menu.
		key(LEFT_SOFT);
		assertTrue((Boolean) field(scene, "paused"));
		for (int i = 0; i < 4; i++) {
			key(DOWN);
		}
		key(FIRE);
		assertEquals(4, scene.state);
		key(RIGHT_SOFT);
		assertEquals(14, scene.state);
		assertTrue((Boolean) field(scene, "paused"));
		key(UP);
		key(FIRE);
		assertEquals(7, scene.state);
		key(RIGHT_SOFT);
		assertEquals(14, scene.state);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		key(FIRE);
		assertEquals("confirming the last item goes to the main menu", 3, scene.state);
	}

	/** Puts a fish on the player that ends the level, and waits for the result screen. */
	static void win(FishingScene scene, int stage) throws Exception {
		// Progress one below the stage's third threshold lets the small fish cross it and end the
		// level.
		setField(field(scene, "gameScreen"), "progress", GameTables.scoreThresholds[stage][2] - 1);
		fishOnPlayer(scene, 0);
		await(() -> scene.state == 20);
	}

	@Test
	public void losingReplaysOrGoesToGatesWinningUnlocksSavesAndMovesOn() throws Exception {
		FishingScene scene = playing(2);
		GameScreen board = (GameScreen) field(scene, "gameScreen");
		setField(field(board, "player"), "lives", 0);
		await(() -> scene.state == 20);
		// resultState 2 is a loss, and the win below gives 0.
		assertEquals(2, field(scene, "resultState"));
		// Left soft after a loss replays the same level: loading state 13, level still 2.
		key(LEFT_SOFT);
		assertEquals(13, scene.state);
		assertEquals(2, field(board, "level"));
		await(() -> scene.state == 14);
		setField(field(board, "player"), "lives", 0);
		await(() -> scene.state == 20);
		key(RIGHT_SOFT);
		assertEquals("right soft goes to the gates", 16, scene.state);

		playing(2);
		win(scene, 2);
		assertEquals(0, field(scene, "resultState"));
		// Clearing the singleton makes getInstance build a new SaveManager from storage, so flag 3
		// shows that winning stage 2 was saved; the running instance is then put back.
		Object running = field(SaveManager.class, "instance");
		setField(SaveManager.class, "instance", null);
		assertEquals("saved across a restart", 1, SaveManager.getInstance().getFlags()[3]);
		setField(SaveManager.class, "instance", running);
		key(LEFT_SOFT);
		// Left soft after a win moves on to stage 3 and loads it.
		assertEquals(3, field(scene, "stage"));
		assertEquals(13, scene.state);
	}

	@Test
	public void lastLevelWinGoesToTheGates() throws Exception {
		FishingScene scene = playing(9);
		win(scene, 9);
		// Stage 9 has no next level, so left soft after winning it goes to the gates, state 16.
		key(LEFT_SOFT);
		assertEquals(16, scene.state);
	}
}
