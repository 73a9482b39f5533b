/*
 * Handles the reply to a price lookup. Success means responseDocType is GET_PRICE_OK, an
 * ERROR_RESPONSE is split by errorCode, and anything else is UNKNOWN_ERROR. getModal wraps the
 * whole reply in a new ActivityPrice. readIO does nothing, and the error getters reuse the
 * list-screen strings.
 */
package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.entity.ActivityPrice;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSActivityUpdatePriceAdapter extends MFResponseFactory {

    public GSActivityUpdatePriceAdapter(Listener listener) {
        super(listener);
    }

    @Override
    public int getResponseType(JSONObject response) {

        int resultCode = GSResponseType.SUCCESS;


        // The doc type must match GET_PRICE_OK exactly; a missing doc type reads as an empty
        // string and ends in UNKNOWN_ERROR.
        if (!(response instanceof JSONObject) || !response.optString("responseDocType").equals("GET_PRICE_OK")) {
            // not a success response
            if(response.optString("responseDocType").equals("ERROR_RESPONSE")){
                // Without errorCode, getString throws, and the catch maps that to
                // SERVER_SIDE_ERROR.
                try {
                    if (response.getString("errorCode").equals("INVALID_LOGIN")) {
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
    public ActivityPrice getModal(JSONObject response) {

        // Built straight from the whole reply, with no serializer step in between.
        ActivityPrice modal = new ActivityPrice(response);
        return modal;
    }

    @Override
    public void readIO(JSONObject json) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int ERROR_TYPE) {

        String errorString;
        // Invalid login and all other non-network codes share the unknown-error summary.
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
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            // Titles follow the same split, so only a network failure gets a distinct title.
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_network_error_title);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        } else {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        }
        return errorTitleString;
    }
}
