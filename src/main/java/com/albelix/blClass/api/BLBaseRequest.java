/*
 * Base class for the API requests in this package. It adds the device locale to each request and
 * collects every failure in the single MFResponseError the request holds. Transport failures
 * arrive in didReceiveErrorResponse, which reads any JSON error body, sets a code from the Volley
 * error type and passes the result to handleErrorResponse. Bodies delivered as successes go
 * through handleSuccessResponse, which records an error only when Success is false; subclasses
 * call it first and then check the code. Each subclass chooses its endpoint, its credential mode
 * and how results reach the listener.
 */
package com.albelix.blClass.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BLBaseRequest extends MFRpcRequest {

    public static final int AUTHENTICATION_NOT_REQUIRED = 0;
    public static final int AUTHENTICATION_REQUIRED = 1;
    public static final int AUTHENTICATION_REQUIRED_IF_AVAILABLE = 2;
    protected Module module;
    protected String baseUrl;
    /**
     * Credential mode, one of the three constants above. Subclasses set it in their constructors;
     * the base leaves it at not required.
     */
    protected int isRequiredCredentials = AUTHENTICATION_NOT_REQUIRED;
    private MFResponseError error;

    /**
     * Both callbacks go to triggerServerLog, and a success passes null where an error object would
     * go.
     */
    public MFResponseFactory.GSResponseServerLog serverLogCallback = new MFResponseFactory.GSResponseServerLog() {
        @Override
        public void logSuccessResponse() {
            triggerServerLog(null);
        }

        @Override
        public void logErrorResponse(MFResponseFactory.GSResponseError obj) {
            triggerServerLog(obj);
        }
    };

    public BLBaseRequest(String uri, Listener listener) {

        super(uri, listener);
    }

    @Override
    public void fire() {
        super.fire();
    }

    private void triggerServerLog(MFResponseFactory.GSResponseError obj) {

    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        // Locale.toString joins language and country with an underscore, e.g. en_US for Locale.US.
        addParam("locale", Locale.getDefault().toString());
    }

    @Override
    public void didReceiveErrorResponse(VolleyError volleyError) {
        String data;

        NetworkResponse response = volleyError.networkResponse;

        if (response != null) {
            // The HTTP status is kept even when the body can't be parsed, so callers still see a
            // code such as 401.
            getError().setHttpStatusCode(volleyError.networkResponse.statusCode);
        }

        if (response != null && response.data != null) {
            data = new String(response.data);

            try {
                JSONObject json = new JSONObject(data);

                // getString throws when a key is missing, and the catch below then skips the rest,
                // so a body without ErrorCode keeps no server title or description either.
                String errorCode = json.getString("ErrorCode");
                getError().setServerSideErrorCode(errorCode);

                String errorTitle = json.getString("ErrorTitle");
                if (errorTitle != null && errorTitle.length() > 0) {
                    getError().setTitle(errorTitle);
                }

                String errorDescription = json.getString("ErrorDescription");
                if (errorDescription != null && errorDescription.length() > 0) {
                    getError().setDescription(errorDescription);
                }

            } catch (JSONException e) {
            } catch (NullPointerException e) {
            }
        }

        // NoConnectionError is tested before NetworkError because Volley makes it a subclass of
        // NetworkError. A cause with this message counts as a login failure, not a lost
        // connection. Error types not listed here leave the code as it was.
        if (volleyError instanceof NoConnectionError) {

            Throwable cause = volleyError.getCause();
            if (cause != null && "No authentication challenges found".equalsIgnoreCase(cause.getMessage())) {
                getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
            } else {
                getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
            }
        } else if (volleyError instanceof NetworkError) {
            getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
        } else if (volleyError instanceof ServerError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (volleyError instanceof AuthFailureError) {
            getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
            // For an auth failure these local texts replace any title and description read from
            // the body above.
            getError().setTitle(App.instance().getString(R.string.bl_unauthorised_request_title));
            getError().setDescription(App.instance().getString(R.string.bl_unauthorised_request_description));
        } else if (volleyError instanceof ParseError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
        } else if (volleyError instanceof TimeoutError) {
            getError().setCode(MFResponseError.MF_REQUEST_TIME_OUT);
        }

        handleErrorResponse(getError());
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            // Nothing is recorded when Success is true or missing, because a missing key throws
            // and is swallowed. INVALID_LOGIN becomes an authentication error and every other
            // server code an unknown error.
            boolean success = response.getBoolean("Success");

            if (!success) {
                // Handle error from backend

                String errorCode = response.getString("ErrorCode");
                getError().setServerSideErrorCode(errorCode);

                if (errorCode.equals("INVALID_LOGIN")) {
                    getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
                } else {
                    getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                }

                getError().setTitle(response.optString("ErrorTitle"));

                getError().setDescription(response.optString("ErrorDescription"));

            }

        } catch (JSONException e) {

        } catch (NullPointerException e) {

        }
    }

    /**
     * Created on first use and then reused, so every step of one request writes into the same
     * error object.
     */
    public MFResponseError getError() {
        if (error == null) {
            error = new MFResponseError();
        }
        return error;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

}
