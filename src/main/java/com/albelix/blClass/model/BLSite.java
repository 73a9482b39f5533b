/*
 * Plain site record with expand and selection flags, an id, a name and a time zone. Public fields
 * let BLSite$$Parcelable read and write it directly, and getters and setters serve other callers.
 */
package com.albelix.blClass.model;

import java.util.TimeZone;

import org.parceler.Parcel;

@Parcel
public class BLSite {

    public boolean isExpand = false;
    public boolean isSelected = false;
    public String id;
    public String name;
    /**
     * Set to the device's default zone when the object is created; id and name stay null until
     * set.
     */
    public TimeZone timeZone = TimeZone.getDefault();


    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

}
