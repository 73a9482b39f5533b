/*
 * Holds a button's label, url and LoginButtonType, filled either by the JSON constructor or,
 * through the no-argument constructor, field by field by its Parcelable wrapper.
 */
package com.albelix.login;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class LoginViewButton {
    private String label;
    private String url;
    /**
     * LINK is the default; the JSON constructor changes it only for a "type" of exactly
     * "REGISTER", so any other or missing value leaves LINK.
     */
    private LoginModal.LoginButtonType type = LoginModal.LoginButtonType.LINK;

    public LoginViewButton() {
    }

    /**
     * Each key is read in its own try, so a missing "label" or "url" leaves that field null
     * without stopping the others.
     */
    public LoginViewButton(JSONObject object) {
        try {
            this.setLabel(object.getString("label"));
        } catch (JSONException ignored) {

        }

        try {
            this.setUrl(object.getString("url"));
        } catch (JSONException ignored) {

        }

        try{
            String type = object.getString("type");
            if(type.equals("REGISTER")){
                this.setType(LoginModal.LoginButtonType.REGISTER);
            }
        }catch (JSONException ignored){

        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public LoginModal.LoginButtonType getType() {
        return type;
    }

    public void setType(LoginModal.LoginButtonType type) {
        this.type = type;
    }
}
