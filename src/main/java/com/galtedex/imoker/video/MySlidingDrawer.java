/*
 * SlidingDrawer that computes its own measured size from its handle and content children. The
 * constructor reads orientation and topOffset from the layout attributes; onMeasure measures the
 * handle first, gives the content the space left along the sliding axis after the handle and
 * topOffset, and reports their sum along that axis and the larger child across it.
 */
package com.galtedex.imoker.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class MySlidingDrawer extends SlidingDrawer {
	private boolean vertical;
	private int topOffset;

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are looked up in the namespace "android" as written; when absent, orientation
		// falls back to vertical and topOffset to 0.
		int orientation = attrs.getAttributeIntValue("android", "orientation",
				ORIENTATION_VERTICAL);
		topOffset = attrs.getAttributeIntValue("android", "topOffset", 0);
		vertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 测量子view的大小

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec); // 我们建议的mode
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);// 我们建议的size

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = 0;
		int height = 0;

		// initialize variables
		View handle = getHandle();
		View content = getContent();

		measureChild(handle, widthMeasureSpec, heightMeasureSpec); // 计算出头部的view

		// Example, vertical: spec height 800, handle 60 high, topOffset 20, so content is measured
		// with at most 720 in the parent's mode; if it takes 700, the drawer is 60 + 20 + 700 =
		// 780 high and as wide as the wider child.
		if (vertical) {
			// 记算content在布局中的大小 确定mesureSpec
			content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					heightSpecSize - handle.getMeasuredHeight() - topOffset,
					heightSpecMode));
			height = handle.getMeasuredHeight() + topOffset;
			height += content.getMeasuredHeight();// 得到height, handle.height +
			width = content.getMeasuredWidth(); // content.width
			if (handle.getMeasuredWidth() > width) {
				width = handle.getMeasuredWidth();
			}
		} else {
			// 记算content在布局中的大小 确定mesureSpec
			content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize
					- handle.getMeasuredWidth() - topOffset, widthSpecMode),
					heightMeasureSpec);
			// Horizontal mirrors the vertical case, with widths and heights swapped.
			width = handle.getMeasuredWidth() + topOffset;
			width += content.getMeasuredWidth();// 得到width, handle.width +
			height = content.getMeasuredHeight(); // content.height
			if (handle.getMeasuredHeight() > height) {
				height = handle.getMeasuredHeight();
			}
		}

		// 设置当前view的宽高
		setMeasuredDimension(width, height);
	}


}
