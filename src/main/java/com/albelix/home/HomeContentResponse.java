/*
 * Turns the home-screen server reply into a result type, a model and user-facing error text for
 * the shared response factory. getResponseType sorts the reply first: a "responseStatus" of
 * "ERROR" becomes a server-side error, and a recognised errorId also sets a localized summary on
 * the shared error object. getModal builds a ModelHomeScreen from the same JSON.
 * getErrorMessageFor and getErrorTitleFor map a type to string resources.
 */
package com.albelix.home;

import com.albelix.rpc.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.ModelHomeScreen;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeContentResponse extends MFResponseFactory{
    public HomeContentResponse(Listener _l) {
        super(_l);
    }

    @Override
    public int getResponseType(JSONObject in) {
        int type = GSResponseType.UNKNOWN_ERROR;
        // optString returns an empty string for a missing key, so a reply without "responseStatus"
        // falls through to the success branch.
        if(in.optString("responseStatus") != null && in.optString("responseStatus").equals("ERROR") ) {
                // A missing or non-integer errorId defaults to the unknown-error code. An id that
                // matches no case leaves the summary untouched, but the method still returns
                // SERVER_SIDE_ERROR.
                int errorId =  in.optInt("errorId", MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                switch (errorId) {
                    case MFResponseError.API_ERR_CLUB_NOT_FOUND : {
                        getError().setErrorSummary(App.instance().getResources().getString(R.string.HOME_ERRMSG_CLUB_NOT_FOUND));
                        break;
                    }
                    case MFResponseError.API_ERR_CLUB_NOT_ACTIVE : {
                        getError().setErrorSummary(App.instance().getResources().getString(R.string.HOME_ERRMSG_CLUB_NOT_ACTIVE));
                        break;
                    }
                    case MFResponseError.API_ERR_ACCOUNT_NOT_ACTIVE : {
                        getError().setErrorSummary(App.instance().getResources().getString(R.string.HOME_ERRMSG_ACCOUNT_NOT_ACTIVE));                        break;
                    }
                    case MFResponseError.API_ERR_CLUB_NO_HOMESCREEN_CONFIGURED : {
                        getError().setErrorSummary(App.instance().getResources().getString(R.string.HOME_ERRMSG_NO_HOMESCREEN_CONFIGURED));
                        break;
                    }
                }
                return GSResponseType.SERVER_SIDE_ERROR;
        } else if(in instanceof JSONObject) {
            type = GSResponseType.SUCCESS;
        }
        return type;
    }

    @Override
    public Object getModal(JSONObject in) {
        // Stays null when ModelHomeScreen's constructor throws, so callers receive null for an
        // unparseable reply.
        ModelHomeScreen homeScreen = null;
        try {
            homeScreen = new ModelHomeScreen(in);
        } catch (Exception e) {
            /*parse exception*/
        }
        return homeScreen;
    }

    @Override
    public void readIO(JSONObject in) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int type) {
        // Only NETWORK_ERROR gets the network string. Every other type, authentication included,
        // gets the unknown-error summary.
        String message = "";
        if (type == GSResponseType.NETWORK_ERROR) {
            message = App.instance().getResources().getString(R.string.gs_activity_list_network_error_summary);
        } else if (type == GSResponseType.INVALID_AUTHENTICATION) {
            message = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        } else {
            message = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        }
        return message;
    }

    @Override
    public String getErrorTitleFor(int type) {
        // Follows the same mapping as getErrorMessageFor, using title resources instead.
        String title = "";
        if (type == GSResponseType.NETWORK_ERROR) {
            title = App.instance().getResources().getString(R.string.gs_activity_list_network_error_title);
        } else if (type == GSResponseType.INVALID_AUTHENTICATION) {
            title = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        } else {
            title = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        }
        return title;
    }
}
