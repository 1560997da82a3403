/*
 * Supplies the pieces of a grid of image paths. A helper runs a task either through
 * ViewPostCompat.postOnAnimation or after a short delay. A click listener logs the tapped position
 * and passes it to handleItemClick. An adapter binds each path to a recycled row, keeps the row's
 * views in a ViewHolder stored as the view tag, and asks imageWorker for the thumbnail at that
 * position.
 */
package unnamed;

import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.imoker.R;

import java.util.List;

public class LocalImageGrid {

public static void postCompat(final View view,final Runnable runnable){
    // Devices at API level 16 (Jelly Bean) and above take the ViewPostCompat path; older ones fall
    // back to a plain 16 ms delay.
    if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN) {
        ViewPostCompat.postOnAnimation(view, runnable);
    } else {
        view.postDelayed(runnable, 16);
    }
}

class ItemClickListener implements AdapterView.OnItemClickListener {

	private ItemClickListener() {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("LocalImageGrid", "[onItemClick] ---> " + position);
		handleItemClick(position);
	}
}

class ImageAdapter extends BaseAdapter {
	
	/**
	 * This value is never changed from 0 here, so getItemViewType returns 0 for every position and
	 * type 1 is never produced.
	 */
	private int headerCount = 0;

	private List<String> imagePaths;
	
	public ImageAdapter(List<String> imagePaths) {
		super();
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of failing.
		return imagePaths != null ? imagePaths.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Log.d("LocalImageGrid", "[getItem] position = " + position);
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < headerCount ? 1 : 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;		
		
		if(convertView == null){
			// Header rows and normal rows get the same layout. The count icon and count text are
			// hidden once, when the row is created, and stay hidden because recycled rows reuse
			// the same holder.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.folder_img_pic);
			holder.dirName = (TextView) convertView.findViewById(R.id.img_dir_name);
			holder.countIcon = (ImageView) convertView.findViewById(R.id.img_count);
			holder.countText = (TextView) convertView.findViewById(R.id.img_count_text);			
			holder.countIcon.setVisibility(View.GONE);
			holder.countText.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		imageWorker.loadImage(position,holder.thumbnail);
		holder.dirName.setText(imagePaths.get(position)); 
		
		return convertView;
	}	
}

class ViewHolder {
	ImageView thumbnail;
	TextView dirName;
	ImageView countIcon;
	TextView countText;

	private ViewHolder() {}
}


}
