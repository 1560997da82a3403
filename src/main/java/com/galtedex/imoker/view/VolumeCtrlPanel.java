/*
 * Adds no behaviour to LinearLayout; its one constructor passes the layout attributes on, so it
 * can only be inflated from a layout, not built with a context alone.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The player's volume panel, holding its volume bar; VolumeCtrlController shows and hides it.
 */
public class VolumeCtrlPanel extends LinearLayout {

	public VolumeCtrlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
