/*
 * Backs a grid view with a list of assets, one poster and title per cell. getView reuses recycled
 * cells through a holder stored in the view's tag, so lookups by id happen only when a cell is
 * first inflated. bindView then fills that holder from the asset at the given position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.galtedex.imoker.view.RecommandImageView;
import com.solide.imagelibs.ImageResizer;

import java.util.ArrayList;

public class AssetGridAdapter2 extends BaseAdapter {

	private ArrayList<AssetListInfo> assets;
	private Context context;
	private ImageResizer imageResizer;

	public AssetGridAdapter2(ArrayList<AssetListInfo> assets, Context context, ImageResizer imageResizer) {
		this.imageResizer = imageResizer;
		this.assets = assets;
		this.context = context;
	}

	public int getCount() {
		return assets != null ? assets.size() : 0;
	}

	public Object getItem(int position) {
		// A position outside the list throws, as ArrayList.get does; a null list returns null
		// instead.
		return assets != null ? assets.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AssetViewHolder holder;
		if(convertView == null) {
			// Inflated with no parent, so layout parameters from the item XML root are not applied
			// by this call.
			convertView = LayoutInflater.from(context).inflate(R.layout.program_detail_relative_gridview_item, null);
			holder = new AssetViewHolder();
			holder.poster = (RecommandImageView) convertView.findViewById(R.id.recommand_poster);
			holder.title = (TextView) convertView.findViewById(R.id.video_title);
			convertView.setTag(holder);
		} else {
			holder = (AssetViewHolder) convertView.getTag();
		}
		
		// With an empty or null list, getCount is zero, so this guard only matters if getView is
		// called directly.
		if (assets!=null && assets.size()>0) {
			bindView(holder, position);
		}
		
		return convertView;
	}
	
	private void bindView(AssetViewHolder holder, int position) {
		AssetListInfo asset = assets.get(position);
		// The poster is requested by list position, not from the asset's own data, unlike the
		// title below.
		imageResizer.loadImage(position, holder.poster);
		holder.title.setText(asset.getAssetName());
	}

	class AssetViewHolder {
		RecommandImageView poster;
		TextView title;
	}
}
