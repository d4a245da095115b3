/*
 * Plays a MIDI resource through an MMAPI player, closing any earlier player first and doing
 * nothing more while sound is disabled.
 */
package unnamed;

import javax.microedition.media.Manager;

/**
 * 背景音乐：MMAPI 的 MIDI 播放器
 */
public final class Sound {

	private boolean enabled;
	private javax.microedition.media.Player player;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 播放资源中的 MIDI，loops 为 -1 时循环播放；声音关闭时不播放
	 */
	public void play(String path, int loops) {
		// Closing first means a new call replaces the tune that was playing, and with sound
		// disabled the call still silences it.
		stop();
		if (!enabled) {
			return;
		}
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
			player.realize();
			// The loop count is set before start; loops of -1 plays without end.
			player.setLoopCount(loops);
			player.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			// After a failure the field is null, so a later stop does nothing.
			player = null;
		}
	}

	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
