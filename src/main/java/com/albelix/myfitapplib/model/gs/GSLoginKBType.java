/*
 * Converts a keyboard-type name from the server to a constant and back, defaulting to TEXT for
 * unknown names.
 */
package com.albelix.myfitapplib.model.gs;

import java.util.HashMap;
import java.util.Map;

public enum GSLoginKBType {

    TEXT,
    NUMBER,
    EMAIL;

    private static Map<String, GSLoginKBType> map_from_str = new HashMap<String, GSLoginKBType>(6);

    static {
        map_from_str.put("num", NUMBER);
        map_from_str.put("alpha", TEXT);
        map_from_str.put("email", EMAIL);
    }

    private static Map<GSLoginKBType, String> map_to_str = new HashMap<GSLoginKBType, String>(6);

    static {
        for (Map.Entry<String, GSLoginKBType> e : map_from_str.entrySet())
            map_to_str.put(e.getValue(), e.getKey());
    }

    /**
     * Lookup is exact and case-sensitive, so "NUM" or null returns TEXT rather than null.
     */
    public static GSLoginKBType getFromString(String statusName) {

        GSLoginKBType status = map_from_str.get(statusName);

        if (null == status)
            status = TEXT;

        return status;
    }

    /**
     * Each constant has exactly one name, so this returns the key it was mapped from, for example
     * NUMBER gives "num".
     */
    public String getToString() {
        return map_to_str.get(this);
    }
}
