/*
 * Cancels a GS booking for the logged-in account, with credentials required as for booking. A
 * reply counts as success only when the base class recorded no error and the doc type is
 * CANCEL_SUCCESS. No other field is read, and the listener receives this request. Failures reach
 * the listener with the cancel error texts filled in where the server gave none.
 */
package com.albelix.gsClass.api;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GSCancelRequest extends GSBaseRequest{

    public int bookingRef;
    public boolean paymentRequired = false;
    public GSBookingSuccessStatus bookingSuccessStatus = GSBookingSuccessStatus.None;

    public GSCancelRequest(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        this.uri = baseURL + "/api/cancel";
        this.isRequiredCredentials = GSBaseRequest.AUTHENTICATION_REQUIRED;
    }

    public GSCancelRequest(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();

    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

        // Errors found by the base class, such as an invalid login, are passed on before the doc
        // type is checked.
        if (getError().getCode() != 0) {
            handleErrorResponse(getError());
            return;
        }


        boolean errorFlag = false;
        try {
            // Any other doc type, or a reply without one, is reported as an unknown error.
            if (!response.getString("responseDocType").equals("CANCEL_SUCCESS")) {
                errorFlag = true;
            }
        } catch (JSONException e) {
            errorFlag = true;
        } catch (NullPointerException e) {
            errorFlag = true;
        }

        if (errorFlag) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());
            return;
        }

        if (listener != null) {
            this.listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (this.listener != null) {
            // Server titles and descriptions take priority, and defaults are added only when
            // absent; nothing is reported without a listener.
            if (! error.hasErrorTitle()) {
                error.setTitle(this.getErrorTitleFor(error.getCode()));
            }
            if (! error.hasErrorDescription()) {
                error.setDescription(this.getErrorMessageFor(error.getCode()));
            }
            this.listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        // Every code, listed or not, yields the same cancel unknown-error title.
        switch (errorType) {
            case MFResponseError.AUTHENTICATION_ERROR:
                return App.instance().getString(R.string.GS_CANCEL_MSGTITLE_UNKNOWN_ERROR);
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.instance().getString(R.string.GS_CANCEL_MSGTITLE_UNKNOWN_ERROR);
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
            default:
                return App.instance().getString(R.string.GS_CANCEL_MSGTITLE_UNKNOWN_ERROR);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        // Likewise, every code yields the same cancel unknown-error message.
        switch (errorType) {
            case MFResponseError.AUTHENTICATION_ERROR:
                return App.instance().getString(R.string.GS_CANCEL_MSG_UNKNOWN_ERROR);
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.instance().getString(R.string.GS_CANCEL_MSG_UNKNOWN_ERROR);
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
            default:
                return App.instance().getString(R.string.GS_CANCEL_MSG_UNKNOWN_ERROR);
        }
    }

    public enum GSBookingSuccessStatus {
        Booked("Booked"),
        BookedOnWaitingList("BookedOnWaitingList"),
        None("None");

        private final String name;

        private GSBookingSuccessStatus(String s) {
            name = s;
        }

        /**
         * A case-sensitive String overload, separate from Object.equals.
         */
        public boolean equals(String otherName) {
            return (otherName == null) ? false : name.equals(otherName);
        }

        /**
         * Matching ignores case, so "bookedonwaitinglist" gives BookedOnWaitingList; null or
         * unknown text gives None.
         */
        public static GSBookingSuccessStatus fromString(String text){
            if (text != null) {
                for (GSBookingSuccessStatus b : GSBookingSuccessStatus.values()) {
                    if (text.equalsIgnoreCase(b.name)) {
                        return b;
                    }
                }
            }
            return GSBookingSuccessStatus.None;
        }

        public String toString() {
            // Returns the wire name, which fromString accepts back.
            return this.name;
        }
    }
}
