/*
 * Holds a check-in member's id, auth token, name, birth date and entry pass data, plus one shared
 * instance for the current session. The id and token are written to app preferences whenever they
 * are set, including while a JSON response is parsed. They are read back lazily when the in-memory
 * value is unset, so they outlive the process. logout clears both the shared instance and those
 * stored values.
 */
package com.albelix.checkin;

import com.albelix.myfitapplib.App;
import com.albelix.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InterFitUser {
    /**
     * Created lazily by instance(). logout resets it to null, so the next call starts with an
     * empty object.
     */
    private static InterFitUser instance;
    public static final String INTER_FIT_MEMBER_ID_KEY ="INTER_FIT_MEMBER_ID_KEY";
    public static final String INTER_FIT_TOKEN_KEY ="INTER_FIT_TOKEN_KEY";

    private int memberId;
    private String authToken;
    private String firstName;
    private String lastName;
    private Date dateOfBirth;
    private String entryPassCode;
    private Date entryPassValidUntil;

    public static InterFitUser instance() {
        if(instance == null) {
            instance = new InterFitUser();
        }

        return instance;
    }

    public InterFitUser() {

    }

    /**
     * Reads each field independently and skips a missing or mistyped key, so a partial response
     * still yields an object. Setting the id and token here also stores them in preferences.
     */
    public InterFitUser(JSONObject jsonObject) {
        try {
            setMemberId(jsonObject.getInt("memberId"));
        } catch (JSONException e) {
        }
        try {
            setAuthToken(jsonObject.getString("authToken"));
        } catch (JSONException e) {
        }
        try {
            setFirstName(jsonObject.getString("fistname"));
        } catch (JSONException e) {
        }
        try {
            setLastName(jsonObject.getString("lastname"));
        } catch (JSONException e) {

        }
        try {
            String birthDayStr = jsonObject.getString("birthday");
            // The birthday must match this pattern with a numeric zone, such as
            // 1990-05-01T00:00:00.000+0100. Anything else leaves the date null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            try {
                Date dateOfBirth = sdf.parse(birthDayStr);
                setDateOfBirth(dateOfBirth);
            } catch (ParseException e) {
            }
        } catch (JSONException e) {
        }
    }

    public int getMemberId() {
        // Zero counts as unset and triggers a read of the stored id.
        if(memberId == 0) {
            memberId = Utils.getIntPref(INTER_FIT_MEMBER_ID_KEY, App.instance());
        }
        return memberId;
    }

    public void setMemberId(int memberId) {
        Utils.putPref(INTER_FIT_MEMBER_ID_KEY, memberId, App.instance());
        this.memberId = memberId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAuthToken() {
        // A null token triggers a read of the stored one.
        if(authToken == null) {
            authToken = Utils.getPref(INTER_FIT_TOKEN_KEY, App.instance());
        }
        return authToken;
    }

    public void setAuthToken(String authToken) {
        Utils.putPref(INTER_FIT_TOKEN_KEY, authToken, App.instance());
        this.authToken = authToken;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getEntryPassCode() {
        return entryPassCode;
    }

    public void setEntryPassCode(String entryPassCode) {
        this.entryPassCode = entryPassCode;
    }

    public Date getEntryPassValidUntil() {
        return entryPassValidUntil;
    }

    public void setEntryPassValidUntil(Date entryPassValidUntil) {
        this.entryPassValidUntil = entryPassValidUntil;
    }

    public String getFullName() {
        String fullName;
        // With no last name, the first name alone is returned, and it may itself be null.
        // Otherwise both are joined by one space, so first and last become "first last".
        if(lastName == null) {
            fullName = firstName;
        } else {
            fullName = null;
            try {
                fullName = String.format("%s %s", firstName, lastName);
            } catch (NullPointerException ex) {  }
        }
        return fullName;
    }

    /**
     * Static, so it clears session-wide state. An InterFitUser object already held elsewhere keeps
     * its in-memory fields.
     */
    public static void logout() {
        instance = null;
        Utils.removePref(INTER_FIT_TOKEN_KEY, App.instance());
        Utils.removePref(INTER_FIT_MEMBER_ID_KEY, App.instance());
    }

    public String getBirthDayToDisplay(){
        String birthDayToDisplay = null;
        // Uses the device's long date format. When formatting throws a NullPointerException, as
        // with no birth date, null is returned and updateViewRow hides the row.
        try {
            DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(App.instance());
             birthDayToDisplay = dateFormat.format(dateOfBirth);
        } catch (NullPointerException ex) {  }
        return birthDayToDisplay;
    }
}
