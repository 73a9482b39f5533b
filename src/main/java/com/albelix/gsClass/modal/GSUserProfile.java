package com.albelix.gsClass.modal;

import org.json.JSONObject;

/**
 * The GETPROFILE_RESPONSE of /api/GetProfile. payOption holds the cashless balance; it is null
 * when the reply has none.
 */
public class GSUserProfile {
    private GSPayOption payOption;

    public GSUserProfile(JSONObject json) {
        JSONObject payOptionJson = json.optJSONObject("payOption");
        if (payOptionJson != null) {
            payOption = new GSPayOption(payOptionJson);
        }
    }

    public GSPayOption getPayOption() {
        return payOption;
    }
}
