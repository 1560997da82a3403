/*
 * Wraps android.widget.SeekBar so that listeners implement an interface whose methods receive this
 * subclass instead of the platform type. setOnSeekBarChangeListener installs an adapter that
 * forwards each platform callback and passes SeekBar.this instead of the platform argument;
 * passing null removes the listener.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player's volume bar: a seek bar whose listener is told of touches and changes through its own
 * interface.
 */
public class SeekBar extends android.widget.SeekBar {

	public interface OnSeekBarChangeListener {
		void onInnerStartTrackingTouch(SeekBar seekBar);

		void onInnerStopTrackingTouch(SeekBar seekBar);

		void onInnerProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
	}

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
		// Mapping null to null matters, because wrapping a null listener would make every callback
		// throw.
		super.setOnSeekBarChangeListener(listener == null ? null
				: new android.widget.SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
						listener.onInnerStartTrackingTouch(SeekBar.this);
					}

					@Override
					public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
						listener.onInnerStopTrackingTouch(SeekBar.this);
					}

					@Override
					public void onProgressChanged(android.widget.SeekBar seekBar, int progress,
							boolean fromUser) {
						listener.onInnerProgressChanged(SeekBar.this, progress, fromUser);
					}
				});
	}
}
