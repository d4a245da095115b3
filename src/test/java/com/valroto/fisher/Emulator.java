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

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test support: boots the game in MicroEmulator's headless device once per JVM, with a JAD that
 * points the community client at a server stand-in on a free local port, which tests start and
 * stop through {@link #startServer()} and {@link #stopServer()}.
 */
public final class Emulator {

	public static final int LEFT_SOFT = 1 << 15, RIGHT_SOFT = 1 << 16, UP = 1 << 10, DOWN = 1 << 11,
			LEFT = 1 << 12, RIGHT = 1 << 13, FIRE = 1 << 14, KEY_5 = 1 << 5;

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
		for (int i = 0; i < 100 && GameMidlet.getCanvas() == null; i++) {
			Thread.sleep(50);
		}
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

	/** Sends a key action to the community canvas and waits until a frame has taken it. */
	public static void press(int action) throws Exception {
		engine.base.MainCanvas.pendingKeyAction = action;
		await(() -> engine.base.MainCanvas.pendingKeyAction == 0);
		Thread.sleep(150);
	}

	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
			server = null;
		}
	}

	/** Renders the scene into an off-screen 240 x 320 image, as the canvas would. */
	public static Image render(FishingScene scene) {
		Image image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		scene.render(g);
		return image;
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
