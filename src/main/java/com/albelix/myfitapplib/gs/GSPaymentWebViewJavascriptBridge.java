/*
 * Receives the payment page's outcome through methods that JavaScript can call, and turns each one
 * into an activity result. Each method builds an Intent with a "status" extra taken from
 * GSPaymentSuccessType, plus the title and message from the page, sets it with RESULT_OK and
 * finishes the activity. The caller therefore tells success, failure and abort apart by the status
 * extra, not by the result code.
 */
package com.albelix.myfitapplib.gs;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.albelix.myfitapplib.model.gs.GSPaymentSuccessType;

public class GSPaymentWebViewJavascriptBridge {

    Activity activity;
    /**
     * Uses the payment activity's class name, so these log lines appear under the same tag as that
     * activity.
     */
    String TAG = GSActivityPayment.class.toString();

    /**
     * The activity passed here is the one whose result is set and which is finished.
     */
    GSPaymentWebViewJavascriptBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void gsPaymentSuccess(String title, String message) {
        Log.d(TAG, "Successful payment");
        Intent result = new Intent();
        result.putExtra("status", GSPaymentSuccessType.SUCCESS.getToString());
        // An exception while adding title and message is ignored, so the result is still returned
        // with at least its status.
        try {
            result.putExtra("title", title);
            result.putExtra("message", message);
        } catch (Exception e) {
        }
        // RESULT_OK is used for every outcome, and only the status extra separates them.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @JavascriptInterface
    public void gsPaymentFailure(String title, String message) {
        Log.d(TAG, "Payment failed");
        Intent result = new Intent();
        result.putExtra("status", GSPaymentSuccessType.FAILED.getToString());
        try {
            result.putExtra("title", title);
            result.putExtra("message", message);
        } catch (Exception e) {
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @JavascriptInterface
    public void gsPaymentAbort(String title, String message) {
        Log.d(TAG, "Payment aborted");
        Intent result = new Intent();
        result.putExtra("status", GSPaymentSuccessType.ABORTED.getToString());
        try {
            result.putExtra("title", title);
            result.putExtra("message", message);
        } catch (Exception e) {
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
