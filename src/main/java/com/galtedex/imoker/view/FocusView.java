/*
 * A LinearLayout with a fixed background that slides to new positions using a 400 ms accelerating
 * translate animation. setPosition animates from the last target, held in currentX and currentY,
 * to the new one, which is stored 10 pixels above the given y. The animation listener then records
 * that target as the current position, so the next move starts where this one ended. setLayout
 * places the view directly by passing its four values as left, top, right and bottom.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.galtedex.imoker.R;

public class FocusView extends LinearLayout {

	
	
	boolean ready = false;
	float currentX = 0;
	float currentY = 0;
	float targetX = 0;
	float targetY = 0;
	
	boolean moved=false;
	AnimationSet animationSet;
	
	public FocusView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.jdk);
		animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		animationSet.setFillBefore(true);
	}
	public FocusView(Context context,AttributeSet attrs) {
		super(context,attrs);
		setBackgroundResource(R.drawable.jdk);
		
		animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		animationSet.setFillBefore(true);
	}
	
	public void setPosition(int deltax,int deltay,float toX, float toY,boolean ready){
		
		
			targetX =deltax;
			// Example: setPosition(100, 50, ...) from the origin animates from (0, 0) to (100,
			// 40).
			targetY = (deltay-10);
			
			final TranslateAnimation animation = new TranslateAnimation(currentX, targetX, currentY, targetY);
			animation.setDuration(400);
			// Fill-after keeps the view drawn at the target once the animation ends, because a
			// translate animation does not change the layout position.
			animation.setFillAfter(true);
			animation.setFillBefore(true);
			
			final ScaleAnimation anim = new ScaleAnimation(0f,1.4f,0f,1.4f,TranslateAnimation.RELATIVE_TO_SELF,0.5f,TranslateAnimation.RELATIVE_TO_SELF,0.5f);
		
			anim.setDuration(100);
			anim.setFillAfter(true);
			anim.setFillBefore(true);
			
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Updating at start as well as at end means a setPosition call made while this
				// animation is running already starts from the new target.
				currentX = targetX;
				currentY = targetY;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				currentX = targetX;
				currentY = targetY;
				// Flips on each completed animation, so it alternates between moves.
				moved = !moved;
			}
			});
			
			animationSet.addAnimation(animation);
			
			startAnimation(animation);
		
		
		
		
	}

	public void setLayout(float currentX,float currentY,float targetX,float targetY) {
		layout((int)currentX,(int)currentY,(int)targetX,(int)targetY);
	}
	
}
