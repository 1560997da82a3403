/*
 * Controls playback on a remote UPnP renderer for a VideoPlayer. It builds play, pause, stop, seek
 * and volume actions and hands each one to the shared RendererActionPoster. A PlaybackWatcher
 * polls the renderer and writes the transport state back into the public state field.
 * PlaybackState.index carries the resume position in seconds between stop, play and the watcher's
 * one-time seek.
 */
package unnamed;

import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.VideoPlayer;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;

public class RendererController {
	private ServiceCallBack session = null;
	/**
	 * Written by this class on stop and by PlaybackWatcher on each poll. togglePlayPause only acts
	 * on "PLAYING", "PAUSED_PLAYBACK" and "STOPPED".
	 */
	public String state = "STOPPED";
	private static RendererController instance = null;
	private MediaController controller;
	private VideoPlayer player;
	private PlaybackWatcher watcher;
	private static Device device;
	private RendererActionPoster poster;
	private String currentUri;

	public RendererController(VideoPlayer player, ServiceCallBack session,
			Device device) {
		this.player = player;
		// The device is stored statically, so a later constructor call replaces it for every
		// instance until release clears it.
		RendererController.instance = this;
		this.session = session;
		RendererController.device = device;
		this.init();
	}

	public void init() {
		this.state = "STOPPED";
		this.controller = DlnaManager.getInstance().getController();
		this.poster = RendererActionPoster.getInstance();
		// The player serves as the poster's Context. Dialogs and the first-use preference depend
		// on it.
		this.poster.setContext(player);
		this.poster.setController(controller);
	}

	public void onStatus(String s) {

	}

	public void showStatus(TextView textView) {
		if (textView==null||device== null)
			return;
		textView.setText(player.getString(R.string.renderer_control_ing,device.getFriendlyName()));
	}

	/**
	 * Any previous watcher is told to stop before the new one starts, so only the newest keeps
	 * polling.
	 */
	public void startWatcher() {
		if (watcher != null) {
			watcher.stopPolling();
		}
		watcher = new PlaybackWatcher(this, player, controller, device);
		watcher.start();
		// Called after start, which is harmless because the watcher's loop only reads these flags
		// after its initial 500 ms sleep.
		watcher.resetPosition();
	}

	public void stopWatcher() {
		if (watcher != null) {
			watcher.stopPolling();
		}
	}

	public void release() {
		if (poster != null) {
			poster.release();
			poster.clearContext();
		}
		if (watcher != null) {
			watcher.stopPolling();
			watcher = null;
		}
		device = null;
		instance  =null;
	}

	public void play(String url, int position, String currentUri) {
		// Stored in seconds; the watcher seeks there once the renderer reports PLAYING.
		PlaybackState.index = position;
		if (url != null) {
			// Trimmed so the extension below reads "m3u8" for playlist URLs that carry a query
			// string.
			String url_true = stripM3u8(url);
			// Takes the text after the last dot, e.g. "clip.mp4" gives "mp4". With no dot, the
			// whole string is used.
			String format = url_true.substring(url_true.lastIndexOf(".") + 1,
					url_true.length());
			this.currentUri = currentUri;
			try {
				controller.setMetadata(DlnaMediaUtil
						.buildDidlItem(
								currentUri,
								url_true,
								"object.item.videoItem",
								DlnaMediaUtil.buildProtocolInfo(
										"video",
										format)));
			} catch (Exception e) {
				e.printStackTrace();
				logMessage('e', e.getMessage());
			}
			// The metadata step above may fail and is only logged; the play action is posted
			// regardless.
			poster.setMethod2("play", device, url);
			poster.postAction(null);
		}
	}
	
	/**
	 * Local playback resumes only when the stop action's result arrives, on the thread that posted
	 * it.
	 */
	public void stopAndFinish() {
		this.stop(new RendererActionPoster.ResultCallback() {
			@Override
			public void onResult(Object result) {
				try {
					finishStop();
				} catch (Exception e) {
					Log.e("tagckb"," error = " + e.getMessage());
				}
			}
		});
	}
	
	private void finishStop() {
		PlaybackState.playing = false;
		player.resumeLocalPlayback();
	}
	
	public void stop(RendererActionPoster.ResultCallback callback) {
		// Saves the renderer's last polled position so that a later replay from STOPPED resumes
		// there.
		PlaybackState.index = watcher.positionSeconds;
		this.poster.setMethod2("stop", device);
		MyApplication.debugMode = false;
		if (callback != null) {
			this.poster.postAction(callback);
		} else {
			this.poster.postAction(null);
		}
		// Set at once, without waiting for the renderer. The watcher's next poll overwrites it
		// with the reported state.
		this.state = "STOPPED";
	}

	class StopRunnable implements Runnable {
		private StopRunnable() {}

		@Override
		public void run() {
			finishStop();
		}
	}

	public void togglePlayPause(ImageButton btn, ImageButton btnSmall, String url) {
		if (state.equals("PLAYING")) {
			poster.setMethod2("pause", device);
			poster.postAction(null);
			btnSmall.setBackgroundResource(com.galtedex.imoker.R.drawable.btn_play);
			btn.setBackgroundResource(com.galtedex.imoker.R.drawable.btn_play);
		} else if (state.equals("PAUSED_PLAYBACK")) {
			poster.setMethod2("play", device);
			poster.postAction(null);
			btnSmall.setBackgroundResource(com.galtedex.imoker.R.drawable.btn_pause);
			btn.setBackgroundResource(com.galtedex.imoker.R.drawable.btn_pause);
		} else if (state.equals("STOPPED")) {
			watcher.resetPosition();
			// Clearing the watcher's flags lets it seek again to the saved index after the
			// renderer starts playing.
			play(url, PlaybackState.index, currentUri);
			btnSmall.setBackgroundResource(com.galtedex.imoker.R.drawable.btn_pause);
			btn.setBackgroundResource(com.galtedex.imoker.R.drawable.btn_pause);
		}
	}

	public void resetWatcher() {
		this.watcher.resetPosition();
	}

	public void refreshWatcher() {
		watcher.requestSeek();
	}
	
	public void setVolume(int volume) {
		poster.setMethod2("setVolume", device, volume);
		poster.postAction(null);
	}

	/**
	 * Converts milliseconds to HH:MM:SS. 3723000 gives hour 1, minute 62 - 60 = 2 and second 3,
	 * i.e. "01:02:03".
	 */
	public void seekTo(int position) {
		int hour = position / 1000 / 3600;
		int minute = position / 1000 / 60 - hour * 60;
		int s = position / 1000 % 60;
		poster.setMethod2("Seek", device, "ABS_TIME", String.format(
				"%02d:%02d:%02d", hour, minute, s));
		poster.postAction(null);
		// Makes the watcher skip its next position push, so the player is not sent the pre-seek
		// position.
		watcher.requestSeek();
	}

	public void releasePoster() {
		if (poster != null) {
			poster.dismissDialogs();
		}
	}
	
	/**
	 * Cuts everything after the last ".m3u8", so "a.m3u8?t=1" becomes "a.m3u8". URLs without it
	 * pass through unchanged.
	 */
	private String stripM3u8(String url) {
		if (url != null && url.indexOf(".m3u8") != -1) {
			url = url.substring(0, url.lastIndexOf(".m3u8") + 5);
		}
		return url;
	}

	/**
	 * Types other than 'd' and 'i' are logged as errors.
	 */
	private void logMessage(char type, String msg) {
		switch (type) {
		case 'd':
			Log.d("tagckb", "RendererControler : " + msg);
			break;
		case 'i':
			Log.i("tagckb", "RendererControler : " + msg);
			break;
		case 'e':
			Log.e("tagckb", "RendererControler : " + msg);
			break;
		default:
			Log.e("tagckb", "RendererControler : " + msg);
		}
	}
}
