/*
 * Drives the portrait screen with Robolectric, then moves the paused main looper's clock so its
 * delayed hand-off fires. The landscape screen is built from the very intent the portrait screen
 * started, the clock moves again, and the test checks that the home screen is launched and both
 * screens finish.
 */
package com.galtedex.imoker.control.toutoukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Once mirroring runs, the phone passes a portrait and a landscape screen on its way home. */
@RunWith(RobolectricTestRunner.class)
public class ToutoukanPortraitActivityTest {

    @Test
    public void portraitThenLandscapeThenHome() {
        ActivityController<ToutoukanPortraitActivity> portrait =
                Robolectric.buildActivity(ToutoukanPortraitActivity.class).setup();
        // The main looper is paused under Robolectric, so nothing scheduled with a delay runs
        // until the clock is moved by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(portrait.get()).getNextStartedActivity();
        assertEquals(ToutoukanLandscapeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(portrait.get().isFinishing());

        // The captured intent is reused, so any extras the portrait screen put on it reach the
        // landscape screen.
        ActivityController<ToutoukanLandscapeActivity> landscape =
                Robolectric.buildActivity(ToutoukanLandscapeActivity.class, next).setup();
        // The clock moves 500 ms here, longer than the first step, before the home intent is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent home = shadowOf(landscape.get()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(landscape.get().isFinishing());
    }
}
