/*
 * Touch listener that calls PersonAccountFragment.handleLongPress when an event arrives more than
 * threshold milliseconds after the finger went down.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class PersonAccountFragment$LongPressTouchListener
  implements View.OnTouchListener
{
  final PersonAccountFragment fragment;
  final long threshold;

  PersonAccountFragment$LongPressTouchListener(PersonAccountFragment paramPersonAccountFragment, long paramLong)
  {
    this.fragment = paramPersonAccountFragment;
    this.threshold = paramLong;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Checked on every event, so one held press can fire repeatedly; e.g. threshold 500, down at
    // 1000 and a move at 1600 give 600 > 500, which fires.
    if (paramMotionEvent.getEventTime() - paramMotionEvent.getDownTime() > this.threshold)
      PersonAccountFragment.handleLongPress(this.fragment);
    // Always consumes the touch, so the view's own click and long-click handling never sees it.
    return true;
  }
}
