/*
 * A bound service that, on each bind, builds a new MFAccountAuthenticator on this service and
 * returns its binder.
 */
package com.albelix.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class MFAuthenticatorService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        MFAccountAuthenticator myAuthenticator = new MFAccountAuthenticator(this);
        return myAuthenticator.getIBinder();
    }

}
