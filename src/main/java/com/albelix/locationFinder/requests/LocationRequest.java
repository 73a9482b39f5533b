/*
 * Asks the server for the nearest locations and hands the parsed list, or an error, to the
 * listener passed to the constructor. A successful response is parsed in handleSuccessResponse. An
 * empty or unreadable "data" array is reported through trowNoDataFoundError. Volley transport
 * failures arrive in didReceiveErrorResponse. The public status field follows the request from
 * sending to answer, so callers can check whether it is still pending.
 */
package com.albelix.locationFinder.requests;

import com.android.volley.VolleyError;
import com.albelix.locationFinder.Location;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationRequest extends MFBaseRequest {

    public enum Status {
        STATUS_NOT_UPDATED,
        WAITING_FOR_RESPONSE,
        DID_RECEIVE_RESPONSE
    }

    /**
     * Set to WAITING_FOR_RESPONSE by willSendRequest. Set to DID_RECEIVE_RESPONSE after a
     * non-empty data array or a Volley error. The no-data path leaves it unchanged.
     */
    public Status status = Status.STATUS_NOT_UPDATED;

    public LocationRequest(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        // The endpoint is fixed when the request is built, so a later change of active host does
        // not affect an existing request.
        this.uri = baseURL + "/locationFinder/nearest/";
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

        try {
            // getJSONArray throws when "data" is missing or is not an array, which lands in the
            // outer catch and becomes a no-data error.
            JSONArray data = response.getJSONArray("data");
            int numberOfItems = data.length();

            if(numberOfItems > 0) {

                final ArrayList<Location> result = new ArrayList<Location>();

                for (int entryId = 0; entryId < numberOfItems; entryId++) {

                    try {
                        Location model = new Location(data.getJSONObject(entryId));
                        result.add(model);
                    } catch (Exception e) {
                        // entries that cannot be parsed are skipped
                    }
                }

                if (this.listener != null) {
                    // Entries are skipped one by one, so the list can be shorter than the array,
                    // or even empty, and is still sent as a success.
                    this.listener.onSuccessResponse(this, result);
                }

                this.status = Status.DID_RECEIVE_RESPONSE;
            }else {
                trowNoDataFoundError();
            }
        } catch (Exception e) {
            // Any exception inside the outer try, including one thrown by the listener callback,
            // is reported as no data found.
            trowNoDataFoundError();
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

    }

    private void trowNoDataFoundError() {

        this.getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);

        this.getError().setTitle(App.instance().getResources().getString(R.string.location_finder_error_title_no_data));
        this.getError().setDescription(App.instance().getResources().getString(R.string.location_finder_error_description_no_data));

        if (this.listener != null) {
            this.listener.onErrorResponse(this, this.getError());
        }
    }

    @Override
    public void didReceiveErrorResponse(VolleyError volleyError) {
        // The status is set before the base class handles the error, so it already reads
        // DID_RECEIVE_RESPONSE if the listener checks it.
        this.status = Status.DID_RECEIVE_RESPONSE;
        super.didReceiveErrorResponse(volleyError);

        if (this.listener != null) {
            this.listener.onErrorResponse(this, this.getError());
        }
    }

    @Override
    public void willSendRequest() {
        this.status = Status.WAITING_FOR_RESPONSE;
        super.willSendRequest();
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

}
