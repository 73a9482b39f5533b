/*
 * Handles incoming GCM push messages. A bundle with a message key is validated first. If it fails,
 * it is reported as a failed push through a Kinesis event log; if it passes, it is turned into a
 * notification through NotificationManager. The title comes from the prefix key and falls back to
 * the app name. The mrid key is carried as the message request id on both paths.
 */
package com.albelix.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.NotificationManager;
import com.albelix.tckempen.R;

public class MFGcmListenerService extends GcmListenerService {

    private static final String TAG = "MFGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        Log.d(TAG, "onMessageReceived");

        String message = data.getString("message");
        // Bundles without a message key are ignored entirely, with no notification and no event
        // logged.
        if (message != null) {

            Log.d(TAG, "Message: " + message);
            Log.d(TAG, "From: " + data.toString());

            // read push data
            if(!readAndValidatePayload(data)) {

                // push open failed event
                sendPushFailedEvent(data);
            }
            else {

                Log.d(TAG, "Push Action: PUSH_ACTION_LOAD_NEWS_ARTICLE");

                // If reading mrid fails, the id stays null, and the notification is still sent
                // without a request id.
                String messageRequestId = null;
                try {
                    messageRequestId = data.getString("mrid");
                }
                catch(Exception ex) {

                }

                String prefix = null;
                try {
                    prefix = data.getString("prefix");
                }
                catch(Exception ex) {

                }

                // getString returns null for an absent key, so a push without a prefix falls back
                // to the app name as the notification title.
                if(prefix == null) {
                    prefix = getResources().getString(R.string.app_name);
                }
                
                // create and send notification
                sendNotification(prefix, data.getString("message"), data.getString("url"), messageRequestId);
            }
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param prefix notification title.
     * @param message GCM message received.
     */
    private void sendNotification(String prefix, String message, String articleUrl, String messageRequestId) {
        // The helper's argument order differs from this method's: the message comes first, then
        // the title prefix.
        NotificationManager.sendNotification(message,prefix,articleUrl, EventSourceType.PUSH_MESSAGE, messageRequestId);
    }

    /**
     * Returns true only if sound is exactly "yes" or "no", badge parses to a non-negative integer
     * and message is non-empty. A missing sound, or a missing or non-numeric badge, throws and is
     * caught, giving false. For example, sound "yes", badge "3" and message "Hi" pass, while badge
     * "-1" fails. A null bundle skips every check and returns true.
     */
    private boolean readAndValidatePayload(Bundle data) {

        boolean isSuccessful = false;

        try {

            if(data != null) {


                String pushSound = data.getString("sound");
                int pushBadge = Integer.parseInt(data.getString("badge"));
                String pushMessage = data.getString("message");


                Log.d(TAG, "Push Message: payload = " + data);
                Log.d(TAG, "Push Message: pushSound = " + pushSound);
                Log.d(TAG, "Push Message: pushBadge = " + pushBadge);
                Log.d(TAG, "Push Message: pushMessage = " + pushMessage);

                // validate data
                if(pushSound.equals("yes") || pushSound.equals("no")) {

                    if(pushBadge < 0) {
                        Log.e(TAG, "Discarding Push Message: invalid sound setting");

                        return false;
                    }

                    if(pushMessage == null || pushMessage.length() < 1) {
                        Log.e(TAG, "Discarding Push Message: empty message");

                        return false;
                    }

                }
                else {
                    Log.e(TAG, "Discarding Push Message: invalid sound setting");

                    return false;
                }
            }

            isSuccessful = true;
        }
        catch(Exception ex) {
            Log.e(TAG, "Could not read push Variable from JSON Object, discarding push message.");
            ex.printStackTrace();
        }

        return isSuccessful;
    }

    /**
     * Builds one event carrying the push source type, the PUSH_OPEN_FAILED event type, the mrid as
     * sourceId when it can be read, and the whole bundle as payload, then calls save and submit on
     * the log.
     */
    public void sendPushFailedEvent(Bundle payload) {

        KinesisEventLog kinesisEventLog = new KinesisEventLog();

        // add header Data
        kinesisEventLog.addHeaderParam("sourceTypeId", EventSourceType.PUSH_MESSAGE.getValue());
        kinesisEventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.PUSH_OPEN_FAILED.getValue());

        try {

            String messageRequestId = payload.getString("mrid");

            kinesisEventLog.addHeaderParam("sourceId", messageRequestId);
        }
        catch (Exception ex) {

        }

        // add payload
        kinesisEventLog.addHeaderParam("payload", payload);

        // collect the event records
        kinesisEventLog.save();
        kinesisEventLog.submit();
    }
}
