/*
 * Loads the cloud albums and their photos from a server. It shows the albums in one grid and,
 * after a tap, the chosen album's photos in a second grid on the same screen. Each onResume shows
 * the progress dialog and starts loadAlbums on a new thread, which requests the album list and
 * then one photo list per album. Results reach the main thread through handler: a posted Runnable
 * swaps in albums and photosByAlbum, then a REQUEST_SUCCESS message sets the adapters and closes
 * the dialog. A tap puts that album's photos into the static currentPhotos, which imageAdapter
 * feeds to the image fetcher.
 */
package com.galtedex.imoker.fcloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AlbumInfo;
import unnamed.DeviceCommon;
import unnamed.CloudHttpClient;
import unnamed.MemberInfo;

public class CloudAlbum extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout contentLayout; // 主布局

	private ImageButton backButton;
	private TextView titleView;
	private GridView albumGrid;
	private GridView photoGrid;

	private AlbumFolderAdapter albumAdapter;
	private PhotoAdapter photoAdapter;
	/**
	 * Number of entries in the last album-list response, written by the loader thread; it counts
	 * albums before any are dropped for a failed photo request.
	 */
	private int albumCount = 0;
	/**
	 * Created once in onCreate and shown again on every resume; both handler cases dismiss it.
	 */
	private ProgressDialog progressDialog;
	private ImageResizer imageFetcher;
	/**
	 * Replaced only on the main thread, inside the Runnable posted by loadAlbums.
	 */
	private ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();
	/**
	 * Keyed by the album's position in albums as a string; for example, the third album shown is
	 * "2".
	 */
	HashMap<String, ArrayList<MemberInfo>> photosByAlbum = new HashMap<String, ArrayList<MemberInfo>>();
	/**
	 * Static, so it is shared across instances; imageAdapter reads thumbnails from it by position,
	 * and AlbumItemClickListener is the only shown code that reassigns it.
	 */
	static ArrayList<MemberInfo> currentPhotos = new ArrayList<MemberInfo>();
	/**
	 * Values for Message.what sent from the loader thread to handler.
	 */
	private final int REQUEST_SUCCESS = 1;
	private final int REQUEST_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.cloud_album_list);
		super.onCreate(savedInstanceState);

		contentLayout = (RelativeLayout) findViewById(R.id.cloud_album_content);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.folder_name);
		titleView.setText(R.string.cloud_album);

		albumGrid = (GridView) findViewById(R.id.cloud_album_list);
		AlbumItemClickListener listener = new AlbumItemClickListener();
		albumGrid.setOnItemClickListener(listener);

		photoGrid = (GridView) findViewById(R.id.cloud_photo_list);

		// The dialog is built here but shown only in onResume.
		progressDialog = new ProgressDialog(CloudAlbum.this);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"net_image_folder_thumbs");
		imageFetcher = new ImageFetcher(this, 99);
		imageFetcher.setAdapter(imageAdapter);
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher
				.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onResume() {

		super.onResume();
		StatService.onResume(this);
		DeviceCommon.applyWallpaper(CloudAlbum.this, contentLayout);
		if (progressDialog != null) {
			// Shown before loading so that the handler's dismiss closes it on either result.
			progressDialog.show();
		}
		loadAlbums();
	}

	@Override
	protected void onPause() {

		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (imageFetcher != null) {
			// Clears the fetcher's image caches when the screen is destroyed.
			imageFetcher.getImageCache().clearCaches();
		}
	}

	/**
	 * 从服务器获取云相册信息
	 */
	private void loadAlbums() {
		// type 1 requests the album list; the same map is reused and changed to type 2, plus a
		// groupId, for each album's photo list.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", "2");
		params.put("type", "1");

		// Network calls and JSON parsing run on a plain thread; all changes to views or to the
		// shared collections are sent to handler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					String jsonDataStr = CloudHttpClient
							.postForString(
									"http://album-server.example:80/fCloud/resource_list",
									params);
					JSONObject jsonObject = new JSONObject(jsonDataStr);
					String retInfo = jsonObject.getString("ret");
					// Only ret "0" counts as success; any other value sends REQUEST_FAIL and
					// leaves the shown data untouched.
					if ("0".equals(retInfo)) {
						AlbumInfo albumInfo;
						JSONObject item;
						JSONArray albumsResult = jsonObject
								.getJSONArray("result");
						ArrayList<MemberInfo> photoInfos;
						albumCount = albumsResult.length();
						// Results are built in local collections and swapped in on the main
						// thread, so the adapters never see a half-filled list.
						final ArrayList<AlbumInfo> loadedAlbums = new ArrayList<AlbumInfo>();
						final HashMap<String, ArrayList<MemberInfo>> loadedPhotos = new HashMap<String, ArrayList<MemberInfo>>();
						for (int i = 0; i < albumCount; i++) {
							item = (JSONObject) albumsResult.opt(i);
							// Overwrites groupId and type on the shared params each pass, so every
							// photo request carries the current album's id.
							params.put("groupId", item.getString("id"));
							params.put("type", "2");
							jsonDataStr = CloudHttpClient.postForString(
									"http://album-server.example:80/fCloud/resource_list",
									params);
							JSONObject photosObject = new JSONObject(jsonDataStr);
							retInfo = photosObject
									.getString("ret");
							if ("0".equals(retInfo)) {

								JSONArray photosResult = photosObject
										.getJSONArray("result");
								// An album is added only after its photo request returns ret "0".
								albumInfo = new AlbumInfo();
								albumInfo.setName(item.getString("name"));
								albumInfo.setId(item.getString("id"));
								albumInfo.setCount(jsonObject
										.getString("page"));
								albumInfo.setPageSize(jsonObject
										.getString("pageSize"));
								loadedAlbums.add(albumInfo);

								MemberInfo photo;
								int length = photosResult.length();
								Log.d("CloudAlbum", "length= " + length);
								photoInfos = new ArrayList<MemberInfo>();
								for (int j = 0; j < length; j++) {
									item = (JSONObject) photosResult.opt(j);
									// JSON fields go into MemberInfo by a fixed mapping: url to
									// headUrl, url1 to url3 to remark, birthday and address, name
									// to nickName, width to phone, height to email, sizeText to
									// company and timeText to job. Readers such as imageAdapter
									// rely on this mapping.
									photo = new MemberInfo();
									photo.setGroupName(item
											.getString("groupId"));
									photo.setHeadUrl(item
											.getString("url"));
									photo.setRemark(item
											.getString("url1"));
									photo.setBirthday(item
											.getString("url2"));
									photo.setAddress(item
											.getString("url3"));
									photo.setNickName(item
											.getString("name"));
									photo.setPhone(item
											.getString("width"));
									photo.setEmail(item
											.getString("height"));
									photo.setCompany(item
											.getString("sizeText"));
									photo.setJob(item
											.getString("timeText"));
									photoInfos.add(photo);
								}
								// Albums whose photo request does not return ret "0" get no entry
								// in either list, so keys follow grid positions.
								loadedPhotos.put("" + (loadedAlbums.size() - 1), photoInfos);
							}
						}

						// Posted from the same thread before the success message, so the main
						// looper runs this swap first and the handler then sees the new lists.
						handler.post(new Runnable() {

							@Override
							public void run() {
								albums.clear();
								albums.addAll(loadedAlbums);
								photosByAlbum.clear();
								photosByAlbum.putAll(loadedPhotos);
							}
						});
						handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
					} else {
						handler.obtainMessage(REQUEST_FAIL).sendToTarget();
					}

				} catch (ConnectTimeoutException e) {
					// A timeout here, or any other exception below, such as a JSONException for a
					// missing key, only closes the dialog through REQUEST_FAIL.
					handler.obtainMessage(REQUEST_FAIL).sendToTarget();
					Log.e("CloudAlbum", "ConnectTimeoutException= " + e);
				} catch (Exception e) {
					handler.obtainMessage(REQUEST_FAIL).sendToTarget();
					Log.e("CloudAlbum", "Exception= " + e);
				}
			}
		}).start();
	}

	/**
	 * Created while the activity object is built on the main thread, so it handles messages on the
	 * main looper and may update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// The album adapter is created once and reused; it reads albums directly, so
				// setting it again shows the swapped-in list.
				if (albumAdapter == null) {
					albumAdapter = new AlbumFolderAdapter(CloudAlbum.this);
				}
				albumGrid.setAdapter(albumAdapter);
				// Built only on the first success, from the list keyed by selectedIndex, which
				// starts at "0". If photosByAlbum is empty it stays null and the photo grid gets a
				// null adapter.
				if (photoAdapter == null) {
					if (photosByAlbum.size() > 0) {
						photoAdapter = new PhotoAdapter(
								CloudAlbum.this,
								photosByAlbum
										.get("" + selectedIndex));
					}
					photoGrid.setAdapter(photoAdapter);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				break;
			case REQUEST_FAIL:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	class AlbumFolderAdapter extends BaseAdapter {

		private final Context context;
		private int offset = 0;

		public AlbumFolderAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			// offset stays 0 in the shown code, so the id equals the position.
			return (position < offset ? 0 : (position - offset));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AlbumFolderViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.image_folder_item, null);
				viewHolder = new AlbumFolderViewHolder();
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.img_dir_name);
				viewHolder.countView = (TextView) convertView
						.findViewById(R.id.img_count_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AlbumFolderViewHolder) convertView.getTag();
			}

			viewHolder.nameView.setText(albums.get(position).getName());
			viewHolder.countView.setText(albums.get(position).getPhotoCount());

			return convertView;
		}
	}

	/**
	 * Resolves a position to the headUrl of the photo at that position in currentPhotos, the
	 * tapped album's list.
	 */
	public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {
		@Override
		public Object getItem(final int pos) {
			return currentPhotos.get(pos).getHeadUrl();
		}

		@Override
		public int getSize() {
			return currentPhotos.size();
		}
	};

	class PhotoAdapter extends BaseAdapter {

		private final Context context;
		private int offset = 0;
		private ArrayList<MemberInfo> photos;

		public PhotoAdapter(Context context, ArrayList<MemberInfo> photos) {
			super();
			this.context = context;
			this.photos = photos;
		}

		/**
		 * Swaps the backing list without notifying the grid; the caller follows with
		 * notifyDataSetChanged.
		 */
		public void setPhotos(ArrayList<MemberInfo> photos) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			Log.e("CloudAlbum", "getCount" + photos.size());
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (position < offset ? 0 : (position - offset));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PhotoViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.image_item, null);
				viewHolder = new PhotoViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.itemImage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PhotoViewHolder) convertView.getTag();
			}

			// The position is resolved by imageAdapter against currentPhotos, which the tap
			// handler sets to the same list as photos.
			imageFetcher.loadImage(position, viewHolder.imageView);

			return convertView;
		}
	}

	class AlbumItemClickListener implements AdapterView.OnItemClickListener {

		private AlbumItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d("CloudAlbum", "onItemClick= " + position);
			// The key is the grid position as a string, matching how loadAlbums filled
			// photosByAlbum.
			selectedIndex = position;
			currentPhotos = photosByAlbum.get("" + selectedIndex);
			// Reuses the adapter made on the first successful load and points it at the tapped
			// album's list.
			photoAdapter.setPhotos(currentPhotos);
			photoAdapter.notifyDataSetChanged();

			// Both grids share the screen; only their visibility switches between albums and
			// photos.
			albumGrid.setVisibility(View.GONE);
			photoGrid.setVisibility(View.VISIBLE);
		}

	}

	private int selectedIndex = 0;
	private boolean autoShow = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is always consumed and brings back the album grid, even when it is already
		// showing; the superclass never receives it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			albumGrid.setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			// The on-screen back button calls onBackPressed directly instead of going through the
			// grid-switching key path.
			CloudAlbum.this.onBackPressed();
			break;
		}
	}

	class AlbumFolderViewHolder {
		TextView nameView;
		TextView countView;

		private AlbumFolderViewHolder() {
		}
	}

	class PhotoViewHolder {
		ImageView imageView;

		private PhotoViewHolder() {
		}
	}
}
