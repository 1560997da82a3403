/*
 * Static helpers that format and parse dates with SimpleDateFormat patterns and count whole days
 * between two dates. Each call creates its own formatter.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil
{

    public DateUtil()
    {
    }

    public static String formatDate(Date date, String pattern)
    {
        if (date == null || VideoItemUtils.isBlank(pattern))
        {
            // A null date or a blank pattern returns "N/A" instead of throwing.
            return "N/A";
        } else
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(date);
        }
    }

    public static Date parseDate(String strDate, String pattern)
    {
        if (VideoItemUtils.isBlank(strDate))
        {
            // Blank input returns the current time, the same result as unparsable input, so
            // callers cannot tell a failure apart from "now".
            return new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try
        {
            Date date = format.parse(strDate);
            return date;
        } catch (ParseException e)
        {
            // unparsable input falls back to the current date
        }
        return new Date();
    }

    public static int daysBetween(Date date1, Date date2)
    {
        // Divides the millisecond difference by 86,400,000, the number of milliseconds in a day,
        // truncating toward zero. If date1 is 36 hours after date2 the result is 1; if date1 is
        // earlier the result is negative.
        return (int) ((toMillis(date1) - toMillis(date2)) / 86400000);
    }

    public static long toMillis(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }


}
