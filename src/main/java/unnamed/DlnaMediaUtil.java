/*
 * Builds DLNA push data and opens local players. buildProtocolInfo turns a MIME prefix and an
 * extension into a protocol fragment, and buildDidlItem wraps that fragment into a one-item
 * DIDL-Lite document. resolveUrl maps local paths to HTTP URLs on this host. launchPlayer reads
 * static state on MyApplication to pick a screen, and FetchThread with ResultHolder fetches a URL
 * on a worker thread and signals the first body through notifyLock.
 */
package unnamed;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.webkit.URLUtil;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.image.ImageShowActivity;
import com.galtedex.imoker.music.MusicShowActivity;
import com.galtedex.imoker.video.VideoPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.std.av.server.object.DIDLLite;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;

public class DlnaMediaUtil {
	public final static String[] escapeChars = { "<", ">", "&" };

	/**
	 * 生成单个媒体项的 DIDL-Lite 描述
	 * @param fileName
	 * @param url
	 * @param itemClass
	 * @param protocolInfo
	 * @return
	 */
	public static String buildDidlItem(String fileName, String url, String itemClass, String protocolInfo) {
		DIDLLite didlLite = new DIDLLite();
		ItemNode itemNode = new ItemNode();
		// Each "<", ">" and "&" is removed rather than escaped, so "Tom & Jerry <HD>" becomes the
		// title "Tom  Jerry HD".
		itemNode.setTitle(removeMatches(fileName, escapeChars[0] + "|" + escapeChars[1] + "|" + escapeChars[2]));
		itemNode.setID(2078749);
		itemNode.setParentID(36);
		itemNode.setRestricted(1);
		itemNode.setProperty("upnp:class", itemClass);
		// protocolInfo must end in ":", as buildProtocolInfo's output does, which gives for
		// example "http-get:*:video/mp4:DLNA.ORG_OP=01".
		itemNode.setResource(url, "http-get:*:" + protocolInfo + "DLNA.ORG_OP=01");
		didlLite.addContentNode(itemNode);
		return didlLite.toString();
	}

	/**
	 * Checks run in order. "ts" and "wmv" match ignoring case, "m3u8", "jpg"/"JPG" and "png" match
	 * as prefixes, and any other extension is lowercased, so ("video", "MP4") gives "video/mp4:".
	 * A null extension throws NullPointerException at the first startsWith.
	 */
	public static String buildProtocolInfo(String mimeType, String fileExtension) {
		if ("ts".equalsIgnoreCase(fileExtension)) {
			fileExtension = mimeType + "/mp2ts:";
		} else if ("wmv".equalsIgnoreCase(fileExtension)) {
			fileExtension = mimeType + "/x-ms-wmv:";
		} else if (fileExtension.startsWith("m3u8")) {
			fileExtension = mimeType + "/application/x-mpegURL:";
		} else if (fileExtension.startsWith("jpg") || fileExtension.startsWith("JPG")) {
			fileExtension = mimeType + "/jpeg:";
		} else if (fileExtension.startsWith("png")) {
			fileExtension = mimeType + "/png:";
		} else {
			fileExtension = mimeType + "/" + fileExtension.toLowerCase() + ":";
		}
		return fileExtension;
	}

	/**
	 * Copies only the text between matches, so "a<b>&c" with the regex "<|>|&" gives "abc". The
	 * pattern is compiled again on every call.
	 */
	public static String removeMatches(String origSource, String regex) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(origSource);
		StringBuffer stringBuffer = new StringBuffer();
		int index = 0;
		while (m.find()) {
			stringBuffer.append(origSource.substring(index, m.start()));
			index = m.end();
		}
		stringBuffer.append(origSource.substring(index, origSource.length()));
		return stringBuffer.toString();
	}

	/**
	 * trigger search
	 */
	public static void triggerSearch() {
		// The three searches run one after another on a new thread, so the caller never blocks on
		// discovery.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DlnaManager.getInstance().getController().search();
				DlnaManager.getInstance().getController().search();
				DlnaManager.getInstance().getController().search();
			}
		}).start();
	}

	public static void showFragment(Context mContext, int tag, FragmentManager mFragmentManager) {
		MyApplication.intM = tag;
		DeviceCommon.showSelectDeviceTypeDialog(mContext, mFragmentManager, 2);
	}
	/**
	 * Strings that URLUtil.isNetworkUrl accepts (http or https) pass through unchanged; anything
	 * else is treated as a local path.
	 */
	public static String resolveUrl(String oleUrl) {
		return URLUtil.isNetworkUrl(oleUrl) ? oleUrl : buildLocalUrl(oleUrl) ;
	}
	/**
	 * Returns the text after the last ".", so "a.b.mp4" gives "mp4". With no dot the start index
	 * is -1 + 1 = 0, and the whole name comes back.
	 */
	public static String getFileExtension(String fileName) {
	String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
	return extension;
}
	/**
	 * Unlike commit, commitAllowingStateLoss does not throw after the activity has saved its
	 * state, but a change made then can be lost on restore.
	 */
	public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment, tag);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * mediaType 1 and 2 also need debugMode, while 4 does not. A null currentMedia or any other
	 * type opens nothing. mediaList must be an ArrayList of Parcelable, or the cast throws
	 * ClassCastException.
	 */
	public static void launchPlayer(Context mContext) {
		if (MyApplication.currentMedia != null && MyApplication.debugMode && 1 == MyApplication.currentMedia.mediaType) {// image
			Intent showIntent = new Intent();
			showIntent.setClass(mContext, ImageShowActivity.class);
			showIntent.putExtra("show_current", MyApplication.currentMedia.currentIndex);
			showIntent.putExtra("show_fragment", 1);
			showIntent.putParcelableArrayListExtra("image_media_tag", (ArrayList<? extends Parcelable>) MyApplication.currentMedia.mediaList);
			showIntent.putStringArrayListExtra("show_uriList", MyApplication.currentMedia.uriList);
			showIntent.putExtra("back_to_control_tag", true);
			mContext.startActivity(showIntent);
		} else if (MyApplication.currentMedia != null && MyApplication.debugMode && 2 == MyApplication.currentMedia.mediaType) {// music
			Intent showIntent = new Intent();
			showIntent.setClass(mContext, MusicShowActivity.class);
			showIntent.putExtra("show_current", MyApplication.currentMedia.currentIndex);
			showIntent.putParcelableArrayListExtra("music_media_tag", (ArrayList<? extends Parcelable>) MyApplication.currentMedia.mediaList);
			showIntent.putExtra("back_to_control_tag", true);
			showIntent.putExtra("show_fragment", 2);
			mContext.startActivity(showIntent);
		} else if (MyApplication.currentMedia != null && 4 == MyApplication.currentMedia.mediaType) {// video
			Intent intent = new Intent(mContext, VideoPlayer.class);
			intent.putExtra("sourceType", 5);
			mContext.startActivity(intent);
		}
	}
	/**
	 * Encodes the path but keeps its "/" separators, so "/sdcard/My Song.mp3" ends as
	 * "/sdcard/My%20Song.mp3" after the host address and port 8195.
	 */
	public static String buildLocalUrl(String path) {
		return "http://" + HostInterface.getHostAddress(0) + ":" + 8195 + Uri.encode(path, "/");
	}
/**
 * After an optional delay, requests url with imei and requestTime appended. Errors are only
 * printed, so a failed request leaves holder untouched and notifies no one.
 */
class FetchThread extends Thread {
	String url;
	long delayMillis;
	ResultHolder holder;

	FetchThread(String url, long delayMillis, ResultHolder holder) {
		this.url = url;
		this.delayMillis = delayMillis;
		this.holder = holder;
	}

	@Override
	public void run() {
		if (delayMillis > 0) {
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		long currentTimeMillis = System.currentTimeMillis();
		String urlBuilderstri = url + "&imei=" + DlnaMediaUtil.getImei() + "&requestTime=" + currentTimeMillis;
		HttpGet httpGet= new HttpGet(urlBuilderstri);
		InputStream stream= null;
		try {
			HttpResponse response = HttpClientUtil.httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new RuntimeException("request error...");
			} else {
				HttpEntity entity = response.getEntity();
				if (entity == null) {

					return;
				}

				stream = entity.getContent();
				// Only a worker that finds content still null fills it, and it then wakes one
				// thread waiting on notifyLock.
				if (holder.content == null) {
					holder.content= DlnaMediaUtil.readStream(stream, "UTF-8");
					if (holder.content != null) {
						synchronized(DlnaMediaUtil.getNotifyLock() ) {
							DlnaMediaUtil.getNotifyLock().notify();
							Log.e("NetTransportUtil","-->notify()");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			httpGet.abort();
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
	private static String imei;
	private static final Object notifyLock = new Object();

	static String getImei() {
		return imei;
	}

	private static Object getNotifyLock() {
		return notifyLock;
	}

	/**
	 * Reads to end of stream in 4 KB chunks and decodes all bytes once, so multi-byte characters
	 * split across chunks decode intact. Callers close the stream.
	 */
	public static String readStream(InputStream inputStream, String charset) throws Exception {
		ByteArrayOutputStream bos= new ByteArrayOutputStream();
		byte[] buffer= new byte[4096];
		int count= 0;
		while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
			bos.write(buffer, 0, count);
		}
		return new String(bos.toByteArray(), charset);
	}
	class ResultHolder {
		public String content;
	}

}
