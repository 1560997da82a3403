/*
 * Supplies grid cells for a chapter list: each position shows its 1-based number, except the
 * position equal to continueIndex, which shows the play_continue string instead. Cells are
 * recycled through a ViewHolder stored as the view's tag, so inflation and findViewById happen
 * only for new views.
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

import java.util.ArrayList;

public class ChapterAdapter extends BaseAdapter {

	private ArrayList<AssetListInfo> chapters;
	private int continueIndex;

	/**
	 * Affects only cells bound after the change; cells already on screen keep their text until the
	 * adapter redraws them.
	 */
	public void setContinueIndex(int continueIndex) {
		this.continueIndex = continueIndex;
	}

	private Context context;

	public ChapterAdapter(ArrayList<AssetListInfo> chapters, Context context, int continueIndex) {
		this.chapters = chapters;
		this.context = context;
		this.continueIndex = continueIndex;
	}

	@Override
	public int getCount() {
		return (chapters != null) ? chapters.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return chapters != null ? chapters.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.teleplay_chapters_gridview_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.chapter_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (i == continueIndex) {
			holder.textView.setText(R.string.play_continue);
		} else {
			// Position 0 shows 1 and position 4 shows 5.
			String title = String.valueOf((i+1));
			holder.textView.setText(title);
		}
		return view;
	}

	class ViewHolder {
		TextView textView;

	}

}
