/*
 * Formats Date values as text with patterns held in the nested enum, and tests strings for being
 * blank.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public final class DateUtil2 {
	
	/**
	 * Null, empty and whitespace-only strings all count as blank.
	 */
	public static boolean isBlank(String obj) {
		return (obj == null ? true : TextUtils.isEmpty(obj
				.trim()));
	}
	
	/**
	 * A null date throws NullPointerException at getTime.
	 */
	public static String formatDateTime(Date date) {
		long times = date.getTime();
		// A new formatter is built on every call because SimpleDateFormat keeps mutable state and
		// is not meant to be shared across threads.
		SimpleDateFormat formatter = new SimpleDateFormat(
				DatePattern.SS.getPattern());

		return formatter.format(new Date(times));
	}

	/**
	 * 自定义日期格式
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				DatePattern.DD.getPattern());

		return formatter.format(date);
	}

	public enum DatePattern {

		NORMAL("yyyy-MM-dd HH:mm"), DD("yyyy-MM-dd"), SS("yyyy-MM-dd HH:mm:ss");

		private String pattern;

		DatePattern(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}
}
