/*
 * Advances Robolectric's paused main looper in 50 ms steps, each following a real 50 ms sleep. The
 * sleep gives the app's threads and the loopback servers time to answer before due main-thread
 * messages run. until builds on run, checking a condition between steps and failing with "timed
 * out".
 */
package com.galtedex.imoker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app's main thread in the tests, run in real time while the app's own threads, the stand-ins
 * and the portal replacement answer: its clock runs on with the wall clock.
 */
public final class MainLoop {
    private MainLoop() {
    }

    /** Runs the main thread's queue for about the given time. */
    public static void run(long millis) throws InterruptedException {
        // The time is rounded up to a whole number of 50 ms turns: 120 gives 3 turns, about 150
        // ms; 0 or less runs none.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            // idleFor moves the looper clock on by 50 ms and runs every message due by then,
            // delayed ones included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main thread's queue until the condition holds (asked once a turn), for up to 15 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Work already queued runs first, and a condition that already holds ends the wait without
        // any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // A null answer counts as false.
        boolean holds = Boolean.TRUE.equals(condition.call());
        // At most 300 turns of 50 ms, so about 15 s.
        for (int i = 0; i < 300 && !holds; i++) {
            run(50);
            holds = Boolean.TRUE.equals(condition.call());
        }
        assertTrue("timed out", holds);
    }
}
