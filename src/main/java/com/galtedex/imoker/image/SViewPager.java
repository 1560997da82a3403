package com.galtedex.imoker.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SViewPager extends ViewPager{

	public SViewPager(Context context) {
		super(context);
	}

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截点击事件
       boolean onInterceptTouchEvent=false;
      // try...catch ... to catch a bug
       try {  
           // If the superclass throws IllegalArgumentException, the event is reported as not
           // intercepted, so child views still receive it.
           onInterceptTouchEvent=super.onInterceptTouchEvent(ev);
       }catch (IllegalArgumentException e)  {         
            e.printStackTrace();
       }
       return onInterceptTouchEvent;
    }
}
