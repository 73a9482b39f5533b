/*
 * Process-wide singleton, created eagerly, that holds a club id starting at 0 and a flag telling
 * whether the bookings list needs updating.
 */
package com.albelix.gsActivity.utils;

public class GSBus {
    private static GSBus singleton = new GSBus();

    private int clubId = 0;
    private boolean needToUpdateBookingsList = false;

    public static GSBus getInstance() {
        return singleton;
    }

    public int getClubId() {
        if (clubId == 0) {
        }
        return clubId;
    }

    public boolean isNeedToUpdateBookingsList() {
        return needToUpdateBookingsList;
    }

    public void setNeedToUpdateBookingsList(boolean needToUpdateBookingsList) {
        this.needToUpdateBookingsList = needToUpdateBookingsList;
    }
}
