/*
 * Loads the class schedule from the "/classes" endpoint, sending credentials when available, and
 * gathers each session into list as a BLScheduleItem. After the base class checks Success, the
 * response handler settles on one outcome: the server's error, an empty-list error, an unknown
 * error after a parse failure, or success, with the request itself passed to the listener. Titles
 * and descriptions the server did not give come from the general API strings rather than the
 * booking ones.
 */
package com.albelix.blClass.api;

import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.config.Config;
import com.albelix.home.HomeLayout;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.rpc.MFResponseError;
import com.albelix.tckempen.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLClassRequest extends BLBaseRequest {

    public HomeLayout homeLayout;

    public GSGlobalInfo config = new GSGlobalInfo();

    /**
     * The response handler does not clear this list, so handling a second response appends to the
     * first.
     */
    public ArrayList<BLScheduleItem> list = new ArrayList<>();

    public BLClassRequest(Listener listener) {
        super(null, listener);
        // Without a base URL the endpoint comes from Config. The URI is fixed here because
        // willSendRequest does not rebuild it, so a later setBaseUrl leaves it unchanged.
        String url = Config.getInstance().getGSApi();
        uri = url + "/classes";
        setRequestMethod(1);
        isRequiredCredentials = AUTHENTICATION_REQUIRED_IF_AVAILABLE;
    }

    public BLClassRequest(String baseURL, Listener listener) {
        super(null, listener);
        setBaseUrl(baseURL);
        uri = this.baseUrl + "/classes";
        setRequestMethod(1);
        isRequiredCredentials = AUTHENTICATION_REQUIRED_IF_AVAILABLE;
    }


    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }


    @Override
    public void handleSuccessResponse(JSONObject response) {
        // A "Success": false body has no Sessions; the code the base class set for it is
        // reported below as it is.
        super.handleSuccessResponse(response);

        boolean errorEncountered = false;
        try {
            JSONArray sessions = response.getJSONArray("Sessions");
            final int numSessions = sessions.length();
            for (int i = 0; i < numSessions; i++) {
                JSONObject sessObj = sessions.getJSONObject(i);
                try {
                    // An IOException skips only this session. For example, three sessions where
                    // the second fails leave two items and still count as success.
                    BLScheduleItem session = new BLScheduleItem(sessObj);

                    list.add(session);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


        } catch (JSONException e) {
            // A JSONException inside the loop stops it but keeps the items already added. A
            // missing Sessions key leaves the list empty.
            errorEncountered = true;
            e.printStackTrace();
        } catch (NullPointerException e) {
            errorEncountered = true;
            e.printStackTrace();
        }

        // We already checked for errorcodes above in super.handleSuccessResponse(response);

        if (!response.optBoolean("Success", true)) {
            handleErrorResponse(getError());
        } else if (list.size() == 0) {
            getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
            getError().setTitle(App.instance().getString(R.string.GS_LIST_MSGTITLE_EMPTY));
            getError().setDescription(App.instance().getString(R.string.GS_LIST_MSG_EMPTY));
            handleErrorResponse(getError());
        } else {

            if (errorEncountered) {
                // Unhandled error
                getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                handleErrorResponse(getError());
            } else if (listener != null) {
                listener.onSuccessResponse(this, this);
            }
        }

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Server texts and the empty-list texts set above are kept; only missing ones are filled
        // in.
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
        String errorMessage;

        switch (errorType) {
            case MFResponseError.AUTHENTICATION_ERROR:
                errorMessage = App.instance().getString(R.string.bl_unauthorised_request_description);
                break;
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                errorMessage = App.instance().getString(R.string.default_no_networks_error_message);
                break;
            default:
                errorMessage = App.instance().getString(R.string.bl_api_unknown_error_description);
                break;
        }

        return errorMessage;
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        String errorTitle;

        switch (errorType) {
            case MFResponseError.AUTHENTICATION_ERROR:
                errorTitle = App.instance().getString(R.string.bl_unauthorised_request_title);
                break;
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                errorTitle = App.instance().getString(R.string.default_no_networks_error_title);
                break;
            default:
                errorTitle = App.instance().getString(R.string.bl_api_unknown_error_title);
                break;
        }

        return errorTitle;
    }
}
