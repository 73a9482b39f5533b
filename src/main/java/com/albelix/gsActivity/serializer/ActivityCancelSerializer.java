/*
 * Copies the success title and description of a cancellation reply into the ActivityCancel held in
 * modal and returns it; optString turns missing keys into empty strings.
 */
package com.albelix.gsActivity.serializer;

import com.albelix.gsActivity.entity.ActivityCancel;
import com.albelix.gsActivity.entity.GSActivity;

import org.json.JSONObject;

public class ActivityCancelSerializer {
    public ActivityCancel modal;
    public GSActivity activity;

    public ActivityCancelSerializer() {
        activity = new GSActivity();
        modal = new ActivityCancel();
    }

    public ActivityCancel jsonDeserialize(JSONObject remoteObject) {
        try {
            modal.setSuccessTitle(remoteObject.optString("successTitle"));
            modal.setSuccessDescription(remoteObject.optString("successDescription"));
        } catch (Exception e) {

        }
        return modal;
    }
}
