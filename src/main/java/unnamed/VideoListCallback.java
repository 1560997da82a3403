/*
 * A callback that receives a list of videos to show, along with a nested listener for item
 * selection and a holder for one grid item's title, layout, poster and selection mark.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedex.imoker.video.data.VideoItem;

import java.util.ArrayList;

public interface VideoListCallback {
	
	public abstract void showVideos(ArrayList<VideoItem> videos);
	
	 public interface ItemSelectListener {
	        public void onItemSelected(int position, boolean selected);
	 }

	   class GridItemHolder {
	        public TextView title;
	        public LinearLayout layout;
	        public ImageView poster;
	        public ImageView selected;
	        
	        public GridItemHolder() {
			}
	 }
}
