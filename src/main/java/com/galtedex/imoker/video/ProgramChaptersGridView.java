/*
 * GridView that reports the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.galtedex.imoker.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ProgramChaptersGridView extends GridView{

	public ProgramChaptersGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgramChaptersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramChaptersGridView(Context context) {
		super(context);
	}

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so AT_MOST with it
        // lets the grid measure every row; width keeps the parent's spec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
