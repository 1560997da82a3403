/*
 * AsyncTask that can show a spinner, then on the worker thread either parses the folder list JSON
 * from BitmapCache or fetches it through NetAction. Back on the main thread it dismisses the
 * spinner and passes a non-empty list to the grid. It reads isShowDialog and gridView and writes
 * mDirsList, which FolderClickListener indexes by tap position. Like any AsyncTask, an instance
 * runs at most once and is started from the main thread.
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
import com.galtedex.imoker.video.data.NetMusicFolder;
import com.galtedex.imoker.video.data.NetMusicFolderJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

// Was nested in NetMusicAdapter; it repeats NetMusicFolderFragment.LoadFolderTask (see README).
/**
 * Loads the music folder list from the cache or the network off the main thread, then applies
 * it on the main thread.
 */
class NetMusicFolderTask extends
		AsyncTask<Void, Void, NetMusicFolderJson> {

	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * When true, the cached copy is ignored and the list is always fetched from the network.
	 */
	private boolean forceReload = false;

	public NetMusicFolderTask(Context context, boolean forceReload) {
		this.context = context;
		this.forceReload = forceReload;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The same flag guards dismissal in applyFolders, so it must not change while the task
		// runs.
		if (isShowDialog) {
			progressDialog = new ProgressDialog(this.context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(context.getString(R.string.exit_sure));
			progressDialog.show();
		}
	}

	@Override
	protected NetMusicFolderJson doInBackground(Void... params) {
		// Runs on the worker thread, and its result is handed to onPostExecute on the main thread.
		return loadFolderJson(params);
	}

	@Override
	protected void onPostExecute(NetMusicFolderJson result) {
		applyFolders(result);
	}

	protected NetMusicFolderJson loadFolderJson(Void... params) {
		Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] doInBackground");
		NetMusicFolderJson json = null;
		// The cache key is cacheDir, a separator and "music_root", e.g. "/c" gives
		// "/c/music_root".
		String cacheDir = AppUtilAlt.cacheDir;
		if (TextUtils.isEmpty(cacheDir)) {
			// Used only when AppUtilAlt.cacheDir is null or empty.
			cacheDir = "data/data/com.example.player/cache/partner/10000101000001";
		}
		String mNewFileName = cacheDir + File.separator + "music_root";
		Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] mNewFileName :" + mNewFileName);
		// The cache key is the full file path. A missing or empty entry falls through to a
		// network fetch.
		String data = BitmapCache.get(mNewFileName);
		// forceReload fetches even when the cache is filled, and this method never writes the
		// fetched JSON back into the cache.
		if (TextUtils.isEmpty(data) || forceReload) {
			Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] --- new Json ---");
			NetAction action = new NetAction();
			json = action.getNetMusicFolderJson();
		} else {
			Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] --- old Json ---");
			// The cached text is parsed by Gson into a NetMusicFolderJson; the TypeToken gives the
			// target type.
			json = new Gson().fromJson(data,
					new TypeToken<NetMusicFolderJson>() {
					}.getType());
		}
		return json;
	}

	protected void applyFolders(NetMusicFolderJson json) {
		Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] onPostExecute");
		// The dialog is dismissed before the result is checked, so it also closes on failure.
		if (isShowDialog && progressDialog != null) {
			progressDialog.dismiss();
		}
		// A null result shows a toast. An empty or null folder list is only logged, and the
		// grid stays as it was.
		if (json != null) {
			// mDirsList is assigned before the emptiness check, so it holds the new list even when
			// nothing is shown.
			mDirsList = json.getNetMusicFolder();
			if (mDirsList != null && mDirsList.size() > 0) {
				Log.d("NetMusicFolderActivity",
						"[LoadMusicDirTask] mDirsList: "
								+ mDirsList.size());
				updateFolders(mDirsList);//刷新gridview
			} else {// 本地没有数据
				Log.e("NetMusicFolderActivity", "[LoadMusicDirTask] mDirsList is null");
			}
		} else {// 网络数据异常
			Toast.makeText(this.context, R.string.recommand_variety,
					Toast.LENGTH_SHORT).show();
		}
	}

	// NetMusicAdapter's updateFolders, which only this task called (from applyFolders).
	/**
	 * 更新视图
	 * 
	 * @param dirs
	 */
	private void updateFolders(ArrayList<NetMusicFolder> dirs) {
		// Each refresh puts a new adapter and click listener on the grid rather than updating the
		// old ones.
		MusicFolderAdapter musicAdapter = new MusicFolderAdapter(dirs);
		gridView.setAdapter(musicAdapter);
		gridView.setOnItemClickListener(new FolderClickListener());
	}
}
