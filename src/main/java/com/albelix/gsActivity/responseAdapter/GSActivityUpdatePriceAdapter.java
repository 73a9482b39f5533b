package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.entity.ActivityPrice;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a price reply to a result code and an ActivityPrice. Success requires a responseDocType of
 * GET_PRICE_OK.
 */
public class GSActivityUpdatePriceAdapter extends MFResponseFactory {

    public GSActivityUpdatePriceAdapter(Listener listener) {
        super(listener);
    }

    @Override
    public int getResponseType(JSONObject response) {

        int resultCode = 0;


        if (!(response instanceof JSONObject) || !response.optString("responseDocType").equals("GET_PRICE_OK")) {
            // not a success response
            if(response.optString("responseDocType").equals("ERROR_RESPONSE")){
                try {
                    // INVALID_LOGIN gives 101, and any other or missing errorCode gives 103. A
                    // reply that is neither GET_PRICE_OK nor ERROR_RESPONSE gives 100.
                    if (response.getString("errorCode").equals("INVALID_LOGIN")) {
                        resultCode = 101;
                    } else {
                        resultCode = 103;
                    }
                } catch (JSONException e) {
                    resultCode = 103;
                }
            } else {
                resultCode = 100;
            }

        }
        return resultCode;
    }

    @Override
    public ActivityPrice getModal(JSONObject response) {

        // Built straight from the whole reply. No serializer is involved, and readIO stays empty.
        ActivityPrice modal = new ActivityPrice(response);
        return modal;
    }

    @Override
    public void readIO(JSONObject json) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int ERROR_TYPE) {

        String errorString;
        // Only 102 has its own text. 101 shares the unknown-error text with the other codes.
        if (ERROR_TYPE == 102) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_list_network_error_summary);
        } else if (ERROR_TYPE == 101) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        } else {
            errorString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        }
        return errorString;
    }

    @Override
    public String getErrorTitleFor(int ERROR_TYPE) {
        String errorTitleString;
        if (ERROR_TYPE == 102) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_network_error_title);
        } else if (ERROR_TYPE == 101) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        } else {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        }
        return errorTitleString;
    }
}
