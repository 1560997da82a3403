/*
 * Lays out a 200-pixel-wide ScrollViewCustom holding a 1000-pixel-wide child and scrolls it
 * partway. It then sends a tap and advances the main looper's clock so the row can report its
 * stop, and checks which listener calls came and in what order.
 */
package com.galtedex.imoker.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Once the finger lifts and the row stops, the listener hears that it stopped and on which side it is. */
@RunWith(RobolectricTestRunner.class)
public class ScrollViewCustomTest {

    @Test
    public void aRowScrolledRightReportsItsStopAfterTheFingerLifts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollViewCustom row = new ScrollViewCustom(activity, Robolectric.buildAttributeSet().build());
        View wide = new View(activity);
        wide.setMinimumWidth(1000);
        row.addView(wide);
        activity.setContentView(row, new ViewGroup.LayoutParams(200, 100));
        // Idling runs the pending layout, so the row and its child have their sizes before the
        // scroll.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> heard = new ArrayList<String>();
        row.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListener() {
            public void onScrollStopped() { heard.add("stopped"); }
            public void onAtStart() { heard.add("start"); }
            public void onScrolledRight() { heard.add("right"); }
            public void onScrolledLeft() { heard.add("left"); }
        });
        // The 1000-pixel child in a 200-pixel row leaves 800 pixels of range, so an offset of 300
        // is past the start and short of the end.
        row.scrollTo(300, 0);

        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));
        // Advancing 200 ms of looper time lets any work posted with a delay after ACTION_UP run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The stop is heard exactly once, and it comes before the side the row stopped on.
        assertEquals("[stopped, right]", heard.toString());
    }
}
