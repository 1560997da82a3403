/*
 * Builds a staggered grid where fixed positions hold full-width rows and all other positions hold
 * one-column poster cells. Position 0 is the header from createHeaderView. Positions 1, 12, 23 and
 * 34 are section title rows whose text opens a catalog screen. Every other position asks
 * getPosterCode for a resource code and shows the cell only when one exists. In this class
 * getCount returns 0 and both hooks return null. Clicking a shown poster opens the program detail
 * screen with the code stored in the cell's tag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.StaggeredGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.view.RecommandImageView;
import com.solide.imagelibs.ImageResizer;

public class StaggeredGridAdapter extends BaseAdapter {
	protected int viewType;
	protected Context context;
	protected int itemCount = 45;
	/**
	 * Counts poster-position getView calls, including reused and hidden cells; nothing here resets
	 * it after construction.
	 */
	protected int filledCount = 0;
	protected ImageResizer imageLoader;
	private String[] categoryNames;

	public StaggeredGridAdapter(final Context context, int viewType,
			ImageResizer loader) {
		this.context = context;
		this.viewType = viewType;
		this.imageLoader = loader;
		this.filledCount = 0;
	}

	static class StaggeredViewHolder {
		TextView title;
		ImageView poster;
		ImageView resourceCodeView;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		StaggeredViewHolder holder = null;
		StaggeredGridView.LayoutParams lp = null;
		// Reloaded from resources on every getView. The cartoon row reads index 4, so the array
		// needs at least five entries.
		categoryNames = context.getResources().getStringArray(R.array.video_classify);
		LayoutInflater inflater = LayoutInflater.from(context);
		// One intent is shared by the listener created in this call, which sets its extras and
		// action just before starting.
		final Intent intent = new Intent();

		switch (position) {
		case 0:
			// getLayoutParams below requires createHeaderView to return a non-null view.
			view = createHeaderView();
			lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
			// Full-width rows span 5 columns and poster cells span 1. So positions 2 to 11 are ten
			// posters, two full rows of five, before the next title at 12; 13 to 22 and 24 to 33
			// work the same way.
			lp.span = 5;
			break;

		case 1:
			// Inflating with the parent but without attaching gives the root the layout params
			// that the copy below needs.
			view = inflater.inflate(R.layout.recommand_film_text, parent, false);
			lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
			lp.span = 5;

			TextView movieTitle = (TextView) view.findViewById(R.id.more_text);
			movieTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.putExtra("catalogColumnID", "51501");
					intent.putExtra("catalogName", categoryNames[0]);
					intent.setAction(VodLoader.cataLogPackage);
					context.startActivity(intent);
				}
			});
			break;

		case 12:
			view = inflater.inflate(R.layout.recommand_teleplay_text, parent, false);
			lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
			lp.span = 5;

			TextView teleplayTitle = (TextView) view.findViewById(R.id.more_text);
			teleplayTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.putExtra("catalogColumnID", "51502");
					intent.putExtra("catalogName", categoryNames[1]);
					intent.setAction(VodLoader.cataLogPackage);
					context.startActivity(intent);
				}
			});
			break;

		case 23:
			view = inflater.inflate(R.layout.recommand_variety_text, parent, false);
			lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
			lp.span = 5;
			
			TextView varietyTitle = (TextView) view.findViewById(R.id.more_text);
			varietyTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.putExtra("catalogColumnID", "51503");
					intent.putExtra("catalogName", categoryNames[2]);
					intent.setAction(VodLoader.cataLogPackage);
					context.startActivity(intent);
				}
			});
			break;

		case 34:
			view = inflater.inflate(R.layout.recommand_cartoon_text, parent, false);
			lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
			lp.span = 5;
			
			TextView cartoonTitle = (TextView) view.findViewById(R.id.more_text);
			cartoonTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.putExtra("catalogColumnID", "51504");
					intent.putExtra("catalogName", categoryNames[4]);
					intent.setAction(VodLoader.cataLogPackage);
					context.startActivity(intent);
				}
			});
			break;

		default:
			// Title rows are never tagged, so a recycled title row arrives with a null tag and
			// gets a fresh poster cell instead of a failed cast.
			if (convertView == null || convertView.getTag() == null) {
				holder = new StaggeredViewHolder();
				view = inflater.inflate(R.layout.recommand_gridview_item, parent, false);
				holder.poster = (RecommandImageView) view.findViewById(R.id.recommand_poster);
				holder.title = (TextView) view.findViewById(R.id.video_title);
				holder.resourceCodeView = (ImageView) view.findViewById(R.id.resource_code);
				view.setTag(holder);
			} else {
				holder = (StaggeredViewHolder) view.getTag();
			}
			lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
			lp.span = 1;

			// Returns the resource code for this position, or null; in this class it is always
			// null.
			String posterCode = getPosterCode(holder, position);
			if (posterCode != null) {
				holder.resourceCodeView.setTag(posterCode);
				// A new listener is attached on each bind; it reads the code back from the
				// resource_code tag at click time.
				view.setOnClickListener(new ResourceClickListener());
			} else {
				// With no code, a fresh untagged cell is inflated and hidden with GONE instead of
				// showing the recycled one. Because it carries no tag, it is rebuilt if it is
				// reused.
				view = inflater.inflate(R.layout.recommand_gridview_item, parent, false);
				view.setVisibility(View.GONE);
			}
			filledCount++;
		}

		// Every branch sets lp, so each returned view carries its own span.
		view.setLayoutParams(lp);
		return view;
	}

	public String getPosterCode(StaggeredViewHolder holder, int position) {
		return null;
	}

	public RelativeLayout createHeaderView() {
		return null;
	}

	class ResourceClickListener implements View.OnClickListener {
		private ResourceClickListener() {
		}

		@Override
		public void onClick(View arg0) {
			// Finds the resource_code child of the clicked cell, whose tag was set to the poster
			// code in getView.
			ImageView posterView = (ImageView) arg0
					.findViewById(R.id.resource_code);

			String resourceCode = (String) posterView.getTag();

			Intent intent = new Intent();
			intent.setAction(VodLoader.programDetailPackage);
			intent.putExtra("resourceCode", resourceCode);
			context.startActivity(intent);

		}
	}
}
