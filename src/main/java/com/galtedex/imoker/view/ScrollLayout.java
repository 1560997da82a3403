/*
 * View group that shows its children as side-by-side pages, one layout width each, and moves
 * between them by dragging, flinging or direct calls. onInterceptTouchEvent decides when a drag
 * belongs to the layout. onTouchEvent follows the finger and picks a page on release. snapToScreen
 * starts a Scroller that computeScroll advances frame by frame. currentScreen is shared by all of
 * these.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 滚动布局
 *实现页面的滑动功能
 */
public class ScrollLayout extends ViewGroup {
	private Scroller mScroller;//滑动
	private OnScreenChangeListener changeScreenLinstener;//屏幕改变监听器
	private VelocityTracker mVelocityTracker;//速度跟踪器
	//初始屏幕序号
	private int defaultScreen = 0;
	//当前屏幕序号
	private int currentScreen;
	
	private final int TOUCH_STATE_REST = 0;

	private final int TOUCH_STATE_SCROLLING = 1; 

	private int touchState = TOUCH_STATE_REST;
	
	private int touchSlop;
	
	private float lastMotionX;
	
	/**
	 * DETAIL:滑动布局
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ScrollLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	/**
	 * DETAIL:滑动布局
	 * @param context
	 * @param attrs
	 */
	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	/**
     * 将可见子视图从左到右依次排列
     */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Visible children sit left to right from x 0, and GONE ones take no space; with 480-pixel
		// children, child 0 spans 0 to 480 and child 1 spans 480 to 960.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i=0; i<childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft+childWidth, childView.getMeasuredHeight());  
				childLeft += childWidth;
			}
		}
	}
	
	/**
	 * 测量子视图并滚动到当前屏幕
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the layout's own spec, so every page is as wide as the layout. The
			// scrollTo keeps the current page in view after a resize; for example, page 2 at width
			// 480 scrolls to 960.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		scrollTo(currentScreen * width, 0);
	}
	
	/**
	 * DETAIL:快速定位
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();
		// Adding half a width rounds to the nearest page: scrollX 700 at width 480 gives
		// (700+240)/480 = 1.
		final int destScreen = (getScrollX()+ screenWidth/2)/screenWidth;
		//快速滚动到指定位置
		snapToScreen(destScreen);
	}
	
	/**
	 * DETAIL:快速滚动到指定位置
	 * @param whichScreen
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount()-1));
		currentScreen = whichScreen;
		if (getScrollX() != (whichScreen* getWidth())) {
			
			// The animation lasts two milliseconds per pixel, so a 480-pixel move takes 960 ms.
			// The listener call and the focus move below run even when the view is already on the
			// target page.
			final int delta = whichScreen*getWidth()-getScrollX();
			mScroller.startScroll(getScrollX(), 0, 
					delta, 0, Math.abs(delta)*2);
			//屏幕序号设置为当前序号
			currentScreen = whichScreen;
			invalidate();
		}
		//屏幕改变
		if (changeScreenLinstener != null) {
			changeScreenLinstener.onScreenChanged(currentScreen);
		}
		//滚动到获取的焦点元素
		getChildAt(currentScreen).requestFocus();
	}
	
	/**
	 * DETAIL:滚动到指定位置
	 * @param whichScreen
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount()-1));
		currentScreen = whichScreen;
		// Unlike snapToScreen, this jumps without animation and neither notifies the listener nor
		// moves focus.
		scrollTo(whichScreen*getWidth(), 0);
	}
	
	/**
	 * DETAIL:计算滚动
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The scroller only computes positions; applying each one and posting another
			// invalidate keeps frames coming until it finishes.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	/**
	 * DETAIL:重写触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			//矫正滑动
			if (!mScroller.isFinished()){
				mScroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left 20 pixels gives deltaX 20 and scrolls the content 20 pixels
			// right, toward the next page.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Velocity is in pixels per second. Above 500 (finger moving right) goes back a page,
			// below -500 goes forward a page, and otherwise the nearest page wins.
			if (velocityX > 500&& currentScreen>0) {
				//向左滑动
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -500&& currentScreen<getChildCount()-1) {
				//向右滑动
				snapToScreen(currentScreen + 1);
			} else {
				//滑动到target位置
				snapToDestination();
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			touchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}
	
	/**
	 * DETAIL:重写事件拦截方法
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/**
		 * 正在滑动时拦截MOVE事件，其余事件根据滑动状态决定是否拦截
		 */
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) &&
				(touchState != TOUCH_STATE_REST)) {
			return true;
		}
		
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			// A touch that lands during a running snap is taken at once, so it can stop the
			// animation.
			touchState = mScroller.isFinished() ? TOUCH_STATE_REST : 
				TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once horizontal travel passes the touch slop, the layout takes the gesture from its
			// children; lastMotionX, set on the down event here, gives onTouchEvent its starting
			// point.
			final int xDiff = (int) Math.abs(lastMotionX - x);
			if (xDiff > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;
		}
		
		return touchState != TOUCH_STATE_REST;
	}
	
	/**
	 * DETAIL:设置屏幕监听器
	 * @param listener
	 */
	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		changeScreenLinstener = listener;
	}
	
	/**
	 * 
	 *屏幕改变监听器
	 */
	public interface OnScreenChangeListener {
		void onScreenChanged(int currentIndex);
	}
	
}
