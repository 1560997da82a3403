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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.R;
import com.galtedex.imoker.music.MusicRenderShow;
import com.galtedex.imoker.music.NetMusicListActivity;
import com.galtedex.imoker.video.data.NetAction;
import com.galtedex.imoker.video.data.NetMusicFolder;
import com.galtedex.imoker.video.data.NetMusicFolderJson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 * Music server list. Tapping a server opens MusicRenderShow with that server's index as
 * "dms_index".
 */
public class NetMusicRootFragment extends ServerListFragment {
	/**
	 * The log tag is MusicRootRef's class name, not this class's.
	 */
	private static final String TAG2 = MusicRootRef.class.getName();

	static class RootViewHolder {
		RelativeLayout layout1;
		RelativeLayout layout2;
		RelativeLayout layout3;
		ImageView icon3;
		ImageView icon4;
		ImageView icon5;
		ImageView icon6;
		ImageView icon7;
		TextView label1;
		TextView label2;
		ProgressBar progressBar;
		ImageView searchIcon;
		ImageView clearIcon;
		
	}

	@Override
	protected void onServerClick(int index) {
		Log.d(TAG2, "Enter sub");
		Intent intent = new Intent();
		intent.setClass(getActivity(), MusicRenderShow.class);
		intent.putExtra("dms_index", index);
		getActivity().startActivity(intent);
	}

	/**
	 * Same cache-or-network load as NetMusicFolderFragment's task, but all fragment state is read
	 * and written through static accessors on this class.
	 */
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
			// The dialog is shown only when isShowProgress is true, and onPostExecute dismisses it
			// under the same check.
			if (NetMusicRootFragment.isShowProgress(NetMusicRootFragment.this)) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.exit_sure));
				progressDialog.show();
			}
		}

		@Override
		protected NetMusicFolderJson doInBackground(Void... params) {
			Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] doInBackground");
			// Uses a fixed cache directory when CacheConfig has no session path.
			String sessionDirPath = CacheConfig.sessionDirPath;
			if (TextUtils.isEmpty(sessionDirPath)) {
				sessionDirPath = "data/data/com.galtedex.imoker/cache/cibn/10000101000001";
			}
			String mNewFileName = sessionDirPath + File.separator
					+ "music_root";
			Log.d("NetMusicFolderActivity", "[LoadMusicDirTask] mNewFileName :"
					+ mNewFileName);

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

	class FolderAdapter extends BaseAdapter {

		/**
		 * The inflater is bound to the host context when the adapter is built.
		 */
		private LayoutInflater inflater = LayoutInflater
				.from(NetMusicRootFragment.getHostContext(NetMusicRootFragment.this));

		private ArrayList<NetMusicFolder> folders;

		public FolderAdapter(ArrayList<NetMusicFolder> folderList) {
			this.folders = folderList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FolderViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mydialogfragment,
						null);
				holder = new FolderViewHolder();
				holder.picView = (ImageView) convertView
						.findViewById(R.id.search_editText);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.search_clear);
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
			// A null list counts as empty.
			return folders != null ? folders.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}
	}

	private class FolderViewHolder {

		ImageView picView;
		TextView nameView;
	}

	private class RootClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The position indexes the stored folder list, so it must match the order the adapter
			// was given.
			String dirName = NetMusicRootFragment.getFolders(NetMusicRootFragment.this)
					.get(position).getTypeId();
			Log.i("NetMusicFolderActivity", "[RootClickListener] dirName : "
					+ dirName);

			Intent intent = new Intent();
			intent.setClass(getActivity(), NetMusicListActivity.class);
			intent.putExtra("musicDirName", dirName);
			startActivity(intent);

		}

	}
}
