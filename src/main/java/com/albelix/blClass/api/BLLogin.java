/*
 * Logs a user in by sending the email and password to baseUrl + "/auth" without credentials. On
 * Success it builds an ApiUser from the stored provider id, username and password plus the User
 * object, saves it, and loads BLConfig from the same response. It then passes the ApiUser, not the
 * request, to the listener. Any other outcome goes through handleErrorResponse, which with a
 * listener set replaces the texts of authentication errors with the local invalid-credentials
 * ones. The setters must be called before sending, since willSendRequest reads them.
 */
package com.albelix.blClass.api;

import com.albelix.blClass.model.BLConfig;
import com.albelix.modal.ApiUser;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BLLogin extends BLBaseRequest {

    private String password;
    private String username;
    private int providerId;


    public BLLogin(Listener listener) {
        super(null, listener);
        uri = this.baseUrl + "/auth";
        isRequiredCredentials = AUTHENTICATION_NOT_REQUIRED;
    }

    public BLLogin(String baseURL, Listener listener) {
        super(null, listener);
        setBaseUrl(baseURL);
        uri = this.baseUrl + "/auth";
        isRequiredCredentials = AUTHENTICATION_NOT_REQUIRED;
    }

    @Override
    public void willSendRequest() {
        // Built again here, so a base URL set after construction is used.
        uri = this.baseUrl + "/auth";
        super.willSendRequest();
        addParam("password", getPassword());
        // The username is sent under the key email.
        addParam("email", getUsername());
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

        // The outcome depends only on whether apiUser gets created: once it is assigned, an
        // exception in a later step still leads to a success report.
        ApiUser apiUser = null;

        try {

            // This is false only for a null response, which then takes the error path with
            // whatever code the error already holds.
            if (response instanceof JSONObject) {

                // The base handler is not called here. A missing Success counts as false, and
                // every failure that carries an ErrorCode becomes an authentication error,
                // whatever that code is.
                boolean success = response.optBoolean("Success");
                if (success) {
                    // success is true
                    JSONObject jsonUser = response.getJSONObject("User");

                    apiUser = new ApiUser();
                    apiUser.setProviderId(getProviderId());
                    apiUser.setPassword(password);
                    apiUser.setUserName(username);


                    apiUser.readFromBlApi(jsonUser);

                    apiUser.save();

                    BLConfig config = BLConfig.getInstance();

                    config.readFromJson(response);

                } else {
                    // Success is false. Error encountered.
                    String errorCode = response.getString("ErrorCode");
                    getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
                    getError().setTitle(response.optString("ErrorTitle"));
                    getError().setDescription(response.optString("ErrorDescription"));

                    // These local defaults apply only when the server left the texts empty, and
                    // handleErrorResponse replaces them anyway for authentication errors.
                    if (errorCode.equals("INVALID_LOGIN")) {
                        if (!(getError().hasErrorTitle())) {
                            getError().setTitle(App.instance().getString(R.string.GS_LIST_MSGTITLE_INVALID_LOGIN));
                        }

                        if (!(getError().hasErrorDescription())) {
                            getError().setDescription(App.instance().getString(R.string.GS_LIST_MSG_INVALID_LOGIN));
                        }
                    }
                }
            }
        } catch (JSONException e) {

        } catch (NullPointerException e) {

        }

        if (apiUser != null) {
            if (listener != null) {
                listener.onSuccessResponse(this, apiUser);
            }
        } else {
            if (listener != null) {
                handleErrorResponse(getError());
            }
        }

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {

            // When called from this class, error and getError() are the same object. For an
            // authentication error both texts are always replaced by the local invalid-credentials
            // ones, so a server ErrorTitle, for example, is discarded.
            if ((!getError().hasErrorTitle()) || (error.getCode() == MFResponseError.AUTHENTICATION_ERROR)) {
                getError().setTitle(getErrorTitleFor(getError().getCode()));
            }

            if ((!getError().hasErrorDescription()) || (error.getCode() == MFResponseError.AUTHENTICATION_ERROR)) {
                getError().setDescription(getErrorMessageFor(getError().getCode()));
            }
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        String errorMessage;

        // Authentication failures get the invalid-credentials text and no network gets its own.
        // Any other code, including unknown errors and timeouts, gets the general API text.
        switch (errorType) {
            case MFResponseError.AUTHENTICATION_ERROR:
                errorMessage = App.instance().getString(R.string.bl_login_invalid_credentials_message);
                break;
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                errorMessage = App.instance().getString(R.string.default_no_networks_error_message);
                break;
            default:
                errorMessage = App.instance().getString(R.string.bl_api_unknown_error_description);
                break;
        }

        return errorMessage;
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        String errorTitle;

        switch (errorType) {
            case MFResponseError.AUTHENTICATION_ERROR:
                errorTitle = App.instance().getString(R.string.bl_login_invalid_credentials_title);
                break;
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                errorTitle = App.instance().getString(R.string.default_no_networks_error_title);
                break;
            default:
                errorTitle = App.instance().getString(R.string.bl_api_unknown_error_title);
                break;
        }

        return errorTitle;
    }

    public int getProviderId() {
        return providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
