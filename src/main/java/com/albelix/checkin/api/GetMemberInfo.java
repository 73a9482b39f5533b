/*
 * Loads the signed-in member's data. After the base class's AUTH_FAIL check, an AUTH_OK reply's
 * data object becomes an InterFitUser for the listener. Every other outcome goes through
 * handleErrorResponse, which adds default texts.
 */
package com.albelix.checkin.api;

import com.albelix.checkin.InterFitUser;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMemberInfo extends InterFitBaseAPI{

    public GetMemberInfo(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        if (getError().getCode() != 0) {
            handleErrorResponse(getError());
        } else {
            InterFitUser user = null;
            do {
                if (response instanceof JSONObject) {
                    try {
                        String responseCode = response.getString("responseCode");
                        // Any code other than AUTH_OK leaves user null without setting an error
                        // code, so the listener can receive an error whose code is 0.
                        if (responseCode.equals("AUTH_OK")) {
                            JSONObject  dataObject = response.getJSONObject("data");
                            user = new InterFitUser(dataObject);
                        }
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } while(false);

            if (user == null) {
                // This path goes through handleErrorResponse, so the default title and description
                // are applied.
                handleErrorResponse(getError());
            } else {
                this.listener.onSuccessResponse(this, user);
            }
        }
    }


    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Only missing texts are filled, so the base class's authentication texts survive an
        // AUTH_FAIL.
        if (!error.hasErrorTitle()) {
            error.setTitle(R.string.check_in_pass_error_title);
        }
        if (!error.hasErrorDescription()) {
            error.setDescription(R.string.check_in_pass_error_message);
        }
        this.listener.onErrorResponse(this, error);
    }
}
