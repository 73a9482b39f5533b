/*
 * Builds a request that logs an activity event to the active host's events endpoint, tagged with
 * the event type's enum name and the app id. Each parameter passes through the addParam override,
 * so a rURL value has its pw query parameter overwritten before it is stored. Success and error
 * replies are ignored and the listener is not called from here.
 */
package com.albelix.gsClass.api;

import android.net.Uri;

import com.android.volley.VolleyError;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.utils.GSErrorLog;

import java.util.Set;

import org.json.JSONObject;

public class GSLogApi extends MFBaseRequest {

    public GSLogApi( MFRpcRequest.Listener listener, GSErrorLog.GSActivityLogTypes logType ){

        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        uri = baseURL + "/events/gslog.php";
        addParam("evtType",logType.name());
        addParam("appid",Config.getAppId());

    }

    public GSLogApi( String uri, MFRpcRequest.Listener listener ) {
        super(uri, listener);
    }

    @Override
    public void handleSuccessResponse(JSONObject responseJson) {

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

    }

    @Override
    public void didReceiveErrorResponse(VolleyError error) {
        super.didReceiveErrorResponse(error);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return "";
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return "";
    }

    @Override
    public void addParam(String key, String value) {
        if(key.equals("rURL")){
            String newUrl = updateQueryParameter(value,"pw","XXXXXX");
            super.addParam(key,newUrl);
        }
        else {
            super.addParam(key, value);
        }
    }

    /**
     * Rebuilds the URL from its query names, putting newParam as the value of parameterName and
     * copying every other value. A URL without that parameter keeps its values, though its query
     * is re-encoded by Uri.Builder.
     */
    public String updateQueryParameter(String originalUrl, String parameterName, String newParam) {
        String newUrl = originalUrl;
        try {
            Uri oldUri = Uri.parse(originalUrl);

            // The names form a set, so a name repeated in the query is appended once, with the
            // first value getQueryParameter returns.
            Set<String> queryNames = oldUri.getQueryParameterNames();
            Uri.Builder newUri = oldUri.buildUpon().clearQuery();

            for (String queryName: queryNames) {
                if (queryName.equals(parameterName)) {
                    newUri.appendQueryParameter(queryName, newParam);
                } else {
                    String queryValue = oldUri.getQueryParameter(queryName);
                    newUri.appendQueryParameter(queryName, queryValue);
                }
            }

            newUrl = newUri.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newUrl;
    }

}
