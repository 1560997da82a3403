/*
 * Shows the top-level network music folders in a grid. On view creation it starts a LoadFolderTask
 * on a shared thread pool. The task reads the folder JSON from a "music_root" file in the session
 * directory, or fetches it through NetAction when that file is empty or a reload is forced. Back
 * on the UI thread it stores the folders and binds them to the grid through FolderAdapter. Tapping
 * a folder opens NetMusicListActivity with the folder's type name.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.R;
import com.galtedex.imoker.music.NetMusicListActivity;
import com.galtedex.imoker.video.data.NetAction;
import com.galtedex.imoker.video.data.NetMusicFolder;
import com.galtedex.imoker.video.data.NetMusicFolderJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetMusicFolderFragment extends Fragment implements
		View.OnTouchListener {

	protected Gson gson = new Gson();

	private Context context;

	private GridView gridView;

	/**
	 * Set in onPostExecute and indexed by RootClickListener. FolderAdapter holds this same list
	 * object, so clearing it in onDestroy also empties the adapter's data.
	 */
	private ArrayList<NetMusicFolder> folders;

	/**
	 * Static, so every instance shares up to five worker threads. executeOnExecutor sends tasks
	 * here instead of AsyncTask's default serial executor.
	 */
	private static ExecutorService mExecutor = Executors.newFixedThreadPool(5);

	/**
	 * When true at onPreExecute, LoadFolderTask shows a modal spinner dialog and dismisses it in
	 * onPostExecute.
	 */
	private boolean mProgress = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Must be set before showFolders runs, because FolderAdapter builds its inflater from this
		// context when it is constructed.
		context = super.getActivity();
		View view = inflater.inflate(R.layout.main_grid_layout, container,
				false);
		// gridView has to be assigned before the task can finish and call setAdapter on it.
		initView(view);
		initRootDir();

		return view;
	}

	private void initView(View view) {
		Log.d("NetMusicFolderActivity", "[initView]");
		gridView = (GridView) view.findViewById(R.id.main_gridview);
		gridView.setOnItemClickListener(new RootClickListener());

		//show progress bar # true
		super.getActivity().setProgressBarIndeterminateVisibility(true);

	}

	private void initRootDir() {
		Log.d("NetMusicFolderActivity", "[initRootDir]");

		// Passing false prefers the cached JSON file and uses the network only when the file text
		// is empty.
		new LoadFolderTask(context, false).executeOnExecutor(mExecutor);
	}

	private void showFolders(ArrayList<NetMusicFolder> folderList) {
		Log.d("NetMusicFolderActivity", "[initRootDir] folderList : "
				+ folderList);
		FolderAdapter adapter = new FolderAdapter(folderList);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The null check covers a fragment destroyed before the task delivered any folders.
		if (folders != null){
			folders.clear();
			folders = null;
		}
	}

	class FolderAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(context);

		private ArrayList<NetMusicFolder> folders ;

		public FolderAdapter(ArrayList<NetMusicFolder> folderList) {
			this.folders = folderList;
		}

		/**
		 * Follows the view-holder pattern: a fresh row is inflated and tagged with its holder,
		 * while a recycled convertView reuses the holder from its tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FolderViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.net_music_folder_item,
						null);
				holder = new FolderViewHolder();
				holder.picView = (ImageView) convertView
						.findViewById(R.id.music_dir_pic);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.music_dir_name);
				convertView.setTag(holder);
			} else {
				holder = (FolderViewHolder) convertView.getTag();
			}

			String typeName = folders.get(position).getTypeName();
			holder.nameView.setText(typeName);
			return convertView;
		}

		@Override
		public int getCount() {
			// With a null list this returns 0, so the grid shows nothing rather than failing.
			return folders != null ? folders.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The position doubles as the row id.
			return id;
		}
	}

	private class FolderViewHolder {

		ImageView picView;
		TextView nameView;

		class ItemHolder {
			TextView titleView;
			ImageView iconView;
			ImageView coverView;
		}
	}

	private class RootClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Reads the outer field, which is the same list given to the adapter, so grid
			// positions line up with folders.
			String dirName = folders.get(position).getTypeName();
			Log.i("NetMusicFolderActivity", "[RootClickListener] dirName : "
					+ dirName);

			Intent intent = new Intent();
			intent.setClass(getActivity(), NetMusicListActivity.class);
			intent.putExtra("musicDirName", dirName);
			startActivity(intent);

		}

	}

	public class LoadFolderTask extends
			AsyncTask<Void, Void, NetMusicFolderJson> {

		private Context context;
		private ProgressDialog progressDialog;
		private boolean forceReload = false;

		public LoadFolderTask(Context context, boolean forceReload) {
			this.context = context;
			this.forceReload = forceReload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so creating the dialog is allowed here.
			if (mProgress) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.loadDataMg));
				progressDialog.show();
			}
		}

		@Override
		protected NetMusicFolderJson doInBackground(Void... params) {
			Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] doInBackground");
			String sessionDirPath = AppConfig2.sessionDirPath;
			// Uses a fixed cache directory when AppConfig2 has no session path.
			if (TextUtils.isEmpty(sessionDirPath)) {
				sessionDirPath = "data/data/com.galtedex.imoker/cache/cibn/10000101000001";
			}
			// For example, a session path "/s" gives the file name "/s/music_root".
			String mNewFileName = sessionDirPath + File.separator
					+ "music_root";
			Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] mNewFileName :"
					+ mNewFileName);

			String mMusicDirJson = FileUtil.readText(mNewFileName);
			NetMusicFolderJson mNewDirJson = null;
			// TextUtils.isEmpty counts both null and "" as empty, so either read result leads to a
			// network fetch.
			if (TextUtils.isEmpty(mMusicDirJson) || forceReload) {
				Log.d("NetMusicFolderActivity",
						"[LoadMusicDirTask] --- new Json ---");
				mNewDirJson = new NetAction().getNetMusicFolderJson();
			} else {
				Log.d("NetMusicFolderActivity",
						"[LoadMusicDirTask] --- old Json ---");
				mNewDirJson = gson.fromJson(mMusicDirJson,
						new TypeToken<NetMusicFolderJson>() {
						}.getType());
			}
			return mNewDirJson;
		}

		@Override
		protected void onPostExecute(NetMusicFolderJson result) {
			Log.d("NetMusicFolderActivity",
					"[LoadMusicDirTask] onPostExecute");
			// The dialog exists only if mProgress was true in onPreExecute, hence the null check.
			if (mProgress) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			// A null result is reported as a connection timeout. A non-null result with no folders
			// is only logged, and the grid keeps no adapter.
			if (result != null) {

				// Assigns the fragment's field, not a task field, so RootClickListener and
				// onDestroy see this list.
				folders = result.getNetMusicFolder();
				if (folders != null && folders.size() > 0) {
					Log.d("NetMusicFolderActivity",
							"[LoadMusicDirTask] mDirsList: "
									+ folders.size());
					showFolders(folders);

				} else {
					Log.e("NetMusicFolderActivity",
							"[LoadMusicDirTask] mDirsList is null");
				}

			} else {
				Toast.makeText(context, R.string.net_connect_time_out,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Log.d("NetMusicFolderActivity", "[onTouch]----------------------------");

		// Returning false leaves the touch unconsumed so other handlers still receive it; this
		// method only logs.
		return false;
	}

}
