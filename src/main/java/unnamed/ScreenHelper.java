/*
 * Holds one static screen wake lock. init replaces any earlier lock with a newly acquired one, and
 * release lets it go. Both are synchronized on the class, so they cannot interleave.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the phone's screen on, dimmed, while the media-sharing service runs; the service takes it
 * again after each unlock and lets it go when it stops.
 */
public class ScreenHelper {
    private static PowerManager.WakeLock wakeLock;

    public static synchronized void init(Context context) {
        release();
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ScreenHelper");
        // Acquired without a timeout, so the screen stays on until release is called.
        wakeLock.acquire();
    }

    public static synchronized void release() {
        // Only a held lock is released, and the field is cleared in every case, so a second
        // release does nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
