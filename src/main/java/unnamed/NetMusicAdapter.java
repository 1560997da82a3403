package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.R;
import com.galtedex.imoker.music.NetMusicListActivity;
import com.galtedex.imoker.video.data.NetAction;
import com.galtedex.imoker.video.data.NetMusic;
import com.galtedex.imoker.video.data.NetMusicFolder;
import com.galtedex.imoker.video.data.NetMusicFolderJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 * 音乐目录数据适配器
 * 
 * 
 */
public class NetMusicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. It must not be null because getCount calls size() on it
	 * directly.
	 */
	private ArrayList<NetMusic> musics;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param datas
	 */
	public NetMusicAdapter(Context context, ArrayList<NetMusic> datas) {
		Log.d("MusicListAdapter", "[MusicListAdapter]");
		inflater = LayoutInflater.from(context);
		this.musics = datas;
	}

	/**
	 * 视图辅助类
	 */
	class DirViewHolder {
		TextView nameText;

		class MusicItemHolder {
			TextView nameText;
			ImageView artImage;
			ImageView iconImage;
		}
	}

	/**
	 * Loads the music folder list from the cache or the network off the main thread, then applies
	 * it on the main thread.
	 */
	public class NetMusicFolderTask extends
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
			return loadFolderJson(params);
		}

		@Override
		protected void onPostExecute(NetMusicFolderJson result) {
			applyFolders(result);
		}

		protected NetMusicFolderJson loadFolderJson(Void... params) {
			Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] doInBackground");
			NetMusicFolderJson json = null;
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
			if (TextUtils.isEmpty(data) || forceReload) {
				Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] --- new Json ---");
				NetAction action = new NetAction();
				json = action.getNetMusicFolderJson();
			} else {
				Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] --- old Json ---");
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
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DirViewHolder holder = null;
		if (convertView == null) {

			holder = new DirViewHolder();
			convertView = inflater.inflate(R.layout.main_grid_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (DirViewHolder) convertView.getTag();
		}

		// Null entries are skipped, so that row keeps whatever text its recycled view already had.
		if (musics.get(position) != null) {
			String dirname = musics.get(position).getDirName();
			holder.nameText.setText(dirname);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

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
			context.startActivity(intent);
		}
	}

	class MusicFolderAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ArrayList<NetMusicFolder> folders;
		
		public MusicFolderAdapter(ArrayList<NetMusicFolder> datas) {
			inflater = LayoutInflater.from(context);
			this.folders = datas;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mydialogfragment, null);
				holder = new FolderItemHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.gv_dlan_device);
				holder.typeName = (TextView) convertView.findViewById(R.id.music_dir_pic);
				convertView.setTag(holder);
			} else {
				holder = (FolderItemHolder) convertView.getTag();
			}
			String typeName = folders.get(position).getTypeName();
			holder.typeName.setText(typeName);

			return convertView;
		}
		@Override
		public int getCount() {
			// A null folder list shows an empty grid instead of throwing.
			return folders != null ? folders.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		class FolderItemHolder {
			ImageView icon;
			TextView typeName;
		}
	}
}
