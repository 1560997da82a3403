/*
 * Null-tolerant emptiness tests for strings.
 */
package com.galtedex.easybus.util;

/** String tests used with the values of easybus messages. */
public class StringUtil {

	/** True for null and for the empty string. */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * A string of spaces counts as not empty.
	 */
	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
