/*
 * Abstract base that turns the outcome of a request into either a model object or a
 * GSResponseError for its Listener. Subclasses decide whether a JSON response counts as success
 * (getResponseType), build the model (getModal), and supply fallback error texts.
 * didReceiveResponse sends SUCCESS through readIO and getModal to onSuccessResponse and everything
 * else to handleErrorResponse. didReceiveErrorResponse maps the Volley exception class to a type
 * code before reporting an error. The optional GSResponseServerLog is notified after the listener.
 */
package com.albelix.utils;

import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.albelix.myfitapplib.model.JSONReadable;

import org.json.JSONObject;

public abstract class MFResponseFactory implements JSONReadable {

    /**
     * Overwritten on each didReceiveResponse or didReceiveErrorResponse call, and later copied
     * into the error's errorType.
     */
    public int responseType; //indicates response type either success or error see GSResponseType interface
    private GSResponseServerLog responseServerLog;
    private int tag; //optional tag use to identify request instance
    /**
     * Created lazily by getError() and reused for the life of this object. Title and summary are
     * filled only while they are null, so a second error on the same instance keeps the first
     * error's texts unless the JSON supplies new ones.
     */
    private GSResponseError error;

    /**
     * Declared with the raw type, so onSuccessResponse receives whatever Object getModal returned.
     */
    public Listener listener;

    public MFResponseFactory(Listener listener) {
        this.listener = listener;
    }

    // returns response type id
    public abstract int getResponseType(JSONObject jsonResponse);

    // returns error title for respective error type
    public abstract String getErrorTitleFor(int responseType);

    // returns error message for respective error type
    public abstract String getErrorMessageFor(int responseType);

    // returns object
    public abstract Object getModal(JSONObject jsonResponse);

    /**
     * GSResponseType constants
     */
    public interface GSResponseType {
        int SUCCESS =  0;

        int API_ERR_NETWORK_ERROR = 100;

        int API_ERR_NETWORK_UNREACHABLE = 101;

        int NETWORK_ERROR = 102;

        int SERVER_SIDE_ERROR = 103;

        int NETWORK_TIME_OUT_ERROR = 104;

        /**
         * Shares the value 101 with API_ERR_NETWORK_UNREACHABLE, so the two cannot be told apart
         * by value.
         */
        int INVALID_AUTHENTICATION = 101;

        /**
         * Shares the value 100 with API_ERR_NETWORK_ERROR. This is the default for unclassified
         * failures.
         */
        int UNKNOWN_ERROR = 100;
    }




    /**
     * Error class to send error response back to listener
     */
    public class GSResponseError {
        /**
         * Protected so that handleErrorResponse in the enclosing class can write the fields
         * directly, bypassing the setters.
         */
        protected String errorTitle;
        protected String errorSummary;
        private int errorType;

        public String getErrorTitle() {
            return errorTitle;
        }

        public void setErrorTitle(String errorTitle) {
            this.errorTitle = errorTitle;
        }

        public int getErrorType() {
            return errorType;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

        public String getErrorSummary() {
            return errorSummary;
        }

        public void setErrorSummary(String errorSummary) {
            this.errorSummary = errorSummary;
        }
    }




    /**
     * Main listener to send modal & error back to caller
     */
    public interface Listener<E> {
        void onSuccessResponse(MFResponseFactory response, E result);
        void onErrorResponse(GSResponseError error);
    }






    public void didReceiveResponse(Object response) {
        if (!(response instanceof JSONObject)) {
            responseType = GSResponseType.UNKNOWN_ERROR;
        }

        // The subclass decides the type from the JSON. Only SUCCESS (0) takes the success path,
        // and every other code is treated as an error.
        responseType = getResponseType((JSONObject) response);
        if (responseType == GSResponseType.SUCCESS) {
            handleSuccessResponse((JSONObject) response);
        } else {
            handleErrorResponse((JSONObject) response);
        }
    }

    /**
     * Maps the exception class to a type code. NoConnectionError and NetworkError give
     * NETWORK_ERROR (102), TimeoutError gives NETWORK_TIME_OUT_ERROR (104), and null or any other
     * exception stays UNKNOWN_ERROR (100).
     */
    public void didReceiveErrorResponse(Exception error) {
        responseType = GSResponseType.UNKNOWN_ERROR;
        if (error != null) {
            if (error instanceof NoConnectionError) {
                responseType = GSResponseType.NETWORK_ERROR;
            } else if (error instanceof NetworkError) {
                responseType = GSResponseType.NETWORK_ERROR;
            } else if (error instanceof TimeoutError) {
                responseType = GSResponseType.NETWORK_TIME_OUT_ERROR;
            }

        }

        // There is no JSON body here. For non-network types, the lookup in handleErrorResponse
        // fails on the null response and is ignored, so the subclass fallback texts are used.
        handleErrorResponse(null);
    }


    /**
     * readIO fills this object from the JSON before getModal builds the result. Any exception from
     * either step turns this into an UNKNOWN_ERROR error, and the success listener is not called.
     */
    protected void handleSuccessResponse(JSONObject response) {
        Object modal;
        try {
            readIO(response);
            modal = getModal(response);
        } catch (Exception e) {
            responseType = GSResponseType.UNKNOWN_ERROR;
            handleErrorResponse(null);
            return;
        }
        listener.onSuccessResponse(this, modal);
        if (responseServerLog != null) {
            responseServerLog.logSuccessResponse();
        }
    }

    /**
     * Reads "errorTitle" and "errorDescription" from the JSON unless the type is NETWORK_ERROR. If
     * "errorTitle" exists but "errorDescription" is missing, the title is kept and only the
     * summary falls back. Any text still null is then filled from getErrorTitleFor or
     * getErrorMessageFor.
     */
    protected void handleErrorResponse(JSONObject response) {

        if (responseType != GSResponseType.NETWORK_ERROR) {
            try {

                getError().errorTitle = response.getString("errorTitle");
                getError().errorSummary = response.getString("errorDescription");

            } catch (Exception ignored) {

            }
        }
        getError().errorType = responseType;
        if (getError().errorTitle == null) {
            getError().errorTitle = getErrorTitleFor(responseType);
        }
        if (getError().errorSummary == null) {
            getError().errorSummary = getErrorMessageFor(responseType);
        }

        listener.onErrorResponse(getError());
        if (responseServerLog != null) {
            // NETWORK_ERROR failures reach the listener but are not sent to the server log.
            if (getError().errorType != GSResponseType.NETWORK_ERROR) {
                responseServerLog.logErrorResponse(getError());
            }
        }
    }

    protected GSResponseError getError() {
        if (error == null) {
            error = new GSResponseError();
        }
        return error;
    }

    public interface GSResponseServerLog {
        void logSuccessResponse();

        void logErrorResponse(GSResponseError error);
    }




    @Override
    protected void finalize() throws Throwable {
        // Only logs when the garbage collector finalizes an instance. No state is released here.
        Log.d("TAG", "------------------------------------------finalize------------------------------------");
        Log.d("TAG", "MFResponseFactory");
        Log.d("TAG", "------------------------------------------finalize------------------------------------");
        super.finalize();
    }

    public GSResponseServerLog getResponseServerLog() {
        return responseServerLog;
    }

    public void setResponseServerLog(GSResponseServerLog responseServerLog) {
        this.responseServerLog = responseServerLog;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
