/*
 * Fetches the signed-in user's bookings from the "/mybookings" path and turns the "Sessions" array
 * of the JSON reply into BLScheduleItem objects in list. handleSuccessResponse parses first, then
 * picks exactly one outcome: server failure, no data, parse error, or success to the listener.
 * Each error outcome goes through handleErrorResponse, which fills any missing title and
 * description from getErrorTitleFor and getErrorMessageFor. The request is marked as needing
 * credentials.
 */
package com.albelix.blClass.api;

import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLMyBookingsRequest extends BLBaseRequest {


    /**
     * Cleared at the start of each response, so it holds only the latest result. Entries whose
     * BLScheduleItem constructor throws IOException are left out.
     */
    public ArrayList<BLScheduleItem> list = new ArrayList<BLScheduleItem>();
    public boolean paymentRequired = false;

    public BLBookingRequest.BLBookingSuccessStatus bookingSuccessStatus  = BLBookingRequest.BLBookingSuccessStatus.None;

    /**
     * Uses the base URL the base class already holds. willSendRequest rebuilds the path, so a
     * later setBaseUrl still takes effect.
     */
    public BLMyBookingsRequest ( MFRpcRequest.Listener listener ) {
        super(null , listener);
        this.uri = this.baseUrl+"/mybookings";
        this.isRequiredCredentials = AUTHENTICATION_REQUIRED;
    }

    public BLMyBookingsRequest ( String baseUrl, MFRpcRequest.Listener listener ) {
        super(null , listener);
        super.setBaseUrl(baseUrl);
        this.uri = this.baseUrl + "/mybookings";
        this.isRequiredCredentials = AUTHENTICATION_REQUIRED;
    }


    @Override
    public void willSendRequest() {
        // Built again here, so a base URL set after construction is used.
        this.uri = this.baseUrl + "/mybookings";
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse (JSONObject jsonObject) {
        super.handleSuccessResponse(jsonObject);

        list.clear();

        boolean hasJsonParseError = false;
        try {
            JSONArray _list;
            hasJsonParseError = false;
            _list = jsonObject.getJSONArray("Sessions");
            // Example: a "Sessions" array of three entries whose second is not an object. The
            // first item is added, getJSONObject(1) throws JSONException and ends the loop with
            // the flag set, list has size 1, and the unknown-error branch runs.
            for (int i=0,t=_list.length(); i<t; i++) {
                try {
                    BLScheduleItem item =  new BLScheduleItem(_list.getJSONObject(i));
                    list.add(item);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        catch (JSONException e) {	hasJsonParseError = true;		e.printStackTrace();	} catch (NullPointerException e) {	hasJsonParseError = true;		e.printStackTrace();	}

        // Checked before the parse flag, so a missing "Sessions" key leaves the list empty and
        // reports 1005 rather than 1004. A "Success": false body keeps the code the base class set.
        if (!jsonObject.optBoolean("Success", true)) {
            this.handleErrorResponse(this.getError());
        }
        else if (list.size() == 0) {
            getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
            getError().setTitle(App.instance().getString(R.string.bl_my_bookings_404_error_title));
            getError().setDescription(App.instance().getString(R.string.bl_my_bookings_404_error_description));
            this.handleErrorResponse(this.getError());
        }
        else if (hasJsonParseError){
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            this.handleErrorResponse(this.getError());
        }
        else if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }


    @Override
    public void handleErrorResponse( MFResponseError error) {

        // Nothing is reported when there is no listener. Text already set, such as the no-data
        // strings, is kept; only empty fields are filled from the code.
        if (listener != null) {
            if (!error.hasErrorTitle()) {
                error.setTitle(getErrorTitleFor(error.getCode()));
            }
            if (!error.hasErrorDescription()) {
                error.setDescription(getErrorMessageFor(error.getCode()));
            }
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorTitleFor (int errorType) {
        String title;
        // Only no network and authentication get their own title. The unknown error and any other
        // code share the generic one.
        switch (errorType) {
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                title = App.instance().getString(R.string.default_no_networks_error_title);
                break;
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                title = App.instance().getString(R.string.bl_api_unknown_error_title);
                break;
            case MFResponseError.AUTHENTICATION_ERROR:
                title = App.instance().getString(R.string.bl_unauthorised_request_title);
                break;
            default:
                title = App.instance().getString(R.string.bl_api_unknown_error_title);
                break;
        }
        return title;
    }

    @Override
    public String getErrorMessageFor (int errorType) {
        String message;
        // Same three cases and fallback as getErrorTitleFor, giving the matching description.
        switch (errorType) {
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                message = App.instance().getString(R.string.default_no_networks_error_message);
                break;
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                message = App.instance().getString(R.string.bl_api_unknown_error_description);
                break;
            case MFResponseError.AUTHENTICATION_ERROR:
                message = App.instance().getString(R.string.bl_unauthorised_request_description);
                break;
            default:
                message = App.instance().getString(R.string.bl_api_unknown_error_description);
                break;
        }
        return message;
    }

}
