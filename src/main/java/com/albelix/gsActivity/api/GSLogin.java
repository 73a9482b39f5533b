/*
 * Validates login details against the validateLogin endpoint without requiring stored credentials,
 * and reads the reply by its responseDocType. A VALIDATE_LOGIN_RESPONSE builds a User for the
 * listener. An ERROR_RESPONSE fills the shared error with an authentication code and the server's
 * texts. Any other reply shape goes to the error path with whatever the error already holds.
 * handleErrorResponse then fills in generic texts only where none are set.
 */
package com.albelix.gsActivity.api;

import com.albelix.accounts.User;
import com.albelix.config.Config;
import com.albelix.gsClass.api.GSBaseRequest;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GSLogin extends GSBaseRequest {

    public GSLogin( MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        uri = baseURL + "/api/validateLogin";
        isRequiredCredentials = AUTHENTICATION_NOT_REQUIRED;
    }

    public GSLogin(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    public void willSendRequest() {
        super.willSendRequest();
    }

    public void handleSuccessResponse(JSONObject response) {
        boolean success = false;
        User user = null;

        try {
            if (response instanceof JSONObject) {
                // optString returns an empty string for a missing key, so a reply without
                // responseDocType matches neither branch and ends as an error.
                if (response.optString("responseDocType").equals("VALIDATE_LOGIN_RESPONSE")) {
                    success = true;
                    user = new User(response);
                } else if(response.optString("responseDocType").equals("ERROR_RESPONSE")) {
                    // If errorCode is missing, getString throws before any error field is set, so
                    // only the generic fallback texts are used.
                    String errorCode = response.getString("errorCode");
                    getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
                    // The null fallback stores null rather than an empty string for missing server
                    // texts, which the title and description checks below rely on.
                    getError().setTitle(response.optString("errorTitle", null));
                    getError().setDescription(response.optString("errorDescription", null));
                    // Local invalid-login texts fill only the gaps the server left, and only for
                    // the INVALID_LOGIN code.
                    if (errorCode.equals("INVALID_LOGIN")) {
                        if (!getError().hasErrorTitle()) {
                            getError().setTitle(App.instance().getString(R.string.GS_LIST_MSGTITLE_INVALID_LOGIN));
                        }
                        if (!getError().hasErrorDescription()) {
                            getError().setDescription(App.instance().getString(R.string.GS_LIST_MSG_INVALID_LOGIN));
                        }
                    }
                }
            }
        }catch (JSONException e) {

        } catch (NullPointerException e) {

        }

        if (success){
            listener.onSuccessResponse(this, user);
        } else {
            // With a null listener, the failure is dropped without any callback.
            if (listener != null) {
                handleErrorResponse(getError());
            }
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            // Fallback texts are chosen by the shared error's own code, not by the error argument;
            // the argument is only forwarded.
            if (!getError().hasErrorTitle()) {
                getError().setTitle(getErrorTitleFor(getError().getCode()));
            }
            if (!getError().hasErrorDescription()) {
                getError().setDescription(getErrorMessageFor(getError().getCode()));
            }
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

}
