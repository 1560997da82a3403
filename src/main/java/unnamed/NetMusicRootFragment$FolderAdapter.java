/*
 * Grid adapter that shows each NetMusicFolder's type name on a row inflated from mydialogfragment.
 * Its views are cached in a FolderViewHolder kept in the row's tag. The inflater is made lazily
 * from the parent's context, and the list passed in is kept by reference.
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

// Was nested in NetMusicRootFragment; it repeats NetMusicFolderFragment.FolderAdapter (see README).
class FolderAdapter extends BaseAdapter {

	/**
	 * The inflater is bound to the parent's context when the first row is built.
	 */
	private LayoutInflater inflater;

	private ArrayList<NetMusicFolder> folders;

	public FolderAdapter(ArrayList<NetMusicFolder> folderList) {
		this.folders = folderList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FolderViewHolder holder = null;
		// A null convertView means a new row is inflated; otherwise the holder comes back from the
		// recycled row's tag.
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.mydialogfragment,
					null);
			holder = new FolderViewHolder();
			// The image view is looked up by R.id.search_editText and the name view by
			// R.id.search_clear, which are not the ids MusicFolderAdapter uses on the same layout.
			holder.picView = (ImageView) convertView
					.findViewById(R.id.search_editText);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.search_clear);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}

		// Only the name is filled in; picView keeps what the layout gives it.
		String typeName = folders.get(position).getTypeName();
		holder.nameView.setText(typeName);
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return folders != null ? folders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row id is only the position.
		return id;
	}
}
