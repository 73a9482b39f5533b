package com.albelix.accounts;

import com.albelix.modal.ApiUser;

import org.json.JSONObject;

/**
 * The signed-in member as a login response names it: the id and the token of the session.
 */
public class User {
    private String userId;
    private String accessToken;

    public User() {
    }

    /**
     * Reads a GS VALIDATE_LOGIN_RESPONSE document; a missing key leaves its value null.
     */
    public User(JSONObject json) {
        userId = json.optString("userId", null);
        accessToken = json.optString("accessToken", null);
    }

    /**
     * Reads a BL "User" object with the parsing ApiUser already has.
     */
    public void readFromBl(JSONObject blUser) {
        ApiUser apiUser = new ApiUser();
        apiUser.readFromBlApi(blUser);
        userId = apiUser.getMemberId();
        accessToken = apiUser.getToken();
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
