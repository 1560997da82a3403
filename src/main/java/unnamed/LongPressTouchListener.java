package unnamed;

import android.view.MotionEvent;
import android.view.View;

class LongPressTouchListener implements View.OnTouchListener {
	final CommandSenderThread owner;
	final long longClickThreshold;

	LongPressTouchListener(CommandSenderThread s, long l) {
		owner = s;
		this.longClickThreshold = l;
	}

	/**
	 * Press length is event time minus down time. For example, with a 1000 ms threshold, down at
	 * 5000 and the event at 6200 give 1200, which triggers handleLongPress. Always returns true,
	 * consuming every touch.
	 */
	public boolean onTouch(View v, MotionEvent e) {
		long up = e.getEventTime();
		long down = e.getDownTime();
		if (up - down > longClickThreshold) {
			CommandSenderThread.handleLongPress(owner);
		}
		return true;
	}
}
