/*
 * Classifies a single-day availability reply, wraps it in a SingleDayPicker model, and maps each
 * status to availability-specific error strings for the MFResponseFactory base class. A reply that
 * carries a "bookableItems" array is a success; otherwise its error fields decide which error code
 * is reported.
 */
package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.entity.SingleDayPicker;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleDayResponseAdapter extends MFResponseFactory {

    public SingleDayResponseAdapter(Listener delegate) {
        super(delegate);

    }

    @Override
    public int getResponseType(JSONObject allData) {
        int returnResponse;
        JSONObject responseFromServer=allData;

        // The checks run in order, so a bookableItems array wins even if error fields are also
        // present. optString gives an empty string for a missing responseDocType, which then falls
        // through to UNKNOWN_ERROR.
        if( responseFromServer instanceof  JSONObject && responseFromServer.optJSONArray("bookableItems") != null){
            returnResponse = GSResponseType.SUCCESS;
        } else if (responseFromServer.optString("responseDocType").equals("ERROR_RESPONSE")) {
            // An ERROR_RESPONSE whose errorCode is INVALID_LOGIN returns at once. Any other code,
            // or a missing errorCode whose JSONException is swallowed, ends as SERVER_SIDE_ERROR.
            try {
                if (responseFromServer.getString("errorCode").equals("INVALID_LOGIN")){
                    return GSResponseType.INVALID_AUTHENTICATION;
                }
            }catch(JSONException e){

            }
            returnResponse = GSResponseType.SERVER_SIDE_ERROR;
        } else {
            returnResponse = GSResponseType.UNKNOWN_ERROR;
        }

        return returnResponse;
    }

    @Override
    public SingleDayPicker getModal(JSONObject activityInfo) {
        // The whole reply, not a sub-object, is passed to the SingleDayPicker constructor.
        return new SingleDayPicker(activityInfo);
    }

    @Override
    public void readIO(JSONObject activityInfo) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int responseType) {
        // Network and invalid-login errors have their own availability texts; SERVER_SIDE_ERROR,
        // UNKNOWN_ERROR and any other code share the unknown-error text, and getErrorTitleFor uses
        // the same split.
        String summary;
        if (responseType == GSResponseType.NETWORK_ERROR) {
            summary = App.instance().getResources().getString(R.string.gs_activity_network_error_description_availability);
        } else if (responseType == GSResponseType.INVALID_AUTHENTICATION) {
            summary = App.instance().getResources().getString(R.string.gs_activity_invalid_login_error_description_availability);

        } else {
            summary = App.instance().getResources().getString(R.string.gs_activity_unknown_error_description_availability);

        }
        return summary;    }

    @Override
    public String getErrorTitleFor(int responseType) {
        String title;
        if (responseType == GSResponseType.NETWORK_ERROR) {
            title = App.instance().getResources().getString(R.string.gs_activity_network_error_title_availability);
        } else if (responseType == GSResponseType.INVALID_AUTHENTICATION) {
            title = App.instance().getResources().getString(R.string.gs_activity_invalid_login_error_title_availability);
        } else {
            title = App.instance().getResources().getString(R.string.gs_activity_unknown_error_title_availability);
        }


        return title;
    }
}
