/*
 * Pairs a name array with an icon resource array by index and draws each pair as one centred
 * TextView.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The Video tab's category grid: one cell a category, its icon above its name.
 */
public class ClassifyGridAdapter extends BaseAdapter {
	private final String[] names;
	private final Integer[] iconResIds;
	private final Activity activity;

	public ClassifyGridAdapter(String[] names, Integer[] iconResIds, Activity activity) {
		this.names = names;
		this.iconResIds = iconResIds;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Only indexes present in both arrays are shown: 6 names with 5 icons give 5 cells.
		return Math.min(names.length, iconResIds.length);
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only when it is a TextView; otherwise a new one is built for
		// this activity.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		cell.setGravity(Gravity.CENTER);
		// The icon goes in the top slot, so it sits above the text; 0 leaves the other three sides
		// empty.
		cell.setCompoundDrawablesWithIntrinsicBounds(0, iconResIds[position], 0, 0);
		cell.setText(names[position]);
		return cell;
	}
}
