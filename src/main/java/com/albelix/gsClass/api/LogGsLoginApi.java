/*
 * Posts an app-login log entry for the configured default club to the active host. A successful
 * reply marks the GS user id as synced in Config and notifies the listener with no payload. An
 * error reply goes to the listener, and a 404 error first gets the not-found title and
 * description.
 */
package com.albelix.gsClass.api;

import com.android.volley.Request;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class LogGsLoginApi extends MFBaseRequest {

    public LogGsLoginApi(MFRpcRequest.Listener listener ){

        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        uri = baseURL + "/AppLogin/log";
        setRequestMethod(Request.Method.POST);
        addParam("club", Config.getInstance().getDefaultClubId());

    }

    /**
     * Uses the given uri as is; it neither sets POST nor adds the club parameter.
     */
    public LogGsLoginApi( String uri, MFRpcRequest.Listener listener ) {
        super(uri, listener);
    }

    /**
     * Fills the shared error object with the no-data-found code and the 404 texts; it does not
     * notify the listener itself.
     */
    private void trowNoDataFoundError(){

        this.getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        this.getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
        this.getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject responseJson) {
        try{
            // The sync flag is set before the listener runs, so a listener reading Config already
            // sees it as true.
            Config.getInstance().updateSyncGSUserIdStatus(true);
            this.listener.onSuccessResponse(this,null);
        }
        catch (Exception ex){
            trowNoDataFoundError();
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

        // The code is read from the shared error object, not from the error argument.
        if( this.getError().getCode() == MFResponseError.API_404 ){
            this.getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
            this.getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
        }

        if( this.listener != null ){
            this.listener.onErrorResponse(this, getError());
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
