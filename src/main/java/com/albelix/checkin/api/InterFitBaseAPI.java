/*
 * Base for InterFit requests: it holds one lazily created MFResponseError that subclasses share
 * through getError(). Success handling only checks whether responseCode is AUTH_FAIL; if so, it
 * logs the user out and fills the error, and subclasses inspect the code and parse the rest.
 * Volley failures are mapped to MF error codes and passed to handleErrorResponse. That method is
 * empty here, so only subclasses that override it report to the listener.
 */
package com.albelix.checkin.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.albelix.checkin.InterFitUser;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InterFitBaseAPI extends MFRpcRequest {

    /**
     * Created on the first getError() call and kept for the request's life, so a code set in one
     * step is seen by later ones.
     */
    private MFResponseError error;

    public InterFitBaseAPI(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        if (response instanceof JSONObject) {
            try {
                String responseCode = response.getString("responseCode");
                if (responseCode.equals("AUTH_FAIL")) {
                    // The user is logged out before the error is filled, whatever the subclass
                    // does next.
                    InterFitUser.logout();
                    getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
                    getError().setTitle(R.string.interfit_authentication_error_title);
                    getError().setDescription(R.string.interfit_authentication_error_message);
                }
            } catch (JSONException e) {
            }
        }
    }


    @Override
    public void handleErrorResponse(MFResponseError error) {
    }

    @Override
    public void didReceiveErrorResponse(VolleyError error) {
        Log.d("didReceiveErrorResponse", error.getClass().getName());
        // The HTTP status is recorded only when a response arrived; a timeout with no response
        // leaves it unset.
        if (error.networkResponse != null) {
            getError().setHttpStatusCode(error.networkResponse.statusCode);
        }

        // Both connection failures map to no network; a Volley error of a type not listed below
        // keeps whatever code the error already has.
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

        getError().getTitle();
        getError().getDescription();

        // Subclass overrides fill default texts here and notify the listener.
        handleErrorResponse(getError());
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        // No per-type message is given here.
        return null;
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        // No per-type title is given here.
        return null;
    }

    public MFResponseError getError() {
        // Lazily creates the shared error, so callers never see null.
        if (this.error == null) {
            this.error = new MFResponseError();
        }
        return this.error;
    }
}
