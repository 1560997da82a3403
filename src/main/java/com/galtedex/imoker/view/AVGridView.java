/*
 * GridView subclass with no behavior of its own: each of its three constructors passes its
 * arguments straight to the matching GridView constructor.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AVGridView extends GridView{


	public AVGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AVGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AVGridView(Context context) {
		super(context);
	}
}
