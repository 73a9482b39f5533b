package com.albelix.myfitapplib.model.ez;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.albelix.myfitapplib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists booking states, each carrying string resource ids for its display name and description.
 * Static maps translate server status strings to constants, constants back to strings for parcels,
 * and constants to display colours. The reverse string map is built from the forward one, so every
 * constant given a server string round-trips, and UNKNOWN, which has none, maps back to null.
 */
@SuppressLint("UseSparseArrays")
public enum EZSessionStatusType {
    ATTENDED(R.string.EZ_STATUS_DISPLAYNAME_ATTENDED, R.string.EZ_STATUS_DISPLAYDESC_ATTENDED),
    LATE_CANCEL(R.string.EZ_STATUS_DISPLAYNAME_LATE_CANCEL, R.string.EZ_STATUS_DISPLAYDESC_LATE_CANCEL),
    LATE_CANCEL_WITH_PAY(R.string.EZ_STATUS_DISPLAYNAME_LATE_CANCEL_WITH_PAY, R.string.EZ_STATUS_DISPLAYDESC_LATE_CANCEL_WITH_PAY),
    NO_SHOW(R.string.EZ_STATUS_DISPLAYNAME_NO_SHOW, R.string.EZ_STATUS_DISPLAYDESC_NO_SHOW),
    RESCHEDULE(R.string.EZ_STATUS_DISPLAYNAME_RESCHEDULE, R.string.EZ_STATUS_DISPLAYDESC_RESCHEDULE),
    RESERVED(R.string.EZ_STATUS_DISPLAYNAME_RESERVED, R.string.EZ_STATUS_DISPLAYDESC_RESERVED),
    SCHEDULED(R.string.EZ_STATUS_DISPLAYNAME_SCHEDULED, R.string.EZ_STATUS_DISPLAYDESC_SCHEDULED),
    WAITLIST(R.string.EZ_STATUS_DISPLAYNAME_WAITLIST, R.string.EZ_STATUS_DISPLAYDESC_WAITLIST),
    NOT_BOOKED(R.string.EZ_STATUS_DISPLAYNAME_NOT_BOOKED, R.string.EZ_STATUS_DISPLAYDESC_NOT_BOOKED),
    UNKNOWN(R.string.EZ_STATUS_DISPLAYNAME_UNKNOWN, R.string.EZ_STATUS_DISPLAYDESC_UNKNOWN);

    // Fast SST string "parsing"
    private static Map<String, EZSessionStatusType> map_from_str = new HashMap<>( 9 );
    // For serialization
    private static Map<EZSessionStatusType, String> map_to_str;
    // For identifying item colour
    private static Map<EZSessionStatusType, Integer> map_to_color;

    static { // Initialize maps now
        // Keys are the exact status strings the server sends; the empty string maps to NOT_BOOKED.
        map_from_str.put("Attended", ATTENDED);
        map_from_str.put("LateCancel", LATE_CANCEL);
        map_from_str.put("LateCancelWithPay", LATE_CANCEL_WITH_PAY);
        map_from_str.put("NoShow", NO_SHOW);
        map_from_str.put("Reschedule", RESCHEDULE);
        map_from_str.put("Reserved", RESERVED);
        map_from_str.put("Scheduled", SCHEDULED);
        map_from_str.put("Waitlist", WAITLIST);
        map_from_str.put("", NOT_BOOKED);
        // Reverse entries
        map_to_str = new HashMap<>(9);
        // This must run after every forward entry is added; UNKNOWN gets no reverse entry, so
        // getToString returns null for it.
        for (Map.Entry<String, EZSessionStatusType> e : map_from_str.entrySet() ) {
            map_to_str.put(e.getValue(), e.getKey());
        }

        // Every constant gets a colour here: grey shades for attended and not-booked states, red
        // for late cancels, no-shows and reschedules, green for held bookings, orange for
        // waitlist.
        map_to_color = new HashMap<>(9);
        map_to_color.put(ATTENDED, Color.rgb(100,100,100));
        map_to_color.put(LATE_CANCEL, Color.rgb(204,0,0));
        map_to_color.put(LATE_CANCEL_WITH_PAY, Color.rgb(204,0,0));
        map_to_color.put(NO_SHOW, Color.rgb(204,0,0));
        map_to_color.put(RESCHEDULE, Color.rgb(204,0,0));
        map_to_color.put(RESERVED, Color.rgb(51,150,51));
        map_to_color.put(SCHEDULED, Color.rgb(51,150,51));
        map_to_color.put(WAITLIST, Color.rgb(255,128,0));
        map_to_color.put(NOT_BOOKED, Color.rgb(150,150,150));
        map_to_color.put(UNKNOWN, Color.rgb(150,150,150));
    }

    /**
     * Both arguments are string resource ids, not text, and getName and getDesc return them as
     * ids.
     */
    private EZSessionStatusType(int name, int desc) {
        this.name = name;
        this.desc = desc;
    }

    /**
     * Any string not in the map, including null since HashMap accepts a null key, yields UNKNOWN,
     * so parsing never fails on new server values.
     */
    public static EZSessionStatusType getFromString(String real_type) {
        EZSessionStatusType r = map_from_str.get(real_type);
        if (r == null)
            r = UNKNOWN;
        return r;
    }

    public String getToString() {
        return map_to_str.get(this);
    }

    private int name;
    private int desc;

    public int getName() {
        return name;
    }

    public int getDesc() {
        return desc;
    }

    public int getColor() {
        Integer c = map_to_color.get(this);
        // Falls back to the same grey used for NOT_BOOKED and UNKNOWN if a constant has no colour
        // entry.
        return c != null ? c : Color.rgb(150,150,150);
    }
}
