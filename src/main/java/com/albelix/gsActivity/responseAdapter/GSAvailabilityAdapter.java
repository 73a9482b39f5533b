/*
 * Handles the availability reply. The caller supplies an AvailabilitySerializer at construction.
 * getModal makes it deserialize the reply into itself and returns that same object, so the
 * caller's own reference sees the data afterwards. getResponseType counts a bookableItems array as
 * success and otherwise checks ERROR_RESPONSE and errorCode. The error getters return
 * availability-specific strings.
 */
package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.serializer.AvailabilitySerializer;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSAvailabilityAdapter extends MFResponseFactory{

    /**
     * Shared with the caller and reused by every getModal call on this adapter.
     */
    AvailabilitySerializer modal;

    public GSAvailabilityAdapter(Listener listener, AvailabilitySerializer modal) {
        super(listener);
        this.modal = modal;
    }

    @Override
    public int getResponseType(JSONObject response) {

        int resultCode = GSResponseType.SUCCESS;

        // The array may be empty and still count as success; only its absence or a non-array value
        // fails.
        if (!(response instanceof JSONObject) || response.optJSONArray("bookableItems") == null) {
            // not a success response
            if(response.optString("responseDocType").equals("ERROR_RESPONSE")){
                // errorCode INVALID_LOGIN gives INVALID_AUTHENTICATION. Any other code, or a
                // missing one, gives SERVER_SIDE_ERROR; the missing case goes through the caught
                // exception.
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
    public Object getModal(JSONObject response) {
        // The return value of jsonDeserialize is not used; the result is the serializer itself.
        modal.jsonDeserialize(response);
        return modal;
    }

    @Override
    public void readIO(JSONObject json) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int ERROR_TYPE) {

        String errorString;
        // Network, invalid-login and other codes each have their own availability strings.
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_network_error_description_availability);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_invalid_login_error_description_availability);
        } else {
            errorString = App.instance().getResources().getString(R.string.gs_activity_unknown_error_description_availability);
        }
        return errorString;
    }

    @Override
    public String getErrorTitleFor(int ERROR_TYPE) {

        String errorTitleString;
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_network_error_title_availability);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_invalid_login_error_title_availability);
        } else {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_unknown_error_title_availability);
        }

        return errorTitleString;
    }
}
