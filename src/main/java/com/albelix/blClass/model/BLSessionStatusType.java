/*
 * Maps the status strings of the booking service to session states. Each state carries two string
 * resource ids for list and detail labels and a display color. Static maps built once convert to
 * and from the service strings and give each state its color.
 */
package com.albelix.blClass.model;

import android.graphics.Color;

import com.albelix.tckempen.R;

import java.util.HashMap;
import java.util.Map;

public enum BLSessionStatusType {

    UNKNOWN(R.string.GS_STATUS_LISTDISPLAYNAME_UNKNOWN,R.string.GS_STATUS_DISPLAYNAME_UNKNOWN),
    AVAILABLE(R.string.GS_STATUS_LISTDISPLAYNAME_UNBOOKED,R.string.GS_STATUS_DISPLAYNAME_UNBOOKED),
    BOOKED_WAITLIST(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST,R.string.GS_STATUS_DISPLAYNAME_BOOKED_WAITING_LIST),
    BOOKED(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID,R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID),
    OVERLAP(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID_USAGE,R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID_USAGE),
    NONE(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_APID_NON_USAGE,R.string.GS_STATUS_DISPLAYNAME_BOOKED_APID_NON_USAGE),;

    /**
     * Seven keys map to six constants: "" and "AVAILABLE" both give AVAILABLE.
     */
    private static Map<String, BLSessionStatusType> map_from_str = new HashMap<String, BLSessionStatusType>(6);
    private static Map<BLSessionStatusType, String> map_to_str;
    private static Map<BLSessionStatusType, Integer> map_to_color;

    /**
     * String resource ids: the list label and the detail label.
     */
    private int name;
    private int desc;

    static {
        map_from_str.put("", AVAILABLE);
        map_from_str.put("AVAILABLE",    AVAILABLE);
        map_from_str.put("WAITING",    BOOKED_WAITLIST);
        map_from_str.put("BOOKED",    BOOKED);
        map_from_str.put("OVERLAP",    OVERLAP);
        map_from_str.put("UNKNOWN",   UNKNOWN);
        map_from_str.put("NONE",   NONE);


        // AVAILABLE's reverse entry is whichever of its two keys the HashMap iterates last, so
        // getToString may return either "" or "AVAILABLE".
        map_to_str = new HashMap<BLSessionStatusType, String>(6);
        for (Map.Entry<String, BLSessionStatusType> e : map_from_str.entrySet()) {
            map_to_str.put(e.getValue(), e.getKey());
        }

        map_to_color = new HashMap<BLSessionStatusType, Integer>(5);
        // 0 is fully transparent, while Color.rgb sets full alpha. The booked, overlap and none
        // states share one green, and the waiting list gets a blue.
        map_to_color.put(UNKNOWN, 0);
        map_to_color.put(BOOKED,	Color.rgb(0, 128, 0));
        map_to_color.put(AVAILABLE, 0);
        map_to_color.put(BOOKED_WAITLIST, Color.rgb(0, 128, 255));
        map_to_color.put(OVERLAP, Color.rgb(0, 128, 0));
        map_to_color.put(NONE, 	Color.rgb(0, 128, 0));
    }

    BLSessionStatusType(int name, int desc){
        this.name = name;
        this.desc = desc;
    }

    /**
     * null and any unlisted string both give UNKNOWN.
     */
    public static BLSessionStatusType getFromString (String str) {
        BLSessionStatusType t = map_from_str.get(str);
        return t == null ? UNKNOWN : t;
    }

    public String getToString () {
        return map_to_str.get(this);
    }

    /**
     * Returns the list label resource id, not the constant's name.
     */
    public int getName() {
        return name;
    }

    public int getDesc() {
        return desc;
    }

    public int getColor() {
        Integer color = map_to_color.get(this);
        return color != null ? color : 0;
    }
}
