/*
 * Feeds the pager three synthetic gestures, a tap and two vertical flings, and checks the
 * broadcasts the application records. Each gesture is dispatched straight to dispatchTouchEvent,
 * and then the main looper is advanced so delayed callbacks run.
 */
package com.galtedex.imoker.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The picture pager tells the picture screen of a tap and of an upward or downward fling. */
@RunWith(RobolectricTestRunner.class)
public class SViewPagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends DOWN at fromY, then a MOVE at the midpoint halfway through the time when the finger
     * moves, then UP at toY; for 600 to 100 in 60 ms the MOVE is at y 350 after 30 ms.
     */
    private void gesture(SViewPager pager, float fromY, float toY, long duration) {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        if (fromY != toY) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + duration / 2, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + duration, MotionEvent.ACTION_UP, 100, toY, 0));
        // Advancing a second lets delayed handler work run before the next gesture.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void tapAndVerticalFlingsAreBroadcast() {
        SViewPager pager = new SViewPager(app);
        gesture(pager, 300, 300, 50);
        gesture(pager, 600, 100, 60);
        gesture(pager, 100, 600, 60);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly three: each fling sends only its fling broadcast, not a touch broadcast as well.
        assertEquals(3, sent.size());
        assertEquals("com.solide.photoview.SViewPager.touch", sent.get(0).getAction());
        assertEquals("com.solide.photoview.SViewPager.fling", sent.get(1).getAction());
        assertEquals("1", sent.get(1).getStringExtra("FLING_ACTION_DIR"));
        assertEquals("0", sent.get(2).getStringExtra("FLING_ACTION_DIR"));
    }
}
