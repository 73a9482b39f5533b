/*
 * Turns a check-in pass reply into a CheckInPass for the listener, on top of the base class's
 * AUTH_FAIL check. The base handleSuccessResponse runs first and may already have filled the
 * shared error. The reply's responseCode then decides the outcome: AUTH_OK builds the pass from
 * the data object, and every other code fills the error with pass-specific texts. Failures go
 * through handleErrorResponse, which supplies default texts before calling the listener.
 */
package com.albelix.checkin.api;

import com.albelix.checkin.CheckInPass;
import com.albelix.checkin.InterFitUser;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInPassApi extends InterFitBaseAPI{

    public CheckInPassApi(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        // A code already set by the base check is reported directly, skipping the parsing below.
        if (getError().getCode() != 0) {
            handleErrorResponse(getError());
        } else {
            CheckInPass checkInPass = null;
            // The do/while(false) lets each break jump straight to the result handling after the
            // loop.
            do {
                if (response instanceof JSONObject) {
                    try {
                        String responseCode = response.getString("responseCode");
                        if (responseCode.equals("AUTH_OK")) {
                            JSONObject  dataObject = response.getJSONObject("data");
                            checkInPass = new CheckInPass(dataObject);
                            break;
                        } else if (responseCode.equals("AUTH_FAIL")) {
                            InterFitUser.logout();
                            getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
                            getError().setTitle(R.string.check_in_pass_auth_error_title);
                            getError().setDescription(R.string.check_in_pass_auth_error_message);break;
                        } else if (!responseCode.equals("CHECKIN_TIMEOUT_NOT_COMPLETED")){
                            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                            getError().setTitle(R.string.check_in_pass_error_title);
                            getError().setDescription(R.string.check_in_pass_error_message);break;
                        } else {
                            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                            getError().setTitle(R.string.check_in_pass_error_title);
                            getError().setDescription(R.string.check_in_pass_error_timeout_message);

                        }
                        // A server-provided message overrides the timeout description
                        try {
                            JSONObject dataObject = response.getJSONObject("data");
                            if (dataObject != null) {
                                // A missing "message" throws and is caught, keeping the timeout
                                // description.
                                String message = dataObject.getString("message");
                                if (message != null && message.length() > 0) {
                                    getError().setDescription(message);
                                }
                            }
                        } catch (JSONException f) {
                        }

                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } while(false);

            if (checkInPass != null) {
                listener.onSuccessResponse(this, checkInPass);
            } else {
                // Guarantees a non-zero code on failure; for example, a reply without responseCode
                // reaches the listener as an unknown error.
                if (getError().getCode() == 0) {
                    getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                }
                handleErrorResponse(getError());
            }
        }
    }


    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Only missing texts are filled, so the AUTH_FAIL and timeout texts set earlier are kept.
        if (!error.hasErrorTitle()) {
            error.setTitle(R.string.check_in_pass_error_title);
        }
        if (!error.hasErrorDescription()) {
            error.setDescription(R.string.check_in_pass_error_message);
        }
        this.listener.onErrorResponse(this, error);
    }
}
