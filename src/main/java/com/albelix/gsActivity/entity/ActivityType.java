package com.albelix.gsActivity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity type (e.g. squash, tennis), the other grouping of the activity list.
 */
public class ActivityType extends ActivitySection {

    public ActivityType() {
    }

    /**
     * Reads {"id", "n"}; the id is required.
     */
    public ActivityType(JSONObject json) throws JSONException {
        setId(json.getString("id"));
        setName(json.optString("n"));
    }

    protected ActivityType(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ActivityType> CREATOR = new Parcelable.Creator<ActivityType>() {
        @Override
        public ActivityType createFromParcel(Parcel in) {
            return new ActivityType(in);
        }

        @Override
        public ActivityType[] newArray(int size) {
            return new ActivityType[size];
        }
    };
}
