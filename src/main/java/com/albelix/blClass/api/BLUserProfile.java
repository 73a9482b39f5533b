/*
 * Loads the user profile from "/profile" without requiring credentials. On a "Success": true reply
 * it builds a User from "User" and refreshes the shared BLConfig from the same JSON. On a failed
 * reply it copies the server's error code, title and description into the request error. The
 * outcome then depends on whether BLConfig holds a user id.
 */
package com.albelix.blClass.api;

import com.albelix.accounts.User;
import com.albelix.blClass.model.BLConfig;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BLUserProfile extends BLBaseRequest {

    public BLUserProfile(String baseUrl, MFRpcRequest.Listener listener ) {
        super(null, listener);
        super.setBaseUrl(baseUrl);
        this.uri = this.baseUrl + "/profile";
        this.isRequiredCredentials = AUTHENTICATION_NOT_REQUIRED;
    }


    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse (JSONObject jsonObject) {

        // Stays null unless "Success" is true and the User is read without exception.
        User obj = null;
        try {
            if ( jsonObject instanceof JSONObject ) {
                // A missing "Success" key reads as false and takes the error branch.
                if ( jsonObject.optBoolean("Success") ) {
                    JSONObject userJson = jsonObject.getJSONObject("User");
                    obj = new User();
                    obj.readFromBl(userJson);
                    BLConfig.getInstance().readFromJson(jsonObject);
                } else {
                    // If "ErrorCode" is absent, getString throws before the title and description
                    // are copied, and the exception is dropped below.
                    String errorCode = jsonObject.getString("ErrorCode");
                    getError().setServerSideErrorCode(errorCode);
                    getError().setTitle(jsonObject.optString("ErrorTitle"));
                    getError().setDescription(jsonObject.optString("ErrorDescription"));
                }
            }
        }
        catch ( JSONException | NullPointerException ex) {

        }

        // Success is judged by BLConfig holding a user id, not by this reply alone. An id left
        // from an earlier read still counts, and obj may then be null.
        if(BLConfig.getInstance().getUserId() != null){
            listener.onSuccessResponse(this, obj);

        }else {
            if ( listener != null ) {
                handleErrorResponse(getError());
            }

        }
    }

    @Override
    public void handleErrorResponse( MFResponseError error) {

        // Fills defaults on this request's own error object before passing error to the listener.
        if ( listener != null ) {
            if ( !getError().hasErrorTitle() ) {
                getError().setTitle(getErrorTitleFor(getError().getCode()));
            }
            if ( !getError().hasErrorDescription() ) {
                getError().setDescription(getErrorMessageFor(getError().getCode()));
            }
            listener.onErrorResponse(this, error);

        }
    }

    @Override
    public String getErrorMessageFor (int errorType) {
        // Every code gets the same profile error description.
        return App.instance().getString(R.string.bl_profile_api_unknown_error_description);
    }

    @Override
    public String getErrorTitleFor (int errorType) {
        String title;
        switch ( errorType ) {
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                title = App.instance().getString(R.string.default_no_networks_error_title);
                break;
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                title = App.instance().getString(R.string.bl_profile_api_unknown_error_title);
                break;
            case MFResponseError.AUTHENTICATION_ERROR:
                title = App.instance().getString(R.string.bl_unauthorised_request_title);
                break;
            default:
                title = App.instance().getString(R.string.bl_profile_api_unknown_error_title);
                break;
        }
        return title;
    }

}
