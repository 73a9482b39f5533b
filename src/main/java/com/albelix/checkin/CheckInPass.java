/*
 * Holds a check-in pass read from a server JSON object and formats its dates for display. The JSON
 * constructor reads each key in its own try block, so a missing key leaves that field unset. The
 * display getters format validity or timeIssued with device date and time formats or patterns from
 * string resources, using the application instance.
 */
package com.albelix.checkin;

import com.albelix.locationFinder.Location;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInPass  {

    private Location location;
    private InterFitUser interFitUser;
    private String entryPassCode;
    private Date validity;
    private Date timeIssued;
    private int checkInId;

    public CheckInPass() {
    }

    public CheckInPass(int checkInId) {
        this.checkInId = checkInId;
    }

    /**
     * Read order decides which key wins. "entryPassCode" overrides "entrypassCode" when both are
     * present. "validUntil" overrides the validity from "entrypassValidUntil", and "timeIssued"
     * overrides the timeIssued set from "validUntil".
     */
    public CheckInPass(JSONObject json) {
        try {
            this.setCheckInId(json.getInt("checkInId"));
        } catch (JSONException e) {}

        try {
            this.setEntryPassCode(json.getString("entrypassCode"));
        } catch (JSONException e) {}

        try {
            this.setEntryPassCode(json.getString("entryPassCode"));
        } catch (JSONException e) {}

        try {
            String str = json.getString("entrypassValidUntil");
            // The pattern expects milliseconds and a numeric zone offset such as +0100. If parsing
            // fails, validity stays null unless "validUntil" is present.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            this.validity = format.parse(str);

        } catch (JSONException | ParseException e) {}

        try {
            String str = json.getString("validUntil");
            // Sets both dates to the same instant. An explicit "timeIssued" key replaces the
            // issued time below.
            this.validity = this.timeIssued = DateUtils.getDateFromISO8601String(str);

        } catch (JSONException e) {}

        try {
            String str = json.getString("timeIssued");
            this.timeIssued = DateUtils.getDateFromISO8601String(str);
        } catch (JSONException e) {

        }

        try {
            JSONObject locationOb = json.getJSONObject("location");
            this.location = new Location(locationOb);
        }catch (JSONException e) {}

    }

    public int getCheckInId() {
        return checkInId;
    }

    public void setCheckInId(int checkInId) {
        this.checkInId = checkInId;
    }


    public Date getValidity() {
        return validity;
    }

    public void setValidity(Date validity) {
        this.validity = validity;
    }

    /**
     * Long date and time in the device's formats, joined by a space. Returns null if formatting
     * throws NullPointerException.
     */
    public String getValidityToDisplay() {
        String dateString = null;
        try {
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(App.instance());
            java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(App.instance());
            dateString = String.format("%s %s", dateFormat.format(this.validity), timeFormat.format(this.validity));
        } catch (NullPointerException ne) {

        }
        return dateString;
    }

    public String getEntryPassCode() {
        return entryPassCode;
    }

    public void setEntryPassCode(String entryPassCode) {
        this.entryPassCode = entryPassCode;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public InterFitUser getInterFitUser() {
        return interFitUser;
    }

    public void setInterFitUser(InterFitUser interFitUser) {
        this.interFitUser = interFitUser;
    }

    /**
     * Formats with the default locale and a pattern from a string resource. This method and the
     * display getters below use the date without a null check, so that date must be set first.
     */
    public String getIssuedDateShortToDisplay() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                App.instance()
                        .getApplicationContext()
                        .getString(R.string.MEDIUM_DATE_FORMT_WITOUT_YEAR),
                Locale.getDefault()
        );
        String strDt = sdf.format(this.timeIssued);
        return strDt;
    }
    public String getIssuedDateToDisplay() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                App.instance()
                        .getApplicationContext()
                        .getString(R.string.LONG_DATE_FORMT_WITOUT_YEAR),
                Locale.getDefault()
        );
        String strDt = sdf.format(this.timeIssued);
        return strDt;
    }

    public String getIssuedTimeToDisplay() {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(App.instance());
        String timeString = timeFormat.format(this.timeIssued);
        return timeString;
    }


    public String getValidUntilDateToDisplay() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                App.instance()
                        .getApplicationContext()
                        .getString(R.string.LONG_DATE_FORMT_WITOUT_YEAR),
                Locale.getDefault()
        );
        String strDt = sdf.format(this.validity);
        return strDt;
    }

    public String getIssuedValidUntilTimeToDisplay() {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(App.instance());
        String timeString = timeFormat.format(this.validity);
        return timeString;
    }

    public Date getTimeIssued() {
        return timeIssued;
    }

    public void setTimeIssued(Date timeIssued) {
        this.timeIssued = timeIssued;
    }

    /**
     * ISO 8601 string for the API, or null when no validity is set.
     */
    public String getValidityTimeForApi() {
        return validity == null ? null : DateUtils.getISO8601StringFromDate(validity);
    }


}
