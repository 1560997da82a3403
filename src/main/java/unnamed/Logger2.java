/*
 * Thin wrapper over android.util.Log.println that takes either a message or a Throwable, whose
 * stack trace is logged as text.
 */
package unnamed;

import android.util.Log;

/**
 * Writes log lines at a given priority (android.util.Log's values); getTag names the calling class.
 */
public class Logger2 {

	public static void log(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}

	public static void log(int priority, String tag, Throwable error) {
		Log.println(priority, tag, Log.getStackTraceString(error));
	}

	public static String getTag() {
		// Element 1 of a new Throwable's stack is the method that called getTag, and its class
		// name is cut after the last dot, e.g. a.b.Foo gives Foo.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
