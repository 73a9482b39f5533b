/*
 * Asks the active host to create a deep link, either at the default createDeepLink path or at a
 * caller-given path, and hands the reply to the listener as a DeepLinkInfo. A reply without a url
 * field, or one that DeepLinkInfo cannot read, reaches the listener as an error with the deep-link
 * failure texts.
 */
package com.albelix.gsClass.api;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class GetShareUrl extends MFBaseRequest {

    public GetShareUrl( MFRpcRequest.Listener listener ){

        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        uri = baseURL + "/Gladstone/createDeepLink/";

    }

    public GetShareUrl( String endPoint , MFRpcRequest.Listener listener ){

        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        // endPoint is appended to the host as given, so it needs its own leading slash.
        uri = baseURL + endPoint;
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject responseJson) {
        DeepLinkInfo deepLinkInfo = null;
        try{
            // getString throws when url is missing; the empty catch leaves deepLinkInfo null,
            // which leads to the error branch below.
            String shareUrl = responseJson.getString("url");
            if( shareUrl != null )
                deepLinkInfo = new DeepLinkInfo(responseJson);
        }
        catch (Exception e){}

        if( deepLinkInfo == null ){
            getError().setTitle(App.instance().getResources().getString(R.string.create_deep_link_failed_title));
            getError().setDescription(App.instance().getResources().getString(R.string.create_deep_link_failed_message));
            handleErrorResponse(getError());
        }
        else {
            listener.onSuccessResponse(this,deepLinkInfo);
        }

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if( this.listener != null ){
            // The shared error object is passed rather than the error argument, so the texts set
            // in handleSuccessResponse reach the listener.
            this.listener.onErrorResponse(this, getError());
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
