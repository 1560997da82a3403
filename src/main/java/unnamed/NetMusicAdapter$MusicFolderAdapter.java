/*
 * Grid adapter that shows each NetMusicFolder's type name on a row inflated from mydialogfragment.
 * The views are cached in a FolderItemHolder kept in the row's tag. The constructor takes no
 * context, so the inflater is made from the parent's context when the first row is built. The list
 * passed in is kept by reference.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.NetMusicFolder;

import java.util.ArrayList;

// Was nested in NetMusicAdapter; it repeats NetMusicFolderFragment.FolderAdapter (see README).
class MusicFolderAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<NetMusicFolder> folders;
	
	public MusicFolderAdapter(ArrayList<NetMusicFolder> datas) {
		this.folders = datas;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderItemHolder holder = null;
		if (convertView == null) {
			// The inflater is created once, from the first parent that asks for a row.
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.mydialogfragment, null);
			holder = new FolderItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.gv_dlan_device);
			holder.typeName = (TextView) convertView.findViewById(R.id.music_dir_pic);
			convertView.setTag(holder);
		} else {
			holder = (FolderItemHolder) convertView.getTag();
		}
		// Only the name is filled in; the icon view keeps whatever the layout gives it.
		String typeName = folders.get(position).getTypeName();
		holder.typeName.setText(typeName);

		return convertView;
	}
	@Override
	public int getCount() {
		// A null folder list shows an empty grid instead of throwing.
		return folders != null ? folders.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is only the position.
		return position;
	}
	/**
	 * Holds a row's icon and name views so a recycled row skips the lookups.
	 */
	class FolderItemHolder {
		ImageView icon;
		TextView typeName;
	}
}
