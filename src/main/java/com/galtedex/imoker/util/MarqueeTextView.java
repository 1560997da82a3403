package com.galtedex.imoker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Scrolls its own content left by one pixel every 50 ms once run() is posted, and jumps back to
 * the start when the text has scrolled past.
 */
public class MarqueeTextView extends TextView implements Runnable {
	private int scrollOffset = 0; // textview scroll left offset, initial value
									// 0.
	private boolean stopped = false; // a switch for textview's scroll action.
	private int textWidth = 0; // text width of textview.
	private boolean marqueeEnabled = false;
	private boolean wrapEnabled = true;
	private int marqueeTextSize = 10;

	private Paint paint; // paint object of textview's text, used to measure it.
	private String text; // text will display.

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMargueeTextSize(int size) {
		if (size > 0) {
			marqueeTextSize = size;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Re-measured on every draw, so run() compares against the width of the text currently
		// shown.
		textWidth = measureTextWidth();
	}

	public void run() { // textview scroll action run.
		scrollOffset += 1; // used offset need + 1.
		scrollTo(scrollOffset, 0);
		// run() posts itself again every 50 ms until stopped is true.
		if (!stopped) {

			// Example: for text 200 px wide, the view resets to offset 0 once the scroll reaches
			// 199.
			if (getScrollX() >= textWidth - 1) {

				scrollTo(0, 0);
				scrollOffset = 0;

			}

			// scroll action waiting.
			this.postDelayed(this, 50);
		}
	}

	// get full text of textview, and measure out text width.
	private int measureTextWidth() {
		paint = this.getPaint();
		text = this.getText().toString();
		textWidth = (int) paint.measureText(text);
		return textWidth;
	}
}
