package com.albelix.utils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 text to and from dates, and dates as local text for display.
 */
public class DateUtils {
    private static final String ISO8601_OUT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    // Tried in order; XXX takes "Z" and "+01:00", XX takes "+0100".
    private static final String[] ISO8601_IN = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ssXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * UTC with milliseconds, e.g. "2024-05-01T08:30:00.000Z".
     */
    public static String getISO8601StringFromDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(ISO8601_OUT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Null when the text is null or not ISO 8601. Text without a zone is read as UTC.
     */
    public static Date getDateFromISO8601String(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        for (String pattern : ISO8601_IN) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(trimmed, position);
            // Only a pattern that reads the whole text counts.
            if (date != null && position.getIndex() == trimmed.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * The date in the user's locale, abbreviated ("Jan 5, 2024") or in full ("January 5, 2024").
     */
    public static String getLocalDateString(Date date, boolean abbreviated) {
        return DateFormat.getDateInstance(abbreviated ? DateFormat.MEDIUM : DateFormat.LONG).format(date);
    }

    /**
     * Date and time in the user's locale, e.g. "May 1, 2024 10:30 AM".
     */
    public static String getLocalDateTimeString(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }
}
