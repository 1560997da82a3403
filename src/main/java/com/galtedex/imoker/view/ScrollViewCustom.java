/*
 * Horizontal scroll view that tells a listener when scrolling stops after the finger lifts. A
 * runnable samples scrollX every 100 ms and reposts itself until two samples match. It then
 * reports the stop and where the view rests.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 *滚动视图管理
 */
public class ScrollViewCustom extends HorizontalScrollView {
    
	private OnScrollStopListener scrollStopListener;             //视图停止滚动监听器
	private int scrollCheckDelay = 100;                          //滚动判断时延
	private int offset = 0; 
 
	/**
	 * 视图停止滚动监听器接口
	 */
	public static interface OnScrollStopListener 
	{
		void onScrollStopped();
		void onAtStart();
		void onScrolledRight();
		void  onScrolledLeft();
	}
	private int lastScrollX;
    
    /**
     * 检测视图是否已停止滚动
     */
    private Runnable scrollStopChecker = new Runnable() 
    {
		@Override
		public void run() 
		{
			int scrollX = getScrollX();
		    
			// Example: released at 300, the view is at 340 after 100 ms, so the check reposts; a
			// second reading of 340 fires onScrollStopped and then onScrolledRight. With no
			// listener set, the check simply ends.
			if(lastScrollX - scrollX == 0)
			{
				if(scrollStopListener != null) 
				{
					scrollStopListener.onScrollStopped();
					
					Rect outRect = new Rect();
					getDrawingRect(outRect);
					
					// offset is 0, so scrollX 0 means onAtStart, a positive value means
					// onScrolledRight, and only a negative one reaches onScrolledLeft.
					if(getScrollX() == offset) 
					{
						scrollStopListener.onAtStart();
			        }
			        else if(getScrollX() > 0) 
			        {
			        	scrollStopListener.onScrolledRight();
			        } 
			        else 
			        {
			            scrollStopListener.onScrolledLeft();
			        }
				}
			}
			else
			{
				lastScrollX = getScrollX();
				postDelayed(scrollStopChecker,scrollCheckDelay);
			}
		}
    };
    
    /**
     * 构造函数
     */
	public ScrollViewCustom(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
    
    /**
     * 设置视图停止滚动监听器
     * @param onScrollStopListener  监听器
     */
    public void setOnScrollStopListner(OnScrollStopListener onScrollStopListener) 
    {
		this.scrollStopListener = onScrollStopListener;
	}

	/**
	 * When the finger lifts, the view may still fling: the checker samples the position until it stops.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Recording the position at release means a view that is not flinging reports its stop
			// on the first check.
			lastScrollX = getScrollX();
			postDelayed(scrollStopChecker, scrollCheckDelay);
		}
		return super.onTouchEvent(event);
	}

}
