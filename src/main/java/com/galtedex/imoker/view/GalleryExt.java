/*
 * A Gallery that can page itself back and forth on a CountDownTimer and rubber-bands the first or
 * last item when it is dragged past the end. Auto-scrolling runs only after setAutoScroll(true)
 * followed by startAutoScroll. Each tick moves currentIndex and direction so the gallery bounces
 * between its ends, and scrollByDirection turns the direction into a synthetic fling that onFling
 * maps to a left or right D-pad key. Touch down stops the timer; up, cancel and outside restart
 * it.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;

import unnamed.LogUtil2;

/**
 * 自定义Gallery
 */
public class GalleryExt extends Gallery {

	/**
	 * Total run time passed to the timer; the Long.MAX_VALUE default keeps it ticking until
	 * cancelled. Ticks come every interval milliseconds, 5000 by default.
	 */
	private long delay = Long.MAX_VALUE;
	private long interval = 5000L;
	
	int currentIndex = 0;
	private int direction = 1;
	
	
	private AutoScrollTimer autoScrollTimer;
	
	
	/**
	 * Synthetic events whose x positions are 2050 and 0; scrollByDirection uses only their x
	 * difference as the fling velocity.
	 */
	private MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 2050, 250, 0);
	private MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 250, 0);
	
	private boolean autoScroll = false;
	
	
	class AutoScrollTimer extends CountDownTimer{

		public AutoScrollTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(GalleryExt.this != null){
				int count = GalleryExt.this.getCount();
				
				// Trace with 3 items starting at index 0 going forward: 0→1→2, then 2 > 1 flips
				// direction to -1 and gives index 1, then 0, then index < 1 flips direction back
				// to 1. The fling on each tick uses the direction after any flip.
				if(direction > 0){
					if(currentIndex > count-2){
						direction = -1;
						currentIndex--;
					}else{
						currentIndex++;
					}
				}else{
					if(currentIndex < 1){
						direction = 1;
						currentIndex++;
					}else{
						currentIndex--;
					}
				}
				
				scrollByDirection(direction);
			}
		}

		@Override
		public void onFinish() {
			// Clearing autoScroll here makes startAutoScroll do nothing once the timer runs out,
			// until setAutoScroll(true) is called again.
			autoScroll = false;
		}
		
		
	}
	
	public GalleryExt(Context context) {
		super(context);
	}

	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFuture(long future){
		this.delay=future;
	}
	
	public void setInterval(long interval){
		this.interval = interval;
	}
	
	public void startAutoScroll(){
		if(autoScroll){
			LogUtil2.logInfo("GalleryExt", "GalleryExt isAutoScroll = " + autoScroll);
			// The timer is created once and then reused, so setFuture or setInterval calls made
			// after the first start do not change it.
			if(autoScrollTimer == null){
				autoScrollTimer = new AutoScrollTimer(delay, interval);
			}
			
			autoScrollTimer.start();
		}
	}
	
	public void stopAutoScroll(){
		if(autoScroll){
			if(autoScrollTimer!=null)
				autoScrollTimer.cancel();
		}
	}

	private float downX=0;
	private float deltaX=0;
	private int downPosition = 0;
	private float edgeOffset = 0;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAutoScroll();
			downX=event.getX();
			deltaX=0;
			downPosition = getSelectedItemPosition();
			if(downPosition==0){
				edgeOffset = getWidth()-downX;
			}
			if(downPosition==0){
				edgeOffset = downX;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			startAutoScroll();
			break;
		case MotionEvent.ACTION_OUTSIDE:
			startAutoScroll();
			break;
		case MotionEvent.ACTION_UP:
			startAutoScroll();
			if(downPosition==0 || downPosition == getCount()-1){
				int nextPostion = getSelectedItemPosition();
				if(nextPostion==0||nextPostion==getCount()-1){
					// spring back after dragging past the first or last item
					if(deltaX!=0){
						// On release, animates from the last drag offset back to 0 over 300 ms,
						// but only if the selection is still at an end.
						Animation translateAnimation = new TranslateAnimation(deltaX,0, 0, 0);
						translateAnimation.setDuration(300);
						translateAnimation.setFillAfter(true);
						startAnimation(translateAnimation);
					}
				}
			}	
			break;
		case MotionEvent.ACTION_MOVE:
			if(downPosition==0 || downPosition == getCount()-1){
				float moveX = event.getX();
				deltaX = moveX-downX;
				if(downPosition==0){
					
					// From the first item, only rightward drags shorter than the view width are
					// followed. Otherwise deltaX is reset and downPosition is re-read, so later
					// moves are checked against the new selection.
					if(deltaX>0&&deltaX<getWidth()&&moveX>downX-edgeOffset){
						// Using the same from and to value, with a 25 ms fill-after animation,
						// holds the view shifted by deltaX; each move event replaces it, so the
						// view follows the finger.
						Animation translateAnimation = new TranslateAnimation(deltaX,deltaX, 0, 0);
						translateAnimation.setDuration(25);
						translateAnimation.setFillAfter(true);
						startAnimation(translateAnimation);
					}else{
						deltaX=0;
						downPosition = getSelectedItemPosition();
					}
				}else{
					// From the last item, leftward drags up to twice the view width are followed.
					if(deltaX<0&&deltaX>-getWidth()*2 && moveX<downX+edgeOffset){
						Animation translateAnimation = new TranslateAnimation(deltaX,deltaX, 0, 0);
						translateAnimation.setDuration(25);
						translateAnimation.setFillAfter(true);
						startAnimation(translateAnimation);
					}else{
						deltaX=0;
						downPosition = getSelectedItemPosition();
					}
				}
				
			}	
			
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A positive x velocity sends DPAD_LEFT, showing the previous item, and a negative one
		// sends DPAD_RIGHT.
		if(velocityX>0)//向后滑动
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		else
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		
		
		return false;
	}
	
	/**
	 * Direction 1 passes 0 − 2050 = −2050, which gives DPAD_RIGHT; any other value passes +2050,
	 * which gives DPAD_LEFT.
	 */
	public void scrollByDirection(int direction){
		if(direction==1){
			this.onFling(downEvent, upEvent, upEvent.getX()-downEvent.getX(), 0);
		}else{
			this.onFling(upEvent, downEvent, downEvent.getX()-upEvent.getX(), 0);
		}
	}
	
	public void setPosition(int index){
		this.currentIndex = index;
	}
	
	public void setAutoScroll(boolean auto){
		this.autoScroll = auto;
		
		LogUtil2.logInfo("GalleryExt", "GalleryExt isAutoScroll = " + autoScroll);
	}
	
	public void setDirection(int direction){
		this.direction = direction;
	}
}
