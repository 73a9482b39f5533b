/*
 * Debug logging helpers: every overload turns its value into a string and ends in log(String,
 * String). That method writes the message between two separator lines logged under the tag
 * "Exception". The one-argument forms use the "LOG_KEY" tag.
 */
package com.albelix.gsActivity.utils;

import android.util.Log;

public class Utils {
    public static final String defaultKey = "LOG_KEY";

    public static void log(int val) {
        log(defaultKey, val);
    }

    public static void log(float val) {
        log(defaultKey, val);
    }

    public static void log(String val) {
        log(defaultKey, val);
    }

    public static void log(String key, int val) {
        log(key, Integer.toString(val));
    }

    public static void log(String key, float val) {
        log(key, Float.toString(val));
    }

    public static void log(String key, long val) {
        log(key, Long.toString(val));
    }

    public static void log(String key, String val) {
        // The check is false for null, so a null value logs nothing, separators included.
        if (val instanceof String) {
            Log.d("Exception", "************************************************************");
            Log.d(key, val);
            Log.d("Exception", "************************************************************");
        }
    }

}
