/*
 * Searches a bookings reply for the booking whose bookingRef equals the one given to the
 * constructor, and turns it into a GSSlot with its status, price, button flags and site time zone.
 * It returns null when the list is empty, when no booking matches, or when a required field is
 * missing.
 */
package com.albelix.gsActivity.serializer;

import android.util.Log;

import com.albelix.gsActivity.entity.GSActivity;
import com.albelix.gsActivity.entity.GSSlot;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUpdateSlotSerializer {
    public GSActivity activity;
    public boolean paymentRequired;
    public int bookingRef;

    public ActivityUpdateSlotSerializer(int bookingRef) {
        activity = new GSActivity();
        this.bookingRef = bookingRef;
    }

    public GSSlot jsonDeserialize(JSONObject remoteObject) {
        GSSlot slot;
        try {
            JSONArray bookings = remoteObject.getJSONArray("bookings");
            if (bookings!=null && bookings.length()!=0) {
                int nbItems = bookings.length();
                for (int i = 0; i < nbItems; i++) {
                    JSONObject bookingObject = bookings.getJSONObject(i);
                    // optLong yields 0 for a missing bookingRef, so the non-zero check stops
                    // bookings without a reference from matching. The first match ends the search.
                    if (bookingObject!=null && bookingObject.optLong("bookingRef")!=0 && bookingObject.optLong("bookingRef")==bookingRef) {
                        slot = new GSSlot();
                        // Each of these fields is required: a missing one throws a JSONException
                        // that is caught below, so the method returns null rather than a partial
                        // slot.
                        slot.setBookingStatusText(bookingObject.getString("status"));
                        slot.setStatusDesc(bookingObject.getString("statusDesc"));
                        slot.setStartTime(bookingObject.getLong("startTimeUTC"));
                        slot.setPriceDesc(bookingObject.getString("priceDesc"));
                        slot.setShowPay(bookingObject.getBoolean("showPay"));
                        slot.setShowBook(bookingObject.getBoolean("showBook"));
                        slot.setShowCancel(bookingObject.getBoolean("showCancel"));
                        slot.setBookingId(bookingObject.getInt("bookingId"));
                        slot.setStatusTitle(bookingObject.getString("statusTitle"));

                        try {
                            // The site time zone is optional; if activity, site or timezone is
                            // absent, the slot is still returned without it.
                            JSONObject obj = bookingObject.getJSONObject("activity").getJSONObject("site");
                            String timezone = obj.getString("timezone");
                            slot.setSiteTimezone(TimeZone.getTimeZone(timezone));
                        } catch (Exception e) {

                        }

                        return slot;
                    }
                }
            }else{
                return  null ;
            }
        } catch (JSONException e) {
            Log.d("ERROR", e.toString());

            e.printStackTrace();
        } catch (Exception e) {

        }


        return null;
    }
}
