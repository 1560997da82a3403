/*
 * Shows one draggable view at a time in a window above an activity and moves it with touch events.
 * All state is static: showOverlay replaces any overlay already shown, and removeOverlay takes it
 * away. moveOverlay must be fed the touch events of the shown view after showOverlay, because it
 * reads the params and window manager that showOverlay stored. The last dragged position is kept
 * in overlayX and overlayY and reused at the next show.
 */
package unnamed;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A view floating above an activity's window (the momokan data-rate readout), which the user can
 * drag around.
 */
public class OverlayHelper {
    private static WindowManager windowManager;
    private static View overlay;
    private static WindowManager.LayoutParams params;
    /**
     * Top-left position in pixels for the next showOverlay; a drag updates it, so a re-shown
     * overlay appears where it was left.
     */
    private static int overlayX;
    private static int overlayY;
    /**
     * Distance from the overlay's origin to the finger at ACTION_DOWN, in screen pixels.
     */
    private static float touchOffsetX;
    private static float touchOffsetY;

    /**
     * Takes effect only at the next showOverlay; an overlay already shown is not moved.
     */
    public static void setOverlayX(int x) {
        overlayX = x;
    }

    public static void showOverlay(Activity activity, Window window, View view) {
        // Removing first keeps at most one overlay, so the static fields never lose track of a
        // shown view.
        removeOverlay(activity);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // LEFT and TOP gravity makes x and y offsets from the top-left corner, so moveOverlay can
        // set them from raw touch coordinates; FLAG_NOT_FOCUSABLE leaves key input with the
        // activity's own window.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = overlayX;
        params.y = overlayY;
        windowManager = window.getWindowManager();
        windowManager.addView(view, params);
        overlay = view;
    }

    public static void removeOverlay(Activity activity) {
        if (overlay != null) {
            windowManager.removeView(overlay);
            overlay = null;
        }
    }

    /** Drags the overlay with the finger, keeping the point where it was touched under it. */
    public static void moveOverlay(MotionEvent event, View view) {
        // Events for any other view, or events arriving when nothing is shown, are ignored.
        if (overlay != view) {
            return;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchOffsetX = event.getRawX() - params.x;
            touchOffsetY = event.getRawY() - params.y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Example: with the overlay at x 100, a finger down at raw x 130 gives an offset of
            // 30; moving the finger to 200 puts the overlay at 170.
            overlayX = params.x = (int) (event.getRawX() - touchOffsetX);
            overlayY = params.y = (int) (event.getRawY() - touchOffsetY);
            windowManager.updateViewLayout(view, params);
            break;
        default:
            break;
        }
    }
}
