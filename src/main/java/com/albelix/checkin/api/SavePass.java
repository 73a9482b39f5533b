/*
 * Sends a request that creates an entry pass and reports whether the server accepted it.
 * handleSuccessResponse reads data.status: true passes the request itself to
 * listener.onSuccessResponse, while false or an unreadable reply goes to handleErrorResponse.
 * handleErrorResponse adds 404 texts when the code is API_404 and forwards the shared error to the
 * listener if one is set.
 */
package com.albelix.checkin.api;

import com.albelix.checkin.CheckInPass;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SavePass extends MFBaseRequest {

    public ArrayList<CheckInPass> passes = null;

    public SavePass(MFRpcRequest.Listener listener){
        super(null, listener);


        // The host is read once at construction, so a later host change does not affect a request
        // already built.
        String baseURL = Preferences.getActiveHost(App.instance());

        uri = baseURL+ "/IntratechEntryPass/create/";
    }


    public SavePass(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    /**
     * Marks the shared error as no-data-found with the 404 title and description; used when
     * data.status cannot be read.
     */
    private void trowNoDataFoundError()
    {
        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        getError().setTitle(
                App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
        getError().setDescription(
                App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
    }
    @Override
    public void willSendRequest() {
        super.willSendRequest();


    }

    @Override
    public void handleSuccessResponse(JSONObject response){

        boolean status=false;

        try {
             // Any exception (a missing data object, or a missing or non-boolean status) leaves
             // status false and sets the no-data-found error.
             status = response.getJSONObject("data").getBoolean("status");

        } catch (Exception e) {



            trowNoDataFoundError();

        }
        if(status)
            listener.onSuccessResponse(this, this);
        else
            handleErrorResponse(getError());


    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Branches on and forwards getError(), the request's own error object, rather than the
        // error parameter.
        if(getError().getCode()==MFResponseError.API_404)
        {
            getError().setTitle(
                    App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
            getError().setDescription(
                    App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
        }

        // Without a listener the error goes nowhere.
        if(listener!=null)
            listener.onErrorResponse(this, getError());
    }

    /**
     * Both message overrides return fixed strings whatever errorType is.
     */
    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
