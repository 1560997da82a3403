/*
 * Base of a paging adapter view in which each adapter item is one page; subclasses supply layout
 * and scrolling, and getViewsCount gives the page count.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A horizontal flow of an adapter's views, one page each, that a flow indicator follows.
 */
public abstract class ViewFlow extends AdapterView<Adapter> {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The number of pages: the adapter's item count, 0 without an adapter. */
	public int getViewsCount() {
		return getAdapter() == null ? 0 : getAdapter().getCount();
	}
}
