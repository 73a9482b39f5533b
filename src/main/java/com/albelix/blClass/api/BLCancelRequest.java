/*
 * Sends a cancellation to baseUrl + "/cancel" with credentials required and reports the server's
 * status title and message through the listener. As in the booking request, the base class handles
 * a Success false body first, and any code it set is reported without reading further. Otherwise
 * the handler needs Success true and both status texts. Anything else becomes an unknown error,
 * whose missing texts are filled in from the booking strings.
 */
package com.albelix.blClass.api;

import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BLCancelRequest extends BLBaseRequest {
    public boolean paymentRequired = false;
    // Response
    public String bookingId;
    public String successMsg;
    public String successTitle;
    /**
     * Typed with the booking request's status enum, not the one nested below, and the response
     * handling here does not set it.
     */
    public BLBookingRequest.BLBookingSuccessStatus bookingSuccessStatus = BLBookingRequest.BLBookingSuccessStatus.None;

    public BLCancelRequest(Listener listener) {
        super(null, listener);
        uri = this.baseUrl + "/cancel";
        isRequiredCredentials = AUTHENTICATION_REQUIRED;
    }

    public BLCancelRequest(String baseURL, Listener listener) {
        super(null, listener);
        setBaseUrl(baseURL);
        uri = this.baseUrl + "/cancel";
        isRequiredCredentials = AUTHENTICATION_REQUIRED;
    }

    @Override
    public void willSendRequest() {
        // Built again here, so a base URL set after construction is used.
        uri = this.baseUrl + "/cancel";
        super.willSendRequest();
    }


    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

        // A non-zero code means the base class already recorded the server's failure, so that
        // failure is reported as it stands.
        if (getError().getCode() != 0) {
            handleErrorResponse(getError());
        } else {

            boolean errorEncountered = false;

            try {
                // Both status texts are read before Success is checked. A body missing either one
                // is therefore an unknown error even when Success is true, and with Success false
                // both texts are still stored.
                boolean success = response.getBoolean("Success");
                this.successMsg = response.getString("statusMsg");
                this.successTitle = response.getString("statusTitle");
                if (!success) {
                    errorEncountered = true;
                }
            } catch (JSONException | NullPointerException e) {
                errorEncountered = true;
            }

            if (errorEncountered) {
                // Unhandled error
                getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                handleErrorResponse(getError());
            } else if (listener != null) {
                // On success the listener gets the request itself and reads successTitle and
                // successMsg from it.
                listener.onSuccessResponse(this, this);
            }

        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Nothing happens without a listener. Texts the server already supplied are kept; only
        // missing ones are filled in.
        if (listener != null) {

            if (!error.hasErrorTitle()) {
                error.setTitle(getErrorTitleFor(error.getCode()));
            }

            if (!error.hasErrorDescription()) {
                error.setDescription(getErrorMessageFor(error.getCode()));
            }
            listener.onErrorResponse(this, error);
        }
    }


    public String getErrorTitleFor(int errorType) {
        String errorTitle;


        // Uses the same booking strings as the booking request, and the unknown-error title also
        // covers every unlisted code.
        switch (errorType) {
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                errorTitle = App.instance().getString(R.string.gs_activity_network_error_title_book);
                break;
            case MFResponseError.AUTHENTICATION_ERROR:
                errorTitle = App.instance().getString(R.string.gs_activity_invalid_login_error_title_book);
                break;
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                errorTitle = App.instance().getString(R.string.gs_activity_unknown_error_title_book);
                break;
            default:
                errorTitle = App.instance().getString(R.string.gs_activity_unknown_error_title_book);
                break;
        }
        return errorTitle;
    }

    public String getErrorMessageFor(int errorType) {
        String errorTitle;

        switch (errorType) {
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                errorTitle = App.instance().getString(R.string.gs_activity_network_error_description_book);
                break;
            case MFResponseError.AUTHENTICATION_ERROR:
                errorTitle = App.instance().getString(R.string.gs_activity_invalid_login_error_description_book);
                break;
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                errorTitle = App.instance().getString(R.string.gs_activity_unknown_error_description_book);
                break;
            default:
                errorTitle = App.instance().getString(R.string.gs_activity_unknown_error_description_book);
                break;
        }
        return errorTitle;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public String getSuccessTitle() {
        return successTitle;
    }

    public enum BLBookingSuccessStatus {
        Booked("Booked"),
        BookedOnWaitingList("BookedOnWaitingList"),
        None("None");

        private final String name;

        BLBookingSuccessStatus(String s) {
            name = s;
        }

        /**
         * Compares case-sensitively, unlike fromString, and overloads equals rather than
         * overriding it.
         */
        public boolean equals(String otherName) {
            return otherName != null && name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }

        /**
         * Lookup ignores case; null or an unmatched text gives None.
         */
        public static BLBookingSuccessStatus fromString(String text) {
            if (text != null) {
                for (BLBookingSuccessStatus b : BLBookingSuccessStatus.values()) {
                    if (text.equalsIgnoreCase(b.name)) {
                        return b;
                    }
                }
            }
            return BLBookingSuccessStatus.None;
        }
    }

}
