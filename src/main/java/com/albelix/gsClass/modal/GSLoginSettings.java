/*
 * Holds the login screen text and its buttons as read from JSON, with a lazily created shared
 * instance alongside any instances built directly.
 */
package com.albelix.gsClass.modal;

import com.albelix.login.LoginViewButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSLoginSettings {
    String loginText;
    private ArrayList<LoginViewButton> buttons = new ArrayList<>();
    private static GSLoginSettings instance = null;

    public GSLoginSettings(){}

    public GSLoginSettings( JSONObject json ){
        readFromJson(json);
    }

    public static GSLoginSettings getInstance() {
        if (instance == null)
            instance = new GSLoginSettings();

        return instance;
    }


    /**
     * Each key is read on its own. A missing loginText keeps the previous text. The button list is
     * cleared first, so a missing buttons array leaves it empty, and entries that are not objects
     * or that LoginViewButton rejects with a JSON or null error are dropped.
     */
    public void readFromJson( JSONObject json ){

        try {
            this.setLoginText(json.getString("loginText"));

        }catch (JSONException e){

        }

        try{
            buttons.clear();
            JSONArray buttonsArray = json.getJSONArray("buttons");
            for( int i = 0; i < buttonsArray.length(); i++){
                try {
                    JSONObject buttonJson = buttonsArray.getJSONObject(i);
                    LoginViewButton button = new LoginViewButton(buttonJson);
                    buttons.add(button);
                }catch (JSONException | NullPointerException e){ }
            }
        }catch (JSONException exception){

        }

    }

    public String getLoginText() {
        return loginText;
    }

    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    /**
     * Returns the live list, so the caller's changes show up here.
     */
    public ArrayList<LoginViewButton> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<LoginViewButton> buttons) {
        this.buttons = buttons;
    }
}
