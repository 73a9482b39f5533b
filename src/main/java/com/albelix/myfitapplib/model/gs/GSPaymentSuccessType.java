/*
 * Converts lower-case payment outcome names to constants and back through two maps built in static
 * blocks.
 */
package com.albelix.myfitapplib.model.gs;

import java.util.HashMap;
import java.util.Map;

public enum GSPaymentSuccessType {

    SUCCESS,
    FAILED,
    ABORTED;

    private static Map<String, GSPaymentSuccessType> map_from_str = new HashMap<String, GSPaymentSuccessType>(3);

    static {
        map_from_str.put("success", SUCCESS);
        map_from_str.put("failed", FAILED);
        map_from_str.put("aborted", ABORTED);
    }

    private static Map<GSPaymentSuccessType, String> map_to_str = new HashMap<GSPaymentSuccessType, String>(3);

    static {
        // The reverse map is built from the forward one, so adding a constant needs only a new
        // entry above.
        for (Map.Entry<String, GSPaymentSuccessType> e : map_from_str.entrySet())
            map_to_str.put(e.getValue(), e.getKey());
    }


    /**
     * Unlike the keyboard-type enum, an unknown or differently cased name returns null here, so
     * callers must check the result.
     */
    public static GSPaymentSuccessType getFromString(String statusName) {

        GSPaymentSuccessType status = map_from_str.get(statusName);

        return status;
    }

    public String getToString() {
        return map_to_str.get(this);
    }
}
