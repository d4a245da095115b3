package com.valroto.fisher;

import static com.valroto.fisher.Emulator.*;
import static com.valroto.fisher.GameJobsTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The start, as the MIDlet brings it up; in a JVM of its own, so that the game is new. */
public class GameStartTest {

	@Test
	public void startAsksForSoundPlaysLogoThenShowsMenuWithNetworkPrompt() throws Exception {
		Emulator.boot();
		FishingScene scene = scene();
		assertEquals("the sound question", (byte) 110, field(scene, "introState"));
		await(() -> (Integer) field(scene, "frameTick") >= 10);
		key(LEFT_SOFT);
		assertEquals((byte) 111, field(scene, "introState"));
		await(() -> scene.getDialogType() == 95);
		assertEquals("the network prompt", 95, scene.getDialogType());
		assertEquals("over the main menu", 3, scene.state);
		key(RIGHT_SOFT);
		assertEquals(-1, scene.getDialogType());
		assertFalse(scene.isLoaded());
	}
}
