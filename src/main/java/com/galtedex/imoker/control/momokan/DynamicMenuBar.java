/*
 * A draggable, collapsible toolbar laid out as one row in child order: left arrow, a background
 * view, a divider, each added item followed by its own divider, then the right arrow. addMenuItem
 * inserts items before the right arrow and records them in a map. Arrow clicks flip the visibility
 * of every non-hidden item, which changes the measured width. onInterceptTouchEvent drags the bar
 * within the size given to setScreenSize and, on release, anchors it to a screen corner with
 * RelativeLayout rules. The press duration it records also gates onClick, so drags do not count as
 * taps.
 */
package com.galtedex.imoker.control.momokan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class DynamicMenuBar extends ViewGroup implements
		android.view.View.OnClickListener {
	/**
	 * Item ids may not equal these two values, because onClick tells arrows apart from items by
	 * id.
	 */
	public static final int MENU_BAR_LEFT_ARROW_ID = 0xfff0;
	public static final int MENU_BAR_RIGHT_ARROW_ID = 0xfff1;
	/**
	 * arrow drawable index save all arrow's drawables
	 * <ul>
	 * <li>第一维存储箭头
	 * <li>第二维存储展开/关闭态
	 */
	private Drawable[][] arrowDrawables = new Drawable[][] {
			new Drawable[] { new ColorDrawable(0x88000000),
					new ColorDrawable(0x44000000) },
			new Drawable[] { new ColorDrawable(0x88000000),
					new ColorDrawable(0x44000000) } };
	private Drawable menuBackgroundDrawable = new ColorDrawable(0x44000000);
	private Drawable dividerDrawable = new ColorDrawable(0x44ffffff);
	/**
	 * Drag bounds and half-screen comparisons use these values, so they must match the area the
	 * bar moves in; call setScreenSize when that area differs.
	 */
	private int screenWidth = 1280;
	private int screenHeight = 720;
	/**
	 * Zero until setCellSize is called or onMeasure takes the size of the right arrow.
	 */
	private int cellWidth;
	private int cellHeight;
	/**
	 * divider width( px)
	 */
	private int dividerWidth = 1;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private View menuBackground;

	/**
	 * deltaX and deltaY measure movement since the previous move event; downX and downY keep the
	 * press position for the fling test on release.
	 */
	private int deltaX;
	private int deltaY;
	private int lastRawX;
	private int lastRawY;
	private int rawX;
	private int rawY;
	private int downX = 0;
	private int downY = 0;
	/**
	 * Record whether the bar sat exactly on the left and top edges when the press began.
	 */
	private boolean wasAtTop = false;
	private boolean wasAtLeft = false;
	/**
	 * Holds the press start time during a gesture; on release it is replaced by the press
	 * duration, which onClick then reads.
	 */
	private long touchDownTime = 0;

	/**
	 * Keys are MenuItem instances with no equals override, so each addMenuItem call is a separate
	 * entry even when ids repeat.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<MenuItem, ImageView> menuItems = new HashMap<MenuItem, ImageView>();
	private Context context;
	private OnMenuBarClickListener clickListener;

	public DynamicMenuBar(Context context) {
		super(context);
		this.context = context;
		createArrows();
		addChildViews();
	}

	private void createArrows() {
		leftArrow = new ImageView(context);
		leftArrow.setImageDrawable(arrowDrawables[0][0]);
		leftArrow.setId(MENU_BAR_LEFT_ARROW_ID);
		leftArrow.setOnClickListener(this);

		rightArrow = new ImageView(context);
		rightArrow.setImageDrawable(arrowDrawables[1][0]);
		rightArrow.setId(MENU_BAR_RIGHT_ARROW_ID);
		rightArrow.setOnClickListener(this);

		menuBackground = new View(context);
		menuBackground.setBackgroundDrawable(menuBackgroundDrawable);
	}

	private void addChildViews() {
		addView(leftArrow);
		addView(menuBackground);
		addView(createDivider());
		addView(rightArrow);
	}

	/**
	 * Each divider gets its own view. Its width comes from dividerWidth at creation time; its
	 * height is set later by onLayout.
	 */
	private View createDivider() {
		View divider = new View(context);
		divider.setBackgroundDrawable(dividerDrawable);
		divider.setLayoutParams(new LayoutParams(dividerWidth,
				LayoutParams.MATCH_PARENT));
		return divider;
	}

	/**
	 * 菜单条，所在画面的尺寸
	 * 
	 * @param width
	 * @param height
	 */
	public void setScreenSize(int width, int height) {
		// The default is 1280 by 720.
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * set each cell's size on menu bar
	 * 
	 * @param width
	 * @param height
	 */
	public void setCellSize(int width, int height) {
		cellWidth = width;
		cellHeight = height;
	}

	/**
	 * set drawable for arrow image view
	 * 
	 * @param drawableResId
	 *            arrow drawable resource id
	 * @param bClose
	 *            true表示关闭菜单条，否则是开状态
	 */
	public void setLeftArrowImageResource(int drawableResId, boolean bClose) {
		Drawable arrowDrawable = getResources().getDrawable(drawableResId);
		if (bClose) {
			arrowDrawables[0][1] = arrowDrawable;
		} else {
			arrowDrawables[0][0] = arrowDrawable;
		}
		// Only the open-state drawable is shown at once; the closed one waits until toggleMenubar
		// collapses the bar.
		leftArrow.setImageDrawable(arrowDrawables[0][0]);
	}

	/**
	 * set drawable for arrow image view
	 * 
	 * @param drawableResId
	 *            arrow drawable resource id
	 * @param bClose
	 *            true表示关闭菜单条，否则是开状态
	 */
	public void setRightArrowImageResource(int drawableResId, boolean bClose) {
		Drawable arrowDrawable = getResources().getDrawable(drawableResId);
		if (bClose) {
			arrowDrawables[1][1] = arrowDrawable;
		} else {
			arrowDrawables[1][0] = arrowDrawable;
		}
		rightArrow.setImageDrawable(arrowDrawables[1][0]);
	}

	public void setMenuBackgroundResource(int resId) {
		menuBackground.setBackgroundResource(resId);
	}

	public void setMenuBackgroundDrawable(Drawable d) {
		menuBackground.setBackgroundDrawable(d);
	}

	/**
	 * removeAllViews also removes item views and addChildViews re-adds only the four base
	 * children, so call this and setDividerWidth before adding items.
	 */
	public void setDivider(Drawable divider) {
		dividerDrawable = divider;
		removeAllViews();
		addChildViews();
	}

	public void setDividerWidth(int width) {
		dividerWidth = width;
		removeAllViews();
		addChildViews();
	}

	public void setOnMenuBarClickListener(OnMenuBarClickListener l) {
		clickListener = l;
	}

	/**
	 * add a menu item on menubar,the menu item is display by default
	 * 
	 * @param menuId
	 * @param resId
	 */
	public void addMenu(int menuId, int resId) {
		addMenuItem(menuId, resId, false);
	}

	/**
	 * add a menu on menu bar
	 * 
	 * @param menuId
	 * @param resId
	 * @param isHidden
	 */
	public void addMenuItem(int menuId, int resId, boolean isHidden) {
		// Only the arrow ids are rejected; duplicate item ids are allowed.
		if (menuId == MENU_BAR_LEFT_ARROW_ID
				|| menuId == MENU_BAR_RIGHT_ARROW_ID) {
			throw new RuntimeException(" repeated menu id!");
		}
		MenuItem item = new MenuItem();
		ImageView menu = new ImageView(context);
		menu.setId(menuId);
		menu.setBackgroundResource(resId);
		menu.setOnClickListener(this);

		View divider = createDivider();
		menu.setTag(divider);
		// With base children [L, bg, div, R], count is 4: the item goes to index 3, then its
		// divider to index 4, pushing the right arrow to 5. Each item is therefore followed by its
		// divider, and the right arrow stays last.
		int count = getChildCount();
		addView(menu, count - 1);
		addView(divider, count);

		item.menuId = menuId;
		item.hidden = isHidden;
		menuItems.put(item, menu);
	}

	/**
	 * Pins the bar to one of four corners. This replaces the position set by layout() during the
	 * drag, and the rules apply only when the parent is a RelativeLayout.
	 */
	private void updateLayoutPosition(boolean isLeft, boolean isTop) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (isLeft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		if (isTop) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("ViewGroup MenuBar", "[onMeasure] widthMeasureSpec:"
				+ widthMeasureSpec + "  heightMeasureSpec:" + heightMeasureSpec);
		// Only the right arrow is measured, and its size becomes the size of every cell.
		if (cellHeight == 0 || cellWidth == 0) {
			measureChild(rightArrow, widthMeasureSpec, heightMeasureSpec);
			cellWidth = rightArrow.getMeasuredWidth();
			cellHeight = rightArrow.getMeasuredHeight();
			Log.i("ViewGroup MenuBar", "[onMeasure] mCellWidth:" + cellWidth
					+ "  mCellHeight:" + cellHeight);
		}
		int height = cellHeight;
		// One arrow cell plus one divider, plus one cell and one divider per visible item. For
		// example, with 3 visible items, a 60 px cell and a 1 px divider: 4 × 61 = 244. This
		// matches onLayout, which collapses one of the two arrows.
		int width = (countVisibleItems() + 1) * (cellWidth + dividerWidth);
		Log.i("ViewGroup MenuBar", "[onMeasure]maxWidth: " + width
				+ " maxHeight:" + height);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i("ViewGroup MenuBar", "[onLayout] changed:" + changed + " left:"
				+ l + " top:" + t + " width:" + (r - l) + " height:" + (b - t));
		int childCount = getChildCount();
		int leftWidth = 0;

		for (int i = 0; i < childCount; i++) {
			boolean isLeft;
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Compares the bar's centre with the screen's centre. For example, l = 0 and width 244
			// give a centre of 122, which is below 640, so the bar counts as left.
			if (((r - l) >> 1) + l < (screenWidth >> 1)) {
				isLeft = true;
			} else {
				isLeft = false;
			}
			Log.i("ViewGroup MenuBar", "[onLayout] child index: " + i
					+ " leftWidth:" + leftWidth + " isLeft: " + isLeft);

			// The background starts after the left arrow, if shown, and spans every visible item
			// plus the trailing divider. leftWidth is not advanced, so items and dividers are
			// drawn over it.
			if (child == menuBackground) {
				int backgroundWidth = (cellWidth + dividerWidth)
						* countVisibleItems() + dividerWidth;
				Log.i("ViewGroup MenuBar", "[onLayout] mCellWidth:" + cellWidth
						+ " bgWidth:" + backgroundWidth);
				child.layout(leftWidth, 0, leftWidth + backgroundWidth,
						cellHeight);
				continue;
			}
			// The arrow on the side nearest the screen edge collapses to zero size, leaving one
			// arrow at the inner end.
			if ((isLeft && child == leftArrow)
					|| (!isLeft && child == rightArrow)) {
				Log.i("ViewGroup MenuBar", "hide arrow!!");
				child.layout(0, 0, 0, 0);
			} else if (child instanceof ImageView) {
				child.layout(leftWidth, 0, leftWidth + cellWidth, cellHeight);
				leftWidth += cellWidth;
			} else {
				child.layout(leftWidth, 0, leftWidth + dividerWidth, cellHeight);
				leftWidth += dividerWidth;
			}
		}
	}

	/**
	 * 处理移动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returns super's result, so children still receive the events and can fire clicks while
		// the bar is being dragged.
		boolean isLeft = true;
		boolean isTop = true;
		int action = event.getAction();
		int width = getWidth();
		int height = getHeight();
		int top = getTop();
		int left = getLeft();

		Log.d("ViewGroup MenuBar", "[onInterceptTouchEvent] left : " + left
				+ " top : " + top + " width : " + width + " height : " + height);
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			Log.d("ViewGroup MenuBar", "[onInterceptTouchEvent] ACTION_DOWN");
			// Raw screen coordinates are used because local coordinates would shift as the bar
			// itself moves.
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			downX = lastRawX;
			downY = lastRawY;
			wasAtLeft = (left == 0);
			wasAtTop = (top == 0);
			touchDownTime = SystemClock.uptimeMillis();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			Log.d("ViewGroup MenuBar", "[onInterceptTouchEvent] ACTION_MOVE");
			rawX = (int) event.getRawX();
			rawY = (int) event.getRawY();
			deltaX = rawX - lastRawX;
			deltaY = rawY - lastRawY;
			lastRawX = rawX;
			lastRawY = rawY;
			Log.d("ViewGroup MenuBar", "dx:" + deltaX + " dy:" + deltaY
					+ " left:" + left + " top:" + top);

			if (deltaX != 0 || deltaY != 0) {
				left += deltaX;
				top += deltaY;
				// Clamps to the screen. For example, left = 10 and deltaX = -30 give -20, which
				// becomes 0.
				if (left < 0) {
					left = 0;
				} else if (left + width > screenWidth) {
					left = screenWidth - width;
				}

				if (top < 0) {
					top = 0;
				} else if (top + height > screenHeight) {
					top = screenHeight - height;
				}
				layout(left, top, left + width, top + height);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			Log.d("ViewGroup MenuBar", "[onInterceptTouchEvent] ACTION_UP");
			// Because the parent intercepts before the child handles ACTION_UP, this duration is
			// already set when a child's click reaches onClick.
			touchDownTime = SystemClock.uptimeMillis() - touchDownTime;
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			Log.i("ViewGroup MenuBar", "[onInterceptTouchEvent] isLastLeft: "
					+ wasAtLeft + " isLastTop: " + wasAtTop);
			Log.i("ViewGroup MenuBar",
					"[onInterceptTouchEvent] downX: " + downX + " downY: "
							+ downY + " upX: " + rawX + " upY: " + rawY
							+ " dX: " + (rawX - downX) + " dY: " + (rawY - downY)
							+ " dTime: " + touchDownTime);
			if (((height >> 1) + top) < (screenHeight >> 1)) {
				isTop = true;
			} else {
				isTop = false;
			}
			if (((width >> 1) + left) < (screenWidth >> 1)) {
				isLeft = true;
			} else {
				isLeft = false;
			}

			// A quick fling: if the release is in the same state as the press and lasts under 100
			// ms, a swipe of more than 100 px flips that axis. For example, at top-left, a 150 px
			// rightward swipe in 80 ms keeps the centre left, so isLeft flips and the bar anchors
			// right.
			if ((wasAtLeft == isLeft) && (wasAtTop == isTop)
					&& touchDownTime < 100) {
				if (Math.abs(rawY - downY) > 100) {
					isTop = !isTop;
				}
				if (Math.abs(rawX - downX) > 100) {
					isLeft = !isLeft;
				}
			}
			updateLayoutPosition(isLeft, isTop);
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 切换菜单条
	 */
	private void toggleMenubar(boolean bShow) {
		// Items flagged hidden are never toggled and keep their current visibility. Each divider
		// is reached through the item's tag and follows its item.
		for (MenuItem menuItem : menuItems.keySet()) {
			ImageView item = menuItems.get(menuItem);
			if (menuItem.hidden) {
				continue;
			}
			View divider = (View) item.getTag();

			if (item.getVisibility() == View.VISIBLE) {
				item.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				item.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
		}
		// isAllVisible also counts hidden-flagged items, so the open drawables show only when
		// those are visible too.
		if (isAllVisible()) {
			// 设置左箭头状态为展开态
			Log.i("ViewGroup MenuBar", "[toggleMenubar] open state");
			leftArrow.setImageDrawable(arrowDrawables[0][0]);
			rightArrow.setImageDrawable(arrowDrawables[1][0]);
		} else {
			Log.i("ViewGroup MenuBar", "[toggleMenubar] close state");
			leftArrow.setImageDrawable(arrowDrawables[0][1]);
			rightArrow.setImageDrawable(arrowDrawables[1][1]);
		}
	}

	/**
	 * 检查所有的菜单项是否都已经显示了
	 */
	private boolean isAllVisible() {
		return countVisibleItems() == menuItems.size();
	}

	/**
	 * 检查可见的菜单项的数量
	 */
	private int countVisibleItems() {
		int count = 0;
		for (MenuItem menuItem : menuItems.keySet()) {
			ImageView item = menuItems.get(menuItem);
			// INVISIBLE counts as not visible, the same as GONE.
			if (item.getVisibility() == View.VISIBLE) {
				count++;
			}
		}
		return count;
	}

	private boolean hasMenuId(int menuId) {
		for (MenuItem menuItem : menuItems.keySet()) {
			if (menuItem.menuId == menuId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Log.i("ViewGroup MenuBar", "[onClick] dTime:" + touchDownTime
				+ "  menu bar onclick id:" + v.getId());
		// Presses over 120 ms, including drags, are treated as moves and ignored.
		if (touchDownTime > 120) {
			return;
		}
		int id = v.getId();
		Log.i("ViewGroup MenuBar", "[onClick] menu bar id:" + id);
		switch (id) {
		case MENU_BAR_LEFT_ARROW_ID:
			toggleMenubar(true);
			break;
		case MENU_BAR_RIGHT_ARROW_ID:
			toggleMenubar(false);
			break;
		default:
			break;
		}
		// Arrow ids are never in menuItems, so only item clicks reach the listener.
		if (hasMenuId(id) && clickListener != null) {
			Log.i("ViewGroup MenuBar", "[onClick] send click event.");
			clickListener.onMenuClick(id);
		}
	}

	/**
	 * 当所有item都已显示时，折叠菜单条。
	 */
	public void collapseIfAllVisible() {
		// With no items, both sides are 0, so the toggle still runs and sets the open drawables.
		if (menuItems.size() == countVisibleItems()) {
			toggleMenubar(true);
		}
	}

	public interface OnMenuBarClickListener {
		void onMenuClick(int menuId);
	}

	class MenuItem {
		public int menuId = 0;
		public boolean hidden = false;

		private MenuItem() {
		}
	}
}
