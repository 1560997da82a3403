/*
 * A list adapter over EmptyMediaNode items that shows each node's name and loads a picture into
 * the row's image view. The picture comes from the node's image URL or, when it has none, from the
 * play URL of its first searchable stream. Each row is inflated once, and its views are found once
 * and kept in a ViewHolder tag for reuse.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.imoker.R;

import java.util.ArrayList;
import java.util.List;

// Was nested in ApiClient; it repeats VideoListFragment.VideoAdapter under another item type (see README).
/**
 * 真实Adapter数据
 */
class ProgramAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Public and held by reference, so other code may replace or change the list; a change shows
	 * once the adapter is told to refresh.
	 */
	public List<EmptyMediaNode> items;

	public ProgramAdapter(Context context, List<EmptyMediaNode> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An index out of range throws from the list's get; only a null list gives null.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		// Assumes items is non-null; getCount returns 0 for null, so no row is requested then.
		EmptyMediaNode currentNode = items.get(position);
		ViewHolder viewHolder;
		// Reuses recycled rows; the holder saves repeated view lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 创建一个listitem来显示内容
			convertView = inflater.inflate(R.layout.live_list, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.video_image);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.video_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The title is set on every call, so a recycled row never keeps the previous node's name.
		viewHolder.title.setText(currentNode.getName());
		Log.i("tagckb", "name = " + currentNode.getName());
		Log.i("tagckb", "imageUrl = " + currentNode.getImageUrl());
		// Without an image URL, the first isSearchable() element must be a PlayInfo2. Its play
		// URL is then loaded as the image.
		if (currentNode.getImageUrl() != null) {
			Log.i("tagckb", "=================================================");
			getImageLoader(ApiClient.this).loadImage(
					currentNode.getImageUrl(), viewHolder.image);
		} else {
			ArrayList searchable = currentNode.isSearchable();
			if (searchable != null && searchable.size() > 0) {

				// A first element of any other type throws ClassCastException here, and a null
				// first element skips the load.
				PlayInfo2 stream = (PlayInfo2) searchable.get(0);
				if (stream != null) {
					String playUrl = stream.getPlayUrl();
					getImageLoader(ApiClient.this).loadImage(playUrl,
							viewHolder.image);
				}
			}
		}

		return convertView;
	}

}
