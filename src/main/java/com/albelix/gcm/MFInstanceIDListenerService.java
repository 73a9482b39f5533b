package com.albelix.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MFInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MFInstanceIDListenerService";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {

        // Start the registration service to fetch the updated Instance ID token.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // This callback only starts RegistrationIntentService. Fetching the new token is left to
        // that service, once per refresh.
        startService(intent);
    }
}
