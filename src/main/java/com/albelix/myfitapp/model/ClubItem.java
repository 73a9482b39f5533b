/*
 * Holds one club's id, name and postal address. It is filled either from a JSON object through
 * readIO or from an Android Parcel, written back to a Parcel by writeToParcel, and can also be
 * Java-serialized. The parcel format is positional: an int id followed by the name, city, zip,
 * street and country strings, so reading and writing must list the fields in the same order.
 */
package com.albelix.myfitapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubItem implements  JSONReadable,Parcelable,Serializable {

    public static final long serialVersionUID = -1936721216037731172L;
    public int id;
    public String klubName;

    public String city;
    public String zip;
    public String street;
    public String country;


    public static final String jclass = "com.myklub.corelibs.json.dto.KlubJSONDTO";


    public ClubItem() {

    }

    /**
     * Fails with JSONException when any of the six keys is missing or the id value is not an int.
     */
    public ClubItem(JSONObject in) throws IOException, JSONException {
        readIO(in);
    }



      @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {

        id = in.getInt("id");
        klubName = in.getString("klubName");
        city = in.getString("city");
        zip = in.getString("zip");
        street = in.getString("street");
        country = in.getString("country");


    }

    private ClubItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android looks up this field by name to rebuild a ClubItem from a parcel.
     */
    public static final Parcelable.Creator<ClubItem> CREATOR = new Parcelable.Creator<ClubItem>() {

        public ClubItem createFromParcel(Parcel in) {
            return new ClubItem(in);
        }

        public ClubItem[] newArray(int size) {
            return new ClubItem[size];
        }

    };

    /**
     * Reads in exactly the order writeToParcel writes; swapping two lines would shift every later
     * string into the wrong field.
     */
    public final void readFromParcel(Parcel in) {
        id = in.readInt();
        klubName=in.readString();
        city=in.readString();
        zip = in.readString();
        street = in.readString();
        country = in.readString();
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

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

}
