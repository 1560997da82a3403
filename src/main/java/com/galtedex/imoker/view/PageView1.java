package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.galtedex.imoker.R;

/**
 * 
 *	页面布局管理
 */
public class PageView1 extends GridView {
	
	/**
	 * 默认构造函数
	 * 
	 * @param context
	 */
	public PageView1(Context context) {
		super(context);
		initGrid();
	}

	/**
	 * use when inflate layout
	 * 
	 * @param context
	 * @param attrs
	 */
	public PageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGrid();
	}

	/**
	 * use when inflate layout
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PageView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGrid();
	}

	/**
	 * 初始化网格
	 */
	private void initGrid(){
		// Four columns with 10-pixel gaps both ways. These setters take raw pixels, not dp, so the
		// gap looks different on screens of other densities.
		setNumColumns(4);
		setHorizontalSpacing(10);
		setVerticalSpacing(10);
		setSelector(R.drawable.item_top_selector);
	}
}
