/*
 * An image view the user drags with one finger and resizes with a two-finger pinch. touchMode
 * holds the gesture state: 0 is idle, 1 is dragging and 2 is pinching. Drags and resizes set the
 * frame directly. On release, the view is pushed back inside the bounds given by
 * setScreenWidthAndHeight with a 500 ms slide back from its old spot.
 */
package com.galtedex.imoker.control.momokan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class GameKeyView extends ImageView {
	private int touchOffsetX;
	private int touchOffsetY;
	private float lastSpan;
	private float currentSpan;
	private int touchMode = 0;
	private float scaleStep = 0.04f;
	private int screenWidth;
	private int screenHeight;
	private int downRawX;
	private int downRawY;
	private TranslateAnimation translateAnimation;

	public GameKeyView(Context context) {
		super(context);
	}

	public GameKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameKeyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScreenWidthAndHeight(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Needs at least two pointers in the event.
	 */
	private float pointerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			touchOffsetX = (int) event.getX();
			// The vertical offset uses raw minus top, while the horizontal offset uses the local
			// x.
			touchOffsetY = (int) event.getRawY() - getTop();
			if (event.getPointerCount() == 2)
				lastSpan = pointerSpacing(event);
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				// The view is placed for the previous raw point, then the current point is stored
				// for the next move. A target more than 88 px or 85 px away from the current
				// position is not applied; the offsets are re-anchored instead. For example, left
				// 100, offset 20 and raw 130 give 110, so the view moves.
				if (Math.abs((downRawX - touchOffsetX) - getLeft()) < 88
						&& Math.abs((downRawY - touchOffsetY) - getTop()) < 85) {
					moveView(downRawX - touchOffsetX, downRawY
							- touchOffsetY, (downRawX + getWidth())
							- touchOffsetX, (downRawY - touchOffsetY
							+ getHeight()));
					downRawX = (int) event.getRawX();
					downRawY = (int) event.getRawY();
				} else {
					downRawX = (int) event.getRawX();
					downRawY = (int) event.getRawY();
					touchOffsetX = downRawX - getLeft();
					touchOffsetY = downRawY - getTop();
				}
			} else if (touchMode == 2) {
				// Pointers closer than 10 px are ignored. A step needs more than 5 px of change,
				// and lastSpan moves only when a step is taken, so slow pinches add up.
				if (pointerSpacing(event) > 10f) {
					currentSpan = pointerSpacing(event);
					float span = currentSpan - lastSpan;
					if (span != 0 && Math.abs(span) > 5f) {
						if (span > 0f) {
							scaleView(scaleStep, 3);
						} else {
							scaleView(scaleStep, 4);
						}
						lastSpan = currentSpan;
					}
				}
			}
			break;

		// The view switches to pinch mode only when the two pointers are more than 10 px apart.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (pointerSpacing(event) > 10f) {
				touchMode = 2;
				lastSpan = pointerSpacing(event);
			}
			break;

		case MotionEvent.ACTION_UP:
			int sourceX = 0;
			int sourceY = 0;
			// A view taller than the screen that starts at or below the top edge is left in place
			// vertically.
			if (getHeight() > screenHeight && getTop() >= 0) {
			} else if (getTop() < 0) {
				sourceY = getTop();
				layout(getLeft(), 0, getRight(), 0 + getHeight());
				sourceY = sourceY - getTop();
			} else if (getBottom() > screenHeight) {
				// sourceY is the overshoot, bottom minus screenHeight. A negative top instead
				// gives sourceY equal to the old top, for example -30, so the slide starts 30 px
				// above the new place.
				sourceY = getHeight() - screenHeight + getTop();
				layout(getLeft(), screenHeight - getHeight(), getRight(),
						screenHeight);
			}
			// Horizontal correction runs only when the view fits the screen width; sourceX is
			// computed the same way as sourceY.
			if (getWidth() <= screenWidth) {
				if (getLeft() < 0) {
					sourceX = getLeft();
					layout(0, getTop(), 0 + getWidth(), getBottom());
				} else if (getRight() > screenWidth) {
					sourceX = getWidth() - screenWidth + getLeft();
					layout(screenWidth - getWidth(), getTop(), screenWidth,
							getBottom());
				}
			}
			// TranslateAnimation starts at the old offset and ends at 0, so the view slides from
			// where it was released to its corrected frame.
			if (sourceX != 0 || sourceY != 0) {
				translateAnimation = new TranslateAnimation(sourceX, 0,
						sourceY, 0);
				translateAnimation.setDuration(500);
				startAnimation(translateAnimation);
			}
			touchMode = 0;
			break;
		// Lifting either finger ends both pinch and drag until the next ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			break;
		}
		invalidate();
		// Always consumes the event, so this view receives the whole gesture.
		return true;
	}

	private void scaleView(float step, int flag) {
		// Flag 3 grows the view by 4% of its size on each side, for example width 200 becomes 216,
		// but only while width is under 400. Flag 4 shrinks it the same way only while width is
		// over 130.
		if (flag == 3) {
			if (getWidth() < 400) {
				setFrame(
						getLeft() - (int) (getWidth() * step),
						getTop() - (int) (getHeight() * step),
						getRight() + (int) (getWidth() * step),
						getBottom() + (int) (getHeight() * step)
				);
			}
		} else if (flag == 4) {
			if (getWidth() > 130) {
				setFrame(
						getLeft() + (int) (getWidth() * step),
						getTop() + (int) (getHeight() * step),
						getRight() - (int) (getWidth() * step),
						getBottom() - (int) (getHeight() * step)
				);
			}
		}
	}

	private void moveView(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}
}
