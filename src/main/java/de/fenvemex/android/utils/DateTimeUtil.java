/*
 * Formats a time in a given time zone, from either Unix seconds or a Date.
 */
package de.fenvemex.android.utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {
    public static String getTimeZoneAdjustedDateString(
            DateFormat dateFormat, TimeZone timeZone, long unixTime) {
        // Changes the zone on the caller's DateFormat itself, so that formatter keeps this zone
        // afterwards.
        dateFormat.setTimeZone(timeZone);
        // Seconds times 1000 gives the milliseconds that Date expects; for example 1 becomes 1000.
        return dateFormat.format(new Date(unixTime * 1000));
    }
    public static String getTimeZoneAdjustedDateString(
            DateFormat dateFormat, TimeZone timeZone, Date date) {
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }
}
