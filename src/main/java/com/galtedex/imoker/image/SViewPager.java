/*
 * A ViewPager that feeds every touch to a GestureDetector in dispatchTouchEvent, before normal
 * dispatch, so taps and flings are seen even when a child page takes the touch. The detector's
 * listener sends the broadcasts. A failing base intercept call is caught, and the pager then does
 * not intercept.
 */
package com.galtedex.imoker.image;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The picture pager; a tap and an upward or downward fling are told to the showing screen by the
 * broadcasts "com.solide.photoview.SViewPager.touch" and ".fling" (FLING_ACTION_DIR "1" up, "0"
 * down).
 */
public class SViewPager extends ViewPager{

	private final GestureDetector gestureDetector;

	public SViewPager(Context context) {
		this(context, null);
	}

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                getContext().sendBroadcast(new Intent("com.solide.photoview.SViewPager.touch"));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mainly vertical fling counts. For example, velocityX 300 and velocityY
                // -900 sends "1", since negative Y speed is upward. Horizontal flings return false
                // and are left to paging.
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                Intent intent = new Intent("com.solide.photoview.SViewPager.fling");
                intent.putExtra("FLING_ACTION_DIR", velocityY < 0 ? "1" : "0");
                getContext().sendBroadcast(intent);
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so paging and child touch handling go on as usual.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截点击事件
       boolean onInterceptTouchEvent=false;
      // try...catch ... to catch a bug
       try {  
           onInterceptTouchEvent=super.onInterceptTouchEvent(ev);
       }catch (IllegalArgumentException e)  {         
            e.printStackTrace();
       }
       // After an IllegalArgumentException this stays false, so the touch goes on to the child
       // views.
       return onInterceptTouchEvent;
    }
}
