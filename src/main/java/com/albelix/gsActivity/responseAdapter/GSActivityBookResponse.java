/*
 * Turns the JSON reply to a booking request into a result code, a booked-activity model and
 * localized error text. getResponseType classifies the reply by its responseDocType and errorCode.
 * getModal hands the whole reply to a new ActivityBookSerializer. The two error getters map a
 * result code to string resources of the app instance. Nothing is kept between calls, and readIO
 * does nothing here.
 */
package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.entity.GSActivityBook;
import com.albelix.gsActivity.serializer.ActivityBookSerializer;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSActivityBookResponse extends MFResponseFactory {

    public GSActivityBookResponse(Listener listener) {
        super(listener);
    }

    @Override
    public int getResponseType(JSONObject obj) {

        // Stays SUCCESS only when responseDocType is exactly BOOKING_SUCCESS. optString yields an
        // empty string for a missing key, so a reply without a doc type falls through to
        // UNKNOWN_ERROR.
        int resultCode = GSResponseType.SUCCESS;

        if (!(obj instanceof JSONObject) || !obj.optString("responseDocType").equals("BOOKING_SUCCESS")) {

            // not a success response
            if (obj.optString("responseDocType").equals("ERROR_RESPONSE")) {

                // getString throws when errorCode is missing, and the catch counts that as
                // SERVER_SIDE_ERROR. Example:
                // {"responseDocType":"ERROR_RESPONSE","errorCode":"INVALID_LOGIN"} gives
                // INVALID_AUTHENTICATION, while the same reply without errorCode gives
                // SERVER_SIDE_ERROR.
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
    public GSActivityBook getModal(JSONObject response) {

        ActivityBookSerializer modal = new ActivityBookSerializer();

        GSActivityBook gsActivityBook = modal.jsonDeserialize(response);
        return gsActivityBook;
    }

    @Override
    public void readIO(JSONObject json) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int ERROR_TYPE) {

        String errorString;
        // Network and invalid-login codes get their own booking texts; SERVER_SIDE_ERROR,
        // UNKNOWN_ERROR and any other value share the unknown-error text.
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_network_error_description_book);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_invalid_login_error_description_book);
        } else {
            errorString = App.instance().getResources().getString(R.string.gs_activity_unknown_error_description_book);
        }
        return errorString;
    }

    @Override
    public String getErrorTitleFor(int ERROR_TYPE) {

        String errorTitleString;
        // Uses the same three-way split as the message getter, so a dialog's title and text always
        // describe the same case.
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_network_error_title_book);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_invalid_login_error_title_book);
        } else {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_unknown_error_title_book);
        }

        return errorTitleString;
    }
}
