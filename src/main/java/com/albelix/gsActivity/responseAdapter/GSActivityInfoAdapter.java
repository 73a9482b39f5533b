/*
 * Parses the reply describing one activity into a GSActivity held in a field. readIO fills that
 * shared instance from the activity object, then adds one BookableItem per entry of its
 * bookableItems array. getModal ignores its argument and returns the same instance, so it only
 * carries data after readIO has run. getResponseType treats the presence of an activity object as
 * success and otherwise reads ERROR_RESPONSE and errorCode. The error getters return info-specific
 * string resources.
 */
package com.albelix.gsActivity.responseAdapter;

import android.util.Log;

import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSActivity;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSActivityInfoAdapter extends MFResponseFactory {

    /**
     * Created once per adapter and filled in place; a second readIO call on the same adapter
     * writes into the same object again.
     */
    GSActivity activity = new GSActivity();
    public GSActivityInfoAdapter(Listener listener) {
        super(listener);
    }

    @Override
    public int getResponseType(JSONObject response) {

        int resultCode = GSResponseType.SUCCESS;

        // optJSONObject is null when activity is absent or not an object, which sends the reply to
        // the error checks.
        if (!(response instanceof JSONObject) || response.optJSONObject("activity") == null) {
            // not a success response
            if(response.optString("responseDocType").equals("ERROR_RESPONSE")){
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

        // Returns the field filled by readIO; the response argument is not used.
        return activity;
    }

    @Override
    public void readIO(JSONObject json) throws IOException, JSONException {
        JSONObject json2 = null;
        // A missing activity key is logged and leaves json2 null. A failure inside activity.readIO
        // is caught here as well.
        try {
            json2 = json.getJSONObject("activity");
            activity.readIO(json2);

        } catch (JSONException e) {
            Log.d("ERROR", e.toString());
            e.printStackTrace();
        } catch (Exception e) {
        }

        try {

            // Runs after the activity fields are read, so items are added to an already filled
            // activity. A missing bookableItems array is logged and no items are added.
            JSONArray jsonArray = json2.getJSONArray("bookableItems");

            int count = jsonArray.length();

            // Items are appended in array order. A malformed entry throws and ends the loop,
            // keeping the items added before it.
            for (int i = 0; i < count; i++) {
                JSONObject room = jsonArray.getJSONObject(i);

                BookableItem category = new BookableItem(room);

                activity.addToBookableItems(category);

            }

        } catch (JSONException e) {
            Log.d("ERROR", e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public String getErrorMessageFor(int ERROR_TYPE) {

        String errorString;
        // Network, invalid-login and all other codes each map to their own info strings.
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_network_error_description_info);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_invalid_login_error_description_info);
        } else {
            errorString = App.instance().getResources().getString(R.string.gs_activity_unknown_error_description_info);
        }
        return errorString;
    }

    @Override
    public String getErrorTitleFor(int ERROR_TYPE) {

        String errorTitleString;
        // Titles mirror the message split, one info title per case.
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_network_error_title_info);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_invalid_login_error_title_info);
        } else {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_unknown_error_title_info);
        }

        return errorTitleString;
    }
}
