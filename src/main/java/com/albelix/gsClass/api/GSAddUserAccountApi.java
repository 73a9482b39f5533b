/*
 * Creates an end-user identity on the active host for the app's default club, using the shared MF
 * request base. On success the response body is not read: the sync flag for the user id is stored
 * in Config, and the listener is told with no result object. Server 404 errors get the detail 404
 * texts before they are passed on.
 */
package com.albelix.gsClass.api;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class GSAddUserAccountApi extends MFBaseRequest {

    public GSAddUserAccountApi(MFRpcRequest.Listener listener){
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        // The host comes from stored preferences, not from the GS API setting that the other
        // requests here use.
        this.uri = baseURL + "/endUserIdentity/create";
        this.addParam("club", Config.getInstance().getDefaultClubId());
    }

    public GSAddUserAccountApi(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            Config.getInstance().updateSyncGSUserIdStatus(true);
            listener.onSuccessResponse(this, null);
        }catch (Exception exception){
            // If either call above throws, the error is filled with the no-data code and the 404
            // texts, and the listener is not called on this path.
            trowNoDataFoundError();
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Only a 404 has its texts replaced; any other code reaches the listener as received.
        if (getError().getCode() == MFResponseError.API_404) {
            getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
            getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
        }
        if(listener != null){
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

    private void trowNoDataFoundError(){
        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
        getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
    }
}
