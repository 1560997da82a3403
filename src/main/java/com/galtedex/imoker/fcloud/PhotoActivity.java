/*
 * Cloud photo album screen built on the shared grid base. It sets the title and thumbnail mode,
 * loads its page with fixed query values, and draws thumbnails through an image fetcher backed by
 * a named thumbnail cache. Tapping an item opens a full-screen viewer. The add tile opens an
 * upload menu that offers album upload or camera capture. A finished upload, announced through the
 * event bus or an activity result, forces a reload.
 */
package com.galtedex.imoker.fcloud;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.galtedex.imoker.R;
import com.galtedex.imoker.image.ImageShowActivity;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageWorker;
import com.solide.imagelibs.OnSubString;

import java.util.ArrayList;

import unnamed.MemberInfo;
import unnamed.MemberListBean;

public class PhotoActivity extends CommonFcloudActivity implements
		View.OnClickListener {

	private Uri photoUri;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initLayout, because bindViews copies it into the title.
		albumName = getString(R.string.cloud_album);
		initLayout();// 初始化布局

		// Mode 1 makes the adapter draw thumbnails through imageFetcher, which is assigned just
		// below; getView skips item images while it is still null.
		mode = 1;
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"net_image_thumbs");
		imageFetcher = new ImageFetcher(this, 99);
		imageFetcher.setAdapter(imageAdapter);
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));
		// Passes the worker each URL with its query part cut off when it contains "Signature"; for
		// example "a.jpg?Signature=x" becomes "a.jpg". URLs without that word pass through
		// unchanged.
		imageFetcher.setOnSubString(new OnSubString() {

			@Override
			public String onSub(String url) {
				return url.contains("Signature") ? url.substring(0,
						url.indexOf("?")) : url;
			}
		});
	}
	// ImageWorkerAdapter
	public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {

		// Fetcher index i is grid position i + 1; the fetcher loads whatever that item's remark
		// holds.
		@Override
		public Object getItem(int position) {
			return photoItems.get(position).getRemark();
		}

		@Override
		public int getSize() {
			return photoItems.size();
		}
	};

	@Override
	public void setupViews() {

		bindViews();

		this.phonePhotoUploadButton.setOnClickListener(this);
		this.photographUploadButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.phone_photo_upload:
			Log.d("PhotoActivity", "[onClick] phone_photo_upload");
			setUploadMenuVisible(false);

			intent = new Intent(this, UploadAlbumActivity.class);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
			break;

		case R.id.photograph_upload:
			Log.d("PhotoActivity", "[onClick] photograph_upload");
			setUploadMenuVisible(false);
			// Inserts an empty image row and asks the camera to write into it, so the photo's file
			// path can be read from photoUri once the camera returns.
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("PhotoActivity", "[onActivityResult] resultCode = " + resultCode);
		Log.d("PhotoActivity", "[onActivityResult] data = " + data
				+ " photoUri = " + photoUri);
		// Any OK result is handled as the camera returning: the file path is read from photoUri
		// and passed to the upload screen, which is itself started with request code 1. Other
		// results go to the request-code checks, where 0 goes to the base handling and 1 forces a
		// reload.
		if (resultCode == RESULT_OK) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(photoUri, proj, null,
					null, null); // 根据Uri从数据库中找
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(proj[0]);
				cursor.moveToFirst();
				imagePath = cursor.getString(column_index); // 获取照片路径
				Log.d("PhotoActivity", "[onActivityResult] imagePath = "
						+ imagePath);
				cursor.close();

				Intent intent = new Intent(PhotoActivity.this,
						UploadPhotograph.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("photoUrl", imagePath);
				startActivityForResult(intent, 1);
			}
		} else if (requestCode == 0) {
			onActivityResultCode(resultCode);
		} else if (requestCode == 1) {
			loadImages(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onDestroyCleanup();
	}

	@Override
	public MemberListBean fetchPage(boolean refresh) {
		// Fixed query values for this album; refresh is passed through, so the caller decides
		// whether the cache is used.
		return requestPhotoPage(2, 2, 0, refresh);
	}

	@Override
	public void onPhotoClicked(int position) {
		// For a tap on an item outside delete mode, opens the viewer with every item's head URL
		// and the tapped index; for example, position 3 opens at index 2.
		if (toggleItemSelection(position)) {
			// 浏览
			ArrayList<String> uriList = new ArrayList<String>();
			for (MemberInfo item : photoItems) {
				uriList.add(item.getHeadUrl());
				Log.d("PhotoActivity",
						"[PhotoClickListener] url ---> " + item.getHeadUrl());
			}

			Intent intent = new Intent();
			intent.setClass(this, ImageShowActivity.class);

			intent.putExtra("show_uriList", uriList);
			intent.putExtra("show_current", position - 1);
			intent.putExtra("show_fragment", 1);

			startActivity(intent);
		}
	}

	/**
	 * Called through the event bus registration made in initLayout; an upload-complete message
	 * forces a reload.
	 */
	public void onEvent(String event) {
		if ("cloud photo upload complete".equals(event)) {
			loadImages(true);
		}
	}

	@Override
	public void showUploadMenu() {
		// Clears any delete selection first, which also hides the delete menu, so the two menus
		// are not shown at once.
		if (!uploadMenuShown) {
			if (deleteMenuShown) {
				selectAll(false);
			}
			setUploadMenuVisible(true);
		}
	}

}
