/*
 * Fetches module settings from the active host's gsSettings/config endpoint rather than the
 * activity API base, and wraps the reply's data object in a GSModuleTypeInfo for the listener. Any
 * failure while reading or building that object becomes a no-data error, which goes to the
 * listener's error callback.
 */
package com.albelix.gsActivity.api;

import com.albelix.gsActivity.entity.GSModuleTypeInfo;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class GSModuleTypeApi extends MFBaseRequest {

    public GSModuleTypeApi( MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        uri = baseURL + "/gsSettings/config";
    }

    public GSModuleTypeApi(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }


    /**
     * Code 1005 marks "no data". The listener is told through handleErrorResponse.
     */
    private void throwNoDataFoundError() {
        // Despite its name, this throws nothing: it only sets the code, title and description on
        // the shared error, and the caller must still report it.
        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        getError().setTitle(App.instance().getResources().getString(R.string.default_error_title_no_data));
        getError().setDescription(App.instance().getResources().getString(R.string.default_error_description_no_data));
    }

    public void willSendRequest() {
        super.willSendRequest();
    }

    public void handleSuccessResponse(JSONObject response) {
        GSModuleTypeInfo moduleTypeInfo = null;
            try {
                // Catching Exception means a missing data key, a null response and a failure
                // inside the GSModuleTypeInfo constructor all end the same way.
                JSONObject data = response.getJSONObject("data");
                moduleTypeInfo = new GSModuleTypeInfo(data);
            }
            catch (Exception e) {
                throwNoDataFoundError();
            }

        // A null moduleTypeInfo can only come from the catch block above, so the error is always
        // filled in by this point.
        if ( moduleTypeInfo != null){
            listener.onSuccessResponse(this, moduleTypeInfo);
        } else {
            handleErrorResponse(getError());
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // A null listener means the error is silently dropped.
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

}
