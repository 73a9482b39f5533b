/*
 * Carries login-screen settings read from a JSON object: keyboard input types and labels for the
 * user and password fields, plus three feature flags. Each key is read on its own, so an absent
 * key leaves that field at its prior value instead of stopping the read. The @Parcel FIELD mode
 * lets the generated GSGlobalInfo$$Parcelable copy the fields straight into a Parcel, reaching the
 * private flags through reflection.
 */
package com.albelix.myfitapplib.model.gs;

import android.text.InputType;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class GSGlobalInfo implements JSONReadable {

    public static final String PARCEL_KEY = "GSGlobalInfo.PARCEL_KEY";

    public int authUserKbType;
    public int authPassKbType;

    public String authUserLabel;
    public String authPassLabel;
    private boolean allowsSelfRegistration;
    private boolean loyaltyEnabled;
    private boolean cashlessEnabled;

    /**
     * The generated Parcelable wrapper calls this empty constructor to create an instance before
     * it fills the fields.
     */
    public GSGlobalInfo() {

    }

    public GSGlobalInfo(JSONObject input) throws IOException, JSONException {
        this();
        readIO(input);
    }

    @Override
    public final void readIO(JSONObject input) throws IOException, JSONException {
        // Each key has its own try block, so one missing or mistyped value cannot skip the ones
        // after it.
        try {
            this.authUserKbType = getInputTypeFotKey(input.getString("authUserKbType"));
        } catch (JSONException ignored){}
        try {
            this.authPassKbType = getInputTypeFotKey(input.getString("authPassKbType"));
        } catch (JSONException ignored){}
        try {
            this.authUserLabel = input.getString("authUserLabel");
        } catch (JSONException ignored){}
        try {  this.authPassLabel = input.getString("authPassLabel");
        } catch (JSONException ignored){}
        try {
            setAllowsSelfRegistration(input.getBoolean("allowsSelfRegistration"));
        } catch (JSONException ignored){}
        try {
            setCashlessEnabled(input.getBoolean("cashlessEnabled"));
        } catch (JSONException ignored){}
        try {
            setLoyaltyEnabled(input.getBoolean("loyaltyEnabled"));
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public int getAuthUserKbType() {
        return authUserKbType;
    }

    public void setAuthUserKbType(int authUserKbType) {
        this.authUserKbType = authUserKbType;
    }

    public int getAuthPassKbType() {
        return authPassKbType;
    }

    public void setAuthPassKbType(int authPassKbType) {
        this.authPassKbType = authPassKbType;
    }

    public String getAuthUserLabel() {
        return authUserLabel;
    }

    public void setAuthUserLabel(String authUserLabel) {
        this.authUserLabel = authUserLabel;
    }

    public String getAuthPassLabel() {
        return authPassLabel;
    }

    public void setAuthPassLabel(String authPassLabel) {
        this.authPassLabel = authPassLabel;
    }

    public boolean isAllowsSelfRegistration() {
        return allowsSelfRegistration;
    }

    public void setAllowsSelfRegistration(boolean allowsSelfRegistration) {
        this.allowsSelfRegistration = allowsSelfRegistration;
    }

    public boolean isLoyaltyEnabled() {
        return loyaltyEnabled;
    }

    public void setLoyaltyEnabled(boolean loyaltyEnabled) {
        this.loyaltyEnabled = loyaltyEnabled;
    }

    public boolean isCashlessEnabled() {
        return cashlessEnabled;
    }

    public void setCashlessEnabled(boolean cashlessEnabled) {
        this.cashlessEnabled = cashlessEnabled;
    }

    /**
     * Maps the server's keyboard key to an android.text.InputType value: "num" gives
     * TYPE_CLASS_NUMBER, "email" gives TYPE_TEXT_VARIATION_EMAIL_ADDRESS, and "alpha" or any other
     * string falls back to TYPE_CLASS_TEXT, while a null key throws NullPointerException.
     */
    public int getInputTypeFotKey(String key)
    {
        int inputType = InputType.TYPE_CLASS_TEXT;
        if(key.equals("num"))
            inputType = InputType.TYPE_CLASS_NUMBER;
        else if(key.equals("alpha"))
            inputType = InputType.TYPE_CLASS_TEXT;
        else if(key.equals("email"))
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        return inputType;
    }
}
