/*
 * Lets the user pick local images, audio or video and uploads the picked files to a cloud group
 * one after another. onCreate reads the media type from the intent and starts a background loader
 * that fills photoItems from MediaStore, then signals the handler, which hands the list to the
 * grid adapter. Tapping a cell or the select-all button flips each item's isLoggedIn flag, which
 * the grid draws as a check mark. Starting an upload copies the flagged items' getUserId values
 * into selectedPaths. A worker thread then sends one result per file to the handler, which counts
 * the results, updates the button label and, after the last one, finishes the activity and posts a
 * completion event.
 */
package com.galtedex.imoker.fcloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CloudHttpClient;
import unnamed.LoginSession;
import unnamed.DeviceCommon;

public class UploadPhotoActivity extends FragmentActivity implements View.OnClickListener{
	private static final String TAG = "UploadPhotoActivity";
	
	/**
	 * One entry per listed file, appended by the loader threads. isLoggedIn marks whether the user
	 * picked it, and getUserId supplies the value later passed to uploadFile as the file path.
	 */
	private ArrayList<LoginSession> photoItems;
	
	private Button selectAllButton;
	private ImageButton backButton;
	private TextView folderNameView;
	private GridView gridView;
	private Button startUploadButton;
	private String folderName;

	private PhotoAdapter photoAdapter;
	/**
	 * True when every item is picked. getView recomputes it on each row it draws and the
	 * select-all click flips it, so it decides which way the next select-all click goes.
	 */
	private boolean allSelected;
	private ArrayList<String> selectedPaths;
	private ProgressDialog progressDialog;
	private String groupId;
	/**
	 * Fixed when an upload starts, while uploadIndex counts the results handled so far; uploading
	 * blocks a second start until checkUploadComplete resets all three.
	 */
	private int uploadTotal;
	private int uploadIndex = 0;
	private boolean uploading = false;
	private Thread uploadThread;
	
	/**
	 * Set per media type in onCreate and passed to CloudHttpClient.uploadFile as its file type and
	 * picture type arguments; both stay 0 for an unknown type.
	 */
	private int uploadMode;
	private int uploadQuality;	
	private Context context;
	private ImageResizer imageFetcher;
	/**
	 * Read from the local_resource_type extra, default 0: 1 lists images of one folder, 2 lists
	 * audio and 3 lists video.
	 */
	int mediaType;
	
	/**
	 * Runs on the main thread. what=0 arrives after each uploaded file and what=2 after a failed
	 * one, which shows the failure and then counts like 0. what=1 arrives once a
	 * loader thread has filled photoItems, and it hands that list to the adapter, which reports
	 * zero rows until then.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
			
			case 2:
				Toast.makeText(context, R.string.cloud_upload_fail, Toast.LENGTH_SHORT).show();
			case 0:
				uploadIndex++;
				checkUploadComplete();

				break;
			case 1:
				photoAdapter.setItems(photoItems);
				photoAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			
		}
		
	};
	
	/**
	 * Called on the main thread after each result. Once uploadIndex reaches uploadTotal, it resets
	 * the counters and the uploading flag, clears selectedPaths, dismisses the dialog, finishes
	 * the activity and posts the completion string on MyApplication.eventBus.
	 */
	public void checkUploadComplete(){
		if (uploadIndex >= uploadTotal) {
			Log.d(TAG, "[handleMessage] upload end...");
			uploadTotal = 0;
			uploadIndex = 0;
			uploading = false;
			selectedPaths.clear();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			finish();
			MyApplication.eventBus.post("cloud photo upload complete");
		}
		// Runs in both cases: with 5 files and 2 done, the button shows the uploading text with
		// (3); after completion both counters are 0, so it shows the start text again.
		updateUploadProgress(uploadTotal - uploadIndex);
	}
	/**
	 * Uploads the selected paths one at a time on the worker thread. uploadIndex is advanced
	 * on the main thread as each message is handled, so checkUploadComplete counts only finished
	 * files. A failed upload still advances the index, and its failure is shown.
	 */
	private Runnable uploadRunnable = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < uploadTotal; i++) {
				boolean uploaded = uploadFile(groupId,selectedPaths.get(i),uploadMode,uploadQuality);

				handler.sendEmptyMessage(uploaded ? 0 : 2);
			}
		}
	};
	
	/**
	 * Lets the image fetcher map a grid position to that item's getUserId value and learn the item
	 * count, so loadImage(position, view) in getView can find which file to draw.
	 */
	public ImageWorker.ImageWorkerAdapter imageWorkerAdapter = new ImageWorker.ImageWorkerAdapter() {

		@Override
		public Object getItem(int position) {
			return photoItems.get(position).getUserId();
		}

		@Override
		public int getSize() {
			return photoItems.size();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_upload_photo);
		context = this;
		selectedPaths = new ArrayList<String>();
		photoItems = new ArrayList<LoginSession>();
		DeviceCommon.applyWallpaper(this,(RelativeLayout) findViewById(R.id.image_list_wallpaper));

		Intent intent = getIntent();
		mediaType = intent.getIntExtra("local_resource_type", 0);
		// Any other type starts no loader, so the grid stays empty and the upload mode and quality
		// stay 0.
		switch (mediaType) {
		case 1:
			initImageFetcher();
			String folderPath = intent.getStringExtra("dirUrl");
			loadFolderThumbnails(folderPath);
			uploadMode = 2;
			uploadQuality = 2;
			break;
		case 2:
			// Audio rows are sorted by TITLE_KEY and video rows by TITLE; both read TITLE for the
			// label and DATA for the file.
			loadMediaItems(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,MediaStore.Audio.Media.TITLE_KEY, MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.DATA);
			uploadMode = 1;
			uploadQuality = 2;
			break;
		case 3:
			loadMediaItems(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,MediaStore.Video.Media.TITLE, MediaStore.Video.Media.TITLE,MediaStore.Video.Media.DATA);
			uploadMode = 1;
			uploadQuality = 2;
			break;
		}
		folderName = intent.getStringExtra("folderName");
		// groupId is read only when an upload runs, where it must parse as an integer or
		// uploadFile returns false for every file.
		groupId = intent.getStringExtra("groupId");
		initViews();
	}
	
	/**
	 * Only the image mode builds the fetcher. Its thumbnails go to the cache named
	 * upload_folder_image_thumbs, and empty_photo shows while a thumbnail loads.
	 */
	public void initImageFetcher(){
	    ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("upload_folder_image_thumbs");
	    imageFetcher = new ImageFetcher(this, 99);
        imageFetcher.setAdapter(imageWorkerAdapter);
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		folderNameView = (TextView) findViewById(R.id.folder_name);
		folderNameView.setText(folderName);

		selectAllButton = (Button) findViewById(R.id.select_all);
		selectAllButton.setOnClickListener(this);
		startUploadButton = (Button) findViewById(R.id.start_upload);
		startUploadButton.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.grid_view);
		// Selection is kept in the item flags toggled by PhotoItemClickListener; the grid's own
		// checked state is never read back.
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		gridView.setOnItemClickListener(new PhotoItemClickListener());
		photoAdapter = new PhotoAdapter();
		gridView.setAdapter(photoAdapter);
	}

	/**
	 * Counts the pieces split off the folder path plus one, which is the piece count of a file
	 * lying directly in it. For /sdcard/DCIM, the pieces are "", sdcard and DCIM, so the depth is
	 * 4. /sdcard/DCIM/a.jpg also splits into 4 and is kept, while /sdcard/DCIM/x/a.jpg splits into
	 * 5 and is dropped. A trailing slash changes nothing, because split drops trailing empty
	 * pieces.
	 */
	private int getPathDepth(String path) {
		String[] arr = path.split("/");
		return arr.length + 1;
	}

	/**
	 * Toggles the tapped item's isLoggedIn flag; the redraw then updates its check mark and,
	 * through getView, the select-all label.
	 */
	class PhotoItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d(TAG, "[PhotoItemClickListener] ");
			if (photoItems.get(position).isLoggedIn()) {
				Log.d(TAG, "[PhotoItemClickListener] cancel select");
				photoItems.get(position).setLoggedIn(false);
			} else {
				Log.d(TAG, "[PhotoItemClickListener] selected");
				photoItems.get(position).setLoggedIn(true);
			}
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's subviews in its tag, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView imageView;
		ImageView selectImageView;
		ImageView checkImageView;
		TextView titleText;
	}

	class PhotoAdapter extends BaseAdapter {

		/**
		 * Null until the handler's what=1 message calls setItems, so getCount reports 0 before a
		 * loader finishes.
		 */
		private ArrayList<LoginSession> items;
		private LayoutInflater inflater = LayoutInflater.from(UploadPhotoActivity.this);

		public void setItems(ArrayList<LoginSession> items) {
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cloud_photo_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.photoImage);
				holder.selectImageView = (ImageView) convertView.findViewById(R.id.photoSelectImage);
				holder.checkImageView = (ImageView) convertView.findViewById(R.id.cb_photo);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Image rows load their thumbnail by position through the fetcher; audio and video
			// rows show a fixed icon and the getUserName value as the title.
			switch (mediaType) {
			case 1:
				if(imageFetcher != null)				
				    imageFetcher.loadImage(position,holder.imageView);
				break;
			case 2:
				holder.imageView.setBackgroundResource(R.drawable.button_music);
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(items.get(position).getUserName());
				break;
			case 3:
				holder.imageView.setBackgroundResource(R.drawable.phone_video_default);
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(items.get(position).getUserName());
				break;
			}

			// The check mark and the overlay are shown only for picked items and hidden again when
			// a recycled row holds an unpicked one.
			if (photoItems.get(position).isLoggedIn()) {
				holder.checkImageView.setVisibility(View.VISIBLE);
				holder.checkImageView.setBackgroundResource(R.drawable.cb_upload_select);
				holder.selectImageView.setVisibility(View.VISIBLE);
			} else {
				holder.checkImageView.setVisibility(View.GONE);
				holder.selectImageView.setVisibility(View.GONE);
			}
			
			// Rescans the whole list each time a row is drawn: with 3 items and 2 picked, it ends
			// false and the button offers select-all; with all 3 picked, it offers cancel-all.
			allSelected = true;
			for(LoginSession item : photoItems){
				if (!item.isLoggedIn()) {
					allSelected = false;
					break;
				}	
			}
			if(allSelected){
				selectAllButton.setText(R.string.cloud_photo_cancel_all);
			}
			else{
				selectAllButton.setText(R.string.cloud_photo_select_all);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return (items == null || items.isEmpty()) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return (items == null || items.isEmpty()) ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}


	@Override
	public void onClick(View view) {
		Log.d(TAG, "[onClick] " + view.getId());
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.select_all:
			// Sets every item to the opposite of the current allSelected state and redraws;
			// getView then recomputes allSelected from the flags.
			if (!allSelected) {
				allSelected = true;
				for(LoginSession item : photoItems){
					Log.d(TAG, "[SelectAll]");
					selectAllButton.setText(R.string.cloud_photo_cancel_all);
					item.setLoggedIn(true);
				}
				photoAdapter.notifyDataSetChanged();
			} else {
				allSelected = false;
				for(LoginSession item : photoItems){
					Log.d(TAG, "[SelectAll]");
					selectAllButton.setText(R.string.cloud_photo_select_all);
					item.setLoggedIn(false);
				}
				photoAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.start_upload:
			// The uploading flag ignores taps while a run is in progress.
			if (uploading) {
				Log.e(TAG, "[start_upload] uploading...");
			} else {
		    	// Collects the getUserId value of each flagged item in list order into
		    	// selectedPaths, which the worker reads by index.
		    	for(LoginSession item : photoItems){
		    		if(item.isLoggedIn()){
		    			selectedPaths.add(item.getUserId());
		    		}
		    	}
				uploadTotal = selectedPaths.size();
				Log.d(TAG, "[StartUpload] upload size : " + uploadTotal);
				// With nothing picked, no thread starts and no dialog appears.
				if (uploadTotal > 0) {
					uploading = true;
					// The button shows the full count before the first result arrives, for example
					// (4) for four picked files.
					updateUploadProgress(uploadTotal);
					showProgressDialog();
					uploadThread = new Thread(uploadRunnable);
					uploadThread.start();
				} else {
					Log.d(TAG, "[StartUpload] nothing select, cancel...");
					uploading = false;
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back finishes the activity here and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "[onKeyDown] press back ");
			finish();
		}

		return super.onKeyDown(keyCode, event);
	};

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
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Returns true only when the response is non-empty and its retInfo equals the expected success
	 * text. An empty response, any other retInfo, a groupId that does not parse as an integer, a
	 * missing retInfo key or invalid JSON all return false, because every exception is caught and
	 * logged.
	 */
	private boolean uploadFile(String groupId, String filePath,int fileType,int picType) {
		boolean result = false;
		try {
			String re = CloudHttpClient.uploadFile(Integer.valueOf(Integer.valueOf(groupId)), filePath,fileType,picType);
			if (StringUtil.isEmpty(re)) {
				Log.d(TAG, "[uploadFile] empty...");
			} else {
				Log.d(TAG, "[uploadFile] re = " + re);
				JSONObject json = new JSONObject(re);
				if (json.getString("retInfo").equals("成功")) {
					Log.d(TAG, "[uploadFile] successful");
					result = true;
				} else {
					Log.d(TAG, "[uploadFile] failed");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "文件上传失败" + e.getMessage());
		}
		return result;
	}

	/**
	 * Queries the given content URI off the main thread, using key as the sort order, and adds one
	 * unpicked item per row. It sends what=1 only when at least one row exists, so an empty store
	 * leaves the grid empty. The cursor is closed in either case.
	 */
	private void loadMediaItems(final Uri uri,final String key,final String title,final String data) {
        new Thread(new Runnable() {
            public void run() {
        		Cursor mediaCursor = context.getContentResolver().query(uri,
        				null,null,null,key);
        		if(mediaCursor != null && mediaCursor.getCount()>0
        		&& mediaCursor.moveToFirst()){
        		    int titleIndex = mediaCursor.getColumnIndexOrThrow(title);
        		    int URLIndex = mediaCursor.getColumnIndexOrThrow(data);
        		    do{
        			    LoginSession item = new LoginSession(mediaCursor.getString(titleIndex), false, mediaCursor.getString(URLIndex));
        				photoItems.add(item);
            		}while(mediaCursor.moveToNext());
            		
            		Message msg = handler.obtainMessage();
            		msg.what = 1;
            		msg.sendToTarget();
        		}
        		if (mediaCursor != null)
        			mediaCursor.close();
            }
        }).start();
	}
	/**
	 * Selects every image whose DATA starts with dirPath through a LIKE prefix match, then keeps
	 * only those at the folder's depth. It sends what=1 whenever the cursor has rows, even if the
	 * depth check keeps none.
	 */
	private void loadFolderThumbnails(final String dirPath) {
        new Thread(new Runnable() {
            public void run() {
				Log.d(TAG, "[showPhotoThumbnail]");
				String[] proj = { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA };
				int depth = getPathDepth(dirPath);

				Cursor cursor = getContentResolver()
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								proj, MediaStore.Images.Media.DATA + " like?",
								new String[] { dirPath + "%" }, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String uri = cursor.getString(index);
						Log.d(TAG, "[showPhotoThumbnail] --->>> " + uri);
						// keep only images lying directly inside the folder, not in subfolders
						if (uri.split("/").length == depth) {
							LoginSession item = new LoginSession(null, false, uri);
							photoItems.add(item);
						}
					} while (cursor.moveToNext());

					
            		Message msg = handler.obtainMessage();
            		msg.what = 1;
            		msg.sendToTarget();						
				}
				if (cursor != null)
					cursor.close();
            }
        }).start();
	}
	/**
	 * Built once and reused, so a later call only shows the same spinner again.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.cloud_photo_uploading));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.show();
	}

	/**
	 * A positive count shows the uploading text followed by the count in parentheses; 0 or less
	 * restores the start text.
	 */
	private void updateUploadProgress(int count) {
		Log.d(TAG, "[updataUploadProgress] --->>> " + count);
		if (count > 0) {
			String uploadingText = getString(R.string.cloud_upload_going);
			startUploadButton.setText(uploadingText + "(" + count + ")");
		} else {
			startUploadButton.setText(getString(R.string.cloud_upload_start));
		}
	}
}
