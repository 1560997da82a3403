/*
 * Shows the title in its R.id.movie_title child and slides the whole panel by its own height. show
 * makes the panel visible and animates it down from above. hide animates it upward and marks it
 * invisible. hideImmediately drops any running animation and takes the panel out of the layout.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.R;

/**
 * The player's title bar: shows the programme title, slides in from the top and out again.
 */
public class TitlePanel extends RelativeLayout {

	private TextView titleView;

	public TitlePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child exists only after inflation, so a setTitle call before this point does
		// nothing.
		titleView = (TextView) findViewById(R.id.movie_title);
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		if (!isVisible()) {
			setVisibility(VISIBLE);
			startAnimation(slide(-1f, 0f));
		}
	}

	public void hide() {
		if (isVisible()) {
			startAnimation(slide(0f, -1f));
			// Visibility changes at once while the started animation keeps running, and the parent
			// keeps drawing an animating child, so the panel is seen sliding out and then stays
			// hidden.
			setVisibility(INVISIBLE);
		}
	}

	public void hideImmediately() {
		clearAnimation();
		// GONE, unlike hide's INVISIBLE, frees the panel's layout space; show works after either,
		// since both count as not visible.
		setVisibility(GONE);
	}

	private Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		// The slide moves between 0 and -1 of the panel's own height, so it covers one full height
		// in 300 ms.
		animation.setDuration(300);
		return animation;
	}
}
