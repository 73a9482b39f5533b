/*
 * Reads the JSON reply to a cancel request. getResponseType decides whether the cancellation
 * succeeded, getModal turns the reply into an ActivityCancel through ActivityCancelSerializer, and
 * the two error getters supply dialog text. Success requires responseDocType to equal
 * CANCEL_SUCCESS exactly. An ERROR_RESPONSE is split by its errorCode, and any other document
 * becomes UNKNOWN_ERROR. readIO does nothing, so all parsing happens in getModal.
 */
package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.entity.ActivityCancel;
import com.albelix.gsActivity.serializer.ActivityCancelSerializer;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSActivityCancelAdapter extends MFResponseFactory {


    public GSActivityCancelAdapter(Listener listener) {
        super(listener);
    }

    @Override
    public int getResponseType(JSONObject response) {

        int resultCode = GSResponseType.SUCCESS;


        // Any doc type other than CANCEL_SUCCESS enters this branch, including a missing one,
        // which optString reads as an empty string.
        if (!(response instanceof JSONObject) || !response.optString("responseDocType").equals("CANCEL_SUCCESS")) {
            // not a success response
            if(response.optString("responseDocType").equals("ERROR_RESPONSE")){
                // Example: errorCode "INVALID_LOGIN" yields INVALID_AUTHENTICATION. Any other
                // code, or a missing one, yields SERVER_SIDE_ERROR; the missing case goes through
                // the caught JSONException.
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
    public ActivityCancel getModal(JSONObject response) {

        // The serializer gets the whole reply; getModal itself never looks at responseDocType.
        ActivityCancelSerializer modal = new ActivityCancelSerializer();
        ActivityCancel activityCancel = modal.jsonDeserialize(response);
        return activityCancel;

    }

    @Override
    public void readIO(JSONObject json) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int ERROR_TYPE) {

        String errorString;
        // Reuses the list-screen strings; INVALID_AUTHENTICATION shares the unknown-error text
        // with every code other than NETWORK_ERROR.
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
        // Titles use the same split, so only a network failure gets its own title.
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
