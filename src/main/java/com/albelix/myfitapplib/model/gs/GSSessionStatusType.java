/*
 * Maps a session's status name from the server to a constant that carries two string resource ids,
 * a list label and a longer display text, plus a highlight colour. Lookups by name fall back to
 * UNKNOWN, and getColor falls back to transparent, so neither returns null. The reverse map is
 * built from the forward map after it, so name entries must be added in the block above that loop.
 */
package com.albelix.myfitapplib.model.gs;

import android.graphics.Color;

import com.albelix.myfitapplib.R;

import java.util.HashMap;
import java.util.Map;

public enum GSSessionStatusType {

    UNKNOWN(R.string.GS_STATUS_LISTDISPLAYNAME_UNKNOWN,R.string.GS_STATUS_DISPLAYNAME_UNKNOWN),
    UNBOOKED(R.string.GS_STATUS_LISTDISPLAYNAME_UNBOOKED,R.string.GS_STATUS_DISPLAYNAME_UNBOOKED),
    BOOKED_WAITLIST(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST,R.string.GS_STATUS_DISPLAYNAME_BOOKED_WAITING_LIST),
    BOOKED_UNPAID(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_UNPAID,R.string.GS_STATUS_DISPLAYNAME_BOOKED_UNPAID),
    BOOKED_PAID(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID,R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID),
    BOOKED_PAID_USAGE(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID_USAGE,R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID_USAGE),
    BOOKED_PAID_NON_USAGE(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_APID_NON_USAGE,R.string.GS_STATUS_DISPLAYNAME_BOOKED_APID_NON_USAGE);

    private static Map<String, GSSessionStatusType> map_from_str = new HashMap<String, GSSessionStatusType>(6);

    static {

        map_from_str.put("", UNBOOKED);

        map_from_str.put("Unbooked", UNBOOKED);
        map_from_str.put("BookedWaitingList", BOOKED_WAITLIST);
        map_from_str.put("BookedUnpaid", BOOKED_UNPAID);
        map_from_str.put("BookedPaid", BOOKED_PAID);

        map_from_str.put("Unknown", UNKNOWN);

        map_from_str.put("BookedPaidUsage", BOOKED_PAID_USAGE);
        map_from_str.put("BookedPaidNonUsage", BOOKED_PAID_NON_USAGE);
    }

    private static Map<GSSessionStatusType, String> map_to_str = new HashMap<GSSessionStatusType, String>(6);

    private static Map<GSSessionStatusType, Integer> map_to_color = new HashMap<GSSessionStatusType, Integer>(5);

    static {
        // UNBOOKED has two names in the forward map, so its reverse entry is whichever one the
        // HashMap iteration visits last, and HashMap does not define that order.
        for (Map.Entry<String, GSSessionStatusType> e : map_from_str.entrySet())
            map_to_str.put(e.getValue(), e.getKey());
    }

    static {
        map_to_color.put(UNKNOWN, Color.TRANSPARENT);
        // The three paid states share the same green, so colour alone does not tell them apart,
        // while the waitlist is blue and unpaid is purple.
        map_to_color.put(BOOKED_PAID, Color.rgb(0, 128, 0));
        map_to_color.put(BOOKED_UNPAID, Color.rgb(136, 64, 167));
        map_to_color.put(UNBOOKED, Color.TRANSPARENT);
        map_to_color.put(BOOKED_WAITLIST, Color.rgb(0, 128, 255));
        map_to_color.put(BOOKED_PAID_USAGE, Color.rgb(0, 128, 0));
        map_to_color.put(BOOKED_PAID_NON_USAGE, Color.rgb(0, 128, 0));

    }

    private int name;
    private int desc;

    /**
     * name and desc hold resource ids, not text, and must be resolved through Android Resources
     * before display.
     */
    GSSessionStatusType(int name,int desc) {
        this.name = name;
        this.desc = desc;
    }

    /**
     * Unrecognised or null names give UNKNOWN, for example "BookedPaidUsage" gives
     * BOOKED_PAID_USAGE but "bookedpaid" gives UNKNOWN.
     */
    public static GSSessionStatusType getFromString(String statusName) {

        GSSessionStatusType status = map_from_str.get(statusName);

        if (null == status)
            status = UNKNOWN;

        return status;

    }

    public String getToString() {
        return map_to_str.get(this);
    }

    public int getName() {
        return name;
    }

    public int getDesc() {
        return desc;
    }

    public int getColor() {
        Integer c = map_to_color.get(this);
        return (null != c) ? c.intValue() : Color.TRANSPARENT;
    }
}
