/*
 * Holds check-in settings (base URL, username, password, registration URL and scan screen texts)
 * on top of the shared Module fields, and can fill them from a JSON object. readIO lets Module
 * read its own keys first, then copies each check-in key through its setter. The @Parcel
 * annotation pairs it with a wrapper that reads and writes these private fields reflectively.
 */
package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class CheckInModule extends Module {
    private String baseUrl;
    private String username;
    private String password;
    private String regUrl;
    private String scanViewTitle;
    private String scanViewMessage;

    public CheckInModule() {
    }

    public CheckInModule(ModuleType type){

        super(type);
    }

    /**
     * The no-argument Module constructor runs first, then readIO fills both Module and check-in
     * fields.
     */
    public CheckInModule(JSONObject in) throws IOException, JSONException {
        this.readIO(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
        super.readIO(in);
        // A null object skips the check-in keys, but Module's readIO still receives it.
        if(in != null) {
            // Each key has its own try block, so a missing key leaves only that field unchanged
            // and the following keys still load.
            try {
                this.setBaseUrl(in.getString("baseUrl"));
            } catch (org.json.JSONException jsone) {
            }
            try {
                this.setUsername(in.getString("username"));
            } catch (org.json.JSONException jsone) {
            }
            try {
                this.setPassword(in.getString("password"));
            } catch (org.json.JSONException jsone) {
            }
            try {
                this.setRegUrl(in.getString("regUrl"));
            } catch (org.json.JSONException jsone) {
            }
            try {
                // isNull is true for both an absent key and an explicit JSON null, so neither
                // overwrites the current title.
                if (!in.isNull("scanViewTitle"))
                    this.setScanViewTitle(in.getString("scanViewTitle"));
            } catch (org.json.JSONException jsone) {
            }
            try {
                // The null check guards against JSON null, and the setter additionally ignores an
                // empty string.
                if (!in.isNull("scanViewMessage"))
                this.setScanViewMessage(in.getString("scanViewMessage"));
            } catch (org.json.JSONException jsone) {
            }
        }
    }
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegUrl() {
        return regUrl;
    }

    public void setRegUrl(String regUrl) {
        this.regUrl = regUrl;
    }

    public String getScanViewTitle() {
        return scanViewTitle;
    }

    public void setScanViewTitle(String scanViewTitle) {
        this.scanViewTitle = scanViewTitle;
    }

    public String getScanViewMessage() {
        return scanViewMessage;
    }


    // Null or empty messages leave the current value unchanged.
    public void setScanViewMessage(String scanViewMessage) {
        if(scanViewMessage != null && scanViewMessage.length() > 0){
            this.scanViewMessage = scanViewMessage;
        }
    }

}
