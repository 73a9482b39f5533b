/*
 * Lists the user's entry passes from the active host: each element of the reply's data array
 * becomes a CheckInPass, and a non-empty list goes to the listener. A missing array, a parse
 * failure that yields no passes, or an empty array takes the error path. In that path, an API_404
 * code gets pass-specific texts.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMyPasses extends MFBaseRequest {


    /**
     * Stays null when the reply has no data array; this is how a missing array is told apart from
     * an empty one below.
     */
    public ArrayList<CheckInPass> passes = null;

    public GetMyPasses(MFRpcRequest.Listener listener) {
        super(null, listener);
        String activeHost = Preferences.getActiveHost(App.instance());
        // Built from the active host; this constructor leaves the request method at its default.
        uri  = activeHost + "/IntratechEntryPass/list/";
    }


    public GetMyPasses(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    private void trowNoDataFoundError() {
        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
        getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

        JSONArray resultArray = null;
        try {
            resultArray = response.getJSONArray("data");
            // A fresh list is created only after the data array was read, so each reply starts
            // from an empty list.
            this.passes = new ArrayList<CheckInPass>();
            int len = resultArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject resultObject = resultArray.getJSONObject(i);
                CheckInPass pass = new CheckInPass(resultObject);
                this.passes.add(pass);
            }

        } catch (Exception e) {
            trowNoDataFoundError();
        }
        // Null means no data array, and size 0 means the array was empty; both report the error.
        if(this.passes == null || this.passes.size() == 0){
            this.handleErrorResponse(getError());
        }else {
            this.listener.onSuccessResponse(this, passes);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Only API_404 gets the pass-specific texts; the no-data code set above keeps the generic
        // 404 texts.
        if (getError().getCode() == MFResponseError.API_404) {
            getError().setTitle(App.instance().getResources().getString(R.string.my_passes_no_data_found_error_title));
            getError().setDescription(App.instance().getResources().getString(R.string.my_passes_no_data_found_error_description));
        }
        if (listener != null) {
            listener.onErrorResponse(this, getError());
        }

    }


    @Override
    public String getErrorMessageFor(int errorType) {
        // Returns the same string for every errorType.
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        // Returns the same string for every errorType.
        return App.instance().getString(R.string.default_unknown_error_message);
    }

}
