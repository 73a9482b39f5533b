package com.albelix.esWeb;

import android.util.Log;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

/**
 * Fetches the self-registration URL from the active host's "/EasySolution/getRegisterUrl" endpoint
 * and passes it to the listener. The reply must hold data.registerUrl. A missing or unreadable
 * value goes through handleErrorResponse instead. That method fills any missing title or
 * description from the error code before calling onErrorResponse.
 */
public class ESRegisterUrlRequest extends MFBaseRequest {
    private String registerUrl ;

    private String baseUrl;

    public ESRegisterUrlRequest(MFRpcRequest.Listener listener) {
        super(null, listener);
        // The host is read once, when the request is built.
        baseUrl = Preferences.getActiveHost(App.instance());

        uri = baseUrl + "/EasySolution/getRegisterUrl";

    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {

            JSONObject data = response.getJSONObject("data");

            try{

                // A missing key throws and is caught here, leaving registerUrl null.
                registerUrl = data.getString("registerUrl");
                Log.d("register url", registerUrl);

            }catch (Exception e){
                e.printStackTrace();
            }

            // Success is reported only when a URL was found; the outer catch also covers a reply
            // without a "data" object.
            if (listener != null && registerUrl != null) {
                listener.onSuccessResponse(this, this);
            }
        } catch (Exception e) {
        }
        // Any path that ends without a URL reports getError() as a failure, so the listener always
        // hears back.
        if(registerUrl==null){
            handleErrorResponse(getError());
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Without a listener the error is dropped. Text already on the error is kept, and only
        // gaps are filled from its code.
        if (listener != null) {
            if (!error.hasErrorTitle()) error.setTitle(getErrorTitleFor(error.getCode()));
            if (!error.hasErrorDescription())
                error.setDescription(getErrorMessageFor(error.getCode()));

            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        String title;
        // Only the no-network code gets its own text; every other code, including unknown errors,
        // uses the register-URL-failed strings.
        switch (errorType) {
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                title = App.instance().getString(R.string.default_no_networks_error_title);
                break;
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                title = App.instance().getString(R.string.es_get_register_url_faild_title);
                break;
            default:
                title = App.instance().getString(R.string.es_get_register_url_faild_title);
                break;
        }

        return title;
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        String message;
        switch (errorType) {
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                message = App.instance().getString(R.string.default_no_networks_error_message);
                break;
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                message = App.instance().getString(R.string.es_get_register_url_faild_message);
                break;
            default:
                message = App.instance().getString(R.string.es_get_register_url_faild_message);
                break;
        }
        return message;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }
}
