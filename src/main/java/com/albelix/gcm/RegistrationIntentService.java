/*
 * All work runs in `onHandleIntent`, on the `IntentService` worker thread, so the blocking token
 * fetch there is allowed. The token is written to the app prefs before the server request is made,
 * and `getPushRegistrationId` later reads the same key. `SENT_TOKEN_TO_SERVER` records the result:
 * false when the fetch throws, and otherwise the outcome of the `UserModal` request.
 * `REGISTRATION_COMPLETE` is broadcast on both paths.
 */
package com.albelix.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.UserModal;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Fetches the push token from the instance id service, keeps it in the app prefs and registers it
 * with the own server through UserModal. Ends with the REGISTRATION_COMPLETE local broadcast.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Key written by `onHandleIntent` and read by `getPushRegistrationId`.
     */
    private static final String PUSH_REGISTRATION_ID_KEY = "push_registration_id";

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * The file name comes from `myfitapplib.Preferences`, while the unqualified `Preferences` keys
     * below come from this package's own `Preferences`.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(com.albelix.myfitapplib.Preferences.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final SharedPreferences prefs = prefs(this);
        try {
            String token = InstanceID.getInstance(this)
                    .getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            // Saved before the server call, so `getPushRegistrationId` returns the token even if
            // that call fails.
            prefs.edit().putString(PUSH_REGISTRATION_ID_KEY, token).apply();

            UserModal userModal = new UserModal(new MFRpcRequest.Listener<UserModal>() {
                @Override
                public void onSuccessResponse(MFRpcRequest request, UserModal response) {
                    // True only when the `UserModal` request succeeds, and false from its error
                    // callback.
                    prefs.edit().putBoolean(Preferences.SENT_TOKEN_TO_SERVER, true).apply();
                }

                @Override
                public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                    prefs.edit().putBoolean(Preferences.SENT_TOKEN_TO_SERVER, false).apply();
                }
            });
            userModal.fire();
        } catch (IOException e) {
            Log.d(TAG, "Failed to get the push token", e);
            // No server request is made after a failed fetch, and the flag is cleared.
            prefs.edit().putBoolean(Preferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Reached after a success or a caught `IOException`, so listeners hear back either way.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Preferences.REGISTRATION_COMPLETE));
    }

    /**
     * The last token fetched, or null before the first registration.
     */
    public static String getPushRegistrationId() {
        // Uses `App.instance()`, so it can be called without a `Context`.
        return prefs(App.instance()).getString(PUSH_REGISTRATION_ID_KEY, null);
    }
}
