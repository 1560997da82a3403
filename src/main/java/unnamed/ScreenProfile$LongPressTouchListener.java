/*
 * Touch listener that calls ScreenProfile.handleLongPress when an event comes more than threshold
 * milliseconds after the press began.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class ScreenProfile$LongPressTouchListener
  implements View.OnTouchListener
{
  final ScreenProfile profile;
  final long threshold;

  ScreenProfile$LongPressTouchListener(ScreenProfile paramScreenProfile, long paramLong)
  {
    this.profile = paramScreenProfile;
    this.threshold = paramLong;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Evaluated on every event, e.g. threshold 300, down at 0 and an up at 450 fire, while an up
    // at 200 does not.
    if (paramMotionEvent.getEventTime() - paramMotionEvent.getDownTime() > this.threshold)
      ScreenProfile.handleLongPress(this.profile);
    // Returning true consumes every touch, so the view's click listeners never run.
    return true;
  }
}
