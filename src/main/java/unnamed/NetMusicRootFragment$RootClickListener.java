/*
 * Opens the song list of a tapped folder. The row position picks a folder from
 * NetMusicRootFragment's stored list, and that folder's type id is sent to NetMusicListActivity.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galtedex.imoker.music.NetMusicListActivity;

// Was nested in NetMusicRootFragment; it repeats NetMusicFolderFragment.RootClickListener (see README).
class RootClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The position indexes the stored folder list, so it must match the order the adapter
		// was given.
		String dirName = NetMusicRootFragment.getFolders(NetMusicRootFragment.this)
				.get(position).getTypeId();
		Log.i("NetMusicFolderActivity", "[RootClickListener] dirName : "
				+ dirName);

		// The receiving activity must read the id under the extra key musicDirName; the list must
		// already have been stored by LoadFolderTask before any tap.
		Intent intent = new Intent();
		intent.setClass(getActivity(), NetMusicListActivity.class);
		intent.putExtra("musicDirName", dirName);
		startActivity(intent);

	}

}
