/*
 * Stand-in for android.support.v4.widget.StaggeredGridView, an experimental grid that never shipped
 * in a served support library. Written from its callers (the Recommend tab): a vertically scrolling
 * grid of columnCount equal columns, each adapter view set in the column (or the run of span
 * columns) whose bottom is highest, itemMargin apart. Views are made once per data change; nothing
 * is recycled.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class StaggeredGridView extends ViewGroup {
	private ListAdapter adapter;
	private int columnCount = 2;
	private int itemMargin;
	private int contentHeight;
	private float lastTouchY;
	private boolean dragging;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setColumnCount(int count) {
		columnCount = Math.max(1, count);
		requestLayout();
	}

	public void setItemMargin(int margin) {
		itemMargin = margin;
		requestLayout();
	}

	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		populate();
	}

	private void populate() {
		removeAllViewsInLayout();
		scrollTo(0, 0);
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			if (child.getParent() instanceof ViewGroup) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params
					: params == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
					: new LayoutParams(params);
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = width - getPaddingLeft() - getPaddingRight() - itemMargin * (columnCount + 1);
		int columnWidth = Math.max(0, inner / columnCount);
		int[] bottoms = new int[columnCount];
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int span = Math.max(1, Math.min(lp.span, columnCount));
			int childWidth = columnWidth * span + itemMargin * (span - 1);
			int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
			// The run of span columns whose lowest bottom is the highest takes the view.
			int bestColumn = 0;
			int bestTop = Integer.MAX_VALUE;
			for (int c = 0; c + span <= columnCount; c++) {
				int top = 0;
				for (int k = c; k < c + span; k++) {
					top = Math.max(top, bottoms[k]);
				}
				if (top < bestTop) {
					bestTop = top;
					bestColumn = c;
				}
			}
			lp.left = getPaddingLeft() + itemMargin + bestColumn * (columnWidth + itemMargin);
			lp.top = bestTop + itemMargin;
			for (int k = bestColumn; k < bestColumn + span; k++) {
				bottoms[k] = lp.top + child.getMeasuredHeight();
			}
		}
		int bottom = 0;
		for (int b : bottoms) {
			bottom = Math.max(bottom, b);
		}
		contentHeight = bottom + itemMargin + getPaddingTop() + getPaddingBottom();
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentHeight
				: MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: Math.min(contentHeight, MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int top = getPaddingTop() + lp.top;
			child.layout(lp.left, top, lp.left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		scrollTo(0, clampScroll(getScrollY()));
	}

	private int clampScroll(int y) {
		return Math.max(0, Math.min(y, contentHeight - getHeight()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastTouchY = event.getY();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getY() - lastTouchY) > touchSlop) {
			dragging = true;
			lastTouchY = event.getY();
		}
		return dragging;
	}

	/**
	 * Dragging follows the finger only. There is no velocity tracking and no fling after the
	 * finger lifts, unlike the support-library grid, which flings through its scroller.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, clampScroll(getScrollY() + (int) (lastTouchY - event.getY())));
			lastTouchY = event.getY();
			return true;
		default:
			dragging = false;
			return true;
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		return new LayoutParams(params);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** How many columns the view takes. */
		public int span = 1;
		int left;
		int top;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams other) {
			super(other);
		}
	}
}
