/*
 * Shows a web page and sends the GS API key with it as a request header. call wraps the URL and
 * title in a WebModule and starts GSActivityPayment for a result with the caller's request code.
 */
package com.albelix.gsActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.albelix.config.Config;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.gs.GSActivityPayment;

import org.parceler.Parcels;

public class GSRegisterActivity extends ActivityWebView {
    public static final int REQUEST_PAYMENT = 21;

    /**
     * Call the activity with this method
     */


    public static void call(Activity activity, String title, String url, com.albelix.module.Module module, int requestCode) {
        Intent intent = new Intent(activity, GSActivityPayment.class);
        WebModule newWebModule = new WebModule();
        newWebModule.setWebViewUrl(url);
        newWebModule.setName(title);

        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, newWebModule));
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header is added before super.onCreate runs, so it is already in the map while the
        // base web view activity sets itself up.
        headers.put("AuthenticationKey", Config.getInstance().getGSApiKey());
        super.onCreate(savedInstanceState);
    }
}
