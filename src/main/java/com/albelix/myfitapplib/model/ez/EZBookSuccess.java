/*
 * Validates a booking response: readIO passes only when responseDocType equals BOOKING_SUCCESS and
 * otherwise throws JSONException, so building one from JSON serves as the check.
 */
package com.albelix.myfitapplib.model.ez;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EZBookSuccess implements JSONReadable {
    public EZBookSuccess() {}
    public EZBookSuccess(JSONObject jsonObject) throws IOException, JSONException {
        readIO(jsonObject);
    }

    /**
     * Stays false until readIO sees a matching document type; after any mismatch readIO throws.
     */
    boolean success = false;

    @Override
    final public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        success = jsonObject.getString("responseDocType").equals("BOOKING_SUCCESS");
        if (!success)
            throw new JSONException("Booking request did not returned BOOKING_SUCCESS");
    }
}
