/*
 * Parcelable base for the two kinds of section headers, `ActivitySite` and `ActivityType`. The
 * Parcel constructor reads the fields in the same order `writeToParcel` writes them, and
 * subclasses call super first and then add their own fields.
 */
package com.albelix.gsActivity.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A section header of the activity list: a site or an activity type. canShow is the site filter
 * tick, isExpanded the group's expand state.
 */
public abstract class ActivitySection implements Parcelable {

    public boolean canShow = false;
    public boolean isExpanded = false;

    private String id;
    private String name;
    /**
     * False until `setHasActivities` is called, and carried through the parcel.
     */
    private boolean hasActivities = false;

    public ActivitySection() {
    }

    /**
     * Order must match `writeToParcel`: `id`, `name`, `canShow`, `isExpanded`, `hasActivities`.
     */
    protected ActivitySection(Parcel in) {
        id = in.readString();
        name = in.readString();
        canShow = in.readByte() != 0;
        isExpanded = in.readByte() != 0;
        hasActivities = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // Each boolean is one byte, and any nonzero byte reads back as true.
        dest.writeByte((byte) (canShow ? 1 : 0));
        dest.writeByte((byte) (isExpanded ? 1 : 0));
        dest.writeByte((byte) (hasActivities ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasActivities() {
        return hasActivities;
    }

    public void setHasActivities(boolean hasActivities) {
        this.hasActivities = hasActivities;
    }
}
