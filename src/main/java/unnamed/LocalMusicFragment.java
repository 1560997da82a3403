/*
 * Shows the audio files from the external media store in a grid and opens the player screen when
 * an item is tapped. onCreateView sets up an image fetcher with a cache and then the grid, and the
 * grid setup starts a background thread that walks the media store row by row. For each row the
 * thread adds an item to musicList and posts it to the main-thread handler. The handler appends
 * the item to the adapter's own list and refreshes the grid, so the adapter catches up with
 * musicList one message at a time. onDestroy sets a flag that stops the thread between rows.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.R;
import com.galtedex.imoker.media.MediaMusic;
import com.galtedex.imoker.music.MusicShowActivity;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示本地音乐文件列表Fragment
 */
public class LocalMusicFragment extends Fragment {
	private static final String TAG = LocalMusicFragment.class.getName();

	private Context context;

	private GridView gridView;
	private MusicGridAdapter adapter;

	private TextView emptyTips;
	private ImageView emptyBg;

	private List<MediaMusic> musicList;
	/**
	 * Also sent to the player as the start index under show_current.
	 */
	private int clickedPosition;// 用户点击要显示的音乐

	private ContentResolver resolver;
	/**
	 * Set by onDestroy and cleared in onCreateView; the loader thread reads it after each row and
	 * stops once it is true.
	 */
	private boolean destroyed = false;
	private ImageResizer imageFetcher;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		destroyed = false;
		context = getActivity();
		View rootView = inflater.inflate(R.layout.main_grid_layout, container, false);
		resolver = context.getContentResolver();
		// 画面缓存设置
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("local_image_cache");
		// Views filled by this fetcher show the loading image set next until their picture
		// arrives.
		imageFetcher = new ImageFetcher(getActivity(), 99);
		imageFetcher.setLoadingImage(R.drawable.music_normal);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));

		initViews(rootView);
		return rootView;
	}

	/**
	 * 初始化
	 * 
	 * @param rootView
	 */
	private void initViews(View rootView) {
		gridView = (GridView) rootView.findViewById(R.id.main_gridview);
		emptyTips = (TextView) rootView.findViewById(R.id.empty_content_tips);
		emptyBg = (ImageView) rootView.findViewById(R.id.empty_content_bg);
		// Filled by the loader thread and handed whole to the player on a tap; the adapter keeps a
		// separate list fed by the handler.
		this.musicList = new ArrayList<MediaMusic>();
		setupGrid();
	}

	/**
	 * 为GridView设置适配器,并设置监听
	 */
	private void setupGrid() {
		adapter = new MusicGridAdapter(context);
		gridView.setAdapter(adapter);

		/**
		 * 点击监听,进入音乐播放
		 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both lists grow in the same row order, so a grid position is also the index of
				// that item in musicList.
				clickedPosition = position;//点击的位置
				Intent intent = new Intent();
				intent.setClass(getActivity(), MusicShowActivity.class);
				intent.putExtra("show_current", clickedPosition);
				intent.putExtra("show_fragment", 2);
				// The cast holds because musicList is created as an ArrayList in initViews.
				intent.putParcelableArrayListExtra("music_media_tag", (ArrayList<? extends Parcelable>) musicList);
				startActivity(intent);
			}

		});

		/**
		 * 从媒体库(Provider)读取,并给adapter适配
		 */
	    loadMusicFromProvider();

	}

	
	private void loadMusicFromProvider() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Rows come back sorted by TITLE_KEY, so the grid follows title order.
				Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
						null, MediaStore.Audio.Media.TITLE_KEY);
				// A null cursor, zero rows or a failed move to the first row all lead to the
				// no-content message; the close below still runs when the cursor is not null.
				if(cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()){
					Message msg = handler.obtainMessage();
					msg.what = Handler_What_NoContent;
					msg.sendToTarget();
				}else{
					int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
					int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
					int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
					int uriIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
					int albumIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
					// The loop tests destroyed only after moveToNext succeeds, so after onDestroy
					// the current row still finishes and is posted before the loop ends.
					do{
						MediaMusic media = new MediaMusic();
						media.setName(cursor.getString(titleIndex));
						media.setUri(cursor.getString(uriIndex));
						// Fields carry other values here: artist holds the album name, album holds
						// the formatted time, duration holds the album id and title holds the
						// cover path, and any reader of MediaMusic must use these meanings.
						media.setArtist(cursor.getString(albumIndex));//原作者字段
						String time = formatDuration(cursor.getInt(durationIndex));
						media.setAlbum(time);//原时间字段
						media.setDuration(cursor.getInt(albumIdIndex));
						// One extra media-store query per row, run on this same thread.
						String album_uri = loadAlbumArt(media.getDuration());
						media.setTitle(album_uri);//原缩略图字段
						// musicList is appended here on the loader thread while the handler reads
						// its size on the main thread.
						musicList.add(media);
						Log.i(TAG, "album_uri-->" + album_uri);
						Message msg = handler.obtainMessage();
						msg.what = Handler_What_AddOne;
						msg.obj = media;
						msg.sendToTarget();
						
					}while(cursor.moveToNext() && !destroyed);
					
				}
					
				// Closes the cursor on both the empty branch and the filled branch.
				if(cursor != null)
					cursor.close();					
			}
		});
		t.start();
		
		
	}
	/**
	 * 将毫秒数转化为时间字符串
	 * @param duration 毫秒数
	 * @return format(00:00)
	 */
	private String formatDuration(int duration){
		String result = "";
		// Integer division drops the milliseconds first. For example, 125000 ms gives 125 s, so
		// second 5 and minute 2 give "02:05". 45000 ms takes the else branch and gives "00:45",
		// and 7000 ms gives "00:07". Minutes are not capped at two digits, so 6000 s gives
		// "100:00".
		duration = duration/1000;
		if(duration >= 60){
			int second = duration%60;
			int minute = duration/60;
			if(second >= 10){
				result = second+"";
			}else{
				result = "0"+second;
			}
			if(minute >= 10){
				result = minute+":"+result;
			}else{
				result = "0"+minute+ ":" + result;
			}
		}else{
			result = "00";
			if(duration >= 10){
				result += ":"+duration;
			}else{
				result += ":"+"0"+duration;
			}
			
		}
		return result;
	}
	/**
	 * 加载专辑封面
	 * 
	 * @param album_id
	 * @return 
	 */
	private String loadAlbumArt(int album_id){
		String selection = null;
		String[] selectionArgs = null;
		String[] columns = new String[]{MediaStore.Audio.AlbumColumns.ALBUM_ART};
		String album_art = null;
		// Looks up one album row by its id and asks only for the ALBUM_ART column; the result
		// stays null when that row has no data.
		Uri uri = Uri.parse("content://media/external/audio/albums/"+album_id);
		
		Cursor cursor = resolver.query(uri, columns, selection, selectionArgs, null);
		
		if(cursor.getCount() > 0 && cursor.getColumnCount() > 0){
			// 下面获取cursor中的第一个数据
			if(cursor.moveToNext()){
				album_art = cursor.getString(0);
			}
		}
		cursor.close();
		return album_art;
	}
	

	/**
	 * Its list is changed only through addMusic, which the handler calls on the main thread and
	 * follows with notifyDataSetChanged.
	 */
	class MusicGridAdapter extends BaseAdapter {
		List<MediaMusic> musics;
		Context context;

		public MusicGridAdapter(Context context) {
			this.musics = new ArrayList<MediaMusic>();
			this.context = context;
		}

		public void addMusic(MediaMusic media) {
			musics.add(media);
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list.
			return (musics != null && !musics.isEmpty()) ? musics.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.musics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder = null;
			// A new view is inflated only when there is no recycled one; a recycled view carries
			// its holder in the tag, which saves the findViewById lookups.
			if (convertView == null) {
				holder = new GridItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.main_grid_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.grid_item_name);
				holder.artImage = (ImageView) convertView.findViewById(R.id.grid_item_artimg);
				holder.iconImage = (ImageView) convertView.findViewById(R.id.grid_item_img);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}
			// When the name is null, a recycled view keeps the previous item's text and images.
			if (musics != null && musics.get(position).getName() != null) {
				holder.nameText.setText(musics.get(position).getName());// 设置名称
				// If the item has an album-art path, the cover is fetched and the default icon is
				// hidden; otherwise the icon is shown in its place.
				if (musics.get(position).getAlbumArt() != null) {
					holder.artImage.setVisibility(View.VISIBLE);
					holder.iconImage.setVisibility(View.GONE);
					imageFetcher.loadImage(musics.get(position).getAlbumArt(), holder.artImage);
				} else {
					holder.artImage.setVisibility(View.GONE);
					holder.iconImage.setVisibility(View.VISIBLE);
					holder.iconImage.setBackgroundResource(R.drawable.button_music);//默认音乐图标
					
				}
			}

			return convertView;
		}

		class GridItemHolder {
			TextView nameText;
			ImageView artImage;//专辑封面文件
			ImageView iconImage;//当专辑封面未存在时,设置为音乐文件图片
		}

	}

	/**
	 * Message codes shared by the loader thread and MusicLoadTask.
	 */
	private static final int Handler_What_AddOne = 1;
	private static final int Handler_What_NoContent = 2;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * handleMessage runs on that thread, where the views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			/**
			 * 添加一首音乐
			 */
			if (msg.what == Handler_What_AddOne) {
				adapter.addMusic((MediaMusic) msg.obj);
				adapter.notifyDataSetChanged();
			}
			/**
			 * 没有内容的提示
			 */
			if (msg.what == Handler_What_NoContent) {
				emptyTips.setVisibility(View.VISIBLE);
				emptyBg.setVisibility(View.VISIBLE);
				emptyTips.setText(getString(R.string.empty_content_tips, getString(R.string.local_music)));
			}
			/**
			 * 主题滑动效果
			 */
			int rows = context.getResources().getInteger(R.integer.list_item_size);
			if (musicList != null && musicList.size() > rows) {
				context.sendBroadcast(new Intent("Imoke home fragment scroll view"));
			} else {
				context.sendBroadcast(new Intent("Imoke home fragment not scroll view"));
			}
		};
	};

	/**
	 * A null result shows a long toast; any other result is posted to the handler as an add-one
	 * message.
	 */
	class MusicLoadTask extends AsyncTask<Void, Void, Object> {

		private MusicLoadTask() {
		}

		@Override
		protected Object doInBackground(Void... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result == null) {
				Toast.makeText(context, context.getString(R.string.if_goto_wifi_setting), Toast.LENGTH_LONG).show();
			} else if (handler != null) {
				Message msg = handler.obtainMessage(Handler_What_AddOne, result);
				msg.sendToTarget();
			}
		}

		protected Object loadInBackground(Void... params) {
			
			return null;
		}

	}

	static class SingletonHolder {
		/**
		 * Created once, when the holder class is first loaded.
		 */
		static LocalMusicFragment instance = new LocalMusicFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the loader thread at its next row check, then frees the images held in the
		// fetcher's memory cache.
		destroyed = true;
		if (imageFetcher != null) {
			imageFetcher.getImageCache().clearMemoryCahce();

		}
		System.out.println("===========destroy");
	}
	@Override
	public void onResume() {
		/**
		 * 百度统计
		 */
		StatService.onResume(this);
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		/**
		 * 百度统计
		 */
		StatService.onPause(this);
		super.onPause();
	}
	
}
