/*
 * Lists where an event came from, each constant carrying a fixed int code from 1 to 7, and maps
 * codes back to constants.
 */
package com.albelix.utils;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(Parcel.Serialization.FIELD)
public enum EventSourceType{
    BEACON(1),
    DEEP_LINK(2),
    PUSH_MESSAGE(3),
    NATURAL(4),
    UNKNOWN(5),
    CODE_SCAN(6),
    MIGRATION(7);

    public static String PARCEL_KEY="EventSourceType_PARCEL_KEY";
    private final int value;

    @ParcelConstructor
    EventSourceType (int value) {
        this.value = value;
    }

    /**
     * Scans all constants for a matching code. Any code without a match, such as 0 or 8, yields
     * UNKNOWN rather than null.
     */
    public static EventSourceType fromInt(int intValue) {
        for (EventSourceType type : EventSourceType.values()) {
            if (type.getValue() == intValue) {
                return type;
            }
        }

        return EventSourceType.UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }

}
