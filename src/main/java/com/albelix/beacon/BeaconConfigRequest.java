/*
 * Sends a beacon's uuid, major and minor as parameters to the active host's beacon config endpoint
 * and builds a BeaconConfig from the whole reply object. The listener is used without a null check
 * in every callback, so it must not be null.
 */
package com.albelix.beacon;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class BeaconConfigRequest extends MFBaseRequest {
    public BeaconConfigRequest(MFRpcRequest.Listener listener, String uuid,Integer major, Integer minor) {
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        this.uri = baseURL+"/beacon/config/";
        this.addParam("uuid",uuid);
        this.addParam("uuid",uuid);
        // intValue() unboxes, so a null major or minor throws NullPointerException here, before
        // the request is complete.
        this.addParam("major",major.intValue());
        this.addParam("minor",minor.intValue());

    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();

    }

    @Override
    public void handleSuccessResponse(JSONObject responseData) {
        BeaconConfig config;
        try{
            // If parsing throws, the listener gets an error callback instead.
            config = new BeaconConfig(responseData);
        }catch(Exception e){
            this.listener.onErrorResponse(this, this.getError());
            return;
        }
        this.listener.onSuccessResponse(this, config);

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        this.listener.onErrorResponse(this, this.getError());
    }

    /**
     * Both lookups return the same default title regardless of errorType.
     */
    @Override
    public String getErrorMessageFor(int errorType) {
       return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }


}
