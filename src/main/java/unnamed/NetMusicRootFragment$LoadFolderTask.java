/*
 * Loads the music folder list for NetMusicRootFragment off the main thread and hands it back to
 * that fragment. onPreExecute runs on the main thread and may show a spinner. doInBackground reads
 * the file music_root under the session cache directory and either parses it with the fragment's
 * Gson or asks NetAction for a fresh list. onPostExecute, back on the main thread, stores the
 * folders in the fragment and shows them. That stored list is the state shared with
 * RootClickListener, which reads it on each tap.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.NetAction;
import com.galtedex.imoker.video.data.NetMusicFolderJson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

// Was nested in NetMusicRootFragment; it repeats NetMusicFolderFragment.LoadFolderTask (see README).
/**
 * Same cache-or-network load as NetMusicFolderFragment's task, but all fragment state is read
 * and written through static accessors on this class.
 */
class LoadFolderTask extends
		AsyncTask<Void, Void, NetMusicFolderJson> {

	private Context context;
	/**
	 * Created only inside the isShowProgress check, so it can still be null when onPostExecute
	 * runs; that is why the dismiss is null-checked.
	 */
	private ProgressDialog progressDialog;
	/**
	 * True makes doInBackground skip the cached text and fetch from the network even when the
	 * cache file has content.
	 */
	private boolean forceReload = false;

	public LoadFolderTask(Context context, boolean forceReload) {
		this.context = context;
		this.forceReload = forceReload;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown only when isShowProgress is true, and onPostExecute dismisses it
		// under the same check.
		if (NetMusicRootFragment.isShowProgress(NetMusicRootFragment.this)) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.exit_sure));
			progressDialog.show();
		}
	}

	/**
	 * A null return reaches onPostExecute as the failure case, whichever branch produced it.
	 */
	@Override
	protected NetMusicFolderJson doInBackground(Void... params) {
		Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] doInBackground");
		// Uses a fixed cache directory when CacheConfig has no session path.
		String sessionDirPath = CacheConfig.sessionDirPath;
		if (TextUtils.isEmpty(sessionDirPath)) {
			sessionDirPath = "data/data/com.galtedex.imoker/cache/cibn/10000101000001";
		}
		// With a session path of /s the file read is /s/music_root; with none, it is the fixed
		// directory above plus /music_root.
		String mNewFileName = sessionDirPath + File.separator
				+ "music_root";
		Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] mNewFileName :"
				+ mNewFileName);

		// Null or empty text here is what sends the load to the network below.
		String mMusicDirJson = CacheFileUtil.readText(mNewFileName);
		NetMusicFolderJson mNewDirJson = null;
		// Goes to the network when the cache file gives no text or forceReload is set.
		// Otherwise it parses the cached JSON off the main thread.
		if (TextUtils.isEmpty(mMusicDirJson) || forceReload) {
			Log.d("NetMusicFolderActivity",
					"[LoadMusicDirTask] --- new Json ---");
			mNewDirJson = new NetAction().getNetMusicFolderJson();
		} else {
			Log.d("NetMusicFolderActivity",
					"[LoadMusicDirTask] --- old Json ---");
			// The anonymous TypeToken subclass carries the target type for Gson, and the parse
			// runs on the background thread, so a large cache file does not block the UI.
			mNewDirJson = NetMusicRootFragment.this.gson.fromJson(mMusicDirJson,
					new TypeToken<NetMusicFolderJson>() {
					}.getType());
		}
		return mNewDirJson;
	}

	@Override
	protected void onPostExecute(NetMusicFolderJson result) {
		Log.d("NetMusicFolderActivity",
				"[LoadMusicDirTask] onPostExecute");
		if (NetMusicRootFragment.isShowProgress(NetMusicRootFragment.this)) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		// A non-null result replaces the stored list even when its folder list is null or empty,
		// so a later tap indexes the new list.
		if (result != null) {

			// The list is stored first and then read back through getFolders.
			// RootClickListener indexes that same stored list.
			NetMusicRootFragment.setFolders(NetMusicRootFragment.this,
					result.getNetMusicFolder());
			if (NetMusicRootFragment.getFolders(NetMusicRootFragment.this) != null
					&& NetMusicRootFragment.getFolders(NetMusicRootFragment.this).size() > 0) {
				Log.d("NetMusicFolderActivity",
						"[LoadMusicDirTask] mDirsList: "
								+ NetMusicRootFragment.getFolders(NetMusicRootFragment.this).size());
				NetMusicRootFragment.showFolders(NetMusicRootFragment.this,
						NetMusicRootFragment.getFolders(NetMusicRootFragment.this));

			} else {
				// An empty or missing list is only logged: no toast is shown and nothing new is
				// displayed.
				Log.e("NetMusicFolderActivity",
						"[LoadMusicDirTask] mDirsList is null");
			}

		} else {
			// Shown for a null result from either the cache branch or the network branch.
			Toast.makeText(context, R.string.recommand_variety,
					Toast.LENGTH_SHORT).show();
		}

	}

}
