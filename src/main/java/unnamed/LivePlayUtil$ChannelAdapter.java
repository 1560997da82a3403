/*
 * Supplies list rows for a list of BaseItem channels, each showing the item's name and a picture
 * loaded through getImageLoader. A new row is inflated from live_list, and its two views are
 * cached in a ViewHolder stored in the view's tag, so recycled rows skip findViewById. items is
 * public and is read on every call, so assigning a new list changes what the rows show the next
 * time the list asks for them.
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

// Was nested in LivePlayUtil; it repeats VideoListFragment.VideoAdapter under another item type (see README).
/**
 * Same row layout and image fallback as ApiClient.ProgramAdapter, over BaseItem.
 */
class ChannelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List<BaseItem> items;

	public ChannelAdapter(Context context, List<BaseItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null, while an out-of-range position on a real list throws from
		// List.get.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Assumes items is non-null; getCount returns 0 for null, so no row is requested then.
		BaseItem currentNode = items.get(position);
		ViewHolder viewHolder;
		// A null convertView means a new row that needs inflating; a recycled row must come from
		// this adapter, or the tag cast to ViewHolder fails.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 创建一个listitem来显示内容
			convertView = inflater.inflate(R.layout.live_list, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.video_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.video_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(currentNode.getName());
		Log.i("tagckb", "name = " + currentNode.getName());
		Log.i("tagckb", "imageUrl = " + currentNode.getImageUrl());
		// The item's own image URL is preferred; the child play URL below is only a fallback.
		if (currentNode.getImageUrl() != null) {
			Log.i("tagckb", "=================================================");
			getImageLoader(LivePlayUtil.this).loadImage(currentNode.getImageUrl(), viewHolder.image);
		} else {
			// Without an image URL, the first child must be a PlayInfo2; its play URL is used.
			ArrayList searchable = currentNode.getChildren();
			// A null or empty child list leaves the image view as it was.
			if (searchable != null && searchable.size() > 0) {

				PlayInfo2 stream = (PlayInfo2) searchable.get(0);
				if (stream != null) {
					String playUrl = stream.getPlayUrl();
					getImageLoader(LivePlayUtil.this).loadImage(playUrl, viewHolder.image);
				}
			}
		}

		return convertView;
	}

}
