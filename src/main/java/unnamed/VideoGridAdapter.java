/*
 * Supplies a grid of videos of one view type, reading the list from a cached session file first.
 * When the cache does not parse, it marks the cache invalid and starts a background fetch sized by
 * type. Posters load through an ImageFetcher backed by a shared cache, and bindView fills each
 * cell's poster and title from the loaded videos.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.IData;
import com.galtedex.imoker.video.data.ModelImpl;
import com.galtedex.imoker.video.data.VideoItem;
import com.galtedex.imoker.video.data.VideoList;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends BaseGridAdapter {

	private List<VideoItem> videos;
	private List<String> posterUrls;
	private ImageResizer imageFetcher;
	private Context context2;
	private ImageCache.ImageCacheParams cacheParams;

	@Override
	public int getCount() {
		// With no videos it reports columnCount cells, so the grid shows one empty row; getItem
		// then returns null and bindView skips binding.
		return videos != null && videos.size() > 0 ? videos.size()
				: columnCount;
	}

	@Override
	public Object getItem(int position) {
		return videos != null && videos.size() > 0 ? videos.get(position) : null;
	}

	@Override
	public void bindView(GridViewHolder holder, int position) {
		if (videos != null && !videos.isEmpty()) {
			VideoItem item = videos.get(position);
			String posterUrl = item.getPosterUrl();
			if (!TextUtils.isEmpty(posterUrl)) {
				imageFetcher.loadImage(posterUrl, holder.poster);
			}
			holder.title.setText(item.getAssetName());
		}
	}

	public VideoGridAdapter(Context context, int type, BitmapMemoryCache callback) {
		super(context, type, callback);
		context2 = context;
		posterUrls = new ArrayList<String>();
		// loadData runs before the image fetcher exists, and it does not use it.
		loadData();

		cacheParams = new ImageCache.ImageCacheParams("video_image_cache");
		imageFetcher = new ImageFetcher(context, 105);
		// The adapter field's initializer runs before this constructor body, so it is already set
		// here.
		imageFetcher.setAdapter(adapter);
		imageFetcher.setLoadingImage(R.drawable.video_list_default_bg);
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(((FragmentActivity) context), cacheParams));
	}

	public void loadData() {
		// For example, viewType 101 reads the file named video101 inside the session directory.
		String sessionPath = AppConfig2.sessionDirPath + File.separator+ "video" + String.valueOf(0 + viewType);
		String content = FileUtil.readText(sessionPath);
		IData data = new ModelImpl(VideoList.class).doParser(content);
		// A missing or unparsable file leaves videos as it was and fetches fresh data in the
		// background.
		if (data == null) {
			AppState.videoCacheValid = false;
			startFetchTask();
		} else {
			ArrayList<VideoItem> list = ((VideoList)data).getResultObject();
			// A null result keeps the current list.
			if (list != null) {
				if (videos != null) {
					// The old list is cleared before being replaced, which also empties it for
					// anyone else holding that reference.
					videos.clear();
				}
				videos = list;
			}
		}
	}

	private void startFetchTask() {
		switch (viewType) {
		// Types 100 to 103 request 10 items and 104 requests 5; any other type starts no fetch.
		case 100:
			new Thread(new VideoDataTask(context2, 100, 10)).start();
			break;
		case 101:
			new Thread(new VideoDataTask(context2, 101, 10)).start();
			break;
		case 102:
			new Thread(new VideoDataTask(context2, 102, 10)).start();
			break;
		case 103:
			new Thread(new VideoDataTask(context2, 103, 10)).start();
			break;
		case 104:
			new Thread(new VideoDataTask(context2, 104, 5)).start();
			break;
		default:
			break;
		}
	}


	/**
	 * Gives ImageWorker the poster URLs by position; it reads posterUrls on each call, so later
	 * changes to that list are seen.
	 */
	public ImageWorker.ImageWorkerAdapter adapter = new ImageWorker.ImageWorkerAdapter() {
		@Override
		public Object getItem(int position) {
			return posterUrls.get(position);
		}

		@Override
		public int getSize() {
			return posterUrls.size();
		}
	};
}
