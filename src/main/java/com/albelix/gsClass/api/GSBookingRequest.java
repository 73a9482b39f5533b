/*
 * Books a GS class session for the logged-in account and reads the booking reference, status and
 * payment flag from the reply. Credentials are required, so a request with no stored account fails
 * in the base class before sending. A reply counts as success only when the base class found no
 * error and the doc type is BOOKING_SUCCESS. The listener then receives this request, and callers
 * read the public fields from it. Failures get default booking titles and descriptions where the
 * server gave none.
 */
package com.albelix.gsClass.api;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GSBookingRequest extends GSBaseRequest{

    /**
     * Set only from a BOOKING_SUCCESS reply, and read by the listener after onSuccessResponse.
     */
    public int bookingRef;
    public boolean paymentRequired = false;
    public GSBookingSuccessStatus bookingSuccessStatus = GSBookingSuccessStatus.None;

    public GSBookingRequest(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        this.uri = baseURL + "/api/Book";
        this.isRequiredCredentials = GSBaseRequest.AUTHENTICATION_REQUIRED;
    }

    public GSBookingRequest(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();

    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

        // A non-zero code here comes from the base class, for example an authentication error
        // after an INVALID_LOGIN reply.
        if (getError().getCode() != 0) {
            handleErrorResponse(getError());
            return;
        }

        boolean errorFlag = false;
        try {
            if (response.getString("responseDocType").equals("BOOKING_SUCCESS")) {
                // If a later field is missing, the fields read before it stay set while the error
                // path is taken; for example, bookingRef is kept when status is absent.
                this.bookingRef = response.getInt("bookingRef");
                // Status text that is unknown or does not match maps to None instead of failing.
                this.bookingSuccessStatus =  GSBookingSuccessStatus.fromString(response.getString("status"));
                this.paymentRequired = response.getBoolean("paymentRequired");
            } else {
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
            // Server-provided texts are kept, and defaults fill only what is missing; for example,
            // a no-network code with no title gets the booking network-error title. Without a
            // listener nothing is filled or reported.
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
        switch (errorType) {
            case MFResponseError.AUTHENTICATION_ERROR:
                return App.instance().getString(R.string.gs_activity_invalid_login_error_title_book);
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.instance().getString(R.string.gs_activity_network_error_title_book);
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
            // Unknown errors and every code not listed share the unknown-error texts.
            default:
                return App.instance().getString(R.string.gs_activity_unknown_error_title_book);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        switch (errorType) {
            case MFResponseError.AUTHENTICATION_ERROR:
                return App.instance().getString(R.string.gs_activity_invalid_login_error_description_book);
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.instance().getString(R.string.gs_activity_network_error_description_book);
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
            default:
                return App.instance().getString(R.string.gs_activity_unknown_error_description_book);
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
         * This is an overload that takes a String, not an override of Object.equals, and it is
         * case-sensitive, unlike fromString.
         */
        public boolean equals(String otherName) {
            return (otherName == null) ? false : name.equals(otherName);
        }

        /**
         * Matches the wire name ignoring case, so "booked" gives Booked; null or unmatched text
         * such as "Pending" gives None.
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
            return this.name;
        }
    }
}
