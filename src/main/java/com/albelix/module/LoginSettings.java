/*
 * Holds a loginText string and a list of LoginViewButton objects, built either from JSON or,
 * through the no-argument constructor, by LoginSettings$$Parcelable.
 */
package com.albelix.module;

import com.albelix.login.LoginViewButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class LoginSettings {

    private String loginText;
    public ArrayList<LoginViewButton> buttons = new ArrayList<>();

    public LoginSettings(){

    }

    public LoginSettings(JSONObject json) {

        // Each key is optional: a missing "loginText" leaves it null and a missing "buttons" array
        // leaves the list empty, while an element that raises JSONException is skipped and the
        // rest are still read.
        try {
            setLoginText(json.getString("loginText"));
        } catch (JSONException ignored){

        }

        try {
            JSONArray buttons = json.getJSONArray("buttons");

            for (int i = 0; i < buttons.length(); i++){

                try {
                    LoginViewButton button = new LoginViewButton(buttons.getJSONObject(i));
                    this.buttons.add(button);
                } catch (JSONException ignored){}
            }


        } catch (JSONException ignored){

        }
    }

    public String getLoginText() {
        return loginText;
    }

    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    /**
     * Returns the live list, so changes made through it alter these settings.
     */
    public ArrayList<LoginViewButton> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<LoginViewButton> buttons) {
        this.buttons = buttons;
    }
}
