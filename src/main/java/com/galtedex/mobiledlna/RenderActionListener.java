/*
 * Answers renderer control actions using state kept from the last SetAVTransportURI, which stores
 * the address, works out its kind and title, and updates a player that is already open. Play then
 * either tells the open player by broadcast or opens a new window with a one-item playlist, while
 * Pause and Stop reach only the video and music players. Each action returns whether it was
 * handled, and every action before a usable SetAVTransportURI is refused.
 */
package com.galtedex.mobiledlna;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.control.ActionListener;

import unnamed.MediaEntry;

/**
 * The phone as a DLNA renderer: the AVTransport actions that a control point sends to
 * DlnaManager's renderer open the player windows (MovieWindow, MusicWindow, ImageGalleryWindow)
 * or reach the open one through its com.galtedex.homeplayer.* broadcasts.
 */
public class RenderActionListener implements ActionListener {

	private final Context context;
	/** The media set by the last SetAVTransportURI, and its kind: 1 video, 2 image, 3 music. */
	private String uri;
	private String title = "";
	private int kind;

	public RenderActionListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean actionControlReceived(Action action) {
		String name = action.getName();
		Log.d("HomePlayer", "renderer action " + name);
		if ("SetAVTransportURI".equals(name)) {
			uri = action.getArgumentValue("CurrentURI");
			String metadata = action.getArgumentValue("CurrentURIMetaData");
			// A kind of 0 means an unusable media type, so the action returns false and later
			// Play, Pause and Stop are refused until another URI is set.
			kind = kindOf(uri, metadata);
			title = titleOf(metadata);
			// Images never get a setUri broadcast; a new image reaches the gallery only when Play
			// opens it.
			if (kind != 2 && isShowing()) {
				send("setUri");
			}
			return kind != 0;
		}
		if (uri == null || kind == 0) {
			return false;
		}
		if ("Play".equals(name)) {
			if (kind != 2 && isShowing()) {
				send("play");
			} else {
				open();
			}
			return true;
		}
		if ("Pause".equals(name) || "Stop".equals(name)) {
			if (kind != 2) {
				// Action names become commands, so for a video Stop is sent as
				// com.galtedex.homeplayer.movie.stop.
				send(name.toLowerCase());
			}
			return true;
		}
		return false;
	}

	/** The item class of the DIDL metadata, else the extension of the address. */
	static int kindOf(String uri, String metadata) {
		if (metadata != null) {
			// The metadata class wins over the address, so a DIDL item of class videoItem gives 1
			// whatever its extension.
			if (metadata.contains("object.item.videoItem"))
				return 1;
			if (metadata.contains("object.item.imageItem"))
				return 2;
			if (metadata.contains("object.item.audioItem"))
				return 3;
		}
		int type = MediaEntry.getMediaType(uri);
		// Any getMediaType result outside 1 to 3 maps to 0.
		return type >= 1 && type <= 3 ? type : 0;
	}

	static String titleOf(String metadata) {
		int start = metadata == null ? -1 : metadata.indexOf("<dc:title>");
		int end = start < 0 ? -1 : metadata.indexOf("</dc:title>", start);
		// Example: "<dc:title>Song</dc:title>" gives "Song"; missing metadata, a missing tag, or
		// an opening tag without a closing one gives "".
		return end < 0 ? "" : metadata.substring(start + "<dc:title>".length(), end);
	}

	private boolean isShowing() {
		// Each kind checks its own window's static flag; kind 2 reads the gallery flag.
		return kind == 1 ? MovieWindow.running : kind == 3 ? MusicWindow.isActive : ImageGalleryWindow.galleryActive;
	}

	private void send(String command) {
		// Every kind other than 1 gets the music prefix, but only kinds 1 and 3 reach this point,
		// because images are never sent commands.
		Intent intent = new Intent("com.galtedex.homeplayer." + (kind == 1 ? "movie" : "music") + "." + command);
		intent.putExtra("uri", uri);
		context.sendBroadcast(intent);
	}

	private void open() {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(uri);
		ArrayList<String> names = new ArrayList<String>();
		names.add(title);
		Class<?> window;
		if (kind == 1) {
			MovieWindow.setPlaylist(urls, names);
			window = MovieWindow.class;
		} else if (kind == 3) {
			MusicWindow.setPlaylist(urls, names);
			window = MusicWindow.class;
		} else {
			ImageGalleryWindow.setPlaylist(urls, names);
			window = ImageGalleryWindow.class;
		}
		Intent intent = new Intent(context, window);
		// The window starts at index 0 of its one-item playlist; FLAG_ACTIVITY_NEW_TASK lets the
		// activity start from a context that isn't an activity.
		intent.putExtra("focusIndex", 0);
		intent.putExtra("filePath", uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
