/*
 * Forwards a tag and a message to android.util.Log, with one static method each for the error,
 * debug, info and verbose levels.
 */
package unnamed;

import android.util.Log;

public class LogUtil2 {
	private static boolean enabled = true;

	public static void logError(String key, String msg){
		Log.e(key, msg);
	}
	public static void logDebug(String key, String msg){
		Log.d(key, msg);
	}
	public static void logInfo(String key, String msg){
		Log.i(key, msg);
	}
	public static void logVerbose(String key, String msg){
		Log.v(key, msg);
	}
}
