/*
 * Parses a booking response JSON object into a booking reference, a booking status and a payment
 * flag. Any document whose responseDocType is not BOOKING_SUCCESS is rejected. The JSONObject
 * constructor runs readIO as soon as the defaults are set, and the nested enum turns the server's
 * status text into a constant.
 */
package com.albelix.myfitapplib.model.gs;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GSBookSuccess implements JSONReadable {

    public int bookingRef;
    public GSBookingStatusType bookingStatus;
    public boolean paymentRequired;

    public boolean success = false;

    @Override
    public final void readIO(JSONObject input) throws IOException, JSONException {

        // success is set before the check, so after a thrown exception it stays false while the
        // other fields keep whatever they held before.
        success = input.getString("responseDocType").equals("BOOKING_SUCCESS");

        if (false == success)
            throw new JSONException("Booking request did not returned BOOKING_SUCCESS");

        bookingRef = input.getInt("bookingRef");
        // An unrecognised status string yields null here rather than an exception, so
        // bookingStatus can be null after a successful read.
        bookingStatus = GSBookingStatusType.getFromString(input.getString("status"));
        paymentRequired = input.getBoolean("paymentRequired");

    }

    public GSBookSuccess() {
        paymentRequired = false;
    }

    public GSBookSuccess(JSONObject input) throws IOException, JSONException {
        this();
        readIO(input);
    }


    public enum GSBookingStatusType {

        BOOKED,
        BOOKED_WAITLIST;

        private static Map<String, GSBookingStatusType> map_from_str = new HashMap<String, GSBookingStatusType>(2);

        static {

            map_from_str.put("Booked", BOOKED);
            map_from_str.put("BookedOnWaitingList", BOOKED_WAITLIST);

        }

        private static Map<GSBookingStatusType, String> map_to_str = new HashMap<GSBookingStatusType, String>(2);

        static {
            for (Map.Entry<String, GSBookingStatusType> e : map_from_str.entrySet())
                map_to_str.put(e.getValue(), e.getKey());
        }


        /**
         * Matches exact, case-sensitive names only: "Booked" gives BOOKED, "BookedOnWaitingList"
         * gives BOOKED_WAITLIST, and anything else or null gives null.
         */
        public static GSBookingStatusType getFromString(String statusName) {

            GSBookingStatusType status = map_from_str.get(statusName);

            return status;

        }
    }

}
