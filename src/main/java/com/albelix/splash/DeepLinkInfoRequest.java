/*
 * Asks the server to resolve a link into a DeepLinkInfo and reports either that object or an error
 * to the listener. A response counts as success only when it yields an app URL.
 */
package com.albelix.splash;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.Utils;

import org.json.JSONObject;

public class DeepLinkInfoRequest extends MFBaseRequest
{

    public DeepLinkInfoRequest(MFRpcRequest.Listener listener)
    {
        super(null,listener);

        // The endpoint is the active host plus /deepLink/info/; the link itself is sent as a
        // parameter that the caller adds.
        String baseURL = Preferences.getActiveHost(App.instance());
        this.uri = baseURL+"/deepLink/info/";
    }

    public DeepLinkInfoRequest(String uri, MFRpcRequest.Listener successListener)
    {
        super(uri, successListener);
    }

    @Override
    public void willSendRequest()
    {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response)
    {

        DeepLinkInfo deepLinkInfo = null;
        try
        {

            // DeepLinkInfo catches its own JSONException; this catch covers anything else, such as
            // a null response making its constructor throw NullPointerException.
            DeepLinkInfo info = new DeepLinkInfo(response);
            if(info.getAppUrl()!=null)
                deepLinkInfo = info;
        }
        catch (Exception e)
        {
            Utils.logE(e.getMessage());
        }

        if(deepLinkInfo!=null)
        {
            this.listener.onSuccessResponse(this,deepLinkInfo);
        }
        else
        {
            // A response without an app URL reuses the request's error object, marked as unknown,
            // and goes through handleErrorResponse, so the listener sees it like any other error.
            MFResponseError error = this.getError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);

            this.handleErrorResponse(error);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error)
    {
        this.listener.onErrorResponse(this,error);
    }

    @Override
    public String getErrorMessageFor(int code)
    {
        // Every code gets the same fixed text.
        return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int code)
    {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

}
