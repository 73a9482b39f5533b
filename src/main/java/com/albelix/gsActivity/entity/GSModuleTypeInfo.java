/*
 * Reads the identity provider id from a JSON object; if the key is missing or not numeric, the
 * stack trace is printed and the id stays null.
 */
package com.albelix.gsActivity.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class GSModuleTypeInfo {
    private Integer identityProviderId;

    public GSModuleTypeInfo(JSONObject jsonObject) {
        try {
            this.identityProviderId = jsonObject.getInt("identityProviderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Integer getIdentityProviderId() {
        return identityProviderId;
    }

    public void setIdentityProviderId(Integer identityProviderId) {
        this.identityProviderId = identityProviderId;
    }

}
