/*
 * Adapts a list of AssetListInfo to grid cells showing a poster and a title. Each cell keeps its
 * views in a holder stored in the view's tag, so recycled cells skip the lookups. The context is
 * held weakly. setAssets only swaps the list reference and does not notify observers itself.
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
import com.galtedex.imoker.video.data.LocalDataService;
import com.galtedex.imoker.view.RecommandImageView;
import com.solide.imagelibs.ImageResizer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AssetGridAdapter extends BaseAdapter {
	
	private ImageResizer imageLoader = null;
	/**
	 * A weak reference, so the adapter does not keep the context alive.
	 */
	private final WeakReference<Context> contextRef;
	private ArrayList<AssetListInfo> assets = null;
	private LocalDataService localData;
	
	public AssetGridAdapter(final Context context, ImageResizer loader, ArrayList<AssetListInfo> assets, LocalDataService dataLoader) {
		this.imageLoader = loader;
		this.contextRef = new WeakReference<Context>(context);
		this.assets = assets;
		this.localData = dataLoader;
	}
	
	public void setAssets(ArrayList<AssetListInfo> assets) {
		this.assets = assets;
	}
	
	class AssetViewHolder {
		TextView title;
		RecommandImageView poster;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (assets != null) ? assets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (assets != null) ? assets.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		AssetViewHolder holder = null;
		Context context = contextRef.get();

		// A new cell is inflated only when there is no view to reuse and the context is still
		// reachable. Otherwise the holder is read back from the recycled view's tag.
		if (context != null && convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recommand_gridview_item, null);

			holder = new AssetViewHolder();
			holder.poster = (RecommandImageView) convertView
					.findViewById(R.id.recommand_poster);
			holder.title = (TextView) convertView.findViewById(R.id.video_title);

			convertView.setTag(holder);

		} else {
			holder = (AssetViewHolder) convertView.getTag();
		}

		// Cells are bound only while a list is set.
		if (assets != null) {
			bindView(holder, position);
		}
		return convertView;
	}
	
	/*
	 * 绑定数据到控件上
	 */
	private void bindView(AssetViewHolder holder,
			int position) {
		final AssetListInfo info = assets.get(position);
		// The image is requested by adapter position, not from info, so the loader must index
		// items in the same order as assets.
		imageLoader.loadImage(position, holder.poster);
		holder.title.setText(info.getAssetName());
	}
	
}
