/*
 * Row of page-indicator images that never takes focus; setScreen resizes it to one image per
 * screen and shows flag_on on the current one and flag_off on the rest.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtedex.imoker.R;

/**
 * 
 *游标显示管理
 */
public class ScreenFlagView extends LinearLayout {
	
	/**
	 *构造方法
	 * @param pContext
	 */
	public ScreenFlagView(Context pContext) {
		super(pContext);
		setFocusable(false);
	}
	
	/**
	 *构造方法
	 * @param pContext
	 * @param pAttrs
	 */
	public ScreenFlagView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		setFocusable(false);
	}
	
	/**
	 * 设置游标显示位置
	 * @param screenCount
	 * @param currentScreen
	 */
	public void setScreen(int screenCount, int currentScreen) {
		int childCount = getChildCount();
		if (childCount < screenCount) {
			for (int i = 0; i < screenCount - childCount; i++) {
				ImageView image = new ImageView(getContext());
				// Example: 2 children and 5 screens adds 3 images, the first two with 15 pixels of
				// right padding and the last with none; going from 5 to 3 removes children 0 and
				// 1.
				if (i != screenCount - childCount -1)
					image.setPadding(0, 0, 15, 0);
				addView(image);
			}
		} else if (childCount > screenCount) {
			removeViews(0, childCount - screenCount);
		}
		for (int i = 0; i < getChildCount(); i++) {
			// A currentScreen out of range turns every image off.
			if (currentScreen == i)
				((ImageView) getChildAt(i)).setImageResource(R.drawable.flag_on);
			else
				((ImageView) getChildAt(i)).setImageResource(R.drawable.flag_off);
		}
	}
}
