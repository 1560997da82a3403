/*
 * Reads every audio row from the external media store on whatever thread runs it and reports to
 * the adapter's handler. Each row becomes a MediaMusic that is added to the adapter's musicList
 * and sent as a what-1 message. An empty or failed query sends a single what-2 message instead.
 * The loop stops early once the adapter's destroyed flag is set.
 */
package unnamed;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.galtedex.imoker.media.MediaMusic;

class MusicLoadRunnable implements Runnable {

	final NetMusicAdapter adapter;

	MusicLoadRunnable(NetMusicAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		Cursor c = adapter.resolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				"title_key");
		if ((c == null) || (c.getCount() <= 0) || !c.moveToFirst()) {
			Message emptyMsg = adapter.handler
					.obtainMessage();
			// Codes 1 and 2 match the add-one and no-content codes handled in LocalMusicFragment.
			emptyMsg.what = 2;
			emptyMsg.sendToTarget();
		} else {
			int titleIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
			int durationIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
			int albumIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
			int uriIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			int albumIdIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
			do {
				MediaMusic media = new MediaMusic();
				media.setName(c.getString(titleIndex));
				media.setUri(c.getString(uriIndex));
				media.setArtist(c.getString(albumIndex));
				media
						.setAlbum(adapter.formatDuration(c.getInt(durationIndex)));
				// The album id is stored in the duration field and read straight back to look up
				// the cover path.
				media.setDuration(c.getInt(albumIdIndex));
				String albumUri = adapter.loadAlbumArt(media.getDuration());
				media.setTitle(albumUri);
				adapter.musicList.add(media);
				Log.i(NetMusicAdapter.TAG,"album_uri-->"+albumUri);
				Message msg = adapter.handler
						.obtainMessage();
				msg.what = 1;
				msg.obj = media;
				msg.sendToTarget();
			} while ((c.moveToNext()) && (!adapter.destroyed));
		}
		if (c != null)
			c.close();
	}
}
