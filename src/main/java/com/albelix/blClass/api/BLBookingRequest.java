/*
 * Asks the server at baseUrl + "/book" to make a booking, with credentials required, and exposes
 * the outcome in public fields that the listener reads from the request it is handed. The base
 * class first records a Success false body as an error. If no code was set, this class reads the
 * booking id, the status texts, the booking status and the payment flag. Any failure ends in
 * handleErrorResponse, which fills in missing texts from the booking strings before calling the
 * listener.
 */
package com.albelix.blClass.api;

import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BLBookingRequest extends BLBaseRequest {
    public boolean paymentRequired = false;
    // Response
    public String bookingId;
    public String successMsg;
    public String successTitle;
    /**
     * Stays None until a successful response is read, and fromString also gives None for an
     * unknown status text.
     */
    public BLBookingRequest.BLBookingSuccessStatus bookingSuccessStatus = BLBookingSuccessStatus.None;

    public BLBookingRequest(Listener listener) {
        super(null, listener);
        uri = this.baseUrl + "/book";
        isRequiredCredentials = AUTHENTICATION_REQUIRED;
    }

    public BLBookingRequest(String baseURL, Listener listener) {
        super(null, listener);
        setBaseUrl(baseURL);
        uri = this.baseUrl + "/book";
        isRequiredCredentials = AUTHENTICATION_REQUIRED;
    }

    @Override
    public void willSendRequest() {
        // Built again here, so a base URL set after construction is used.
        uri = this.baseUrl + "/book";
        super.willSendRequest();
    }


    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

        // A non-zero code means the base class already recorded a failure, so it is reported
        // without reading the booking fields.
        if (getError().getCode() != 0) {
            handleErrorResponse(getError());
        } else {

            boolean errorEncountered = false;

            try {
                // A body without Success fails here as well, because the base class left the code
                // unset for it.
                boolean success = response.getBoolean("Success");
                if (success) {
                    // Fields are assigned in order and a missing key throws, so earlier fields
                    // keep their values. For example, a body lacking Status leaves bookingId and
                    // both texts set and bookingSuccessStatus None, and the request is reported as
                    // an unknown error.
                    this.bookingId = response.getString("BookingId");
                    this.successMsg = response.getString("statusMsg");
                    this.successTitle = response.getString("statusTitle");
                    this.bookingSuccessStatus = BLBookingSuccessStatus.fromString(response.getString("Status"));
                    this.paymentRequired = response.getBoolean("PaymentRequired");

                } else {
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
                // The request itself is the result; the listener reads bookingId and the other
                // fields from it.
                listener.onSuccessResponse(this, this);
            }

        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Without a listener nothing happens. A title or description the server already gave is
        // kept; only missing ones get local text.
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


        // No-network and authentication codes get their own title. Unknown errors and any other
        // code, e.g. a timeout, share the unknown-error text.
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
         * Overloads Object.equals rather than overriding it, and compares case-sensitively, unlike
         * fromString.
         */
        public boolean equals(String otherName) {
            return otherName != null && name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }

        /**
         * Matching ignores case, so "booked" gives Booked; null or an unmatched text gives None.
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
