package com.albelix.myzone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the user over to MYZONE's own app: opens it when installed, otherwise its store page.
 */
public class MyZoneModule {

    /** Store id of MYZONE's app. */
    public static final String PACKAGE_NAME = "com.myzone.myzoneapp";

    public static void run(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + PACKAGE_NAME));
        }
        activity.startActivity(intent);
    }
}
