/*
 * A pull gesture goes straight into the list's onTouchEvent while the list is the content of a
 * bare activity, and a counter that the refresh listener increments shows when a refresh fires.
 * While a refresh is pending, a second pull adds nothing; onRefreshComplete lets the next pull
 * count again.
 */
package com.galtedex.easyshare.devicelist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pull past the header's height refreshes the list, and once the refresh is done the next pull does again. */
@RunWith(RobolectricTestRunner.class)
public class WifiExpandListViewTest {

    @Test
    public void aPullAfterACompletedRefreshRefreshesAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiExpandListView list = new WifiExpandListView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(list);
        // A one-element array, so that the lambda can change the count.
        int[] refreshes = {0};
        list.setonRefreshListener(() -> refreshes[0]++);

        pull(list);
        assertEquals(1, refreshes[0]);
        pull(list);
        assertEquals(1, refreshes[0]);
        list.onRefreshComplete();
        pull(list);
        assertEquals(2, refreshes[0]);
    }

    private static void pull(WifiExpandListView list) {
        long down = SystemClock.uptimeMillis();
        // Down at y 0, moves to 300 and then 3000, up at 3000: far past the header's height.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 3000}, {MotionEvent.ACTION_UP, 3000}}) {
            // Every event carries the same down time, so the four form one gesture.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), step[0], 10, step[1], 0);
            list.onTouchEvent(event);
            event.recycle();
        }
    }
}
