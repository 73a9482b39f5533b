/*
 * Classifies the reply to a bookings-list request and turns it into
 * MyBookingsListAdapter.BookingsData. Success is judged by the presence of a bookings array rather
 * than by a document type. Any object carrying that array counts as a success, whatever else it
 * says. Failure replies go through the ERROR_RESPONSE and errorCode check, and the error getters
 * pick list-level strings. readIO is empty because getModal deserializes the whole object when
 * asked.
 */
package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.adapter.MyBookingsListAdapter;
import com.albelix.gsActivity.serializer.ActivityBookingsSerializer;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSActivityBookingsResponse extends MFResponseFactory{

    public GSActivityBookingsResponse(Listener listener) {
        super(listener);
    }

    @Override
    public int getResponseType(JSONObject obj) {

        int resultCode = GSResponseType.SUCCESS;

        // optJSONArray returns null both when bookings is absent and when it is not an array, so
        // even an empty array counts as success.
        if (!(obj instanceof JSONObject) ||  obj.optJSONArray("bookings") == null) {
            // not a success response
            if(obj.optString("responseDocType").equals("ERROR_RESPONSE")){
                // A missing errorCode makes getString throw; the catch treats that as a
                // server-side error rather than an unknown one.
                try {
                    if (obj.getString("errorCode").equals("INVALID_LOGIN")) {
                        resultCode = GSResponseType.INVALID_AUTHENTICATION;
                    } else {
                        resultCode = GSResponseType.SERVER_SIDE_ERROR;
                    }
                } catch (JSONException e) {
                    resultCode = GSResponseType.SERVER_SIDE_ERROR;
                }
            } else {
                resultCode = GSResponseType.UNKNOWN_ERROR;
            }

        }
        return resultCode;
    }

    @Override
    public MyBookingsListAdapter.BookingsData getModal(JSONObject response) {

        // A new serializer is made per call, so getModal holds no state between replies.
        ActivityBookingsSerializer modal = new ActivityBookingsSerializer();

        MyBookingsListAdapter.BookingsData bookingsData = modal.jsonDeserialize(response);

        return  bookingsData;
    }

    @Override
    public void readIO(JSONObject json) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int ERROR_TYPE) {

        String errorString;
        // Invalid login falls on the same unknown-error summary as every other non-network code,
        // so only NETWORK_ERROR shows distinct text.
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_list_network_error_summary);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        } else {
            errorString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        }
        return errorString;
    }

    @Override
    public String getErrorTitleFor(int ERROR_TYPE) {

        String errorTitleString;
        // Titles follow the same split: the network error versus everything else.
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_network_error_title);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        } else {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        }
        return errorTitleString;

    }
}
