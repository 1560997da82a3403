/*
 * Shows a grid of channel items that it loads on a background thread each time its view is
 * created, with a spinner dialog up while loading. The loader thread replaces the assets field and
 * posts message 0x0072 to the handler. Unless the fragment was destroyed, the handler dismisses
 * the dialog and hands the list to a new VideoAdapter. The same assets list then answers item
 * taps, which start VideoPlayer with that item's udn and title, and row images come from one
 * ImageFetcher backed by a cache named video_image_cache.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.VideoPlayer;
import com.google.gson.Gson;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment {

	private List<ListItem> assets;
	private Activity activity;
	private ProgressDialog progressDialog;
	private GridView gridView;
	private ArrayList<TextView> textViews;
	/**
	 * Set in onDestroy so a load that finishes after the fragment is gone does not touch the
	 * dialog or the grid.
	 */
	private boolean isDestroyed = false;
	private ChannelRepository assetLoader;
	private ImageResizer imageFetcher;

    protected Gson gson = new Gson();
    
    /**
     * Built with no Looper argument, so it handles messages on the thread that created the
     * fragment, which is where the dialog and grid are changed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
               
                case 0x0072:
                    if (isDestroyed) {
                        break;
                    }
                    progressDialog.dismiss();
                    showAssetList(assets);
                    break;
                
                default:break;
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // position indexes assets, the same list the adapter was given, so a tap maps to the
            // item drawn in that cell.
            String resourceCode = assets.get(position).getUdn();
            String title = assets.get(position).getTitle();
            playVideo(resourceCode, title);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("VideoListActivity", "onCreate");
        View view = inflater.inflate(R.layout.live_list, container, false);
		isDestroyed = false;

		// The fetcher must exist before the adapter draws rows, and the grid must be bound before
		// the load can finish and the handler set its adapter.
		initImageFetcher();
		bindViews(view);
		initLoader();
		return view;
	}

	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("video_image_cache");
		imageFetcher = new ImageFetcher(activity, 140);
		imageFetcher.setLoadingImage(R.drawable.video_list_default_bg);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		Log.d("VideoListActivity", "onDestroy");
	}

	private void bindViews(View view) {
		gridView = (GridView) view.findViewById(R.id.video_grid_view);
		gridView.setOnItemClickListener(itemClickListener);
	}

	private void initLoader() {
		isDestroyed = false;
		if (textViews != null) {
			textViews.clear();
		} else {
			textViews = new ArrayList<TextView>();
		}
        assetLoader = new ChannelRepository(activity);
		loadAssetList();
	}

	private void showAssetList(List<ListItem> assets) {
		Log.d("VideoListActivity", "[setAssetList]");

		// A null result leaves the grid as it was; the dialog has already been dismissed by the
		// handler.
		if (assets != null) {
			
			// More items than the list_item_size resource broadcasts the scroll intent, otherwise
			// the not-scroll one: with a limit of 6, eight items send scroll and six send
			// not-scroll.
			int limit = activity.getResources().getInteger(R.integer.list_item_size);
            if (assets != null && assets.size() > limit) {
            	Intent intent = new Intent("Imoke home fragment scroll view");
				activity.sendBroadcast(intent);
            } else {
            	activity.sendBroadcast(new Intent("Imoke home fragment not scroll view"));
            }
			
			VideoAdapter adapter = new VideoAdapter(activity, assets);
			gridView.setAdapter(adapter);

		}
	}

    private void playVideo(String resourceCode, String assetTitle) {
        // Extras are looked up by key on the receiving side, so these key strings, assertTitle
        // included, must stay spelled as they are.
        Intent intent = new Intent();
        intent.putExtra("sourceType", 6);
        intent.putExtra("resourceCode", resourceCode);
        intent.putExtra("playType", 4);
        intent.putExtra("assertTitle", assetTitle);
        intent.setClass(activity, VideoPlayer.class);
        startActivity(intent);
    }

	private void loadAssetList() {
		Log.d("VideoListActivity", "[loadAssetList]");

		progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(R.string.loadDataMg));
        progressDialog.show();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread; the old list is cleared before the field is replaced
				// with what getChannels returns, and the message is sent either way.
				if (assets != null) {
					assets.clear();
				}
				assets = assetLoader.getChannels();
				handler.sendEmptyMessage(0x0072);
			}
		}).start();
	}

	class VideoAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		public List<ListItem> items;

		public VideoAdapter(Context context, List<ListItem> childrenItem) {
			this.inflater = LayoutInflater.from(context);
			this.items = childrenItem;
		}

		@Override
		public int getCount() {
			// A null item list shows as an empty grid instead of failing.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem item = items.get(position);
			ViewHolder viewHolder;
			// Recycled rows keep their ViewHolder in the tag, so views are looked up only when a
			// row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.live_list_item, null);

				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.video_image);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.video_name);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameView.setText(item.getTitle());
			Log.i("tagckb","name = "+item.getTitle());
			Log.i("tagckb","imageUrl = "+item.getUrl());
			// The item's own URL wins; otherwise the first child's logo URL is used, and with
			// neither, loadImage is not called for this row.
			if (item.getUrl() != null) {
				Log.i("tagckb","=================================================");
				imageFetcher.loadImage(item.getUrl(), viewHolder.imageView);
			} else {
				// fall back to the first logo of the item
				ArrayList<LogoInfo> tempList = item.getChildren();
				if (tempList != null && tempList.size()>0) {
					LogoInfo logoInfo = tempList.get(0);
					if (logoInfo != null) {
						String urlString = logoInfo.getLogoUrl();
						imageFetcher.loadImage(urlString, viewHolder.imageView);
					}
				}
				
			}
			return convertView;
		}

	}

	class ViewHolder {
		ImageView imageView;
		TextView nameView;

		private ViewHolder() {}
	}

}
