/*
 * Image button that builds a grow and a shrink scale animation on its first layout, sized so that
 * each edge moves 15 pixels about the center. It also turns on its drawing cache the first time it
 * is attached to a window.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 *背景大小改变布局
 */
public class ScaleLayoutView extends ImageButtonExt {
	//布局是否显示标志
	private boolean attached;
	
	//布局是否布局完毕标志
	private boolean laidOut;

	//显示动画
	private Animation showAnimation;

	//隐藏动画
	private Animation hideAnimation;

	@SuppressWarnings("unused")
	private View parentView;

	//上下文
	private Context context;
	
	/**
	 *构造方法
	 * @param context
	 * @param attrs
	 */
	public ScaleLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * 布局显示开始执行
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
	 * 布局完成初始化
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 布局layout
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The guard builds the animations on the first layout only; they wait for layout because
		// their ratios come from getMeasuredWidth and getMeasuredHeight.
		if (!laidOut) {
			laidOut = true;

			showAnimation = createScaleAnimation(true);
			hideAnimation = createScaleAnimation(false);

			parentView = (View) getParent();
		}
	}
	
	/**
	 * 创建缩放动画
	 * @param mode 为真时放大，否则还原
	 * @return scale
	 */
	private Animation createScaleAnimation(boolean mode) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		float fromX, fromY, toX, toY;
		int duration, offset;

		//每边放大的像素
		offset = Math.round(15f);
		//模式为真
		if (mode) {
			fromX = 1;
			fromY = 1;
			// Example: a 200 by 100 view with offset 15 scales to (30+200)/200 = 1.15 across and
			// (30+100)/100 = 1.3 down. The shrink animation runs the same ratios back to 1, and
			// fill-after keeps the end scale once each animation finishes.
			toY = (float) (offset*2+ height) / height;
			toX = (float) (offset*2+ width) / width;
			duration = 150;
		} else {
			toX = 1;
			toY = 1;
			fromY = (float) (offset*2+ height) / height;
			fromX = (float) (offset*2 + width) / width;
			duration = 120;
		}

		Animation scale = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setFillAfter(true);
		scale.setDuration(duration);
		return scale;
	}
	
}
