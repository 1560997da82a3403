/*
 * Queries the device's external audio store and turns each row into a MediaMusic, using the
 * fragment's duration formatting and album-art lookup. Each item is added to the fragment's music
 * list and posted to the fragment's handler as a what-1 message whose obj is that item. A null or
 * empty cursor posts a what-2 message instead. The loop ends early once the fragment reports it is
 * stopped, and the cursor is closed on both paths.
 */
package unnamed;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.galtedex.imoker.media.MediaMusic;

class MusicLoaderRunnable implements Runnable {
	final NetMusicFolderFragment fragment;

	MusicLoaderRunnable(NetMusicFolderFragment netmusicfolderfragment) {
		this.fragment = netmusicfolderfragment;
	}

	@Override
	public void run() {
		Cursor cursor = NetMusicFolderFragment.getResolver(fragment).query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		// Short-circuiting means moveToFirst is only called when rows exist. On success it leaves
		// the cursor on the first row, which the do-while below relies on. The third clause
		// catches a count above zero whose first move still fails.
		if ((null == cursor)
				|| (0 == cursor.getCount())
				|| (cursor != null && cursor.getCount() > 0 && !cursor
						.moveToFirst())) {
			Message message = fragment.handler.obtainMessage(2);

			message.sendToTarget();
		} else {
			// getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks any of
			// these columns.
			int titleIndex = cursor.getColumnIndexOrThrow("title");
			int durationIndex = cursor.getColumnIndexOrThrow("duration");
			int albumIndex = cursor.getColumnIndexOrThrow("album");
			int dataIndex = cursor.getColumnIndexOrThrow("_data");
			int albumIdIndex = cursor.getColumnIndexOrThrow("album_id");
			// A do-while is used because the cursor already sits on row one. The stop flag is
			// checked only after moveToNext, so at least one row is always handled.
			do {
				MediaMusic music = new MediaMusic();
				music.setTitle(cursor.getString(titleIndex));
				music.setPath(cursor.getString(dataIndex));
				music.setAlbum(cursor.getString(albumIndex));
				music.setDuration(NetMusicFolderFragment.formatDuration(fragment,
						cursor.getInt(durationIndex)));
				music.setAlbumId(cursor.getInt(albumIdIndex));
				String albumUri = NetMusicFolderFragment.getAlbumArtUri(fragment,
						music.getAlbumId());
				music.setAlbumUri(albumUri);
				// The item is put in the shared list before its message is sent, so a handler
				// reading the list already finds it there.
				NetMusicFolderFragment.getMusicList(fragment).add(music);
				Log.i(NetMusicFolderFragment.getLogTag(), (new StringBuilder(
						"album_uri-->")).append(albumUri).toString());
				Message message1 = fragment.handler.obtainMessage(1);
				message1.obj = music;
				message1.sendToTarget();
			} while (cursor.moveToNext()
					&& (!NetMusicFolderFragment.isStopped(fragment)));
		}
		if (cursor != null) {
			cursor.close();
		}		
	}

}
