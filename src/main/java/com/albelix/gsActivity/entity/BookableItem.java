package com.albelix.gsActivity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something of an activity that is booked by the slot, e.g. one court. singleDayFlag marks an
 * entry opened in the single-day picker (the synthetic "all items" entry among them). slots holds
 * one day's slots keyed by minute of the day; it is not parcelled.
 */
public class BookableItem implements Parcelable {

    public boolean singleDayFlag = false;
    public Map<String, GSSlot> slots = new HashMap<>();

    private String id;
    private String name;

    public BookableItem() {
    }

    /**
     * Reads {"id", "n"}; the id is required.
     */
    public BookableItem(JSONObject json) throws JSONException {
        id = json.getString("id");
        name = json.optString("n");
    }

    protected BookableItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        singleDayFlag = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (singleDayFlag ? 1 : 0));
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

    public static final Parcelable.Creator<BookableItem> CREATOR = new Parcelable.Creator<BookableItem>() {
        @Override
        public BookableItem createFromParcel(Parcel in) {
            return new BookableItem(in);
        }

        @Override
        public BookableItem[] newArray(int size) {
            return new BookableItem[size];
        }
    };
}
