package com.valroto.fisher;

import static com.valroto.fisher.Emulator.*;
import static com.valroto.fisher.GameJobsTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Launcher;

/** Exit from the main menu ends the game; in a JVM of its own, since the MIDlet is gone after. */
public class GameExitTest {

	@Test
	public void confirmingExitEndsTheGameAndBackReturnsToTheMenu() throws Exception {
		Emulator.boot();
		FishingScene scene = menu();
		key(LEFT);
		key(FIRE);
		assertTrue(scene.isExitDialogShown());
		key(RIGHT_SOFT);
		assertFalse(scene.isExitDialogShown());
		assertEquals(3, scene.state);
		assertTrue((Boolean) field(Launcher.class, "running"));
		key(FIRE);
		key(LEFT_SOFT);
		assertEquals(18, scene.state);
		assertFalse("the game loop ends", (Boolean) field(Launcher.class, "running"));
	}
}
