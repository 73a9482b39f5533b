/*
 * Base for the app's RPC requests to the Legend service. Before each send it adds three fixed
 * credential headers. On response it turns either a Volley transport failure or a JSON body whose
 * responseDocType is ERROR_RESPONSE into a code, title and description on one lazily created
 * MFResponseError. A transport failure is passed straight on to handleErrorResponse, while a
 * parsed error body only fills in the error and leaves reporting to the subclass that overrides
 * handleSuccessResponse. An INVALID_LOGIN error also logs the shared account out.
 */
package com.albelix.legend.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.albelix.accounts.GSAccount;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.utils.MFResponseFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LegendBaseRequest extends MFRpcRequest{
    public static final int AUTHENTICATION_NOT_REQUIRED = 0;
    public static final int AUTHENTICATION_REQUIRED = 1;
    public static final int AUTHENTICATION_REQUIRED_IF_AVAILABLE = 2;

    protected com.albelix.module.Module module;


    @Override
    public void fire() {

        super.fire();
    }

    private void triggerServerLog(MFResponseFactory.GSResponseError error){

    }
    protected int isRequiredCredentials = AUTHENTICATION_NOT_REQUIRED;
    public MFResponseFactory.GSResponseServerLog serverLogCallback = new MFResponseFactory.GSResponseServerLog(){
        @Override
        public void logSuccessResponse() {
            triggerServerLog(null);
        }

        @Override
        public void logErrorResponse(MFResponseFactory.GSResponseError error) {
            triggerServerLog(error);
        }
    };
    public LegendBaseRequest(String uri, Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        // The parent's setup runs first, then the same three header values are added on every
        // send.
        super.willSendRequest();
        addHeader("userName", "YOUR_USER_NAME");
        addHeader("Password", "YOUR_PASSWORD");
        addHeader("CustomerGUID", "YOUR_CUSTOMER_GUID");
    }

//================================================================================
// Response Handling
//================================================================================
    @Override
    public void didReceiveErrorResponse(VolleyError e) {
        // Maps the Volley failure subclass to an error code. NoConnectionError is a subclass of
        // NetworkError, and both give MF_REQUEST_NO_NETWORK. Any other VolleyError leaves the code
        // as it was.
        Log.d("didReceiveErrorResponse", e.getClass().getName());
        if (e instanceof NoConnectionError) {
            getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
        } else if (e instanceof NetworkError) {
            getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
        } else if (e instanceof ServerError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (e instanceof AuthFailureError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (e instanceof ParseError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (e instanceof TimeoutError) {
            getError().setCode(MFResponseError.MF_REQUEST_TIME_OUT);
        }
        // Reached for every failure type, mapped or not, so the error callback always runs.
        handleErrorResponse(getError());
    }


    @Override
    public void handleSuccessResponse(JSONObject responseDict) {
        try
        {
            // A body without responseDocType or errorCode throws JSONException, which is caught
            // below and leaves the error as it was. Success bodies pass with no change. This
            // method never calls the listener, so LegendClassRequest calls super first and then
            // decides between success and error itself.
            String responseDocType = responseDict.getString("responseDocType");
            if(responseDocType.equals("ERROR_RESPONSE")) {
                if (responseDict.getString("errorCode").equals("INVALID_LOGIN")) {
                    getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
                    // An invalid login also logs the shared GSAccount out, with the application
                    // instance as context.
                    GSAccount.getInstance().logout(App.instance());
                } else {
                    getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                }
                // optString returns an empty string for a missing key, so title and description
                // are never set to null here.
                getError().setTitle(responseDict.optString("errorTitle"));
                getError().setDescription(responseDict.optString("errorDescription"));
            }
        } catch (JSONException|NullPointerException e )
        {

        }

    }

    private MFResponseError error;
    /**
     * Created on first use and then reused, so a code set in one callback is what later handlers
     * and the listener see.
     */
    public MFResponseError getError() {
        if (error == null) error = new MFResponseError();
        return error;
    }

}
