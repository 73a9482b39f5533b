/*
 * Sends a booking to the activity server's book endpoint and turns the JSON reply into a
 * GSActivityBook. handleSuccessResponse reads the booking reference and payment flag as required
 * fields and the success texts as optional ones. It then hands the listener either the filled book
 * or the base request's error. The listener-only constructor marks credentials as required; the
 * uri constructor leaves that to the superclass.
 */
package com.albelix.gsActivity.api;

import android.util.Log;

import com.albelix.config.Config;
import com.albelix.gsActivity.entity.ActivitySection;
import com.albelix.gsActivity.entity.GSActivityBook;
import com.albelix.gsClass.api.GSBaseRequest;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookApi extends GSBaseRequest {

    public GSActivityBook activityBook = null;

    public ActivityBookApi(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        uri = baseURL + "/api/activity/book";
        isRequiredCredentials = AUTHENTICATION_REQUIRED;
    }

    public ActivityBookApi(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    public void willSendRequest() {
        super.willSendRequest();
    }

    /**
     * Orders sections by name with String.compareTo, so the order is case-sensitive, with
     * uppercase letters before lowercase, and a null name throws.
     */
    public static Comparator<ActivitySection> rowsSort = new Comparator<ActivitySection>() {

        public int compare(ActivitySection r1, ActivitySection r2) {
            return r1.getName().compareTo(r2.getName());
        }
    };

    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        try {
            activityBook = new GSActivityBook();

            // getInt and getBoolean throw when a key is missing or of the wrong type, which skips
            // every read after them.
            activityBook.setBookingRef(response.getInt("bookingRef"));
            activityBook.setPaymentRequired(response.getBoolean("paymentRequired"));

            // optString returns an empty string instead of throwing when a key is absent, so
            // missing success texts never block a booking.
            activityBook.setSuccessTitle(response.optString("successTitle"));
            activityBook.setSuccessDescription(response.optString("successDescription"));


        } catch (JSONException e) {
            // JSON failures are only logged under the tag ERROR; the booking-reference check below
            // decides the outcome.
            Log.d("ERROR", e.toString());
            e.printStackTrace();
        } catch (Exception e) {

        }
        // A reply that produced no booking reference goes down the error path with the shared
        // getError() object instead of the success callback.
        if (activityBook == null || activityBook.getBookingRef() == null) {
             handleErrorResponse(getError());
        }else{
            listener.onSuccessResponse(this, activityBook);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        // Every errorType gets the same fixed string, both here and in getErrorTitleFor.
        return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

}
