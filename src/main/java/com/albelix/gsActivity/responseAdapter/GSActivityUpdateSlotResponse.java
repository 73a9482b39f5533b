/*
 * Handles the reply after a slot change on a booking. The booking reference given to the
 * constructor is kept in a public field. Each getModal call passes it to a new
 * ActivityUpdateSlotSerializer, which turns the reply into a GSSlot. getResponseType decides
 * success by the presence of a bookings array, then checks for ERROR_RESPONSE, and readIO does
 * nothing.
 */
package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.serializer.ActivityUpdateSlotSerializer;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSActivityUpdateSlotResponse extends MFResponseFactory {

    /**
     * Tells the serializer which booking's slot to read. Being public, it can be changed after
     * construction, and the next getModal uses the new value.
     */
    public int bookingRef = 0;

    public GSActivityUpdateSlotResponse(Listener listener, int bookingRef) {
        super(listener);

        this.bookingRef = bookingRef;

    }

    @Override
    public int getResponseType(JSONObject obj) {

        int resultCode = GSResponseType.SUCCESS;


        // A bookings array decides success even if the reply also says ERROR_RESPONSE, since this
        // branch is tested first.
        if (obj instanceof JSONObject && obj.optJSONArray("bookings") != null) {
            resultCode = GSResponseType.SUCCESS;
        } else if (obj.optString("responseDocType") != null && obj.optString("responseDocType").equals("ERROR_RESPONSE")) {

            // optString returns an empty string for a missing errorCode rather than throwing. So
            // {"responseDocType":"ERROR_RESPONSE"} goes to SERVER_SIDE_ERROR without any
            // exception.
            String errorCode = obj.optString("errorCode");

            if (errorCode != null && errorCode instanceof String && errorCode.equals("INVALID_LOGIN")) {
                resultCode = GSResponseType.INVALID_AUTHENTICATION;
            } else {
                resultCode = GSResponseType.SERVER_SIDE_ERROR;
            }

        } else {
            resultCode = GSResponseType.UNKNOWN_ERROR;
        }
        return resultCode;
    }

    @Override
    public Object getModal(JSONObject response) {

        ActivityUpdateSlotSerializer modal = new ActivityUpdateSlotSerializer(bookingRef);

        GSSlot updateSlot = modal.jsonDeserialize(response);

        return updateSlot;
    }

    @Override
    public void readIO(JSONObject json) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int ERROR_TYPE) {

        String errorString;
        // Only the network case has distinct text; invalid login shows the unknown-error summary.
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
        // Titles use the same network-versus-other split as the messages.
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
