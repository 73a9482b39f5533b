package com.albelix.myWellness;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the user over to mywellness's own app: opens it when installed, otherwise its store page.
 */
public class MyWellnessModule {

    /** Store id of mywellness's app. */
    public static final String PACKAGE_NAME = "com.technogym.mywellness";

    public static void run(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + PACKAGE_NAME));
        }
        activity.startActivity(intent);
    }
}
