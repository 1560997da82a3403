/*
 * Backs a grid with a list of NetMusic entries supplied by the caller and shows each entry's
 * directory name in the name label. The constructor keeps the list reference as given, so changes
 * the caller makes to it show after notifyDataSetChanged. Item ids are just the positions.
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
import com.galtedex.imoker.video.data.NetMusic;

import java.util.ArrayList;

/**
 * 音乐目录数据适配器
 * 
 * 
 */
public class NetMusicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<NetMusic> musics;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param datas
	 */
	public NetMusicAdapter(Context context, ArrayList<NetMusic> datas) {
		Log.d("MusicListAdapter", "[MusicListAdapter]");
		inflater = LayoutInflater.from(context);
		this.musics = datas;
	}

	/**
	 * 视图辅助类
	 */
	class DirViewHolder {
		TextView nameText;

		class MusicItemHolder {
			TextView nameText;
			ImageView artImage;
			ImageView iconImage;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DirViewHolder holder = null;
		// Only new views are inflated; recycled ones carry their DirViewHolder in the tag.
		if (convertView == null) {

			holder = new DirViewHolder();
			convertView = inflater.inflate(R.layout.main_grid_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (DirViewHolder) convertView.getTag();
		}

		// A null entry leaves the label showing whatever the recycled view held before.
		if (musics.get(position) != null) {
			String dirname = musics.get(position).getDirName();
			holder.nameText.setText(dirname);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Reads the caller's list size on each call.
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
