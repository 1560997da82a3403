/*
 * Shows the locally stored favourite videos in a grid, with an empty-state image and tip when
 * there are none. onCreate builds an image fetcher fed by posterPaths through imageAdapter, reads
 * the favourites from LocalDataService, and registers a receiver whose page-resumed callback
 * reloads the list and refreshes the grid. Tapping an item launches the program detail screen by
 * intent action with the asset's resource code. A debug-only control button and analytics hooks in
 * onResume and onPause complete the lifecycle.
 */
package com.galtedex.imoker.video;

import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.galtedex.imoker.video.data.LocalDataService;
import com.galtedex.imoker.video.data.Poster;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;
import java.util.List;

import unnamed.AssetGridAdapter;
import unnamed.DeviceCommon;
import unnamed.DlnaMediaUtil;
import unnamed.ToastUtil;
import unnamed.VodLoader;

public class VideoCollectionActivity extends FragmentActivity implements View.OnClickListener, HomePageBroadcastReceiver.PageResumeListener {
	private Context context;
	private AssetGridAdapter adapter;
	private LocalDataService dataService;
	private ArrayList<AssetListInfo> assetList;
	private List<String> posterPaths;
	private ImageResizer imageWorker;
	private GridView gridView;
	private RelativeLayout contentLayout;
	private TextView folderNameView;
	private ImageButton backButton;
	private HomePageBroadcastReceiver receiver;
	private Button controlButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_collection_layout);
		context = this;
		// posterPaths must exist before setupViews fills it and before the image fetcher reads it
		// through imageAdapter.
		posterPaths = new ArrayList<String>();
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("video_image_cache");
		imageWorker = new ImageFetcher(this, 105);
		// imageAdapter is a field initialiser, so it already exists when onCreate hands it to the
		// fetcher.
		imageWorker.setAdapter(imageAdapter);
		imageWorker.setLoadingImage(R.drawable.video_list_default_bg);
		imageWorker.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
		dataService = new LocalDataService(context);
		contentLayout = (RelativeLayout) findViewById(R.id.collect_content);
		DeviceCommon.applyWallpaper(this, contentLayout);
		folderNameView = (TextView) findViewById(R.id.folder_name);
		folderNameView.setText(R.string.video_collection);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		controlButton = (Button) findViewById(R.id.control_btn);
		setupViews();
		receiver = new HomePageBroadcastReceiver();
		receiver.resumeListener = this;
		registerReceiver(receiver, new IntentFilter("VIEWPAGE_BROADCAST"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this); // 统计代码，调用于需要统计的Activity.onResume();
		// The listener is attached again on every resume while debugMode is set; otherwise the
		// button is hidden with GONE so it takes no space.
		if(MyApplication.debugMode) {
			controlButton.setVisibility(View.VISIBLE);
			controlButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					DlnaMediaUtil.launchPlayer(VideoCollectionActivity.this);
				}
			});
		} else {
			controlButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this); // 统计代码，调用于需要统计的Activity.onPause();
	}

	private void setupViews() {
		// Favourites must be loaded first, because the grid adapter is constructed with that
		// assetList.
		loadPosterPaths();
		gridView = (GridView) findViewById(R.id.videoColletionGridView);
		adapter = new AssetGridAdapter(context, imageWorker, assetList, dataService);
		// Passing true skips setAssets, since the adapter was just constructed with this
		// assetList.
		updateEmptyState(true);
	}
	
	private void updateEmptyState(Boolean initialLoad) {
		// Example: an empty favourites query shows the empty image and tip, with the tip formatted
		// around the video_collection string, and hides the grid.
		if (assetList == null || assetList.isEmpty()) {
			ImageView emptyImage = (ImageView) findViewById(R.id.empty_content_bg);
			emptyImage.setVisibility(View.VISIBLE);
			TextView tipView = (TextView) findViewById(R.id.empty_content_tips);
			tipView.setText(getString(R.string.empty_content_tips, getString(R.string.video_collection)));
			tipView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.empty_content_bg).setVisibility(View.GONE);
			findViewById(R.id.empty_content_tips).setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			// The adapter and click listener are set again on every non-empty refresh.
			bindGridView(gridView);
			// Only refreshes after the first load push the newly queried list into the adapter and
			// redraw.
			if (!initialLoad) {
				adapter.setAssets(assetList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void bindGridView(GridView gridView) {
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				final AssetListInfo asset = (AssetListInfo) adapter.getItem(position);
				// A null item shows a network-failure toast instead of opening details.
				if (asset != null) {
					Intent intent=new Intent();	
					// Unlike an explicit class target, the detail screen is resolved by the action
					// string VodLoader.programDetailPackage.
					intent.setAction(VodLoader.programDetailPackage);
					intent.putExtra("resourceCode", asset.getResourceCode());
					context.startActivity(intent);
				} else {
					ToastUtil.show(context, "网络连接失败，请检查网络！");
				}
			}
		});
	}
	
	/**
	 *
	 *	加载收藏列表及海报路径
	 */
	private void loadPosterPaths() {
		assetList = dataService.queryAllFavourite();
		// Cleared before each reload so repeated resumes don't accumulate paths.
		posterPaths.clear();
		String path;
		// One path is added per asset whose first poster is non-null; assets without posters add
		// nothing, so posterPaths can be shorter than assetList.
		for (AssetListInfo asset : assetList) {
			ArrayList<Poster> posterInfo = asset.getPosterInfo();
			if (posterInfo != null && posterInfo.size() > 0) {
				Poster poster = posterInfo.get(0);
				if (poster != null) {
					path = poster.getLocalPath();
					posterPaths.add(path);
				}
			}
		}
	}
	
	@Override
	public void onPageResumed() {
		// Reloads from local storage, then passes false so the adapter receives the new list.
		loadPosterPaths();
		updateEmptyState(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			onBackPressed();
		break;
		}
	}

	public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {

		@Override
		public Object getItem(int num) {
			return posterPaths.get(num);
		}

		@Override
		public int getSize() {
			return posterPaths.size();
		}
	};
}
