/*
 * Resolves a playable stream address and caches it in static fields shared by every caller.
 * fetchPlayUrl asks VodAction for a play URL, downloads the playlist it names, and has
 * parseHlsPlaylist pick the lowest- and highest-bandwidth entries. It then returns the lowest
 * entry made absolute against the playlist's folder, keyed by the request so a repeat call skips
 * the network. prefetchPlayUrl fills that cache on a background thread, and clearCache empties it.
 * Separate helpers format seconds as hh:mm:ss, set a system property by reflection and read
 * music-stream volume.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.galtedex.imoker.video.data.PlayUrlBin;
import com.galtedex.imoker.video.data.VodAction;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayUrlHelper {
	/**
	 * Key of the request whose address is held in mediaUrl; it is "" until the first fetch and
	 * after clearCache.
	 */
	public static String lastRequestId ="";
	/**
	 * Absolute address of the chosen stream after a successful fetch; null while nothing is
	 * cached.
	 */
	public static String mediaUrl;
	public static String sourceUrl;
	/**
	 * Captures the digits after "BANDWIDTH" and any one separator character, e.g.
	 * "BANDWIDTH=800000" yields "800000".
	 */
	private static final Pattern BANDWIDTH_PATTERN = Pattern.compile("BANDWIDTH.(\\d+)");


	/**
	 * 格式化播放时间
	 *
	 * @param duration
	 * @return
	 */
	public static String formatDuration(int duration) {
		// Splits seconds into parts, e.g. 3725 gives hour 1, minute (3725-3600)/60 = 2, second
		// 125-120 = 5, so the result is "01:02:05". Hours above 99 print in full, e.g. 360000
		// gives "100:00:00".
		int hour = duration / 60 / 60;
		int minute = (duration - hour * 3600) / 60;
		int second = duration - (hour * 3600) - (minute * 60);
		String time = "";
		// Each part is padded with a zero only when it is below 10.
		if (hour < 10) {
			time += "0" + hour + ":";
		} else {
			time += hour + ":";
		}
		if (minute < 10) {
			time += "0" + minute + ":";
		} else {
			time += minute + ":";
		}
		if (second < 10) {
			time += "0" + second;
		} else {
			time += second + "";
		}
		return time;
	}



	/**
	 * set the system properties by reflecting
	 *
	 * @param key   property key
	 * @param value property value
	 */
	public static String setSystemProperty(String key, String value) {
		try {
			// The class is looked up by name at run time; any reflective failure is printed and
			// null is returned.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Log.i("Utils", "SystemPropertiesClass:" + c);
			Method set = c.getMethod("set", new Class[]{String.class, String.class});
			Log.w("Utils", "~~~~~~~~~~~~~~~~~~~~~~method:" + set);
			// set is static, so the receiver object is ignored. Because it returns void, invoke
			// yields null, and this method returns null after a successful call as well.
			Object returnvalue = set.invoke((Object) new Object(), new Object[]{key, value});
			Log.w("Utils", "~~~~~~~~~~~~~~~~~~~~~~returnvalue:" + returnvalue);
			if (returnvalue != null) {
				return (String) returnvalue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Current STREAM_MUSIC volume, from 0 up to the value getMaxStreamVolume reports.
	 */
	public static int getStreamVolume2(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return curVolume;
	}

	public static int getMaxStreamVolume(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return maxVolume;
	}

	/**
	 * After this, the next fetchPlayUrl goes to the network even when its key matches the last
	 * request.
	 */
	public static void clearCache() {
		mediaUrl = null;
		sourceUrl = null;
		lastRequestId = "";
	}



	/**
	 * synchronized so that concurrent fetches, including the prefetch thread, cannot interleave
	 * writes to the shared fields. It returns null when VodAction gives nothing, the play URL is
	 * empty, or the playlist fails twice.
	 */
	public static synchronized String fetchPlayUrl(String URL, String serial, String name, int definition, int flag, String pageOrUrl, String voucherdata, String extInfo)
	{
		String media_url = null;
		String source_url = null;
		// A cache hit needs the same non-null key and a stored address; an earlier failure leaves
		// mediaUrl null, so the request is retried.
		if ((URL != null) && (URL.equals(lastRequestId)) && (mediaUrl != null)) {
			return mediaUrl;
		}
		// The key is recorded and old results are dropped before the request, so a failure never
		// returns an address from a previous request.
		lastRequestId = URL;
		mediaUrl = null;
		sourceUrl = null;
		// flag is scaled by 1000 before it is passed, e.g. 3 becomes 3000.
		PlayUrlBin playUrls = new VodAction().getPlayURL(ApiEndpoints.getPlayUrl, URL, serial,
				extInfo, name, definition, 0, 0, 0, flag * 1000, 0, pageOrUrl, voucherdata);
		if (playUrls != null) {
			String palyURL = playUrls.getPalyURL();
			Log.e("serverAddress-->", String.valueOf(palyURL));

			if (!TextUtils.isEmpty(palyURL)) {
				mediaUrl = NetUtil.requestUrlOrNull(palyURL);
				if (mediaUrl == null) {
					// One retry; a second null ends the call with null.
					mediaUrl = NetUtil.requestUrlOrNull(palyURL);
					if (mediaUrl == null) {
						media_url = null;
						return media_url;
					}

				}
				// Replaces mediaUrl with the lowest-bandwidth link, still relative, and sourceUrl
				// with the highest one.
				parseHlsPlaylist(mediaUrl);
				// Resolves the link against the playlist's folder, e.g. play URL "a/b/index.m3u8"
				// with link "low.m3u8" gives "a/b/low.m3u8". If the playlist has no BANDWIDTH
				// lines, the link is "" and the folder alone is returned.
				mediaUrl = palyURL.substring(0, palyURL.lastIndexOf("/") + 1) + mediaUrl;
			}
			// sourceUrl ends up as the raw play URL, replacing the highest-bandwidth link set by
			// the parse.
			source_url = playUrls.getPalyURL();
			sourceUrl = source_url;
			media_url = mediaUrl;
		}
		return media_url;
	}

	/**
	 * Reads the number that follows "BANDWIDTH" plus one separator on each BANDWIDTH line;
	 * the next line must hold that stream's link.
	 */
	private static void parseHlsPlaylist(String playlist) {
		// Example: lines "...BANDWIDTH=500000", "low.m3u8", "...BANDWIDTH=900000", "high.m3u8"
		// give minLink "low.m3u8" and maxLink "high.m3u8". On equal values the first stays. A
		// digit run too large for int makes Integer.valueOf throw, and the exception leaves
		// fetchPlayUrl.
		String[] array = playlist.split("\r?\n");
		int max = 0;
		int min = Integer.MAX_VALUE;
		String maxLink  = "";
		String minLink  = "";

		for (int i = 0; i < array.length; i++) {
			if(array[i].contains("BANDWIDTH"))
			{
				Matcher m = BANDWIDTH_PATTERN.matcher(array[i]);
				// Skips tags that have no digits, and a tag on the last line, which has no link
				// after it.
				if (!m.find() || i + 1 >= array.length) continue;
				String bandwidth = m.group(1);
				if(min>Integer.valueOf(bandwidth))
				{
					min  =  Integer.valueOf(bandwidth);
					minLink = array[i+1];
				}

				if(max<Integer.valueOf(bandwidth))
				{
					max  =  Integer.valueOf(bandwidth);
					maxLink = array[i+1];
				}
				// the next line is the stream's link, skip it
				i++;
			}
		}
		PlayUrlHelper.mediaUrl = minLink;
		sourceUrl = maxLink;
	}

	/**
	 * Clears the addresses but keeps lastRequestId, so the background fetch always reaches the
	 * network. It uses definition 1, flag 0 and the primary user code. A later fetchPlayUrl with
	 * the same url waits on the class lock and then gets the cached result.
	 */
	public static void prefetchPlayUrl(final String url) {
		PlayUrlHelper.mediaUrl = null;
		PlayUrlHelper.sourceUrl = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userCode = UserSession.getInstance().getPrimaryCode();
				PlayUrlHelper.fetchPlayUrl(url,"","",1,0,"","",userCode);
			}
		}).start();
	}


}
