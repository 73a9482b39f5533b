/*
 * Holds one bookable time slot: its start and end times, price fields, duration, the site time
 * zone and the schedule item it belongs to. It is marked with Parceler's @Parcel annotation, and
 * BLSlot$$Parcelable reads and writes these private fields by their names, so renaming or retyping
 * a field must be matched there. Two formatting helpers render the start time as a list label and
 * an am/pm marker.
 */
package com.albelix.blClass.model;

import android.content.Context;
import android.text.format.DateFormat;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class BLSlot implements JSONReadable {

    private String displayText;
    private Date startTime;
    /**
     * Nullable, and the parcel code keeps null apart from any number.
     */
    private Double price;
    private BLScheduleItem activity;
    private Date endTime;
    private TimeZone siteTimezone ;

    private String amPm;
    private String priceToDisplay;
    private String priceDesc;

    private int duration;

    public static final String BL_SLOT_PARCEL_KEY = "BL_SLOT_PARCEL_KEY";


    /**
     * The parcel reader calls this no-argument constructor and then sets each field directly.
     */
    public BLSlot() {
    }

    /**
     * Exceptions from readIO are printed and not rethrown, so construction always returns an
     * object even when the input could not be read.
     */
    public BLSlot(JSONObject in) {
        try {
            readIO(in);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void readIO(JSONObject in) throws IOException, JSONException {

    }



    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        if(price == null) {
            this.price = null;
        } else {
            this.price = price;
        }
    }

    public String getPriceDesc()
    {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc)
    {
        // The stored value changes only for a non-null, non-empty string other than the literal
        // "null". For example, setPriceDesc("") or setPriceDesc("null") keeps the previous value.
        if ((priceDesc != null) && (priceDesc.length() > 0) && (!priceDesc.equals("null")))
        {
            this.priceDesc = priceDesc;
        }
    }

    public BLScheduleItem getActivity() {
        return activity;
    }

    public void setActivity(BLScheduleItem activity) {
        this.activity = activity;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Formats startTime in the time zone of the activity's site rather than the siteTimezone
     * field, so activity and its site must be non-null. A 24-hour device shows 14:05, while other
     * devices show 02:05 with no marker, which getMeridiem supplies.
     */
    public String getTimeForList(Context context) {
        String format ;
        if (DateFormat.is24HourFormat(context)){
            format = "HH:mm";
        }else {
            format = "hh:mm";
        }
        SimpleDateFormat tf = new SimpleDateFormat(format, Locale.getDefault());
        tf.setTimeZone(getActivity().getSite().getTimeZone());
        String date = tf.format(startTime);
        return date;
    }

    public String getMeridiem() {
        // The pattern "a" gives only the locale's am/pm marker, in the same site time zone as
        // getTimeForList, so the two parts agree.
        SimpleDateFormat meridiemFromat = new SimpleDateFormat("a", Locale.getDefault());
        meridiemFromat.setTimeZone(getActivity().getSite().getTimeZone());
        return meridiemFromat.format(startTime);
    }

    public TimeZone getSiteTimezone() {
        return siteTimezone;
    }

    public void setSiteTimezone(TimeZone siteTimezone) {
        this.siteTimezone = siteTimezone;
    }


    public String getAmPm() {
        return amPm;
    }

    public void setAmPm(String amPm) {
        this.amPm = amPm;
    }


    public String getPriceToDisplay() {
        return priceToDisplay;
    }

    public void setPriceToDisplay(String priceToDisplay) {
        this.priceToDisplay = priceToDisplay;
    }


    public void setDuration(int duration){
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }


}
