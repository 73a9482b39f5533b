/*
 * Fetches the logged-in account's GS profile and gives the listener a GSUserProfile built from the
 * whole reply. Any reply that is not GETPROFILE_RESPONSE, or that fails to parse, is reported as
 * no data with the empty-list texts.
 */
package com.albelix.gsClass.api;

import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSUserProfile;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GSGetProfile extends GSBaseRequest{
    public GSGetProfile(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        this.uri = baseURL + "/api/GetProfile";
        this.isRequiredCredentials = GSBaseRequest.AUTHENTICATION_REQUIRED;
    }

    public GSGetProfile(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        // The base class's error code is not checked here. An ERROR_RESPONSE has a different doc
        // type, so item stays null and its code and texts are overwritten below; an invalid login
        // still logs out in the base class.
        super.handleSuccessResponse(response);

        GSUserProfile item = null;
        try {
            if (response.getString("responseDocType").equals("GETPROFILE_RESPONSE"))
                item = new GSUserProfile(response);
        } catch (JSONException e) {
        } catch (NullPointerException e) {
        }

        if (item == null) {
            getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
            getError().setTitle(App.instance().getString(R.string.GS_LIST_MSGTITLE_EMPTY));
            getError().setDescription(App.instance().getString(R.string.GS_LIST_MSG_EMPTY));
            handleErrorResponse(getError());
            return;
        }

        if (listener != null) {
            // The listener gets the profile object itself, not this request.
            this.listener.onSuccessResponse(this, item);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (this.listener != null) {
            // Forwards the error without adding default texts; nothing happens without a listener.
            this.listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
