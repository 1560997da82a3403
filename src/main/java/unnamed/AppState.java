/*
 * Holds only static fields, so every screen and loader reads and writes the same process-wide
 * flags, with no locking.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Flags shared between screens and loaders: which portal data has arrived, and which page moves
 * happened.
 */
public class AppState {
	/** resourceType of a video item among the recommendations; the home posters leave these out. */
	public static final int VIDEO_RESOURCE_TYPE = 1;

	/** When set, a failed shelf load is not reported to the screen. */
	public static boolean skipFailureReport;
	public static boolean newestDataReady;
	public static boolean filmDataReady;
	public static boolean teleplayDataReady;
	public static boolean varietyDataReady;
	public static boolean cartoonDataReady;
	/**
	 * The only flag that starts true; all the others start false.
	 */
	public static boolean videoCacheValid = true;

	public static boolean pageChanged;
	public static boolean searchPageShown;
	public static boolean fragmentSwitched;
	public static boolean homeTabSwitched;
	public static boolean adPending;

	/** Memory a bitmap takes, in bytes. */
	public static int getBitmapSize(Bitmap bitmap) {
		// Row stride times height: a 100-pixel-wide bitmap at four bytes a pixel has 400-byte
		// rows, so 50 rows take 20000 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
