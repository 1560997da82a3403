/*
 * A ViewPager that can be told to stop intercepting touches on its first page and that reports
 * page changes to a ChangeViewCallback. While the user drags, it derives the direction from the
 * change in pixel offset between scroll callbacks. When the pager starts settling, it passes that
 * direction to the callback and clears it. The two-argument constructor, used for layout
 * inflation, takes the callback from the hosting context.
 */
package com.galtedex.imoker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ImokerViewPager extends ViewPager {

	Context  context;
	private final String TAG = "ImokerViewPager";
	   
	private boolean movingRight=false;
    private boolean movingLeft=false;  
    private boolean dragging=false;  
    private int lastPosition = -1; 
    
    private int momoState = 0;
    
    private float recommendHeight = 0;
    private ChangeViewCallback changeViewCallback = null;
	
    public ImokerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);    
        Log.e("ImokerViewPager","ImokerViewPager init");
        this.context =  context;
        // The inflating context must implement ChangeViewCallback, or this cast throws. The
        // one-argument constructor skips this and the listener, leaving both unset.
        changeViewCallback = (ChangeViewCallback) context;
        recommendHeight =   context.getResources().getDimension(R.dimen.recommand_height);
        // Field initializers run right after super(), so pageChangeListener is already built when
        // it is registered here.
        setOnPageChangeListener(pageChangeListener);
    }
    
    public ImokerViewPager(Context context){
    	super(context);
    	logInit(context);
    	this.context =  context;
    }
    
    public void setMomoState(int state){
    	this.momoState = state;
    }
    
    private void logInit(Context context) {
    	Log.e("ImokerViewPager","ImokerViewPager init");
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result ;
		
		// 首页且处于该状态时不拦截触摸事件
		if (this.getCurrentItem() == 0 && momoState == 1) {
			
			result = false;
		
		} else {

			result = super.onInterceptTouchEvent(ev);
		}
		
		return result;
	}

	public void setChangeViewCallback(ChangeViewCallback changeViewCallback) {
		this.changeViewCallback = changeViewCallback;
	}

	public interface  ChangeViewCallback{
		public void onPageChosen(int index);
		public void onEdgeScrolled(boolean isRight, boolean isLeft);
	}
	
	public OnPageChangeListener pageChangeListener = new  OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int index) {
			Log.e("meityitianViewPager", "onPageSelected :" + index);
			if(changeViewCallback != null){
				changeViewCallback.onPageChosen(index);	
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(dragging)  
            {  
                // A growing offset means the drag is moving toward the next page: 120 px then 150
                // px sets movingRight, and 150 px then 120 px sets movingLeft.
                if(lastPosition>positionOffsetPixels)  
                {  
                    movingLeft=true;  
                    movingRight=false;  
                }else if(lastPosition<positionOffsetPixels){  
                   movingLeft=false;  
                   movingRight=true;  
                }else if(lastPosition==positionOffsetPixels){  
                    movingRight=movingLeft=false;  
                }  
            }  
            // lastPosition is updated even when not dragging, so the first comparison of a new
            // drag uses the last settled offset.
            lastPosition=positionOffsetPixels; 
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {  
                dragging=true;  
            } else {  
                dragging=false;  
            } 
			Log.e("meityitianViewPager", "meityitianViewPager  onPageScrollStateChanged : arg0:" + state);
			if (state == ViewPager.SCROLL_STATE_SETTLING) {

				if(changeViewCallback != null){		
					// The direction is reported once per settle, then cleared so the next gesture
					// starts neutral.
					changeViewCallback.onEdgeScrolled(movingRight, movingLeft);	
				}
				
				movingLeft = movingRight = false;
			}
		}
		}; 
}
