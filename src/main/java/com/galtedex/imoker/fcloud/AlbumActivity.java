/*
 * Shows the signed-in user's cloud albums as a grid of folders and opens the tapped one in
 * PhotoActivity. onCreate checks for an active user, wires the views and sets up an image fetcher
 * whose ImageWorkerAdapter reads from albumNames. Every onResume queues a LoadAlbumTask on a
 * shared pool. A non-empty result replaces albumList, rebuilds albumNames in the same order and
 * installs a new FolderAdapter. The grid adapter, the click listener and the thumbnail loader all
 * index by grid position, so albumList and albumNames must stay in the same order.
 */
package com.galtedex.imoker.fcloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.R;
import com.galtedex.imoker.person.Login;
import com.galtedex.imoker.video.data.NetAction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConfig2;
import unnamed.AppListResult;
import unnamed.DeviceCommon;
import unnamed.AlbumInfo;
import unnamed.DlnaMediaUtil;
import unnamed.FileUtil;
import unnamed.LocalDatabase;

/**
 * 相册主界面，一级相册。<br>
 * 
 */
public class AlbumActivity extends FragmentActivity implements View.OnClickListener {
	private final static String tag = "AlbumActivity";
	/**
	 * Static, so one pool of five threads is shared by every instance of this screen; each
	 * onResume queues one more load on it.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
	private ImageButton backButton;
	private Button controlButton;
	private TextView folderNameView;
	private GridView gridView;
	private FolderAdapter folderAdapter;
	/**
	 * Set only from a non-empty load result; the same list object goes to FolderAdapter and is
	 * read by AlbumClickListener, so their positions match.
	 */
	private ArrayList<AlbumInfo> albumList;
	private ImageResizer imageFetcher;
	protected Gson gson = new Gson();
	/**
	 * Directory names in albumList order; imageAdapter serves them to the fetcher by grid
	 * position.
	 */
	private List<String> albumNames;
	/**
	 * LoadAlbumTask shows and dismisses its progress dialog only when this is true; it starts
	 * false.
	 */
	private boolean showProgress = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list_view);
		DeviceCommon.applyWallpaper(this,
				(RelativeLayout) this.findViewById(R.id.image_list_wallpaper));
		// When no active user is found this starts Login but does not return, so the album screen
		// is still built behind it.
		checkLogin();
		initViews();
		// Created before the fetcher is given imageAdapter, whose methods read this list on each
		// request.
		albumNames = new ArrayList<String>();
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"net_image_folder_thumbs");
		imageFetcher = new ImageFetcher(this, 99);
		imageFetcher.setAdapter(imageAdapter);
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher
				.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
	}

	/** 校验登录 */
	private void checkLogin() {
		Log.d(tag, "[initLogin]");
		LocalDatabase database = new LocalDatabase(this);
		// Only a row with is_use=1 counts as a signed-in user; a null or empty cursor sends the
		// user to Login.
		Cursor cursor = database.queryUser("is_use=1");
		if (cursor != null && cursor.moveToFirst()) {
			int userIndex = cursor.getColumnIndex("user_name");
			Log.d(tag, "name is " + cursor.getString(userIndex));
		} else {
			Log.e(tag, "cursor is null");
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
		}
		database.close();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		controlButton = (Button) findViewById(R.id.control_btn);
		controlButton.setOnClickListener(this);
		folderNameView = (TextView) findViewById(R.id.folder_name);
		folderNameView.setText(this.getString(R.string.cloud_album));
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(new AlbumClickListener());
	}

	private void initRootDir() {
		Log.d(tag, "[initRootDir]");
		// forceNew is true here, so each load goes to the network even when a cached JSON file
		// exists.
		new LoadAlbumTask(true).executeOnExecutor(threadPool);
	}

	/** 显示根目录 */
	private void showRootView(ArrayList<AlbumInfo> folderList) {
		Log.d(tag, "[showRootView] folderList : " + folderList);
		// A fresh adapter is built for each load instead of updating the old one, so the grid
		// redraws from the new list.
		folderAdapter = new FolderAdapter(folderList);
		gridView.setAdapter(folderAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			AlbumActivity.this.finish();
			break;
		case R.id.control_btn:
			DlnaMediaUtil.launchPlayer(this);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(tag, "[onKeyDown] press back ");
			// Finishes on the back key and still passes the key on to the superclass.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(tag, "[onResume]");
		StatService.onResume(this);
		// Runs on every resume, including the first one after onCreate, so returning from
		// PhotoActivity reloads the albums.
		initRootDir();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// clear() empties the same list object that FolderAdapter holds, so the adapter sees no
		// folders afterwards.
		if (albumList != null) {
			albumList.clear();
			albumList = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(tag, "[onNewIntent]");
	}

	/** 文件夹适配器 */
	class FolderAdapter extends BaseAdapter {
		private ArrayList<AlbumInfo> folders;
		private LayoutInflater inflater;

		public FolderAdapter(ArrayList<AlbumInfo> folders) {
			inflater = LayoutInflater.from(AlbumActivity.this);
			this.folders = folders;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid then shows no cells.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderViewHolder viewHolder = null;
			// Views are inflated once per recycled cell and the holder is cached in the tag; later
			// calls only rebind the name, count and image.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.image_folder_item, null);
				viewHolder = new FolderViewHolder();
				viewHolder.pic = (ImageView) convertView
						.findViewById(R.id.folder_img_pic);
				viewHolder.dirName = (TextView) convertView
						.findViewById(R.id.img_dir_name);
				viewHolder.countText = (TextView) convertView
						.findViewById(R.id.img_count_text);
				// The count text and its icon are hidden at inflation, so the count set below is
				// kept but never shown.
				viewHolder.countText.setVisibility(View.GONE);
				ImageView countView = (ImageView) convertView
						.findViewById(R.id.img_count);
				countView.setVisibility(View.GONE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FolderViewHolder) convertView.getTag();
			}

			viewHolder.dirName.setText(folders.get(position).getName());
			viewHolder.countText.setText("" + folders.get(position).getCount());
			// Passes the position, not a URL: the fetcher resolves it through imageAdapter to
			// albumNames at that position, so that list must match folders in order.
			imageFetcher.loadImage(position, viewHolder.pic);
			return convertView;
		}

	}

	/** ViewHolder */
	class FolderViewHolder {
		ImageView pic;
		TextView dirName;
		TextView countText;

		private FolderViewHolder() {
		}
	}

	/**
	 * Resolves a grid position to the directory name the fetcher loads; getSize reports how many
	 * positions exist.
	 */
	public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {
		@Override
		public Object getItem(int pos) {
			return albumNames.get(pos);
		}

		@Override
		public int getSize() {
			return albumNames.size();
		}
	};

	class LoadAlbumTask extends AsyncTask<Void, Void, AppListResult> {
		private ProgressDialog progressDialog;
		/**
		 * When true, the cached JSON file is ignored and the list is fetched over the network.
		 */
		private boolean forceNew = false;

		public LoadAlbumTask(boolean forceNew) {
			super();
			this.forceNew = forceNew;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showProgress) {
				progressDialog = new ProgressDialog(AlbumActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.loadDataMg));
				progressDialog.show();
			}
		}

		@Override
		protected AppListResult doInBackground(Void... params) {
			Log.d(tag, "[LoadAlbumTask] doInBackground");
			String strFilePath = AppConfig2.sessionDirPath;
			// Falls back to a fixed cache path when no session directory is configured.
			if (TextUtils.isEmpty(strFilePath)) {
				strFilePath = "data/data/com.galtedex.imoker/cache/cibn/10000101000001";
			}
			String mNewFileName = strFilePath + File.separator
					+ "cloud_album";
			Log.d(tag, "[LoadAlbumTask] mNewFileName :" + mNewFileName);
			String mFileJson = FileUtil.readText(mNewFileName);
			AppListResult albumResult = null;
			// Example: with forceNew false and a non-empty file, the file is parsed with Gson;
			// with an empty file or forceNew true, NetAction is called instead. A null result from
			// either path leads to the timeout toast in onPostExecute.
			if (TextUtils.isEmpty(mFileJson) || forceNew) {
				Log.d(tag, "[LoadAlbumTask] --- new Json ---");
				albumResult = new NetAction().getCloudAlbumJson();
			} else {
				Log.d(tag, "[LoadAlbumTask] --- old Json ---");
				albumResult = gson.fromJson(mFileJson,
						new TypeToken<AppListResult>() {
						}.getType());
			}
			return albumResult;
		}

		@Override
		protected void onPostExecute(AppListResult result) {
			Log.d(tag, "[LoadAlbumTask] onPostExecute :" + result);
			// Dismisses only when the dialog was created in onPreExecute.
			if (showProgress && progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result != null) {
				ArrayList<AlbumInfo> items = result.getItems();
				// A null or empty item list only logs, and the previous grid, albumList and
				// albumNames stay as they were.
				if (items != null && items.size() > 0) {
					albumList = items;
					Log.d(tag, "[LoadAlbumTask] mDirsList: " + albumList.size());
					// albumNames is cleared and refilled in albumList order before the adapter is
					// set, keeping thumbnail positions aligned with cells.
					albumNames.clear();
					for (AlbumInfo album : albumList) {
						albumNames.add(album.getDirName());
					}
					showRootView(albumList);
				} else {
					Log.e(tag, "[LoadAlbumTask] mDirsList is null");
				}
			} else {
				// Any null result is reported as a network timeout.
				Toast.makeText(AlbumActivity.this, R.string.net_connect_time_out, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** GridView的item点击事件 */
	class AlbumClickListener implements AdapterView.OnItemClickListener {
		private AlbumClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads from albumList, the same list the grid shows, so the position maps straight to
			// the tapped album.
			String albumName = albumList.get(position).getName();
			String albumId = albumList.get(position).getId();
			Log.i(tag, "[AlbumItemClickListener]");
			Intent intent = new Intent();
			intent.setClass(AlbumActivity.this, PhotoActivity.class);
			intent.putExtra("albumName", albumName);
			intent.putExtra("albumId", albumId);
			startActivity(intent);
		}
	};

	/** 图片加载监听器 */
	SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			String message = null;
			// Only turns the failure type into a log message; the view is not changed here.
			switch (failReason.getType()) {
			case IO_ERROR:
				message = "Input/Output error";
				break;
			case DECODING_ERROR:
				message = "Image can't be decoded";
				break;
			case NETWORK_DENIED:
				message = "Downloads are denied";
				break;
			case OUT_OF_MEMORY:
				message = "Out Of Memory error";
				break;
			case UNKNOWN:
				message = "Unknown error";
				break;
			}
			Log.e(tag, "[onLoadingFailed] fail type:" + message);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
	};
}
