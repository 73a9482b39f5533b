/*
 * Opens a payment web page as a sub-activity and hands the page's outcome back to the caller.
 * call() wraps the payment URL and title in a WebModule, puts it in the intent and starts this
 * activity for a result. onCreate clears stored cookies, fills the inherited request headers, lets
 * the superclass build the view, and then attaches a JavaScript bridge whose methods set the
 * result and finish the activity.
 */
package com.albelix.myfitapplib.gs;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.albelix.accounts.GSAccount;
import com.albelix.config.Config;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;

import org.parceler.Parcels;

public class GSActivityPayment extends ActivityWebView {

    /**
     * Request code a caller can pass to call() to recognise this activity's result in
     * onActivityResult.
     */
    public static final int REQUEST_PAYMENT = 21;

    /**
     * Utility function to have more contractual start activity process
     */
    public static void call(Activity parent, String title, String paymentUrl, Module module, int requestCode) {
        Intent i = new Intent(parent, GSActivityPayment.class);
        WebModule wm = new WebModule();
        wm.setWebViewUrl(paymentUrl);
        wm.setName(title);
        // Parceler wraps the WebModule so it can travel as an intent extra, and the key string
        // must match the one used to read it back.
        i.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, wm));
        parent.startActivityForResult(i, requestCode);
    }

    /**
     * @see ActivityWebView::onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        GSCredentials cred = GSAccount.getInstance().getCredentials();
        // Clear any existing cookies before access the payment website
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        // User name and password are sent as headers only when credentials exist and the config
        // allows header authentication; otherwise only the API key below is added.
        if (cred != null && Config.getInstance().isAcceptsAuthViaHeader()) {
            headers.put("user", cred.getUsername());
            headers.put("pw", cred.getPassword());
        }

        // Add the GS authentication key as header
        headers.put("AuthenticationKey", Config.getInstance().getGSApiKey());

        super.onCreate(savedInstanceState);

        // The page calls the bridge methods through the global object named NativeBridge, passing
        // a title and a message.
        myWebView.addJavascriptInterface(new GSPaymentWebViewJavascriptBridge(this), "NativeBridge");
    }
}
// JS -
//  NativeBridge.gsPaymentSuccess ()
//  NativeBridge.gsPaymentFailure ()
//  NativeBridge.gsPaymentAbort ()
