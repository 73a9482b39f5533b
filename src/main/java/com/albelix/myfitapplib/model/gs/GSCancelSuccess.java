/*
 * Checks that a cancel response JSON object has responseDocType CANCEL_SUCCESS, setting success to
 * true or throwing JSONException, and the JSONObject constructor runs that check at once.
 */
package com.albelix.myfitapplib.model.gs;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSCancelSuccess implements JSONReadable {

    public boolean success;

    @Override
    public final void readIO(JSONObject input) throws IOException, JSONException {

        // A missing responseDocType key makes getString throw before success is assigned.
        this.success = input.getString("responseDocType").equals("CANCEL_SUCCESS");

        if (false == this.success)
            throw new JSONException("Cancel request did not returned CANCEL_SUCCESS");

    }

    public GSCancelSuccess() {
        success = false;
    }

    public GSCancelSuccess(JSONObject input) throws IOException, JSONException {
        this();
        readIO(input);
    }

}
