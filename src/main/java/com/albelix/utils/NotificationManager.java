/*
 * Posts a system notification whose tap opens ModuleLoaderActivity. The intent carries a deep-link
 * URL, the wrapped event source type, and any source id or metadata that was given. The shorter
 * overloads pass null for the values they lack, and the full overload builds the intent, then the
 * pending intent, then the notification. A static counter gives each call a new id, used both as
 * notification id and as request code, so notifications posted during one process run do not
 * replace one another.
 */
package com.albelix.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.albelix.myfitapplib.App;
import com.albelix.splash.ModuleLoaderActivity;
import com.albelix.tckempen.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.parceler.Parcels;

/**
 * Builds and shows notifications that open ModuleLoaderActivity.
 */
public class NotificationManager {

    private static final String TAG = NotificationManager.class.getName();

    /**
     * Starts at 0 with each process start, so the first id is 1; incrementAndGet is atomic, so
     * calls on different threads still get distinct ids.
     */
    private static final AtomicInteger notificationId = new AtomicInteger(0);

    public static void sendNotification(String message, String title, String url, EventSourceType sourceType) {
        sendNotification(message, title, url, sourceType, null, null, null);
    }

    public static void sendNotification(String message, String title, String url, EventSourceType sourceType, String sourceId) {
        sendNotification(message, title, url, sourceType, sourceId,  null, null);
    }

    public static void sendNotification(String message, String title, String url, EventSourceType sourceType, String sourceId, String meta1, String meta2) {

        Log.d(TAG, "Going to display notification to device");
        Log.d(TAG, "Title: " + title);
        Log.d(TAG, "Message: " + message);
        Log.d(TAG, "URL: " + url);

        Intent intent = new Intent(App.instance(), ModuleLoaderActivity.class);
        intent.putExtra("DEEP_LINK_PARCEL_KEY", url);
        intent.putExtra(EventSourceType.PARCEL_KEY, Parcels.wrap(sourceType));

        // Null values are left out rather than stored, so the opened activity finds those extras
        // absent.
        if (sourceId != null)
            intent.putExtra(LogManager.SOURCE_ID_PARCEL_KEY, sourceId);

        if (meta1 != null)
            intent.putExtra(LogManager.META1_PARCEL_KEY, meta1);

        if (meta2 != null)
            intent.putExtra(LogManager.META2_PARCEL_KEY, meta2);

        // If ModuleLoaderActivity is already in the task, the activities above it are cleared when
        // this intent is delivered.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extras do not count when pending intents are matched, so each notification's id is its
        // request code: an earlier notification keeps its own intent. FLAG_ONE_SHOT lets it fire once.
        int id = notificationId.incrementAndGet();
        PendingIntent pendingIntent = PendingIntent.getActivity(App.instance(), id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The app name is the default title and is replaced below only by a non-empty title;
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(App.instance())
                .setSmallIcon(com.albelix.tckempen.R.drawable.ic_chat_white_18dp)
                .setLargeIcon(BitmapFactory.decodeResource(App.instance().getResources(), com.albelix.tckempen.R.drawable.icon))
                .setContentTitle(App.instance().getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        if (title != null && !title.isEmpty())
            notificationBuilder.setContentTitle(title);

        android.app.NotificationManager notificationManager =
                (android.app.NotificationManager) App.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id/* ID of notification */, notificationBuilder.build());

    }
}
