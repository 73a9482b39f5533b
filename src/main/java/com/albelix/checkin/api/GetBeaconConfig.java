/*
 * Fetches beacon configurations from the active host and passes the ones that carry a location id
 * to the listener as a list. A parse failure marks a no-data-found error. When the list ends up
 * empty, the request reports an error through handleErrorResponse, which swaps in the 404 texts
 * for an API_404 code.
 */
package com.albelix.checkin.api;

import com.albelix.beacon.BeaconConfig;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBeaconConfig extends MFBaseRequest {


    /**
     * Filled by handleSuccessResponse and passed to the listener as the success result.
     */
    public ArrayList<BeaconConfig> beaconConfigs = new ArrayList<BeaconConfig>();

    public GetBeaconConfig(MFRpcRequest.Listener listener) {
        super(null, listener);
        String activeHost = Preferences.getActiveHost(App.instance());
        // The endpoint is built from the active host stored in preferences.
        uri  = activeHost +"/beacon/getBeconsConfig";
        this.setRequestMethod(1);
    }


    /**
     * Takes a complete URI and, unlike the other constructor, does not set the request method.
     */
    public GetBeaconConfig(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    /**
     * Marks the shared error as no data found with the 404 title and description.
     */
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
            resultArray = response.getJSONArray("result");
            int len = resultArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject resultObject = resultArray.getJSONObject(i);
                BeaconConfig config = new BeaconConfig(resultObject);
                // Entries without a location id are dropped; for example, three entries where one
                // lacks an id give a list of two.
                if(config.getLocationId() != null) {
                    this.beaconConfigs.add(config);
                }
            }

        } catch (Exception e) {
            trowNoDataFoundError();
        }
        // An empty "result" array, or one where every entry lacks a location id, reaches the
        // listener as an error without this class setting a code.
        if(this.beaconConfigs.isEmpty()){
            this.handleErrorResponse(getError());
        }else {
            this.listener.onSuccessResponse(this, beaconConfigs);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Only an API_404 code gets the 404 texts; other codes keep the texts already on the
        // error.
        if (getError().getCode() == MFResponseError.API_404) {
            getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
            getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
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
