/*
 * Opens the touch pad from the Person settings and feeds touch events to its body image, reading
 * through event() the last remote event the DongleSession received as JSON. Every stage waits
 * until that latest event matches before the next gesture is sent, so one gesture never overwrites
 * another before it is checked. tearDown assumes both activities were built.
 */
package com.galtedex.imoker.touchpad;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galtedex.imoker.Person;
import com.galtedex.imoker.R;
import com.galtedex.imoker.control.DongleSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MdnsSearchManager;

/** The touch pad, from the Person tab's settings: taps, drags and the menu bar reach the dongle. */
@RunWith(RobolectricTestRunner.class)
public class TouchPadActivityTest {
    private DongleSession session;
    private ActivityController<Person> person;
    private ActivityController<TouchPadActivity> pad;

    @After
    public void tearDown() {
        pad.pause().stop().destroy();
        person.pause().stop().destroy();
        session.close();
    }

    private JSONObject event() throws Exception {
        // Only the most recent frame is kept, so checks must poll before the next gesture replaces
        // it.
        return session.frame("lastRemoteEvent");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the trailing 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void tapsDragsAndMenuKeysReachTheDongle() throws Exception {
        session = new DongleSession("B");
        // As in a fresh process, no gesture has gone out yet.
        ReflectionHelpers.setField(MdnsSearchManager.getInstance(), "boundsTask", null);
        person = Robolectric.buildActivity(Person.class).setup();
        person.get().findViewById(R.id.person_set).performClick();
        until(() -> person.get().findViewById(R.id.touch_pad_view) != null);
        person.get().findViewById(R.id.touch_pad_view).performClick();
        Intent next = shadowOf(person.get()).getNextStartedActivity();
        assertEquals(TouchPadActivity.class.getName(), next.getComponent().getClassName());
        pad = Robolectric.buildActivity(TouchPadActivity.class, next).setup();
        View body = pad.get().findViewById(R.id.touchpad_body_image);

        // One finger dragged: moves of the pointer (gesture 4, one finger, by x and y).
        touch(body, MotionEvent.ACTION_DOWN, 100, 100);
        // A 5 px move right from the down point gives x = 5.
        touch(body, MotionEvent.ACTION_MOVE, 105, 100);
        until(() -> event().optInt("clicktype") == 4 && event().optInt("x") == 5);
        // From (105, 100) to (115, 90) gives x = 10 and y = -10, so each move carries the change
        // since the previous move, not since the down point.
        touch(body, MotionEvent.ACTION_MOVE, 115, 90);
        touch(body, MotionEvent.ACTION_UP, 115, 90);
        until(() -> event().optInt("clicktype") == 4 && event().optInt("x") == 10);
        assertEquals(1, event().getInt("fingernum"));
        assertEquals(-10, event().getInt("y"));

        // A short touch that stays put: a click (gesture 2).
        touch(body, MotionEvent.ACTION_DOWN, 50, 50);
        // Moves of 2 and 1 px still count as staying put, so a click goes out and not a drag.
        touch(body, MotionEvent.ACTION_UP, 52, 51);
        until(() -> event().optInt("clicktype") == 2);

        // The view with id 0 is the one whose click sends the back key.
        pad.get().findViewById(0).performClick();
        until(() -> event().optInt("keyvalue") == KeyEvent.KEYCODE_BACK);
    }
}
