/*
 * Touch handler that calls handleLongPress once per gesture, on the first event arriving more than
 * longClickThreshold ms after the down; it consumes every event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class LongPressTouchListener implements View.OnTouchListener {
	final CommandSenderThread owner;
	final long longClickThreshold;
	private boolean longPressFired;

	LongPressTouchListener(CommandSenderThread s, long l) {
		owner = s;
		this.longClickThreshold = l;
	}

	public boolean onTouch(View v, MotionEvent e) {
		long up = e.getEventTime();
		long down = e.getDownTime();
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Re-arms the trigger; e.g. threshold 500, down at 1000, a move at 1600 fires once,
			// and later moves stay silent.
			longPressFired = false;
		}
		if (!longPressFired && up - down > longClickThreshold) {
			longPressFired = true;
			CommandSenderThread.handleLongPress(owner);
		}
		return true;
	}
}
