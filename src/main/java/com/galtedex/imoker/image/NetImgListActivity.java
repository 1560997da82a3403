/*
 * Shows a grid of picture thumbnails for the folder named by the "dirName" intent extra. onCreate
 * sets up a cached thumbnail loader, builds the views, then starts LoadImagesTask on a shared pool
 * of five threads. The task reads that folder's JSON from a cache file, or fetches it over the
 * network. On the UI thread it fills the URL list that the loader reads by position and installs
 * the grid adapter. Tapping a cell opens ImageShowActivity with every URL and the tapped position.
 * The destroyed flag, set in onDestroy, keeps a late result from touching the UI.
 */
package com.galtedex.imoker.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.NetAction;
import com.galtedex.imoker.video.data.NetImage;
import com.galtedex.imoker.video.data.NetImageJson;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConfig2;
import unnamed.DeviceCommon;
import unnamed.DlnaMediaUtil;
import unnamed.FileUtil;

/**
 * 
 * 图片列表  显示
 * 
 */
public class NetImgListActivity extends FragmentActivity implements View.OnClickListener {

	private GridView gridView;
	private GridAdapter gridAdapter;
	/**
	 * Built as an ImageFetcher in onCreate; getView asks it for a thumbnail by grid position only,
	 * and it maps that position to a URL through imageWorkerAdapter.
	 */
	private ImageResizer imageFetcher;  //加载图片
	private ImageButton backButton;
	private Button controlButton;
	private TextView folderNameView;
	
	private String dirName; //目录名
	/**
	 * Full image URLs in the same order as images, so index n here is grid cell n;
	 * imageWorkerAdapter reads it.
	 */
	private List<String> imageUrls;
	/**
	 * Set from the task result; the grid adapter holds this same list, and onDestroy empties and
	 * drops it.
	 */
	private ArrayList<NetImage> images;
	
	protected Gson gson = new Gson();
	
	//线程池
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("NetImgListActivity", "[onCreate]");
		setContentView(R.layout.image_list_view);
		
		//set wallpaper
		RelativeLayout rootLy = (RelativeLayout)findViewById(R.id.image_list_wallpaper);
		DeviceCommon.applyWallpaper(this, rootLy);
		
		
		//init
		imageUrls = new ArrayList<String>();
		
		// findOrCreateCache reuses the cache with this name if it already exists, so thumbnails
		// can outlive one instance of the screen.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("net_image_thumbs");
		
		//初始化加载器
		imageFetcher = new ImageFetcher(this, 99);
		// The adapter has to be set before any loadImage call, because it is the only way the
		// fetcher turns a position into a URL.
		imageFetcher.setAdapter(imageWorkerAdapter);
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
	
		// The same folder name is used as the title, the cache file name and the network request
		// key.
		dirName = getIntent().getStringExtra("dirName");
		Log.d("NetImgListActivity", "[initData] " + dirName);
		initViews();
		
		loadImages();
	}
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		controlButton = (Button) findViewById(R.id.control_btn);
		controlButton.setOnClickListener(this);
		
		folderNameView = (TextView) findViewById(R.id.folder_name);
		folderNameView.setText(dirName);
		
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(new ItemClickListener());
	}
	
	private void loadImages() {
		// Passes forceLoad false, so this call reaches the network only when the cached file has
		// no text.
		new LoadImagesTask(this, dirName, false).executeOnExecutor(executor);
	}
	
	public  class LoadImagesTask extends AsyncTask<Void, Void, NetImageJson>{
		private ProgressDialog mProgressDialog;
		/**
		 * When true, doInBackground skips the cached file and always fetches fresh JSON.
		 */
		private boolean mForceLoad = false;  
		private Context mContext;
		private String mDirName;
		
		public LoadImagesTask(Context context, String dirName, boolean forceLoad) {
			this.mContext = context;
			this.mDirName = dirName;
			mForceLoad = forceLoad;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(getString(R.string.loadDataMg));
			mProgressDialog.show();
			Log.d("NetImgListActivity", "[LoadImagesTask] onPreExecute");
		}

		@Override
		protected NetImageJson doInBackground(Void... params) {
			Log.d("NetImgListActivity", "[LoadImagesTask] doInBackground");
			String mTempDir = AppConfig2.sessionDirPath;
			// With an empty session path, a fixed path under the app's cache is used.
			if(TextUtils.isEmpty(mTempDir)) {
			 	mTempDir = "data/data/com.galtedex.imoker/cache/cibn/10000101000001";
			}
			// Example: session path "/s" and folder "Trip" read the file "/s/Trip".
			String mNewFileName = mTempDir + File.separator + mDirName;
			Log.d("NetImgListActivity", "[LoadImagesTask] mNewFileName :" + mNewFileName );
			String json = FileUtil.readText(mNewFileName);
			NetImageJson netImageJson = null;
			// Empty cached text, or a forced load, goes to the network; otherwise the cached text
			// is parsed with Gson.
			if(TextUtils.isEmpty(json) || mForceLoad)  {
				Log.d("NetImgListActivity", "[LoadImagesTask] --- new Json ---" );
				NetAction netAction = new NetAction();
				netImageJson = netAction.getNetImageJson(mDirName, 0, 1);
			} else {
				Log.d("NetImgListActivity", "[LoadImagesTask] --- old Json ---" );
				Type dataType = new TypeToken<NetImageJson>(){}.getType();
				try {
					netImageJson = gson.fromJson(json, dataType);
				} catch (JsonParseException e) {
					// A parse failure leaves netImageJson null, and onPostExecute then shows the
					// time-out toast.
					Log.e("NetImgListActivity", "[LoadImagesTask] cache parse error", e);
				}
			}
			return netImageJson;
		}

		@Override
		protected void onPostExecute(NetImageJson result) {
			Log.d("NetImgListActivity", "[LoadImagesTask] onPostExecute result:" + result);
			// Runs on the UI thread after a finished load; once onDestroy has set destroyed, it
			// neither dismisses the dialog nor updates the views.
			if(!destroyed) {
				mProgressDialog.dismiss();
				if(result != null) {
				    images = result.getNetImage();
					if (images != null && images.size() > 0){
					    Log.d("NetImgListActivity", "[LoadImagesTask] mImagesList: " + images.size());
						// The URLs must be in place before showImageGrid, because getView calls
						// loadImage, which reads imageUrls by the same position.
						for (NetImage pic : images) {
							imageUrls.add(pic.getFullImageUrl());
						}
						showImageGrid(images, mDirName);
					} else {
						Log.e("NetImgListActivity", "[LoadImagesTask] mImagesList is null");
					}
				} else {
					// A null result, from either the network or a bad cache file, gets this toast;
					// an empty list is only logged and leaves the grid empty.
					Toast.makeText(NetImgListActivity.this, R.string.net_connect_time_out, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	private void showImageGrid(ArrayList<NetImage> netImages, String dirName) {
        // The adapter keeps a reference to the same list, not a copy, so later changes to images
        // show up in getCount.
        gridAdapter = new GridAdapter(this, netImages);
        gridView.setAdapter(gridAdapter);
    }
	
	class GridAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private ArrayList<NetImage> images;
		
		public GridAdapter(Context context, ArrayList<NetImage> images) {
			this.images = images;
			inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// A null list shows as an empty grid rather than failing.
			return  images != null ? images.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled cells keep their ImageView in the tag, so only new cells are inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.image_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.itemImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each call, new cell or recycled, requests the thumbnail for its current position.
			imageFetcher.loadImage(position, holder.imageView);
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView imageView;
		}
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
		default:
			break;
		}
	}
	
	/**
	 * Cleared in onStart and set in onDestroy; only onPostExecute reads it.
	 */
	private boolean destroyed = false;
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("NetImgListActivity", "[onStart]");
		destroyed = false;
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("NetImgListActivity", "[onStop]");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("NetImgListActivity", "[onDestroy]");
		// Clearing the list also empties the grid adapter, since both hold the same list.
		destroyed = true;
		if(images != null){
			Log.d("NetImgListActivity","[onDestroy] clear image list ");
			images.clear();
			images = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Log.d("NetImgListActivity","[onKeyDown] press back ");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
    class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d("NetImgListActivity", "[ChlidClickListener] mChildImgUrlList size: " + images.size());
            // Built in the same order as images, so the clicked position indexes the matching URL
            // in ImageShowActivity.
            List<String> urls = new ArrayList<String>() ;	 
    	    for (NetImage url:images) { 
    	    	 urls.add(url.getFullImageUrl());
    	    }
			
			Intent intent = new Intent();
			intent.setClass(NetImgListActivity.this, ImageShowActivity.class);
			intent.putExtra("show_uriList", (ArrayList<String>) urls);
			intent.putExtra("show_current", position);
			intent.putExtra("show_fragment", 1);
			startActivity(intent);
		}
    }  
    
    /**
     * Gives the fetcher the URL and count from imageUrls; a position outside that list throws.
     */
    public ImageWorker.ImageWorkerAdapter imageWorkerAdapter = new ImageWorker.ImageWorkerAdapter() {

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public int getSize() {
			return imageUrls.size();
		}
	};
	
	SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			String message = null;
			// Each listed fail type maps to a fixed text; any other type leaves message null, and
			// it is logged as "null".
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
			Log.e("NetImgListActivity", "[onLoadingFailed] fail type:" + message );
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
	};
	
}
