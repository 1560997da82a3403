/*
 * Builds a grid of image folders from the device's external media store, so the user can pick one
 * folder to upload from. `scanImages` walks every image path, and `addImage` keeps only the first
 * image of each distinct directory. It grows three lists in step, so one index always refers to
 * one folder. The grid adapter reads names from these lists, and thumbnails are loaded by the
 * image fetcher through `imageAdapter`, which hands it the kept image paths. Tapping a folder
 * passes its name and directory, plus the incoming `groupId`, on to `UploadPhotoActivity` and
 * closes this screen.
 */
package com.galtedex.imoker.fcloud;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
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

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.R;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceCommon;
import unnamed.DlnaMediaUtil;

public class UploadAlbumActivity extends FragmentActivity implements View.OnClickListener {
	private TextView titleView;
	private ImageButton backButton;
	private Button controlButton;
	private GridView gridView;
	private ImageResizer imageResizer;
	/**
	 * Parallel to `folderPaths` and `folderNames`: the entry at index i is the first image path
	 * found in folder i.
	 */
	private List<String> imageUris;
	private List<String> folderPaths;
	private List<String> folderNames;
	/**
	 * Read from the launching intent and only forwarded on a folder click.
	 */
	private String groupId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list_view);
		DeviceCommon.applyWallpaper(this, (RelativeLayout) this.findViewById(R.id.image_list_wallpaper));
		bindViews();

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("upload_folder_image_thumbs");

		// `imageAdapter` is a field initializer, so it already exists when this line hands it to
		// the fetcher.
		imageResizer = new ImageFetcher(this, 99);
		imageResizer.setAdapter(imageAdapter);
		imageResizer.setLoadingImage(R.drawable.empty_photo);
		imageResizer.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
		loadAlbums();
		Intent intent = this.getIntent();
		groupId = intent.getStringExtra("groupId");

	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		controlButton = (Button) findViewById(R.id.control_btn);
		controlButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.folder_name);
		titleView.setText(R.string.cloud_upload);
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(new FolderClickListener());
	}

	private void loadAlbums() {
		Log.d("PhotoUploadActivity", "[initRootDir]");
		folderPaths = new ArrayList<String>();
		imageUris = new ArrayList<String>();
		folderNames = new ArrayList<String>();
		scanImages();
		Log.d("PhotoUploadActivity", "[initRootDir] mlist :" + folderPaths);
		Log.d("PhotoUploadActivity", "[initRootDir] uriList :" + imageUris);
		Log.d("PhotoUploadActivity", "[initRootDir] dirList :" + folderNames);

		// The grid adapter is attached only when at least one image was found. Otherwise the grid
		// stays empty.
		if (imageUris.size() > 0) {
			showFolders();
		}
	}

	private void scanImages() {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		// No selection or sort order is given, so rows come in the provider's default order. That
		// order decides which image becomes each folder's thumbnail.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cursor != null) {
			// Checking the count first keeps the do-while from reading an empty cursor.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				do {
					addImage(cursor.getString(columnIndex));
				} while (cursor.moveToNext());

			}
		}
		if (cursor != null)
			cursor.close();
	}

	// Keeps the first image of each folder not seen yet.
	private void addImage(final String path) {
		String[] a = path.split("/");
		// The directory keeps its trailing slash. For example, "/sdcard/DCIM/Camera/a.jpg" splits
		// into [..., "DCIM", "Camera", "a.jpg"], so `image_dir` becomes "/sdcard/DCIM/Camera/" and
		// the folder name becomes "Camera".
		String image_dir = path.substring(0, path.length() - a[a.length - 1].length());
		Log.i("PhotoUploadActivity", "image_dir--> " + image_dir + "--a.length-->" + a.length);
		boolean judge = true;
		// Directories are compared ignoring case, and the scan does not stop at a match, so each
		// image costs one pass over all folders found so far.
		for (String num : folderPaths) {
			if (num.equalsIgnoreCase(image_dir)) {
				judge = false;
			}
		}

		if (judge) {
			folderPaths.add(image_dir);
			imageUris.add(path);
			folderNames.add(a[a.length - 2]);
		}
	}

	private void showFolders() {
		Log.d("PhotoUploadActivity", "[showRootView] ");
		// `folderAdapter` is declared further down as a field.
		folderAdapter = new FolderAdapter();
		gridView.setAdapter(folderAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.control_btn:
			DlnaMediaUtil.launchPlayer(this);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("PhotoUploadActivity", "[onKeyDown] press back ");
			finish();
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
		StatService.onResume(this);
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
	}

	private FolderAdapter folderAdapter;

	class FolderAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(UploadAlbumActivity.this);

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_folder_item, null);
				holder = new ViewHolder();
				holder.thumbnailView = (ImageView) convertView.findViewById(R.id.folder_img_pic);
				holder.nameView = (TextView) convertView.findViewById(R.id.img_dir_name);
				holder.countView = (TextView) convertView.findViewById(R.id.img_count_text);
				holder.countView.setVisibility(View.GONE);
				ImageView countIconView = (ImageView) convertView.findViewById(R.id.img_count);
				countIconView.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Name and thumbnail share the same position. The fetcher asks
			// `imageAdapter.getItem(position)` for the image path, which matches the folder at
			// that index.
			holder.nameView.setText((String) folderNames.get(position));
			imageResizer.loadImage(position, holder.thumbnailView);
			return convertView;
		}

		@Override
		public int getCount() {
			// The count goes through the fetcher's adapter to `imageUris.size()`. That equals the
			// folder count because the three lists always grow together.
			return imageResizer.getAdapter().getSize();
		}

		@Override
		public Object getItem(int position) {
			return imageResizer.getAdapter().getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/*
	 * ImageAdapter for loading the uri of image folder's. ImageFetcher will
	 * convert the uri to ImageView.
	 */
	public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {
		@Override
		public Object getItem(int position) {
			return imageUris.get(position);
		}

		@Override
		public int getSize() {
			return imageUris.size();
		}
	};

	class ViewHolder {
		ImageView thumbnailView;
		TextView nameView;
		TextView countView;
	}

	class FolderClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			String current_dir = (String) folderNames.get(position);
			Log.d("PhotoUploadActivity", "[AlbumItemClickListener] :" + current_dir);
			String dirUrl = (String) folderPaths.get(position);
			Log.d("PhotoUploadActivity", "[AlbumItemClickListener] :" + dirUrl);
			Intent intent = new Intent();
			intent.setClass(UploadAlbumActivity.this, UploadPhotoActivity.class);
			// `dirUrl` carries the folder path with its trailing slash, and `folderName` carries
			// the last directory name.
			intent.putExtra("local_resource_type", 1);
			intent.putExtra("groupId", groupId);
			intent.putExtra("folderName", current_dir);
			intent.putExtra("dirUrl", dirUrl);
			// Finishing before starting the next screen leaves this one off the back stack, so
			// going back from the photo screen does not return here.
			UploadAlbumActivity.this.finish();
			UploadAlbumActivity.this.startActivity(intent);

		}
	}
}
