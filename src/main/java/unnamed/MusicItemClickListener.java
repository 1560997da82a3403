/*
 * Opens the player activity when a grid item is tapped, passing the tapped position as the start
 * index and the adapter's whole music list. It writes the position into the adapter's currentIndex
 * before building the intent.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.galtedex.imoker.music.MusicShowActivity;

import java.util.ArrayList;

class MusicItemClickListener implements AdapterView.OnItemClickListener {

	final NetMusicAdapter adapter;

	MusicItemClickListener(NetMusicAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		adapter.currentIndex = position;//保存点击的位置
		Intent intent = new Intent();
		intent.setClass(adapter.context,
				MusicShowActivity.class);
		intent.putExtra("show_current",
				adapter.currentIndex);
		// The extra keys and the show_fragment value 2 match those used by LocalMusicFragment's
		// own click listener.
		intent.putExtra("show_fragment", 2);
		intent.putParcelableArrayListExtra("music_media_tag",
				(ArrayList<? extends Parcelable>) adapter.musicList);
		adapter.context.startActivity(intent);
	}
}
