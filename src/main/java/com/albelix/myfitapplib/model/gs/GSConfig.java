/*
 * Holds a base URL and an API key, filled either from a JSON object with the keys baseUrl and
 * apiKey or from an Android Parcel.
 */
package com.albelix.myfitapplib.model.gs;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSConfig implements JSONReadable, Parcelable {

    public String baseUrl;
    public String apiKey;


    public GSConfig (Parcel input) {
        readFromParcel(input);
    }

    @Override
    public final void readIO(JSONObject input) throws IOException, JSONException {

        baseUrl = input.getString("baseUrl");
        apiKey = input.getString("apiKey");
    }

    public GSConfig() {
    }

    public GSConfig(JSONObject input) throws IOException, JSONException {
        this();
        readIO(input);
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor, which delegates to
     * readFromParcel.
     */
    public static final Creator CREATOR = new Creator() {
        public GSConfig createFromParcel(Parcel in) {
            return new GSConfig(in);
        }

        public GSConfig[] newArray(int size) {
            return new GSConfig[size];
        }
    };


    public int describeContents() {
        return 0;
    }

    /**
     * Must read the strings in the same order writeToParcel writes them, baseUrl then apiKey, and
     * swapping either side would exchange the two values.
     */
    public final void readFromParcel(Parcel par) {

        this.baseUrl = par.readString();
        this.apiKey = par.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(baseUrl);
        dest.writeString(apiKey);

    }

}
