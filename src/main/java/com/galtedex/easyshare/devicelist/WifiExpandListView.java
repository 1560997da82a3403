/*
 * An ExpandableListView with a pull-to-refresh header that shows a flat BaseAdapter as childless
 * groups. The layout constructor inflates the header, measures it and hides it above the list with
 * a negative top padding. onScroll records the first visible position, and onTouchEvent moves a
 * state machine from NORMAL to PULL, RELEASE and REFRESHING based on one third of the finger's
 * downward travel; updateHeaderByState redraws the header for each state. Pulling only works after
 * setonRefreshListener, and callers must call onRefreshComplete to collapse the header again.
 */
package com.galtedex.easyshare.devicelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtedex.imoker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WifiExpandListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private LinearLayout headerView;

	private TextView tipsTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	// 头的旋转动画
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	// 头的高宽
	private int headerHeight;
	private int headerWidth;

	private int firstVisibleItem;
	/**
	 * Holds one of NORMAL, PULL, RELEASE or REFRESHING; updateHeaderByState switches on their
	 * literal values 0 to 3, so the constants must not change.
	 */
	private int refreshState;
	private boolean dragging;
	/**
	 * Set when a drag reaches RELEASE, so that dropping back to PULL plays the reverse arrow
	 * animation; cleared on finger up and once that animation is used.
	 */
	private boolean reachedThreshold;
	/**
	 * Y of the touch where the drag began; all travel is measured from here.
	 */
	private int touchStartY;
	private final static int NORMAL = 3;
	private final static int PULL = 1;
	private final static int RELEASE = 0;
	private final static int REFRESHING = 2;
	private RefreshListener refreshListener;
	private boolean refreshEnabled;

	/**
	 * Creates no header; only the AttributeSet constructor, used when inflating from a layout,
	 * sets up the refresh header.
	 */
	public WifiExpandListView(Context context) {
		super(context);
	}

	public WifiExpandListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// 初始化添加头
		initHeaderView(context);
	}
	// 初始化
	private void initHeaderView(Context context) {
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.head, null);

		arrowImageView = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView
				.findViewById(R.id.head_tipsTextView);
		// 折叠状态
		measureView(headerView);
		// The measured height is the hidden offset; for example, a height of 80 gives a top
		// padding of -80, which places the whole header above the visible area.
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// 添加头部视图
		addHeaderView(headerView, null, false);
		// The view is its own scroll listener; setting another listener would stop
		// firstVisibleItem from being updated.
		setOnScrollListener(this);
		// 旋转动画
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		// 反向旋转动画
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		// 刷新正常
		refreshState = NORMAL;
		// 刷新标志
		refreshEnabled = false;
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		// 第一个显示头
		this.firstVisibleItem = firstVisiableItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		// 拉刷新标志
		if (!refreshEnabled)
			return super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 第一项可见
			if (firstVisibleItem == 0 && !dragging) {
				// 拖动和开始Y位置
				dragging = true;
				touchStartY = y;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Also starts a drag when the list reaches the top partway through a gesture that
			// began further down.
			if (!dragging && firstVisibleItem == 0) {
				// 拖动
				dragging = true;
				touchStartY = y;
			}
			if (refreshState != REFRESHING && dragging) {
				if (refreshState == RELEASE) {
					// 松开刷新状态
					setSelection(0);
					// Travel is divided by 3 with integer division; with headerHeight 80, a 150 px
					// pull gives 50, which falls back to PULL, while 240 px gives 80 and stays in
					// RELEASE.
					if (((y - touchStartY) / 3 < headerHeight)
							&& (y - touchStartY) > 0) {
						refreshState = PULL;
						updateHeaderByState();
					} else if (y - touchStartY <= 0) {
						refreshState = NORMAL;
						updateHeaderByState();
					}
				}
				// The blocks run in sequence, so a state just set by the block above is checked
				// again in the same event.
				if (refreshState == PULL) {
					setSelection(0);
					if ((y - touchStartY) / 3 >= headerHeight) {
						refreshState = RELEASE;
						reachedThreshold = true;
						updateHeaderByState();
					} else if (y - touchStartY <= 0) {
						refreshState = NORMAL;
						updateHeaderByState();
					}
				}
				// 开始下拉
				if (refreshState == NORMAL && y - touchStartY > 0) {
					refreshState = PULL;
					updateHeaderByState();
				}
				// 随拖动调整头的位置
				if (refreshState == PULL) {
					// Reveals the header gradually; with height 80 and 120 px of travel, the
					// padding is -80 + 40 = -40, so half of the header shows.
					headerView.setPadding(0, -1 * headerHeight+(y - touchStartY) / 3, 0, 0);
				}
				if (refreshState == RELEASE) {
					// Same formula, but in RELEASE the value is at least 0, so the header is fully
					// shown and pushed further down as the drag continues.
					headerView.setPadding(0, (y - touchStartY) / 3 - headerHeight, 0, 0);
				}
			}
			break;
			
		case MotionEvent.ACTION_UP:
			// Only PULL and RELEASE react to lifting the finger: PULL snaps back to NORMAL, and
			// RELEASE enters REFRESHING and notifies the listener.
			if (!(refreshState == REFRESHING || refreshState == NORMAL)) {
				if (refreshState == NORMAL)
					;
				if (refreshState == PULL) {
					refreshState = NORMAL;
					updateHeaderByState();
				}
				if (refreshState == RELEASE) {
					refreshState = REFRESHING;
					updateHeaderByState();
					notifyRefresh();
				}
			}
			// The drag flags are reset on every finger-up, so the next gesture must start a new
			// drag.
			dragging = false;
			reachedThreshold = false;
			break;
		default:
			break;
		}
		// Events always reach the parent as well, so ordinary scrolling keeps working during a
		// pull.
		return super.onTouchEvent(event);
	}

	// 根据不同的刷新状态改变头状态
	private void updateHeaderByState() {
		// Case labels 0, 1, 2 and 3 correspond to RELEASE, PULL, REFRESHING and NORMAL.
		Log.v("listview", "changeHeaderViewByState=============== "
				+ refreshState);
		switch (refreshState) {
		// 松开刷新
		case 0:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(flipUpAnimation);

			tipsTextView.setText("松开刷新");
			break;
		// 下拉刷新
		case 1:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// The reverse flip plays only when the pull comes back from RELEASE; a fresh pull just
			// shows the arrow.
			if (reachedThreshold) {
				reachedThreshold = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(flipDownAnimation);
				tipsTextView.setText("下拉刷新");
			} else {
				tipsTextView.setText("下拉刷新");
			}
			break;
		// 正在刷新
		case 2:
			// A padding of 0 shows the header at exactly its natural height while the refresh
			// runs.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);

			tipsTextView.setText("正在刷新...");
			break;
		// 正常
		case 3:
			// Hides the header again and restores the arrow image that REFRESHING hid.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();

			arrowImageView.setImageResource(R.drawable.goicon);
			tipsTextView.setText("下拉刷新");
			break;

		default:
			break;
		}
	}

	// 刷新
	public void setonRefreshListener(RefreshListener refreshListener) {
		// Setting a listener switches on pull handling; before this, onTouchEvent hands every
		// event straight to the parent.
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	// 刷新接口
	public interface RefreshListener {
		public void onRefresh();
	}

	// 刷新完成，收起头部
	public void onRefreshComplete() {
		// Until this is called the state stays REFRESHING, the move handling skips all pull logic
		// and the header stays expanded.
		refreshState = NORMAL;
		updateHeaderByState();
	}

	// 刷新
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Measures the header before any layout pass so its height is known; a parent spec of 0 leaves
	 * the width unspecified, and the height is exact only when the layout params give a positive
	 * value, otherwise it wraps the content.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setAdapter(BaseAdapter adapter) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		final BaseAdapter listAdapter = adapter;
		// Each adapter item becomes a group with no children, so the list looks like a plain list
		// while still being an ExpandableListView.
		super.setAdapter(new BaseExpandableListAdapter() {
			@Override
			public int getGroupCount() {
				return listAdapter.getCount();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return 0;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return listAdapter.getItem(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return null;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return listAdapter.getItemId(groupPosition);
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return listAdapter.hasStableIds();
			}

			@Override
			public int getGroupTypeCount() {
				// View types are forwarded so that recycled convertViews passed to getGroupView
				// match the item's type.
				return listAdapter.getViewTypeCount();
			}

			@Override
			public int getGroupType(int groupPosition) {
				return listAdapter.getItemViewType(groupPosition);
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				return listAdapter.getView(groupPosition, convertView, parent);
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return false;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				// Observers are registered on both the wrapper and the wrapped adapter, so
				// notifyDataSetChanged on the BaseAdapter refreshes this list.
				super.registerDataSetObserver(observer);
				listAdapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				super.unregisterDataSetObserver(observer);
				listAdapter.unregisterDataSetObserver(observer);
			}
		});
	}
}
