/*
 * Image button that enlarges itself around its center while it has focus and shrinks back when it
 * loses focus. It listens to its own focus changes, wired in onFinishInflate and so only when
 * inflated from XML. The enter and exit animations are built on the first layout, once measured
 * sizes exist. The growth per edge comes from the interval dimension.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.galtedex.imoker.R;

/**
 * 缩放View
 */
public class ScaleView extends ImageButtonExt implements View.OnFocusChangeListener {
	//View是否显示的标志，true为显示
	private boolean attached;
	//View是否布局结束标志，true为结束
	private boolean laidOut;
	//焦点进入动画
	private Animation enterAnimation;
	//焦点退出动画
	private Animation exitAnimation;
	
	/**
	 * 默认构造函数
	 * @param pContext
	 */
	public ScaleView(Context pContext) {
		super(pContext);
	}
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 显示开始
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!attached) {
			attached = true;
			setDrawingCacheEnabled(true);
		}
	}
	
	/**
	 * 用以初始化控件
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnFocusChangeListener(this);
	}

	/**
	 *布局显示，在onMeasure之后
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		//如果布局没有结束
		if (!laidOut) {
			laidOut = true;

			enterAnimation = createAnimation(true);
			exitAnimation = createAnimation(false);
		}
	}
	
	/**
	 * 创造动画
	 * @param mode
	 * @return Animation
	 */
	private Animation createAnimation(boolean mode) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		float fromX, fromY, toX, toY;
		int duration, offset;

		// Example: an interval of 10 pixels on a 100 by 80 view gives 1.2 across and 1.25 down for
		// the 175 ms enter animation; the 125 ms exit animation runs them back to 1.
		offset = Math.round(getResources().getDimension(R.dimen.interval));

		if (mode) {
			fromX = 1;
			fromY = 1;
			toY = (float) (offset*2+ height) / height;
			toX = (float) (offset*2+ width) / width;
			duration = 175;
		} else {
			toX = 1;
			toY = 1;
			fromY = (float) (offset*2+ height) / height;
			fromX = (float) (offset*2 + width) / width;
			duration = 125;
		}

		Animation scale = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setFillAfter(true);
		scale.setDuration(duration);
		return scale;
	}
	
	/**
	 *开始动画
	 * @param focused
	 */
	public void startFocusAnimation(boolean focused)
	{
		Animation anim = (focused) ? enterAnimation : exitAnimation;
		// Before the first layout both animations are null, so focus changes then produce no
		// animation.
		if (anim != null) {
			startAnimation(anim);
		}
	}
	
	/**
	 *焦点切换监听器
	 * @see View.OnFocusChangeListener#onFocusChange(View, boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus)
		bringToFront();
		startFocusAnimation(hasFocus);
	}
}
