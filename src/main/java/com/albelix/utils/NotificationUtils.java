package com.albelix.utils;

import android.support.v4.app.NotificationManagerCompat;

import com.albelix.myfitapplib.App;

public class NotificationUtils {

    /**
     * False when the user has turned off notifications for this app.
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(App.instance()).areNotificationsEnabled();
    }
}
