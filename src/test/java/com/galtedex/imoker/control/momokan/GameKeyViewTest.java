/*
 * Drives GameKeyView.onTouchEvent with hand-made pointer events and checks its width. The key is
 * 200 px wide, in a 1280×720 screen. It grows as two fingers spread and goes back to its width as
 * they close.
 */
package com.galtedex.imoker.control.momokan;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game key of the key-layout editor follows a two-finger pinch. */
@RunWith(RobolectricTestRunner.class)
public class GameKeyViewTest {

    @Test
    public void spreadingTwoFingersGrowsTheKeyAndPinchingShrinksIt() {
        GameKeyView key = new GameKeyView(RuntimeEnvironment.getApplication());
        key.setScreenWidthAndHeight(1280, 720);
        // Width and height of 200, from left and right 300 and 500.
        key.layout(300, 300, 500, 500);

        key.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50));
        // Second finger down, its pointer index 1 packed into the action's index bits.
        key.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        // The span grows from 100 px (each finger 50 from the middle) to 140 px, and the key grows
        // from 200 to 216.
        key.onTouchEvent(event(MotionEvent.ACTION_MOVE, 70));
        assertEquals(216, key.getWidth());

        // Span 80, below the starting 100: the width asserted is 200, the key's starting width.
        key.onTouchEvent(event(MotionEvent.ACTION_MOVE, 40));
        assertEquals(200, key.getWidth());
    }

    /** Two fingers on a row, each halfSpan from the middle (one finger for a down). */
    private static MotionEvent event(int action, int halfSpan) {
        // Only ACTION_DOWN carries one pointer; POINTER_DOWN and MOVE carry both, since every
        // finger that is down must be in the event.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 at 100 − halfSpan and pointer 1 at 100 + halfSpan, for example x 50 and
            // 150 when halfSpan is 50.
            coords[i].x = 100 + (i == 0 ? -halfSpan : halfSpan);
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        // After the coordinates: meta state 0, button state 0, x and y precision 1, device id 0,
        // edge flags 0, source 0, flags 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
