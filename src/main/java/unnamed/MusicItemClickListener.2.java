/*
 * Handles a tap on a music entry: it stores the tapped position on the fragment, then opens
 * MusicShowActivity with that index, a fixed fragment code of 2 and the fragment's music list as
 * extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galtedex.imoker.media.MediaMusic;
import com.galtedex.imoker.music.MusicShowActivity;

import java.util.ArrayList;

class MusicItemClickListener implements AdapterView.OnItemClickListener {
		final NetMusicFolderFragment fragment;

		MusicItemClickListener(NetMusicFolderFragment netmusicfolderfragment) {
			this.fragment = netmusicfolderfragment;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position,
				long id) {
			// The index is written first and read back on the next lines, so the "show_current"
			// extra always matches the row just tapped.
			NetMusicFolderFragment.setCurrentIndex(fragment, position);
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), MusicShowActivity.class);

			intent.putExtra("show_current", NetMusicFolderFragment.getCurrentIndex(fragment));
			intent.putExtra("show_fragment", 2);
			// The cast only holds if getMusicList returns a real ArrayList at runtime; any other
			// List type throws ClassCastException here.
			intent.putParcelableArrayListExtra("music_media_tag",
					(ArrayList<MediaMusic>) NetMusicFolderFragment.getMusicList(fragment));

			fragment.startActivity(intent);
		}

	}
