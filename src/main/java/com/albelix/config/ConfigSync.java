/*
 * Requests the app configuration from the active host and hands a freshly built Config to the
 * listener. On success the JSON is parsed into a new Config, not the singleton. Any failure there
 * is reported through the error path as an unknown error.
 */
package com.albelix.config;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class ConfigSync extends MFBaseRequest {

    public ConfigSync(MFRpcRequest.Listener listener){
        super(null,listener);
        String  baseURL = Preferences.getActiveHost(App.instance());
        // The endpoint is fixed when the request is built, so a later host change needs a new
        // ConfigSync.
        this.uri = baseURL + "/mob/appConfig/";


    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    /**
     * If building the Config throws, the listener gets an unknown-error callback instead.
     */
    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            Config config = new Config(response);
            listener.onSuccessResponse(this, config);
        }
        catch( Exception e) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Passes on the request's own error object, so the code set in handleSuccessResponse
        // reaches the listener.
        this.listener.onErrorResponse(this, this.getError());
    }

    @Override
    public String getErrorMessageFor(int errorType) {

        return App.instance().getString(R.string.default_unknown_error_title);

    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.club_search_default_error_message_description);
    }
}
