/*
 * On a grid tap, opens NetMusicListActivity for the folder at the tapped position, passing its
 * typeId. It reads context and mDirsList, which NetMusicFolderTask sets.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galtedex.imoker.music.NetMusicListActivity;

// Was nested in NetMusicAdapter; it repeats NetMusicFolderFragment.RootClickListener (see README).
class FolderClickListener implements AdapterView.OnItemClickListener {

	private FolderClickListener() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes mDirsList, so it must be the same list given to the adapter in
		// updateFolders. The folder's typeId is passed as "musicDirName".
		String dirName = mDirsList.get(position).getTypeId();
		Log.i("NetMusicFolderActivity", "[RootClickListener] dirName : "
				+ dirName);
		Intent intent = new Intent();
		intent.setClass(context, NetMusicListActivity.class);
		intent.putExtra("musicDirName", dirName);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, which is not set here.
		context.startActivity(intent);
	}
}
