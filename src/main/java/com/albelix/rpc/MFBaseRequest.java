/*
 * Base class for app-level requests. Before each send it adds the shared parameters and a bearer
 * header. It also turns a Volley failure into one MFResponseError code and passes it to
 * handleErrorResponse. MFRpcRequest calls willSendRequest just before it builds the request, and
 * Volley's error callback lands in didReceiveErrorResponse. That method reuses one lazily created
 * error object.
 */
package com.albelix.rpc;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.utils.MFResponseFactory;

import java.util.Locale;

/**
 * All application specific request must extend this class
 */
public abstract class MFBaseRequest extends MFRpcRequest {
    private MFResponseError error;
    public MFBaseRequest(String uri, Listener listener){
        super(uri,listener);
    }

    @Override
    public void fire() {
        super.fire();
    }

    private void triggerServerLog(MFResponseFactory.GSResponseError error) {

    }

    /**
     * Success is reported with a null error, so both outcomes go through one method.
     */
    public MFResponseFactory.GSResponseServerLog serverLogCallback = new MFResponseFactory.GSResponseServerLog() {
        @Override
        public void logSuccessResponse() {
            triggerServerLog(null);
        }

        @Override
        public void logErrorResponse(MFResponseFactory.GSResponseError error) {
            triggerServerLog(error);
        }
    };

    @Override
    public void willSendRequest(){
        super.willSendRequest();
        // These run after super, so they are added after anything the parent hook adds. Each value
        // goes to the URL query for GET or to the JSON body otherwise, according to the request
        // method at this moment. The two app id keys differ only in case, so both are kept and
        // sent.
        addParam("c", Config.getInstance().getDefaultClubId());
        addParam("locale", Locale.getDefault().toString());
        addParam("uid", Config.getUUID());
        addParam("app",Config.getAppIdentifier());
        addParam("appId",Config.getAppId());
        addParam("appid",Config.getAppId());
        addParam("appInstallationId", Config.getInstance().getAppInstallationId());
        addParam("appver", App.instance().getVersionCode());

        String key=Config.getInstance().getMFSqHeader();
        // The Authorization header is sent only when a key is stored, as "Bearer " followed by the
        // key.
        if(key!=null ){
            addHeader("Authorization","Bearer "+key);
        }

    }

    @Override
    public void didReceiveErrorResponse(VolleyError volleyError) {
        // A 404 status wins over the error type. NoConnectionError is tested before NetworkError
        // because Volley makes it a subclass of NetworkError. If no branch matches, the code
        // already on the error stays as it was.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404) {
            getError().setCode(MFResponseError.API_404);
        } else if (volleyError instanceof ServerError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (volleyError instanceof AuthFailureError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (volleyError instanceof ParseError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (volleyError instanceof NoConnectionError) {
            NoConnectionError noConnectionError = (NoConnectionError) volleyError;
            String exceptionMessage = noConnectionError.getMessage();
            // The SSL case is detected by finding the exception class name inside the message
            // text.
            if (exceptionMessage != null && (exceptionMessage.contains("SSLProtocolException") || exceptionMessage.contains("SSLHandshakeException"))) {
                getError().setCode(MFResponseError.SSL_HANDSHAKE_EXCEPTION);
            } else {
                getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
            }
        } else if (volleyError instanceof NetworkError) {
            getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
        } else if (volleyError instanceof TimeoutError) {
            getError().setCode(MFResponseError.MF_REQUEST_TIME_OUT);
        }
        handleErrorResponse(getError());
    }

    /**
     * The error is created on first use and then shared, so a code set by one error callback stays
     * on the same object. A fresh object starts at MF_ERROR_CODE_NULL.
     */
    public MFResponseError getError(){
        if(error==null){
            error = new MFResponseError();
        }
        return error;
    }


}
