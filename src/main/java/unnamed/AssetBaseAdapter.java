/*
 * Keeps a list of assets that is never null and answers count, item and id from it; subclasses
 * supply getView.
 */
package unnamed;

import android.widget.BaseAdapter;

import com.galtedex.imoker.video.data.AssetListInfo;

import java.util.ArrayList;

/**
 * A grid adapter over a list of assets; subclasses make the views.
 */
public abstract class AssetBaseAdapter extends BaseAdapter {
	protected ArrayList<AssetListInfo> assets = new ArrayList<AssetListInfo>();

	public void setAssets(ArrayList<AssetListInfo> assets) {
		// A null argument becomes an empty list, so getCount never throws; a non-null list is kept
		// by reference, not copied.
		this.assets = assets == null ? new ArrayList<AssetListInfo>() : assets;
	}

	@Override
	public int getCount() {
		return assets.size();
	}

	@Override
	public Object getItem(int position) {
		// An index outside the list throws IndexOutOfBoundsException.
		return assets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
