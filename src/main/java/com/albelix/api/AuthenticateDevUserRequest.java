/*
 * Asks the active host to enable the console by putting the given password as the last path
 * segment of the request URI, then reads data.status from the reply. Only a true status with a
 * listener present reaches the listener's success callback, which receives this request both as
 * sender and as payload; every other outcome goes through handleErrorResponse.
 */
package com.albelix.api;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class AuthenticateDevUserRequest extends MFBaseRequest {

    /**
     * Starts false and becomes true only when the reply's data.status is true; a parse failure
     * leaves it false.
     */
    public boolean status = false ;

    public AuthenticateDevUserRequest(MFRpcRequest.Listener listener,String password) {
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        this.uri = baseURL+"/Console/enableConsole/"+password;
    }

    public AuthenticateDevUserRequest(String uri, MFRpcRequest.Listener listener) {

        super(uri, listener);
    }
    /**
     * Marks the request's own error object as not found with the localized 404 title and
     * description, so the error callback that follows carries these texts.
     */
    private void trowNoDataFoundError(){

        this.getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        this.getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
        this.getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));


    }

    public void willSendRequest() {

        super.willSendRequest();

    }

    public void handleSuccessResponse(JSONObject responseData) {
        try{
            JSONObject result = responseData.getJSONObject("data");
            status = result.getBoolean("status");

        } catch (Exception e){
            this.trowNoDataFoundError();
        }

        // Without a listener the error path is taken, but that path also does nothing when the
        // listener is null.
        if(listener != null && status){
            this.listener.onSuccessResponse(this, this);
        }else{
            this.handleErrorResponse(this.getError());
        }

    }

    /**
     * Forwards getError() to the listener, not the error passed in.
     */
    public void handleErrorResponse(MFResponseError error) {

        if(listener != null){
            this.listener.onErrorResponse(this, this.getError());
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
