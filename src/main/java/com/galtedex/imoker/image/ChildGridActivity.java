/*
 * Shows the images of one folder as a grid of thumbnails and opens the full-screen viewer at the
 * tapped cell. onCreate reads the "child_uri", "image_media_tag" and "folder_name" extras. It then
 * builds an ImageFetcher whose ImageWorkerAdapter reads childUris, and only after that attaches
 * GridAdapter, which takes both its count and each cell's image from that fetcher. A click
 * forwards both lists unchanged, plus the position, to ImageShowActivity. The control button is
 * shown only while MyApplication.debugMode is set, which the viewer changes when it connects to or
 * disconnects from a renderer.
 */
package com.galtedex.imoker.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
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
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.media.MediaImage;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;
import com.solide.imagelibs.Utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceCommon;
import unnamed.DlnaMediaUtil;

public class ChildGridActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Holds an ImageFetcher. GridAdapter reads its item count through this fetcher's adapter, so
	 * the fetcher must be configured before the grid gets its adapter.
	 */
	private ImageResizer imageFetcher;
	private GridAdapter gridAdapter;
	private GridView gridView;
	private RelativeLayout wallpaperLayout;
	private TextView folderNameText;
	private ImageButton backButton;
	private Button controlButton;
	/**
	 * Parallel to childUris; only passed on to ImageShowActivity, never read here.
	 */
	private List<MediaImage> mediaImages;
	/**
	 * Comes from getStringArrayListExtra, which gives null when the extra is absent; getSize would
	 * then fail on the first layout.
	 */
	private List<String> childUris;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list_view);
		Utils.set_debug_state(false);
		gridView = (GridView) findViewById(R.id.grid_view);

		// The name chosen here decides which cache findOrCreateCache hands to the fetcher.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"local_image_cache");

		folderNameText = (TextView) findViewById(R.id.folder_name);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		controlButton = (Button) findViewById(R.id.control_btn);
		controlButton.setOnClickListener(this);

		Intent intent = getIntent();
		childUris = intent
				.getStringArrayListExtra("child_uri");
		mediaImages = intent.getParcelableArrayListExtra("image_media_tag");

		String folderName = intent
				.getStringExtra("folder_name");
		folderNameText.setText(folderName);

		imageFetcher = new ImageFetcher(this, 99);
		// The ImageWorkerAdapter is a field initialised before onCreate runs, so it exists here;
		// it reads childUris only when called, after childUris has been set above.
		imageFetcher.setAdapter(adapter);
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));

		// Created after the fetcher, because getCount goes through imageFetcher.getAdapter().
		gridAdapter = new GridAdapter(this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new GridItemClickListener());

		wallpaperLayout = (RelativeLayout) findViewById(R.id.image_list_wallpaper);
		DeviceCommon.applyWallpaper(this, wallpaperLayout);
	}

	/**
	 * Maps fetcher indexes straight onto childUris; loadImage's index argument is looked up here.
	 */
	private ImageWorker.ImageWorkerAdapter adapter = new ImageWorker.ImageWorkerAdapter() {

		@Override
		public Object getItem(int num) {
			return childUris.get(num);
		}

		@Override
		public int getSize() {
			return childUris.size();
		}
	};

	class ItemViewHolder {
		ImageView imageView;

		private ItemViewHolder() {
		}
	}

	class GridAdapter extends BaseAdapter {

		private final Context context;
		/**
		 * Never changed from 0, so every grid position equals its childUris index and the header
		 * branches below are never taken.
		 */
		private int headerCount = 0;

		public GridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// For example, 12 URIs and 0 headers give 12 cells.
			return imageFetcher.getAdapter().getSize() + headerCount;
		}

		@Override
		public Object getItem(int position) {
			return position < headerCount ? null : imageFetcher.getAdapter()
					.getItem(position - headerCount);
		}

		@Override
		public long getItemId(int position) {
			// The id is the data index; the list never changes while the activity lives, which is
			// why hasStableIds returns true.
			return position < headerCount ? 0 : position - headerCount;
		}

		@Override
		public int getViewTypeCount() {
			// Two types of views, the normal ImageView and the top
			// row of empty views
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return (position < headerCount) ? 1 : 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			// A recycled view already carries its ItemViewHolder as its tag; only new views are
			// inflated and tagged.
			if (convertView == null) {
				// if it's not recycled, instantiate and initialize
				convertView = LayoutInflater.from(context).inflate(
						R.layout.image_item, null);

				ItemViewHolder viewHolder = new ItemViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.itemImage);
				convertView.setTag(viewHolder);
			}
			// Each cell, new or recycled, is then pointed at image index position - headerCount by
			// loadImage.
			ItemViewHolder mHolder = (ItemViewHolder) convertView.getTag();

			// Finally load the image asynchronously into the ImageView, this
			// also takes care of
			// setting a placeholder image while the background thread runs
			imageFetcher.loadImage(position - headerCount, mHolder.imageView);
			return convertView;
		}
	}

	/**
	 * Because headerCount is 0, the clicked position is directly the index the viewer opens at.
	 */
	class GridItemClickListener implements AdapterView.OnItemClickListener {

		private GridItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(ChildGridActivity.this, ImageShowActivity.class);
			intent.putExtra("show_current", position);
			// The cast holds because childUris came from getStringArrayListExtra, which returns an
			// ArrayList.
			intent.putStringArrayListExtra(
					"show_uriList",
					(ArrayList<String>) childUris);
			intent.putParcelableArrayListExtra("image_media_tag",
					(ArrayList<? extends Parcelable>) mediaImages);
			intent.putExtra("show_fragment", 1);
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();

		// Re-checked on every resume, since the viewer may have switched debugMode while this
		// screen was in the background.
		if (MyApplication.debugMode) {
			controlButton.setVisibility(View.VISIBLE);
		} else {
			controlButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.control_btn:
			DlnaMediaUtil.launchPlayer(ChildGridActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that follows an onCreate that never reached the fetcher
		// assignment.
		if (imageFetcher != null) {
			imageFetcher.getImageCache().clearMemoryCahce();
		}
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
}
