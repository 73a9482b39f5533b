/*
 * Fetches one class by id from "<base>/classes/<id>" and builds a BLScheduleItem from the reply's
 * "data" object into item. Any parse failure ends in handleErrorResponse with the unknown-error
 * code. Otherwise the listener receives this request, from which it reads item. Missing error
 * title and description are filled from getErrorTitleFor and getErrorMessageFor.
 */
package com.albelix.blClass.api;

import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.config.Config;
import com.albelix.home.HomeLayout;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BLSingleClassRequest extends BLBaseRequest {

    /**
     * Replaced on each successful parse and read by the listener after onSuccessResponse.
     */
    public BLScheduleItem item;
    public HomeLayout homeLayout;

    /**
     * Takes the base from Config's GS API URL and builds the path directly, without setBaseUrl.
     * The id is appended as given, so an id "42" gives "<base>/classes/42". isRequiredCredentials
     * is not set here, so the base class value stays.
     */
    public BLSingleClassRequest ( String itemId, MFRpcRequest.Listener listener ) {
        super(null , listener);
        String baseURL = Config.getInstance().getGSApi();
        this.uri = baseURL + "/classes/" + itemId;
    }

    /**
     * Sets the base URL on the base class and also uses the given one for the path.
     */
    public BLSingleClassRequest ( String baseURL, String itemId, MFRpcRequest.Listener listener ) {
        super(null , listener);
        super.setBaseUrl(baseURL);
        this.uri = baseURL + "/classes/" + itemId;
    }

    /**
     * Does not rebuild uri, so the path fixed in the constructor is sent even if the base URL
     * changes later.
     */
    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {

        super.handleSuccessResponse(jsonObject);

        boolean hasJsonParseError = false;
        try {
            hasJsonParseError = false;
            JSONObject session = jsonObject.getJSONObject("data");
            // On IOException item keeps its previous value (null on first use), and the parse
            // flag is set so the error path runs.
            try {
                item = new BLScheduleItem(session);
            } catch (IOException e) {
                hasJsonParseError = true;
                e.printStackTrace();
            }
        }
        catch (JSONException e) { hasJsonParseError = true; e.printStackTrace();} catch (NullPointerException e) { hasJsonParseError = true; e.printStackTrace();}

        // A JSONException, NullPointerException (such as a missing or non-object "data") or an
        // IOException while building the item maps to code 1004.
        if (hasJsonParseError){
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            this.handleErrorResponse(this.getError());
        }
        else if (listener != null) {
            // The listener gets this request as both sender and result.
            listener.onSuccessResponse(this, this);
        }
    }


    @Override
    public void handleErrorResponse( MFResponseError error) {

        // Nothing is reported without a listener. Only an empty title or description is filled
        // from the error code.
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
    public String getErrorMessageFor(int errorType) {
        String message;
        // Only no network and authentication differ. The unknown error and all other codes share
        // the generic description.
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

    @Override
    public String getErrorTitleFor(int errorType) {
        String title;
        // Same three cases and fallback as getErrorMessageFor, giving the matching title.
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


}
