/*
 * Small static helpers: a null or whitespace-only string counts as blank. formatTime formats a
 * date down to seconds and formatDate to the day, each with a new SimpleDateFormat per call in the
 * default locale and time zone.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        return TextUtils.isEmpty(str.trim());
    }

    public static String formatTime(Date date) {
        // A null date throws NullPointerException here.
        long mydate = date.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(DatePattern.SS.getPattern());
        String mdate = sdf.format(new Date(mydate));
        return mdate;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DatePattern.DD.getPattern());
        String mdate = sdf.format(date);
        return mdate;
    }

    /**
     * 时间类型定义
     * 
     */
    public enum DatePattern {
        NORMAL("yyyy-MM-dd HH:mm"), DD("yyyy-MM-dd"), SS("yyyy-MM-dd HH:mm:ss");
        // 定义成员
        private String pattern;

        private DatePattern(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }
}
