/*
 * Adds authentication, registration and password reset URLs, a title, a register message template
 * and an anonymous web view URL to WebModule's settings, loaded from a JSON object. readIO lets
 * the parent read its keys first and then copies each of these keys through its setter.
 */
package com.albelix.module;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * BEAN serialization makes Parceler go through getters and setters, so each persisted field needs
 * a public pair.
 */
@Parcel(Parcel.Serialization.BEAN)
public class ESWebModule extends WebModule implements JSONReadable {
    private String authUrl;
    private String registerUrl;
    private String resetPwUrl;
    private String title;
    private String registerMessageTemplate;
    private String webViewAnonymousUrl;



    public ESWebModule() {
    }

    public ESWebModule(ModuleType type){
        super(type);
    }

    /**
     * The no-argument parent constructor runs first, then readIO fills all fields from the JSON.
     */
    public ESWebModule(JSONObject in) throws IOException, JSONException {
        this.readIO(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
        super.readIO(in);

        // Each key has its own try block, so a missing key leaves only that field unchanged and
        // the rest still load.
        try {
            this.setAuthUrl(in.getString("authUrl"));
        } catch (org.json.JSONException jsone) {}
        try {
            this.setRegisterUrl(in.getString("registerUrl"));
        } catch (org.json.JSONException jsone) {}
        try {
            this.setResetPwUrl(in.getString("resetPwUrl"));
        } catch (org.json.JSONException jsone) {}
        try {
            this.setTitle(in.getString("title"));
        } catch (org.json.JSONException jsone) {}
        try {
            this.setRegisterMessageTemplate(in.getString("registerMessageTemplate"));
        } catch (org.json.JSONException jsone) {}
        try {
            this.setWebViewAnonymousUrl(in.getString("webViewAnonymousUrl"));
        } catch (org.json.JSONException jsone) {}


    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public String getResetPwUrl() {
        return resetPwUrl;
    }

    public void setResetPwUrl(String resetPwUrl) {
        this.resetPwUrl = resetPwUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setWebViewAnonymousUrl(String webViewAnonymousUrl) {
        this.webViewAnonymousUrl = webViewAnonymousUrl;
    }

    public String getWebViewAnonymousUrl() {
        return webViewAnonymousUrl;
    }

    public void setRegisterMessageTemplate(String registerMessageTemplate) {
        this.registerMessageTemplate = registerMessageTemplate;
    }

    public String getRegisterMessageTemplate() {
        return registerMessageTemplate;
    }
}
