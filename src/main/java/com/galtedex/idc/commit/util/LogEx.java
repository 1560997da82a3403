/*
 * Thin wrappers over android.util.Log that repeat the tag in square brackets at the start of each
 * message and print only while isLogEnable is true.
 */
package com.galtedex.idc.commit.util;

import android.util.Log;

public class LogEx {
	private static boolean isLogEnable = true;

	public static void d(String tag, String msg) {
		if (isLogEnable)
			Log.d(tag, "[" + tag + "]" + msg);
	}

	public static void i(String tag, String msg) {
		if (isLogEnable)
			Log.i(tag, "[" + tag + "]" + msg);
	}

	public static void e(String tag, String msg) {
		if (isLogEnable)
			Log.e(tag, "[" + tag + "]" + msg);
	}

	public static void w(String tag, String msg) {
		if (isLogEnable)
			Log.w(tag, "[" + tag + "]" + msg);
	}
}
