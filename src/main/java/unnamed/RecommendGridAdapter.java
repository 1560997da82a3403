/*
 * Feeds a staggered grid of recommended videos behind a header layout. setVideoLists merges four
 * lists into one videos list, and getPosterCode maps each grid position to an index in that list,
 * skipping cells that hold no video. For each mapped cell it binds the poster and title and
 * returns the asset id, or null when the cell has no video.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.galtedex.imoker.video.data.VideoItem;
import com.solide.imagelibs.ImageResizer;

import java.util.ArrayList;

public class RecommendGridAdapter extends StaggeredGridAdapter {

	private ArrayList<VideoItem> hotVideos;
	private ArrayList<VideoItem> newVideos;
	private ArrayList<VideoItem> popularVideos;
	private ArrayList<VideoItem> featuredVideos;
	public ArrayList<VideoItem> videos;
	private RelativeLayout layout;

	public RecommendGridAdapter(Context context, int type, ImageResizer imageLoader, RelativeLayout layout) {
		super(context, type, imageLoader);
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// The count comes from the superclass's itemCount, not from the size of videos.
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return videos != null && videos.size() > 0 ? videos.get(position) : null;
	}
	
	@Override
	public String getPosterCode(StaggeredViewHolder holder, int position) {
		String assetId = null;
		VideoItem item = null;
		if (videos != null && !videos.isEmpty()) {
			Log.i("RecommandGridViewAdapter", "index-->" + filledCount);
			Log.i("RecommandGridViewAdapter", "position-->" + position);
			Log.i("RecommandGridViewAdapter", "item-->" + videos.size());
			// Cells 0, 1, 12, 23 and 34 hold no video, so each block shifts the list index by one more
			if (position > 1 && position < 12) {
				// Returns null when the mapped index runs past the list, so short lists leave
				// later cells empty.
				if (position - 2 >= videos.size()) {
					return assetId;
				}
				item = videos.get(position - 2);
			} else if (position > 12 && position < 23) {
				if (position - 3 >= videos.size()) {
					return assetId;
				}
				item = videos.get(position - 3);
			} else if (position > 23 && position < 34) {
				if (position - 4 >= videos.size()) {
					return assetId;
				}
				item = videos.get(position - 4);
			} else if (position > 34 && position < 45) {
				if (position - 5 >= videos.size()) {
					return assetId;
				}
				item = videos.get(position - 5);
			}
			if (item != null) {
				String posterUrl = item.getPosterUrl();
				assetId = item.getAssetID();
				// The poster loads only for a non-empty URL, but the title is set either way.
				if (!TextUtils.isEmpty(posterUrl)) {
					imageLoader.loadImage(item.getPosterUrl(), holder.poster);
				}
				holder.title.setText(item.getAssetName());
			}	
		}
		
		return assetId;
	}
	@Override
	public RelativeLayout createHeaderView() {
		return layout;
	}
	public void setVideoLists(ArrayList<VideoItem> list1, ArrayList<VideoItem> list2, ArrayList<VideoItem> list3, ArrayList<VideoItem> list4) {
		hotVideos = list1;
		newVideos = list2;
		popularVideos = list3;
		featuredVideos = list4;
		
		// Lists are appended, not replaced, so a second call adds every item again after the first
		// set.
		if (videos == null) {
			videos = new ArrayList<VideoItem>();
		}
		
		// The merged order is hot, featured, popular, new, which differs from the parameter order;
		// a null list throws here.
		videos.addAll(hotVideos);
		videos.addAll(featuredVideos);
		videos.addAll(popularVideos);
		videos.addAll(newVideos);
		
	}
}
