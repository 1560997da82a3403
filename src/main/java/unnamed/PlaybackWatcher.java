/*
 * A background thread that polls a remote UPnP renderer about once a second and reports its state
 * to the VideoPlayer. Each pass reads the transport state into the owning RendererController.
 * After the renderer first reports PLAYING, a one-time seek to PlaybackState.index is posted to
 * the main thread. The pass then reads the volume range, the position and the volume, and pushes
 * them to the player. requestSeek and resetPosition run on other threads and steer the loop
 * through the seekLock and seeking flags.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.galtedex.imoker.video.VideoPlayer;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;

// 轮询远端回放状态
public class PlaybackWatcher extends Thread {

	private String trackDuration;
	private MediaController controller;
	private VideoPlayer player;
	private Device device;
	private String relTime;
	private Handler handler;
	private String transportStatus = "OK";
	private String transportSpeed;
	/**
	 * Set true when run starts and false by stopPolling. The loop checks it once per pass, so
	 * polling stops only after the current sleep ends.
	 */
	public boolean running;
	private int volume;
	private RendererController owner;

	public PlaybackWatcher(RendererController owner, VideoPlayer player,
			MediaController controller, Device device) {
		this.owner = owner;
		this.player = player;
		this.controller = controller;
		this.device = device;
		player.resetSeekFlags();
	}

	public final void stopPolling() {
		this.running = false;
	}

	/** seek标识* */
	private Boolean seekLock = false;

	/**
	 * Does nothing until run has created the handler, which happens about 500 ms after start.
	 * After that, the flag makes the next poll skip pushing a position that may be stale.
	 */
	public void requestSeek() {
		if (handler != null) {
			synchronized (seekLock) {
				player.cancelPendingPosition();
				seekLock = true;
			}
		}
	}
	
	// 重置时长与跳转标记
	public void resetPosition() {
		// Clearing seeking makes the loop wait for PLAYING again and repeat the one-time resume
		// seek.
		player.durationRangeSet = false;
		this.durationSeconds = 0;
		seeking = false;
	}

	private boolean seeking = false;

	@Override
	public void run() {
		this.running = true;
		try {
			sleep(500);
		} catch (InterruptedException e) {
		}
		// Bound to the player's main looper, so seekRunnable and everything it calls run on the UI
		// thread.
		handler = new Handler(this.player.getMainLooper());
		updateVolumeRange();
		SeekRunnable seekRunnable = new SeekRunnable();
		while (this.running) {
			updateTransportInfo();
			// 远端开始播放后只跳转一次
			if (!seeking) {
				// owner.state was just refreshed by updateTransportInfo. Until it reads PLAYING,
				// the loop re-checks every 100 ms without reading position or volume.
				if (!owner.state.equals("PLAYING")) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
					}
					Log.d("tagckb", "+++++++++++++++++++ > check is playing() id= "+this.getId());
					continue;
				} else {
					// 跳转在主线程执行
					handler.post(seekRunnable);
				}
			}
			updateVolumeRange();
			updatePositionInfo();
			updateVolume();
			// 刚请求过跳转时跳过本次进度更新
			synchronized (seekLock) {
				// A pending seek request consumes exactly one update, and it is the one skipped.
				// Updates are also held back while the player itself reports isSeeking.
				if (seekLock) {
					seekLock = false;
				} else if (player.isSeeking == false) {
					this.player.updateRemoteStatus(relTime, trackDuration, positionSeconds,
							durationSeconds, volume);
				}
			}
			try {
				Log.d("tagckb","-------------------> Watch()!!!!!! id= "+this.getId());
				sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	class SeekRunnable implements Runnable {
		private SeekRunnable() {}

		@Override
		public void run() {
			applySeek();
		}
	}

	private void applySeek() {
		// Set first, on the main thread, so the polling loop stops posting further seeks even if
		// seekTo throws.
		seeking = true;
		try {
			if (PlaybackState.index > 0) {
				// PlaybackState.index is in seconds and seekTo takes milliseconds, so a resume
				// point of 90 becomes 90000. Zero or a negative index means no seek.
				owner.seekTo(PlaybackState.index * 1000);
			}
		} catch (Exception e) {
			Log.e("tagckb", " error = " + e.getMessage());
		}
	}

	// 返回[TRANSPORTSTATE, TRANSPORTSTATUS, TRANSPORTSPEED]
	private void updateTransportInfo() {
		String[] info = controller.getTransportInfo(device);
		if (info == null)
			Log.w("tagckb", "getTransportInfo fail,maybe "
					+ device.getFriendlyName()
					+ "dont't implements the getTransportInfo");
		else {
			// This is the only place the owner's state is refreshed from the renderer.
			// RendererController reads it to choose between play, pause and replay.
			this.owner.state = info[0];
			transportStatus = info[1];
			transportSpeed = info[2];
		}
	}

	
	private int durationSeconds;
	public int positionSeconds;
	
	// 更新进度条信息
	private void updatePositionInfo() {
		// 返回[TRACK,TRACKDURATION,TRACKMETADATA,TRACKURI,RELTIME,RELCOUNT,ABSCOUNT]
		String[] info = controller.getPositionInfo(device);
		if (info == null) {
			Log.w("tagckb", "getPositionInfo fail,maybe "
					+ device.getFriendlyName()
					+ "dont't implements the getPositionInfo");
		} else {
			try {
				// Re-parsed only when the duration string changes. "01:02:03" gives 3600 + 120 + 3
				// = 3723 seconds.
				if (trackDuration == null || !trackDuration.equals(info[1])) {
					trackDuration = info[1];
					String[] h_m_s = trackDuration.split(":");
					if (h_m_s.length != 3) {
						Log.e("tagckb", "get a wrong format of TRACKDURATION");
						// This return also skips the relTime update, so the position keeps its
						// previous value for this poll.
						return;
					}
					int a = Integer.valueOf(h_m_s[0]) * 3600;
					int b = Integer.valueOf(h_m_s[1]) * 60;
					int c = Integer.valueOf(h_m_s[2]);
					durationSeconds = a + b + c;
				}
				relTime = info[4];
				String[] _h_m_s = relTime.split(":");
				if (_h_m_s.length != 3) {
					Log.e("tagckb", "get a wrong format of TRACKDURATION");
				} else {
					int a1 = Integer.valueOf(_h_m_s[0]) * 3600;
					int b1 = Integer.valueOf(_h_m_s[1]) * 60;
					int c1 = Integer.valueOf(_h_m_s[2]); 
					// Parsed the same way as the duration, e.g. "00:01:30" becomes 90 seconds.
					positionSeconds = a1 + b1 + c1;
				}
			} catch (Exception e) {
				Log.d("tagckb", "exception in updateTransportPosition " + e);
			}
		}
	}

	public int minVolume, maxVolume;

	// getMaxVolume:
	// 取不到范围时minVolume、maxVolume为0, 音量范围默认为10
	final void updateVolumeRange() {
		String[] range = this.controller.getVolumeDBRange(device);
		if (range == null) {
			Log.w("tagckb", "getMaxVolume fail,maybe MediaServer "
					+ device.getFriendlyName() + " dont't implements the getMaxVolume");

			minVolume = 0;
			maxVolume = 0;
			// With no range available, the player is given a volume scale of 10.
			player.renderVolumeMax = 0xa;
		} else {
			// isNumeric accepts only digits, so a negative string such as "-30" leaves the
			// previous value (initially 0) in place.
			if (isNumeric(range[0]))
				minVolume = dbToPercent(Integer.valueOf(range[0]));
			if (isNumeric(range[1]))
				maxVolume = dbToPercent(Integer.valueOf(range[1]));
			
			if (maxVolume == 0)
				maxVolume = 100;
			// For a range of "0" to "10", min is 44 and max is 54, giving 10.
			player.renderVolumeMax = maxVolume - minVolume;
		}
	}
	
	// 检查音量
	final void updateVolume() {
		String[] vol = controller.getVolume(this.device);
		if (vol == null) {
			Log.w("tagckb", "getVolume fail,maybe " + device.getFriendlyName()
					+ "dont't implements the getVolume");
			volume = 0;
		} else {
			try {
				// Scales the renderer's reported volume by renderVolumeMax, multiplying before
				// dividing. A reading of 50 with a max of 10 gives 5.
				volume = Integer.valueOf(vol[0]) * player.renderVolumeMax / 100;
			} catch (Exception e) {
				e.printStackTrace();
				volume = 0;
			}
		}
	}

	/**
	 * Piecewise mapping from decibels to a percentage. 0 gives 44, -10 gives 34, -30 gives
	 * (64-30)/2 = 17, and -60 gives (72-60)/3 = 4. At -80, integer division yields -2, which is
	 * clamped to 0.
	 */
	public static int dbToPercent(int dByte) {
		int pByte = 0;
		if (dByte > -24) {
			pByte = 44 + dByte;
		} else if (dByte > -48) {
			pByte = (64 + dByte) / 2;
		} else {
			pByte = (72 + dByte) / 3;
			if (pByte < 0) {
				pByte = 0;
			}
		}
		return pByte;
	}

	/**
	 * Returns false for null, for an empty or whitespace-only string, and for any non-digit
	 * character, including a minus sign.
	 */
	private boolean isNumeric(String str) {
		if (str != null && !str.trim().equals("")) {
			for (int i = str.length(); --i >= 0;) {
				int chr = str.charAt(i);
				if (!Character.isDigit(chr)) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}
}
