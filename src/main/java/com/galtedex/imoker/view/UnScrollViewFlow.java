/*
 * Shows adapter views side by side in a horizontal row and moves between them only when
 * setSelection or setAdapter is called, because both touch hooks return false. Each selection
 * rebuilds a buffer of views reaching up to bufferRadius positions on each side of the chosen one.
 * It lays them out left to right and jumps the scroller to the selected buffer slot with a
 * zero-duration scroll. computeScroll applies that offset, and a data set observer rebuilds the
 * buffer when the adapter changes. After a configuration change, the current selection is applied
 * again after the next layout pass.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.FlowIndicator;
import unnamed.LogUtil2;
import com.galtedex.imoker.R;

/**
 * Horizontal view flow that ignores touch input and only scrolls by selection.
 */

public class UnScrollViewFlow extends ViewFlow {
	/**
	 * Number of views kept on each side of the selected one; both constructors overwrite this
	 * default, with 3 or the XML value.
	 */
	private int bufferRadius = 2;
	private Adapter adapter;
	private LinkedList<View> loadedViews;
	// index into mLoadedViews which currently is being displayed
	private int selectedBufferIndex;
	// "absolute" position in adapter which currently is being displayed
	private int selectedIndex;
	private FlowDataObserver dataSetObserver;
	private FlowIndicator flowIndicator;
	private int currentPage;
	/**
	 * -1 means no page switch is pending; computeScroll fires onSwitched or onSettled only when it
	 * differs.
	 */
	private int targetPage = -1;
	private Scroller scroller;
	private ViewSwitchListener viewSwitchListener;
	/**
	 * Lets the first onMeasure scroll to currentPage exactly once.
	 */
	private boolean initialScrollPending = true;
	private int scrollAnchor = 0;
	/**
	 * -1 makes onLayout use each child's measured width instead of a fixed width.
	 */
	private int desiredWidth;
	private int itemSpacing = 0;

	public interface ViewSwitchListener {

		/**
		 * 翻页回调函数
		 * 
		 * @param view
		 * @param position
		 */
		void onSwitched(View view, int position);

		/**
		 * 滚动停止状态的回调函数
		 * 
		 * @param view
		 * @param position
		 */
		void onSettled(View view, int position);
	}

	public UnScrollViewFlow(Context context) {
		super(context);
		bufferRadius = 3;
		desiredWidth = -1;
		initialize();
	}

	public UnScrollViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// use the number of items in the buffer on each side of the selected
		// one as set in XML or defaulting to three
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		bufferRadius = styledAttributes.getInt(0, 3);
		// A missing dimension attribute yields -1, which keeps measured widths.
		desiredWidth = Math.round(styledAttributes.getDimension(1, -1f));
		initialize();
	}

	private void initialize() {
		loadedViews = new LinkedList<View>();
		// Below API 14 the scroller gets a decelerating interpolator; newer versions use the
		// default.
		if (Build.VERSION.SDK_INT < 14) {
			scroller = new Scroller(getContext(), new DecelerateInterpolator(1.25f));
		} else {
			scroller = new Scroller(getContext());
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Registers the one-shot layout listener so the selection is re-applied once the new size
		// is known.
		getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		public void onGlobalLayout() {
			// Removes itself first so setSelection runs once per configuration change, not on
			// every later layout.
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
			setSelection(selectedIndex);
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);

		// Both specs must be EXACTLY; wrap_content in either direction throws here.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
			throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");

		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
			throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");

		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// For example, width 720 and currentPage 2 scroll to x = 1440.
		if (initialScrollPending) {
			scrollTo(currentPage * width, 0);
			initialScrollPending = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// With desiredWidth -1, itemSpacing 0 and 720-pixel children, lefts are 0, 720,
				// 1440; GONE children take no slot.
				int childWidth = (desiredWidth == -1) ? child.getMeasuredWidth() : desiredWidth;
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += (childWidth + itemSpacing);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never intercepting or consuming touches keeps the row from scrolling by hand.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (flowIndicator != null) {
			// Converts the buffer-local offset to an adapter-wide one, e.g. selectedIndex 5,
			// selectedBufferIndex 3, width 720, l 2160 gives 2*720 + 2160 = 3600 = 5*720.
			int lPos = (selectedIndex - selectedBufferIndex) * getWidth() + l;
			flowIndicator.onScrolled(lPos, t, oldl, oldt);
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame applies its position and schedules another; once
		// done, a pending targetPage is resolved.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetPage != -1) {
			if (currentPage == targetPage) {
				targetPage = -1;
				if (viewSwitchListener != null) {
					viewSwitchListener.onSettled(loadedViews.get(currentPage), currentPage);
				}
			} else {
				// Clamped to the child range so loadedViews.get stays in bounds.
				currentPage = Math.max(0, Math.min(targetPage, getChildCount() - 1));
				targetPage = -1;
				if (viewSwitchListener != null) {
					viewSwitchListener.onSwitched(loadedViews.get(currentPage), currentPage);
				}
			}
		}

	}

	private void scrollToPage(int page, boolean immediate) {
		// Clamps to existing children, e.g. page 7 with 5 children becomes 4; with no children the
		// result is 0.
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		// Measured from the scroller's own x, so the distance depends on where the last scroll
		// left it.
		int dx = (currentPage * getWidth() - scroller.getCurrX());

		// Zero duration makes the next computeScroll jump straight to the target offset.
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), dx, 0, 0);
		if (immediate) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	/**
	 * set the FlowIndicator
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		this.flowIndicator = flowIndicator;
		// Gives the indicator a back reference; a null argument throws here.
		this.flowIndicator.setViewFlow(this);
	}

	/**
	 * get the adapter of the ViewFlow
	 */
	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * set the adapter for the ViewFlow
	 * 
	 * @param adapter
	 *            the adapter containing the views to be displayed by this ViewFlow
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		// Detaches the observer from the old adapter so its changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		loadedViews.clear();
		// Drops children without a layout request; requestLayout below follows once the new views
		// are added.
		removeAllViewsInLayout();

		if (this.adapter != null) {
			dataSetObserver = new FlowDataObserver();
			this.adapter.registerDataSetObserver(dataSetObserver);
		}
		if (this.adapter == null || this.adapter.getCount() == 0)
			return;

		// Selection starts at 0, so only positions 0..bufferRadius load, e.g. 10 items and radius
		// 3 load 4 views.
		for (int x = 0; x < Math.min(this.adapter.getCount(), bufferRadius + 1); x++) {
			loadedViews.addLast(obtainView(x, true, null));
		}
		// start with first item selected
		selectedIndex = 0;
		selectedBufferIndex = 0;

		requestLayout();
		// reset the index into the mLoadedViews buffer
		scrollToPage(selectedBufferIndex, false);

		// emit the selection event
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(loadedViews.get(0), 0);
		}
	}

	@Override
	public View getSelectedView() {
		// Returns null while the buffer is empty.
		return selectedBufferIndex < loadedViews.size() ? loadedViews.get(selectedBufferIndex) : null;
	}

	/**
	 * set selection of the ViewFlow
	 * 
	 * @param position
	 *            position to select in this ViewFlow
	 */
	@Override
	public void setSelection(int position) {
		// Positions at or past the adapter count are ignored.
		if (adapter != null && position < adapter.getCount()) {
			ArrayList<View> convertViews = new ArrayList<View>();
			// Detaches every loaded view so it can be handed back to the adapter as a convertView.
			while (!loadedViews.isEmpty()) {
				View view = loadedViews.remove();
				convertViews.add(view);
				detachViewFromParent(view);
			}
			// Window is position ± bufferRadius, clipped to the adapter, e.g. position 1, radius
			// 3, count 10 loads 0..4 with selectedBufferIndex 1.
			for (int x = Math.max(0, position - bufferRadius); x < Math.min(adapter.getCount(), position + bufferRadius
					+ 1); x++) {
				loadedViews.addLast(obtainView(x, true, convertViews.isEmpty() ? null : convertViews.remove(0)));
				if (x == position) {
					selectedBufferIndex = loadedViews.size() - 1;
				}
			}
			selectedIndex = position;

			// Convert views the adapter was not given are still detached, so they are removed
			// here.
			for (View v : convertViews) {
				removeDetachedView(v, false);
			}

			requestLayout();
			scrollToPage(selectedBufferIndex, false);
			if (viewSwitchListener != null) {
				// The indicator is only told of the switch when a switch listener is also set.
				if (flowIndicator != null) {
					flowIndicator.onSwitched(loadedViews.get(selectedBufferIndex), selectedIndex);
				}
				viewSwitchListener.onSwitched(loadedViews.get(selectedBufferIndex), selectedIndex);
			}
		}
	}

	/**
	 * Recreates the window around the unchanged selectedIndex with fresh views and no
	 * convertViews; it does not move the scroller.
	 */
	private void rebuildBuffer() {
		dumpState();
		loadedViews.clear();
		removeAllViewsInLayout();
		// rebuild the local mLoadedViews from the new mAdapter for the same
		// position as
		// before.
		for (int x = Math.max(0, selectedIndex - bufferRadius); x < Math.min(adapter.getCount(), selectedIndex + bufferRadius
				+ 1); x++) {
			loadedViews.addLast(obtainView(x, true, null));
			if (x == selectedIndex) {
				selectedBufferIndex = loadedViews.size() - 1;
			}
		}
		dumpState();
		requestLayout();
	}

	private View attachOrAddView(View view, boolean horizontal, boolean attached) {
		// -1 appends the view at the end; 0 inserts it at the front.
		int index = horizontal ? -1 : 0;
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			// Views without params get full width and wrapped height.
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT, 0);
		}
		// A recycled view that was only detached is re-attached; a new view is added.
		if (attached) {
			attachViewToParent(view, index, layoutParams);
		} else {
			addViewInLayout(view, index, layoutParams, true);
		}
		return view;
	}

	private View obtainView(int position, boolean horizontal, View convertView) {
		View view = adapter.getView(position, convertView, this);
		// When the adapter built a new view instead of reusing the detached one, the old one is
		// removed for good.
		if (convertView != null && view != convertView) {
			removeDetachedView(convertView, false);
		}
		return attachOrAddView(view, horizontal, convertView != null && view == convertView);
	}

	class FlowDataObserver extends DataSetObserver {

		public void onChanged() {
			// Compares the child at the buffer index with adapter items via equals; on a match the
			// selection follows that item's new position.
			View v = getChildAt(selectedBufferIndex);
			if (v != null) {
				for (int x = 0; x < adapter.getCount(); x++) {
					if (v.equals(adapter.getItem(x))) {
						selectedIndex = x;
						break;
					}
				}
			}
			rebuildBuffer();
		}

		public void onInvalidated() {
		}
	}

	private void dumpState() {
		LogUtil2.logDebug("viewflow", "Size of mLoadedViews: " + loadedViews.size() + "X: " + scroller.getCurrX() + ", Y: "
				+ scroller.getCurrY());
		LogUtil2.logDebug("viewflow", "IndexInAdapter: " + selectedIndex + ", IndexInBuffer: " + selectedBufferIndex);
	}

	public void setDesiredWidth(int width) {
		// Takes effect at the next layout; no layout is requested here.
		desiredWidth = width;
	}

}
