package com.albelix.gsActivity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A site (club location). A site built empty has no time zone, so GSScheduleItem.readIO can
 * apply the session's offset; a site read from JSON takes "timezone" or, without it, the device
 * zone, since the slot pickers format every date in it.
 */
public class ActivitySite extends ActivitySection {

    private TimeZone timeZone;

    public ActivitySite() {
    }

    /**
     * Reads {"id", "n", "timezone"}; the id is required.
     */
    public ActivitySite(JSONObject json) throws JSONException {
        setId(json.getString("id"));
        setName(json.optString("n"));
        String zoneId = json.optString("timezone", null);
        timeZone = zoneId != null ? TimeZone.getTimeZone(zoneId) : TimeZone.getDefault();
    }

    protected ActivitySite(Parcel in) {
        super(in);
        timeZone = (TimeZone) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Serialized whole, so a fixed offset zone ("GMT" with a raw offset) keeps its offset.
        dest.writeSerializable(timeZone);
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public static final Parcelable.Creator<ActivitySite> CREATOR = new Parcelable.Creator<ActivitySite>() {
        @Override
        public ActivitySite createFromParcel(Parcel in) {
            return new ActivitySite(in);
        }

        @Override
        public ActivitySite[] newArray(int size) {
            return new ActivitySite[size];
        }
    };
}
