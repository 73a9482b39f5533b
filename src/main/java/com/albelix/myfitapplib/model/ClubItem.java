/*
 * Holds one club's id, name and address. The fields are filled either from a JSON object by readIO
 * or from a Parcel by readFromParcel, and writeToParcel flattens them back. The Parcel path
 * depends on writeToParcel and readFromParcel handling id and then the five strings in the same
 * order. CREATOR hands the private Parcel constructor to Android when a ClubItem is unparceled.
 */
package com.albelix.myfitapplib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubItem implements JSONReadable, Parcelable, Serializable {
    public static final String jclass = "com.myklub.corelibs.json.dto.KlubJSONDTO";
    public int id;
    public String klubName;
    public String city;
    public String zip;
    public String street;
    public String country;

    public ClubItem() {
        // EMPTY
    }

    public ClubItem(JSONObject in) throws IOException, JSONException {
        readIO(in);
    }

    private ClubItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
        // Every key is read with a get method, so a missing key throws JSONException and leaves
        // the fields already set in place.
        id = in.getInt("id");
        klubName = in.getString("klubName");
        city = in.getString("city");
        zip = in.getString("zip");
        street = in.getString("street");
        country = in.getString("country");
    }

    public final void readFromParcel(Parcel in) {
        // The order must match writeToParcel exactly, because a Parcel carries no field names and
        // a swap shifts every later value.
        id = in.readInt();
        klubName = in.readString();
        city = in.readString();
        zip = in.readString();
        street = in.readString();
        country = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(klubName);
        out.writeString(city);
        out.writeString(zip);
        out.writeString(street);
        out.writeString(country);
    }

    public static final Parcelable.Creator<ClubItem> CREATOR = new Parcelable.Creator<ClubItem>() {
        @Override
        public ClubItem createFromParcel(Parcel in) {
            return new ClubItem(in);
        }

        @Override
        public ClubItem[] newArray(int size) {
            return new ClubItem[size];
        }
    };

}
