/*
 * Performs the login call: it puts the username and hashed password into placeholders in the auth
 * URL and reads a token from the reply. A non-empty "conStr" token is saved in the ESAccount
 * singleton as the password of a new ESCredentials. The listener then gets success or error
 * depending on whether the account has credentials. HTTP error statuses are mapped to specific
 * error strings before the base class handles the failure.
 */
package com.albelix.esWeb;

import android.net.Uri;

import com.android.volley.VolleyError;
import com.albelix.accounts.ESAccount;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ESLoginRequest extends MFBaseRequest {

    private String username ;

    private String baseUrl ;

    private String password;

    public ESLoginRequest(String baseURL, MFRpcRequest.Listener listener) {
        // The URL is passed as null here; willSendRequest builds it from baseUrl just before
        // sending.
        super(null, listener);

        this.setBaseUrl(baseURL);
    }

    @Override
    public void willSendRequest() {
        // Each placeholder is replaced with its URI-encoded value, e.g. "x?u=[UID]" with username
        // "a b" becomes "x?u=a%20b". baseUrl itself is overwritten, so it no longer holds the
        // placeholders after this runs.
        baseUrl = baseUrl.replace("[UID]", Uri.encode(this.username));
        baseUrl = baseUrl.replace("[PWD]", Uri.encode(this.password));

        this.url = baseUrl;
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

            try {
                // getString throws JSONException when "conStr" is absent. The catch skips storing
                // credentials, so the check below then takes the unknown-error branch unless the
                // account already had credentials.
                String token = response.getString("conStr");

                if(token != null && token.length() > 0){

                    ESCredentials credentials = new ESCredentials();
                    credentials.setUsername(this.username);
                    credentials.setPassword(token);
                    ESAccount.getInstance().setCredentials(credentials);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        if (listener != null) {
            // Success depends on the account's state, not only on whether this reply carried a
            // token.
            if(ESAccount.getInstance().hasCredentials()){
                listener.onSuccessResponse(this, this);
            }else{
                // unknown error
                getError().setTitle(R.string.es_login_error_title);
                getError().setDescription(R.string.es_login_error_message);
                listener.onErrorResponse(this, getError());
            }
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Fills in the default login error text only where the title or description is still
        // missing.
        if(getError().getTitle() == null){
            getError().setTitle(R.string.es_login_error_title);
        }
        if(getError().getDescription() ==null){
            getError().setDescription(R.string.es_login_error_message);
        }
        listener.onErrorResponse(this, error);
    }

    @Override
    public void didReceiveErrorResponse(VolleyError volleyError) {

        // Only replies with an HTTP response are mapped; for other failures getError() is passed
        // on unchanged. For example, status 401 sets the invalid-logon title and message, and any
        // unlisted status gets the generic login error.
        if(volleyError.networkResponse != null){
            int code = volleyError.networkResponse.statusCode;

            switch (code) {
                case 401:
                    //Invalid logon
                    getError().setTitle(R.string.es_invalid_logon_error_title);
                    getError().setDescription(R.string.es_invalid_logon_error_message);
                    break;
                case 203:
                    //need to change password
                    getError().setTitle(R.string.es_password_must_be_change_error_title);
                    getError().setDescription(R.string.es_password_must_be_change_error_message);
                    break;
                case 405:
                    getError().setTitle(R.string.es_not_allowed_error_title);
                    getError().setDescription(R.string.es_not_allowed_error_message);
                    break;
                case 406:
                    getError().setTitle(R.string.es_invalid_gymid_error_title);
                    getError().setDescription(R.string.es_invalid_gymid_error_message);
                    break;
                case 408:
                    getError().setTitle(R.string.es_gym_no_response_title);
                    getError().setDescription(R.string.es_gym_no_response_message);
                    break;
                default:
                    getError().setTitle(R.string.es_login_error_title);
                    getError().setDescription(R.string.es_login_error_message);
                    break;
            }


        }

        // The mapped title and description are set before the base class handles the error.
        super.didReceiveErrorResponse(volleyError);

    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return null;
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return null;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
