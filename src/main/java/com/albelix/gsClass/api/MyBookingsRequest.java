/*
 * Fetches the authenticated booking list from the GS API and picks the booking whose bookingRef
 * equals the public field, returning it to the listener as a GSScheduleItem. bookingRef must be
 * set before the reply arrives. If no booking matches or the reply cannot be read, the listener
 * gets the shared error object instead.
 */
package com.albelix.gsClass.api;

import android.util.Log;

import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookingsRequest extends GSBaseRequest {

    /**
     * Reference of the booking to find. It stays 0 unless set, so only a booking whose ref is 0
     * could match.
     */
    public int bookingRef;

    public MyBookingsRequest( MFRpcRequest.Listener listener ){

        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        uri = baseURL + "/api/booking/list";
        this.isRequiredCredentials = AUTHENTICATION_REQUIRED;

    }

    /**
     * Keeps the uri as given and leaves the credential requirement at its inherited value.
     */
    public MyBookingsRequest( String uri, MFRpcRequest.Listener listener ) {
        super(uri, listener);
    }


    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject responseJson) {

        super.handleSuccessResponse(responseJson);
        GSScheduleItem schedule = null;

        try {
            JSONArray  bookingsArray = responseJson.getJSONArray("bookings");

            int length = bookingsArray.length();
            Log.d("onSuccessResponse 5",Integer.toString(bookingRef));
            for (int i = 0; i < length ; i++) {
                // The per-item try lets a malformed entry, or one without an activity, be skipped
                // without ending the loop.
                try{
                    JSONObject booking = bookingsArray.getJSONObject(i);

                    int bookingRefResponse = booking.getInt("bookingRef");
                    Log.d("onSuccessResponse",Integer.toString(bookingRefResponse));
                    // When several bookings share the ref, each match replaces schedule, so the
                    // last one in the array wins.
                    if ( bookingRefResponse != bookingRef )
                        continue;

                    // a booking without an activity is skipped
                    booking.getJSONObject("activity");

                    schedule = new GSScheduleItem();
                    schedule.readFromBookingResponse(booking);


                }catch (Exception e){

                }

            }
        } catch ( JSONException e) {
            Log.d("ERROR", e.toString());
            e.printStackTrace();
        }
        catch ( Exception e){

        }

        if( schedule != null )
            this.listener.onSuccessResponse(this,schedule);
        else {
            // A missing or empty bookings array and a list with no match all end here.
            this.handleErrorResponse(getError());
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

        if( this.listener != null ){
            this.listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
