/*
 * Pages a fixed set of views in an endless loop by reporting a huge count and mapping each pager
 * position to a page with position modulo pageCount. Each instantiated page gets a holder of its
 * views, stored by page index so it can be fetched later, and the listener is told the page is not
 * selected. The Integer position serves as the page's key object.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedex.imoker.R;

import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter {

	private ArrayList<View> pages;
	private int pageCount;
	private SparseArray<PageItemHolder> holders = new SparseArray<PageItemHolder>(10);
	private PageSelectListener listener;
	
	
	public VideoPagerAdapter(ArrayList<View> pages, int pageCount) {
		super();
		this.pages = pages;
		this.pageCount = pageCount;
	}

	@Override
	public int getCount() {
		// The very large count makes the pager seem endless; pages repeat every pageCount
		// positions.
		return Integer.MAX_VALUE;
	}

	public void setListener(PageSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object is the Integer position that instantiateItem returned; with pageCount 3,
		// position 7 maps to page 1.
		int position = (Integer)object % pageCount;
		return view == pages.get(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// pageCount must be positive, or the modulo throws ArithmeticException.
		View item = pages.get(position % pageCount);
		LinearLayout layout = (LinearLayout) item.findViewById(R.id.linearLayout1);
		PageItemHolder holder = new PageItemHolder();
		holder.title = (TextView) item.findViewById(R.id.movie_title);
		holder.layout = layout;
		holder.poster = (ImageView) item.findViewById(R.id.postView);
		holder.selected = (ImageView) item.findViewById(R.id.selectedView);
		holder.poster.setBackgroundResource(R.drawable.recommand_home_post_default);
		container.addView(item, 0);
		// Holders are keyed by page index, not pager position, so getHolder takes an index from 0
		// to pageCount minus 1.
		holders.put(position % pageCount, holder);
		// The listener must be set before the pager creates any item, or this call throws
		// NullPointerException.
		listener.onPageSelected2(position % pageCount, false);
		return position;
	}
	
	public PageItemHolder getHolder(int position) {
		return holders.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position % pageCount));
		// The holder is dropped with its view, so getHolder returns null for pages not currently
		// attached.
		holders.remove(position%pageCount);
	}
	

	public class PageItemHolder {
		public TextView title;
		public LinearLayout layout;
		public ImageView poster;
		public ImageView selected;
	}
	
	public interface PageSelectListener {
		public void onPageSelected2(int position, boolean selected);
	}

}
