/*
 * TextView that always reports itself as focused, so text set to marquee ellipsizing keeps
 * scrolling even while another view holds real focus; the constructors only forward to TextView.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoMarqueeTextView extends TextView {
	
	public AutoMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoMarqueeTextView(Context context) {
		super(context);
	}
	@Override
	public boolean isFocused() {
		return true;
	}

}
