/*
 * Plays one looping background track at a time through MIDP Media players, which are created
 * lazily per resource path and cached in the parallel players and sources arrays. play() starts a
 * cached player directly when nothing is playing. When another track is playing, play() records
 * the wanted index in nextIndex and stops the current player; the listener's STOPPED branch then
 * starts that index. END_OF_MEDIA restarts the player while playsLeft is non-zero, and the
 * device-availability flag gates every start. getInstance() hands out one shared instance, and
 * release() discards it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * 音频播放器类
 * 
 */
public final class AudioPlayer {

	/**
	 * Slots 0..count-1 hold prefetched players, with sources[i] the resource path of players[i];
	 * the two arrays always grow together, three slots at a time.
	 */
	private Player[] players;

	private String[] sources;

	private int count;

	/**
	 * Player last started by playIndex; null when nothing is playing, after release, or after the
	 * final END_OF_MEDIA.
	 */
	private Player current;

	/**
	 * Index queued by play() to start once the current player reports STOPPED; -1 means nothing is
	 * queued.
	 */
	private int nextIndex = -1;

	/**
	 * Index of the track now playing, or -1; play() compares its path so that asking for the same
	 * track again does nothing.
	 */
	private int playingIndex = -1;

	/**
	 * Copied into playsLeft on each start; no shown code changes it from -1.
	 */
	private int playCount = -1;

	/**
	 * Kept in 0..100 by setVolume; starts from GameData.volume.
	 */
	public int volume = 0;

	/**
	 * When false, playIndex and resume do nothing; no shown code sets it false.
	 */
	private boolean active = true;

	/**
	 * Counted down on each END_OF_MEDIA. Starting from -1 it goes -2, -3 and so on and never
	 * reaches 0, so the track repeats without end.
	 */
	private int playsLeft;

	/**
	 * Set by DEVICE_UNAVAILABLE and cleared by DEVICE_AVAILABLE; while it is true, pause, resume
	 * and playIndex only log and skip the player call.
	 */
	private boolean deviceUnavailable;

	private static AudioPlayer instance;

	// 播放器事件监听器
	private final PlayerListener listener = new PlayerListener() {
		public final void playerUpdate(Player player, String event, Object obj) {
			if (event == PlayerListener.CLOSED) { // 播放器关闭事件
				System.out.println("MediaPlayerEvent: CLOSED");
			} else if (event == PlayerListener.DEVICE_AVAILABLE) { // 音频设备可用事件
				System.out.println("MediaPlayerEvent: DEVICE_AVAILABLE");
				setDeviceUnavailable(AudioPlayer.this, false);
				// Restarts the current player once the device is back, unless it is null or
				// playback is inactive.
				resume();
			} else if (event == PlayerListener.DEVICE_UNAVAILABLE) { // 音频设备不可用事件
				System.out.println("MediaPlayerEvent: DEVICE_UNAVAILABLE");
				setDeviceUnavailable(AudioPlayer.this, true);
			} else if (event == PlayerListener.DURATION_UPDATED) { // 时长更新事件
				System.out.println("MediaPlayerEvent: DURATION_UPDATED");
			} else if (event == PlayerListener.END_OF_MEDIA) { // 媒体结束事件
				System.out.println("MediaPlayerEvent: END_OF_MEDIA");
				// Decrements first, then tests. With playsLeft at 1 the track ends for good; any
				// other value, including the usual negative ones, restarts it.
				decrementPlaysLeft(AudioPlayer.this);
				if (getPlaysLeft(AudioPlayer.this) != 0) {
					try {
						getCurrentPlayer(AudioPlayer.this).start();
					} catch (MediaException exception) {
						exception.printStackTrace();
					}
				} else {
					// Clearing both marks the audio as idle, so the next play() takes the
					// direct-start branch.
					setPlayingIndex(AudioPlayer.this, -1);
					setCurrentPlayer(AudioPlayer.this, null);
				}
			} else if (event == PlayerListener.ERROR) { // 错误事件
				System.out.println("MediaPlayerEvent: ERROR");
			} else if (event == PlayerListener.STARTED) { // 开始播放事件
				System.out.println("MediaPlayerEvent: STARTED");
			} else if (event == PlayerListener.STOPPED) { // 停止播放事件
				System.out.println("MediaPlayerEvent: STOPPED");
				if (getNextIndex(AudioPlayer.this) >= 0) {
					try {
						// Second half of a track switch begun in play(); nextIndex is reset after
						// the attempt even when starting failed.
						playAt(AudioPlayer.this, getNextIndex(AudioPlayer.this));
					} catch (MediaException exception) {
						exception.printStackTrace();
					}
					setNextIndex(AudioPlayer.this, -1);
				}
			} else if (event.equals(PlayerListener.VOLUME_CHANGED)) { // 音量变化事件
				System.out.println("MediaPlayerEvent: VOLUME_CHANGED");
			}
		}
	};

	/**
	 * 添加音频文件到播放器
	 * 
	 * @param soundFile
	 *            音频文件路径
	 */
	private void addSource(String soundFile) {
		// A path already present returns early, so each path gets one player. Example: with count
		// 3 and array length 3, both arrays are copied into new ones of length 6.
		if (this.players != null && this.sources != null) {
			for (int index = 0; index < this.count; index++) {
				if (this.sources[index].equals(soundFile)) {
					return;
				}
			}
			if (this.count >= this.players.length) {
				Player[] newPlayers = new Player[this.count + 3];

				System.arraycopy(this.players, 0, newPlayers, 0, this.count);
				this.players = newPlayers;

				String[] newSources = new String[this.count + 3];

				System.arraycopy(this.sources, 0, newSources, 0, this.count);
				this.sources = newSources;
			}
		} else {
			this.players = new Player[3];
			this.sources = new String[3];
			this.count = 0;
		}

		// If creation throws, the path is not recorded and count stays the same, so play() then
		// finds no match and no sound starts.
		try {
			this.players[this.count] = createPlayer(soundFile);
			this.sources[this.count] = soundFile;
			this.count++;
		} catch (Exception exception) {
		}
	}

	/**
	 * 根据指定的音频文件创建播放器
	 * 
	 * @param soundFile
	 *            音频文件路径
	 * @return 创建的播放器
	 * @throws IOException
	 *             输入输出异常
	 * @throws MediaException
	 *             媒体异常
	 */
	private Player createPlayer(String soundFile) throws IOException,
			MediaException {
		// Only the file suffix picks the content type: "wav" or "mid". Any other suffix throws
		// MediaException before a player exists.
		InputStream inputStream = getClass()
				.getResourceAsStream(soundFile);
		Player player = null;
		if (soundFile.endsWith("wav")) {
			player = Manager.createPlayer(inputStream, "audio/x-wav");
		} else if (soundFile.endsWith("mid")) {
			player = Manager.createPlayer(inputStream, "audio/midi");
		} else {
			throw new MediaException();
		}

		player.addPlayerListener(listener);

		// Realizing and prefetching here takes the loading cost up front, so a later start() only
		// has to begin playback.
		if (player.getState() == Player.UNREALIZED) {
			player.realize();
		}
		if (player.getState() == Player.REALIZED) {
			player.prefetch();
		}
		return player;
	}

	/**
	 * 播放指定的音频文件
	 * 
	 * @param soundFile
	 *            音频文件路径
	 */
	public final void play(String soundFile) {
		// A different track requested while one plays is queued rather than started. The pause()
		// below stops the current player, and the listener's STOPPED branch starts the queued
		// index. If addSource failed, nextIndex is left unchanged.
		if (this.playingIndex >= 0) {
			if (this.sources[this.playingIndex].equals(soundFile)) {
				return;
			}

			addSource(soundFile);
			for (int i = 0; i < this.count; ++i) {
				if (this.sources[i].equals(soundFile)) {
					this.nextIndex = i;
					break;
				}
			}
			pause();
		} else {
			addSource(soundFile);

			for (int i = 0; i < this.count; ++i) {
				if (this.sources[i].equals(soundFile)) {
					try {
						playIndex(i);
					} catch (MediaException exception) {
						exception.printStackTrace();
					}
					return;
				}
			}
		}
	}

	/**
	 * 暂停当前音频播放
	 */
	public final void pause() {
		// The local reference makes the wait below watch the old player. With the device
		// unavailable, the method returns without stopping anything.
		Player stopping = this.current;
		if (stopping != null) {
			try {
				if (this.deviceUnavailable) {
					System.out
							.println("[AudioPlayer.pause()] Audio Device Unavailable!");
					return;
				}
				this.current.stop();
			} catch (MediaException exception) {
				exception.printStackTrace();
			}

			// the stop event may already have started the next track in this.current
			while (stopping.getState() == Player.STARTED) {
				try {
					Thread.sleep(10L);
				} catch (InterruptedException exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * 继续播放当前音频
	 */
	public final void resume() {
		if (this.deviceUnavailable) {
			System.out
					.println("[AudioPlayer.resume()] Audio Device Unavailable!");
		} else if (this.current != null && this.active) {
			try {
				// Steps the player through UNREALIZED, REALIZED and PREFETCHED, so one call starts
				// it from any of those states.
				if (this.current.getState() == Player.UNREALIZED) {
					this.current.realize();
				}

				if (this.current.getState() == Player.REALIZED) {
					this.current.prefetch();
				}
				if (this.current.getState() == Player.PREFETCHED) {
					this.current.start();
				}
			} catch (MediaException exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * 释放所有音频资源
	 */
	public final void release() {
		// Closes players from the last slot down; the finally block clears each slot even when
		// close throws. Nulling instance makes the next getInstance() build a fresh player set.
		for (int index = this.count; index > 0;) {
			try {
				this.players[--index].close();
			} catch (Exception exception) {
			} finally {
				this.players[index] = null;
				this.sources[index] = null;
			}
		}
		this.count = 0;
		this.playingIndex = -1;
		this.current = null;
		instance = null;
	}

	/**
	 * 播放指定索引的音频
	 * 
	 * @param soundIndex
	 *            音频索引
	 * @throws MediaException
	 *             媒体异常
	 */
	private void playIndex(int soundIndex) throws MediaException {
		if (this.active) {
			this.playingIndex = soundIndex;
			this.current = this.players[soundIndex];
			// A closed player cannot be restarted, so a new one is built from the stored path; on
			// IOException, current remains the closed player.
			if (this.current.getState() == Player.CLOSED) {
				try {
					this.players[soundIndex] = createPlayer(this.sources[soundIndex]);
					this.current = this.players[soundIndex];
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
			this.playsLeft = this.playCount;
			if (this.deviceUnavailable) {
				System.out
						.println("[AudioPlayer.start()] Audio Device Unavailable!");
			} else {
				this.current.start();
			}
		}
	}

	/**
	 * 设置音频音量
	 * 
	 * @param level
	 *            音量级别
	 */
	public final void setVolume(int level) {
		// Example: 150 becomes 100 and -5 becomes 0. Only the current player's VolumeControl is
		// changed, and level 0 mutes it instead of setting a level.
		if (level <= 0) {
			this.volume = 0;
		} else if (level > 100) {
			this.volume = 100;
		} else {
			this.volume = level;
		}

		if (this.current == null) {
			return;
		}
		VolumeControl volumeControl = (VolumeControl) current.getControl("VolumeControl");
		if (volumeControl != null) {
			if (this.volume == 0) {
				volumeControl.setMute(true);
				return;
			}
			if (volumeControl.isMuted()) {
				volumeControl.setMute(false);
			}
			volumeControl.setLevel(this.volume);
		}
	}

	public static AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	/**
	 * These static accessors let the anonymous listener read and write the player's private
	 * fields.
	 */
	public static Player getCurrentPlayer(
			AudioPlayer audioplayer) {
		return audioplayer.current;
	}

	public static boolean setDeviceUnavailable(
			AudioPlayer audioplayer, boolean flag) {
		audioplayer.deviceUnavailable = flag;
		return flag;
	}

	public static int decrementPlaysLeft(AudioPlayer audioplayer) {
		return audioplayer.playsLeft--;
	}

	public static int getPlaysLeft(
			AudioPlayer audioplayer) {
		return audioplayer.playsLeft;
	}

	public static int setPlayingIndex(
			AudioPlayer audioplayer, int i) {
		audioplayer.playingIndex = i;
		return i;
	}

	public static Player setCurrentPlayer(
			AudioPlayer audioplayer, Player player) {
		audioplayer.current = player;
		return player;
	}

	public static int getNextIndex(AudioPlayer audioplayer) {
		return audioplayer.nextIndex;
	}

	public static void playAt(AudioPlayer audioplayer, int i)
			throws MediaException {
		audioplayer.playIndex(i);
	}

	public static int setNextIndex(
			AudioPlayer audioplayer, int i) {
		audioplayer.nextIndex = i;
		return i;
	}

	/**
	 * The arrays stay null until the first addSource call allocates three slots.
	 */
	private AudioPlayer() {
		this.volume = GameData.volume;
		this.players = null;
		this.sources = null;
		this.count = 0;
	}

}
