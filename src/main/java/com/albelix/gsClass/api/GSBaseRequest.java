/*
 * Base for the GS API requests. Before sending, it decides whether credentials are needed and
 * attaches them, and it adds the API key and the locale to every request. It maps Volley failures
 * to response error codes and detects server ERROR_RESPONSE documents. Subclasses call the success
 * handler first, then check getError().getCode() for a non-zero value before parsing their own
 * payload. One lazily created error object per request carries the code, title and description
 * between these steps.
 */
package com.albelix.gsClass.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.albelix.accounts.GSAccount;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.myfitapplib.network.gs.GSClient;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.utils.MFResponseFactory;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GSBaseRequest extends MFRpcRequest{

    public static final int AUTHENTICATION_NOT_REQUIRED = 0;
    public static final int AUTHENTICATION_REQUIRED = 1;
    public static final int AUTHENTICATION_REQUIRED_IF_AVAILABLE = 2;

    protected com.albelix.module.Module module;
    /**
     * Holds one of the three AUTHENTICATION_ constants; subclasses set it in their constructors,
     * and it defaults to sending no credentials.
     */
    protected int isRequiredCredentials = AUTHENTICATION_NOT_REQUIRED;

    private MFResponseError error;
    private GSClient gsClient;

    /**
     * Both callbacks forward to triggerServerLog, with null marking a success.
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

    public GSBaseRequest(String uri, Listener listener) {
        super(uri, listener);
    }

    @Override
    public void fire(){
        // If credentials are required but none are stored, the request is never sent; the error
        // handler runs at once with an authentication error.
        if (isRequiredCredentials == this.AUTHENTICATION_REQUIRED && ! GSAccount.getInstance().hasCredentials()) {
            getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
            handleErrorResponse(getError());
            return;
        }
        // REQUIRED_IF_AVAILABLE sends credentials only when the account has them; otherwise the
        // request goes out without them.
        if (isRequiredCredentials != this.AUTHENTICATION_NOT_REQUIRED && GSAccount.getInstance().hasCredentials()) {
            GSCredentials credentials = GSAccount.getInstance().getCredentials();
            // The Config flag decides whether the user name and password go in headers or in
            // request params.
            if (Config.getInstance().isAcceptsAuthViaHeader()) {
                this.addHeader("user", credentials.getUsername());
                this.addHeader("pw", credentials.getPassword());
            } else {
                this.addParam("user", credentials.getUsername());
                this.addParam("pw", credentials.getPassword());
            }

        }
        super.fire();
    }
    @Override
    public void willSendRequest() {
        super.willSendRequest();
        this.addHeader("AuthenticationKey", Config.getInstance().getGSApiKey());
        // The default locale is sent in its toString form, for example en_US for US English.
        this.addParam("locale", Locale.getDefault().toString());
    }

    @Override
    public void didReceiveErrorResponse(VolleyError error) {
        Log.d("didReceiveErrorResponse",error.getClass().getName());

        // Volley's NoConnectionError is a subclass of NetworkError, so both branches give the
        // no-network code; error types not listed here leave the code as it was.
        if (error instanceof NoConnectionError) {
            getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
        } else if (error instanceof NetworkError) {
            getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
        } else if (error instanceof ServerError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (error instanceof AuthFailureError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (error instanceof ParseError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (error instanceof TimeoutError) {
            getError().setCode(MFResponseError.MF_REQUEST_TIME_OUT);
        }
        this.handleErrorResponse(getError());
    }
    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            // Only an ERROR_RESPONSE document sets the error; other doc types, or a response
            // without responseDocType, leave the code unchanged for the subclass to judge.
            if (response.getString("responseDocType").equals("ERROR_RESPONSE")) {
                if (response.getString("errorCode").equals("INVALID_LOGIN")) {
                    getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
                    // An invalid login also logs the stored account out.
                    GSAccount.getInstance().logout(App.instance());
                } else {
                    getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                }
                getError().setTitle(response.optString("errorTitle"));
                getError().setDescription(response.optString("errorDescription"));
            }
        } catch (JSONException e) {

        } catch (NullPointerException e) {

        }
    }

    // Server logging is not implemented.
    private void triggerServerLog(MFResponseFactory.GSResponseError mobileResponseError) {
    }

    // Properties
    public MFResponseError getError() {
        // The error object is created on first use and then reused, so the codes set in fire,
        // didReceiveErrorResponse or the success handler are the ones subclasses later read.
        if (error == null) {
            error = new MFResponseError();
        }
        return error;
    }
}
