/*
 * Row holder for ChannelAdapter: the image and title views, found once per inflated row and kept
 * in its tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

// Was nested in LivePlayUtil; ChannelAdapter's row holder, as VideoListFragment.ViewHolder (see README).
/**
 * Holds a row's views so recycled rows skip the lookups.
 */
class ViewHolder {
	ImageView image;
	TextView title;

	private ViewHolder() {
	}
}
