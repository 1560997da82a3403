/*
 * Turns touch gestures into touchpad commands through TouchPadActivity's static sendClick and
 * sendMove, and optionally keeps an indicator view centred under the finger. One finger sends
 * relative moves with mode 4 and two fingers with mode 6. Each delta is measured from the stored
 * last position, so ACTION_DOWN or ACTION_POINTER_DOWN must set that baseline before moves are
 * meaningful.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galtedex.imoker.touchpad.TouchPadActivity;

public class TouchPadListener implements OnTouchListener {
	private final static String logTag = TouchPadListener.class.getName();
	private View touchView = null;
	/**
	 * The size is read lazily on touch and re-read while either value is still zero.
	 */
	private int viewHeight, viewWidth;
	private long downTime = 0L;
	/**
	 * The down position feeds the click test, and the last position is the baseline for relative
	 * deltas.
	 */
	private float downX = 0, downY = 0, lastX = 0, lastY = 0, deltaX = 0, deltaY = 0;
	private float secondDownX = 0, secondDownY = 0, lastSecondX = 0, lastSecondY = 0, deltaSecondX = 0, deltaSecondY = 0;

	public TouchPadListener() {
		touchView = null;
	}

	public TouchPadListener(View view) {
		touchView = view;
	}

	public interface ImageViewCallback {
		public void onImageViewLoaded(ImageView imageView, Bitmap bitmap);
	}

	public interface ImageButtonCallback {
		public void onImageButtonLoaded(ImageButton imageButton, Bitmap bitmap);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(touchView != null && (viewHeight == 0 || viewWidth == 0)) {
			viewHeight = touchView.getHeight();
			viewWidth = touchView.getWidth();
		}
		handleTouch(event);
		// Returning true consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * 处理事件触发
	 * @param event
	 */
	protected void handleTouch(MotionEvent event) {
		final int pointerCount = event.getPointerCount();
		final int action = event.getAction();
		// Masking strips the pointer index bits, so pointer down and up match for any finger.
		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.i(logTag, "ACTION_DOWN");
			downTime = System.currentTimeMillis();
			downX = event.getX();
			downY = event.getY();
			lastX = downX;
			lastY = downY;
			if(touchView != null) {
				// This centres the indicator on the finger: a touch at (300,400) with a 100x60
				// view gives x 250 and y 370.
				touchView.setX(event.getX() - viewWidth / 2);
				touchView.setY(event.getY() - viewHeight / 2);
				touchView.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.i(logTag, "ACTION_UP");
			// Displacement is measured from the down point. A press at (100,100) released at
			// (109,112) gives a delta of exactly 15, so it still counts as a click if quick
			// enough.
			deltaX = event.getX(0) - downX;
			deltaY = event.getY(0) - downY;
			final double delta = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			// a short press without noticeable movement counts as a click
			if(System.currentTimeMillis() - downTime < 100 && delta <= 15) {
				TouchPadActivity.sendClick();
			}
			if(touchView != null) {
				touchView.setX(event.getX() - viewWidth / 2);
				touchView.setY(event.getY() - viewHeight / 2);
				touchView.setVisibility(View.INVISIBLE);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i(logTag, "ACTION_MOVE " + pointerCount);
			// The first finger's motion wins. Both baselines are reset after sending, so the other
			// finger's movement is dropped rather than accumulated.
			if(pointerCount == 2) {
				deltaX = event.getX(0) - lastX;
				deltaY = event.getY(0) - lastY;
				deltaSecondX = event.getX(1) - lastSecondX;
				deltaSecondY = event.getY(1) - lastSecondY;
				// A move under one pixel leaves the baseline untouched, so small moves add up: 0.6
				// then 0.6 sends 1 once the total reaches 1.2.
				if(Math.abs(deltaX) >= 1 || Math.abs(deltaY) >= 1) {
					TouchPadActivity.sendMove(1, 6, Math.round(deltaX), Math.round(deltaY));
					lastX = event.getX(0);
					lastY = event.getY(0);
					lastSecondX = event.getX(1);
					lastSecondY = event.getY(1);
				} else if(Math.abs(deltaSecondX) >= 1 || Math.abs(deltaSecondY) >= 1) {
					TouchPadActivity.sendMove(1, 6, Math.round(deltaSecondX), Math.round(deltaSecondY));
					lastX = event.getX(0);
					lastY = event.getY(0);
					lastSecondX = event.getX(1);
					lastSecondY = event.getY(1);
				}
			} else if(pointerCount == 1) {
				deltaX = event.getX(0) - lastX;
				deltaY = event.getY(0) - lastY;
				if(Math.abs(deltaX) >= 1 || Math.abs(deltaY) >= 1) {
					TouchPadActivity.sendMove(1, 4, Math.round(deltaX), Math.round(deltaY));
					lastX = event.getX(0);
					lastY = event.getY(0);
				}
				// move the point along with event
				if(touchView != null) {
					touchView.setX(event.getX() - viewWidth / 2);
					touchView.setY(event.getY() - viewHeight / 2);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.i(logTag, "ACTION_POINTER_DOWN");
			// Both baselines are reset here, so the first two-finger move is measured from this
			// moment.
			if(pointerCount == 2) {
				secondDownX = event.getX(1);
				secondDownY = event.getY(1);
				lastX = event.getX(0);
				lastY = event.getY(0);
				lastSecondX = secondDownX;
				lastSecondY = secondDownY;
				TouchPadActivity.sendMove(1, 0, 0, 0);
			}
			if(touchView != null) {
				touchView.setVisibility(View.INVISIBLE);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			Log.i(logTag, "ACTION_POINTER_UP");
			// The pointer count still includes the lifting finger. When finger 0 lifts, the
			// remaining finger becomes index 0, so its position becomes the baseline to avoid a
			// jump.
			if(pointerCount == 2) {
				Log.i(logTag, "event.getActionIndex() = " + event.getActionIndex());
				if(event.getActionIndex() == 0) {
					lastX = event.getX(1);
					lastY = event.getY(1);
					TouchPadActivity.sendMove(1, 1, 0, 0);
					TouchPadActivity.sendMove(1, 4, 0, 0);
				}
			}
			break;
		}
	}
}
