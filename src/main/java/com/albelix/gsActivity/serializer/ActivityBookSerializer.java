/*
 * Logs the raw JSON of a booking confirmation reply, reads the reply into the GSActivityBook held
 * in modal, and returns that same object.
 */
package com.albelix.gsActivity.serializer;

import android.util.Log;

import com.albelix.gsActivity.entity.GSActivity;
import com.albelix.gsActivity.entity.GSActivityBook;
import com.albelix.gsActivity.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookSerializer {
    public GSActivityBook modal;
    public GSActivity activity;

    public ActivityBookSerializer() {
        activity = new GSActivity();
        modal = new GSActivityBook();
    }

    public GSActivityBook jsonDeserialize(JSONObject remoteObject) {
        Utils.log("BOOKING_RESPONSE", remoteObject.toString());
        try {
            // bookingRef and paymentRequired are required: if either is missing, the JSONException
            // skips the remaining setters and modal comes back partly filled. The success texts
            // fall back to empty strings.
            modal.setBookingRef(remoteObject.getInt("bookingRef"));
            modal.setPaymentRequired(remoteObject.getBoolean("paymentRequired"));
            modal.setSuccessTitle(remoteObject.optString("successTitle"));
            modal.setSuccessDescription(remoteObject.optString("successDescription"));

        } catch (JSONException e) {
            Log.d("ERROR", e.toString());

            e.printStackTrace();
        } catch (Exception e) {

        }
        return modal;
    }
}
