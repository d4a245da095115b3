package com.valroto.fisher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import engine.base.MainCanvas;
import unnamed.GameMain;
import unnamed.Platform;

/**
 * Test support: boots the game in MicroEmulator's headless device once per JVM, with a JAD that
 * points the community client at a server stand-in on a free local port, which tests start and
 * stop through {@link #startServer()} and {@link #stopServer()}. Keys go to the current screen as
 * the device sends them.
 */
public final class Emulator {

	/** Key codes as MicroEmulator's device sends them. */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7, KEY_5 = Canvas.KEY_NUM5;

	public static int port;
	private static Process server;
	private static boolean started;

	public static synchronized void boot() throws Exception {
		if (started) {
			return;
		}
		started = true;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String jad = new String(Files.readAllBytes(Paths.get("fisher.jad")), "UTF-8")
				.replaceAll("Community-Server: .*", "Community-Server: http://127.0.0.1:" + port + "/");
		File file = new File("target/test.jad");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jad.getBytes("UTF-8"));
		}
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", file.getPath(),
				"com.valroto.fisher.GameMidlet" });
		for (int i = 0; !(GameMidlet.getCanvas() != null && display().getCurrent() == GameMidlet.getCanvas()); i++) {
			if (i == 400) {
				throw new IllegalStateException("the game's canvas did not come up");
			}
			Thread.sleep(50);
		}
	}

	public static Display display() {
		return Display.getDisplay(GameMidlet.getInstance());
	}

	/** Starts the server stand-in and waits until it answers. */
	public static void startServer() throws Exception {
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/CommunityServer.java", String.valueOf(port)).inheritIO().start();
		for (int i = 0; i < 200; i++) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/x").openConnection();
				c.getResponseCode();
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("server stand-in did not start");
	}

	/** Holds (true) or releases the server stand-in, so that a request waits for its answer. */
	public static void holdServer(boolean hold) throws Exception {
		new ProcessBuilder("kill", hold ? "-STOP" : "-CONT", String.valueOf(server.pid())).start().waitFor();
	}

	/**
	 * Presses and releases a key through MicroEmulator's display, as its device does, and waits
	 * until the current screen has taken it (unless the MIDlet has ended); on the community canvas,
	 * until a frame has run it.
	 */
	public static void key(int keyCode) throws Exception {
		key(keyCode, 0);
	}

	/** Holds the key down for the given time before releasing it. */
	public static void key(int keyCode, int holdMillis) throws Exception {
		DisplayAccess access = MIDletBridge.getMIDletAccess(GameMidlet.getInstance()).getDisplayAccess();
		access.keyPressed(keyCode);
		Thread.sleep(holdMillis);
		access.keyReleased(keyCode);
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			access.getDisplay().callSerially(done::countDown);
			if (!done.await(5, TimeUnit.SECONDS)) {
				break;
			}
		}
		if (access.getCurrent() instanceof MainCanvas) {
			await(() -> MainCanvas.pendingKeyAction == 0);
			Thread.sleep(150);
		}
	}

	/** Another JAD account, signed out: set after the scene, whose constructor reads the JAD. */
	public static void signInAs(String account) {
		Platform.configure("http://127.0.0.1:" + port + "/", account);
		GameMain.session = null;
	}

	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
			server = null;
		}
	}

	/** Waits up to five seconds for a condition that a background thread brings about. */
	public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
		}
	}

	public static String get(String path) throws IOException {
		try (InputStream in = new URL("http://127.0.0.1:" + port + "/" + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
