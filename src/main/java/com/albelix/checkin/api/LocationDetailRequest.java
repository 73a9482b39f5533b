/*
 * Fetches one location by id from the active host, builds a Location from the reply's data object
 * and passes it to the listener. A missing or unparsable data object marks a no-data-found error.
 * If no location was built, handleErrorResponse reports that error, using the 404 texts for an
 * API_404 code.
 */
package com.albelix.checkin.api;

import com.albelix.locationFinder.Location;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class LocationDetailRequest extends MFBaseRequest {

    public Location location = null;

    public LocationDetailRequest(MFRpcRequest.Listener listener, long locationId) {
        super(null, listener);
        String activeHost = Preferences.getActiveHost(App.instance());
        // For example, id 42 gives the active host followed by "/locationFinder/get/42".
        uri = activeHost + "/locationFinder/get/" + Long.toString(locationId);
    }


    /**
     * Takes a complete URI instead of building one from a location id.
     */
    public LocationDetailRequest(String uri, MFRpcRequest.Listener listener) {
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


        JSONObject resultArray = null;
        try {
            resultArray = response.getJSONObject("data");
            // The loop runs once per key in the data object, and each pass builds a Location from
            // the whole object; an empty object {} runs zero times, so location stays null and the
            // error path is taken.
            int len = resultArray.length();
            for (int i = 0; i < len; i++) {
                this.location = new Location(resultArray);
            }
            // The success call sits inside the try, so an exception thrown by the listener is
            // caught below and only marks the error, because location is already set.
            if (listener != null) {
                listener.onSuccessResponse(this, location);
            }
        } catch (Exception e) {
            // A missing data object or a failing Location constructor marks no data found.
            trowNoDataFoundError();
        }
        // A null location, including the empty data object case, is reported as an error.
        if (this.location == null) {
            this.handleErrorResponse(getError());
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
