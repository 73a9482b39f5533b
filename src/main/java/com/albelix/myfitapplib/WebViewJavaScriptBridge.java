/*
 * Exposes methods to JavaScript running in a WebView: getters for device, app, club and module
 * details, and actions that open SMS, email or a plain-text share screen. Only methods annotated
 * with JavascriptInterface can be called from the page. The club name and module id come from the
 * constructor, while the club id, app details and device id are looked up on each call.
 */
package com.albelix.myfitapplib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.albelix.config.Config;
import com.albelix.myfitapplib.network.DeviceUuidFactory;

import java.util.Locale;

public class WebViewJavaScriptBridge
{
    private static final String TAG = App.class.getName();

    Context mContext;
    WebView webView;
    Long moduleId;
    String clubName;

    /**
     * moduleId must be non-null, because getModuleId calls toString on it.
     */
    WebViewJavaScriptBridge(Context c, WebView cWebView, Long cModuleId, String cClubName)
    {
        mContext = c;
        webView = cWebView;
        moduleId = cModuleId;
        clubName = cClubName;
    }

    @android.webkit.JavascriptInterface
    public String getUid()
    {
        // A new DeviceUuidFactory is created on each call, and the UUID is returned in its string
        // form.
        DeviceUuidFactory id_factory = new DeviceUuidFactory(mContext);
        return id_factory.getDeviceUuid().toString();
    }

    @android.webkit.JavascriptInterface
    public String getClubId()
    {
        return String.valueOf(Config.getInstance().getDefaultClubId());
    }

    @android.webkit.JavascriptInterface
    public String getClubName()
    {
        return clubName;
    }

    @android.webkit.JavascriptInterface
    public String getModuleId()
    {
        return moduleId.toString();
    }

    @android.webkit.JavascriptInterface
    public String getModuleName()
    {
        return "";
    }

    @android.webkit.JavascriptInterface
    public String getPlatform()
    {
        return "Android";
    }

    @android.webkit.JavascriptInterface
    public String getDeviceModel()
    {
        return Build.MODEL;
    }

    @android.webkit.JavascriptInterface
    public String getDeviceVersion()
    {
        return Build.VERSION.RELEASE;
    }

    @android.webkit.JavascriptInterface
    public String getDeviceSystemName()
    {
        return Build.VERSION.RELEASE;
    }

    @android.webkit.JavascriptInterface
    public String getDeviceLocale()
    {
        // Joins language and country with an underscore, such as de_DE; getCountry returns an
        // empty string when the locale has no country, giving a result such as en_.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    @android.webkit.JavascriptInterface
    public String getAppId()
    {
        return App.instance().getString(R.string.app_id);
    }

    @android.webkit.JavascriptInterface
    public String getAppIdentifier()
    {
        return App.instance().getString(R.string.app_identifier);
    }

    @android.webkit.JavascriptInterface
    public String getAppDisplayName()
    {
        return App.instance().getAppName();
    }

    @android.webkit.JavascriptInterface
    public String getAppVersion()
    {
        return App.instance().getVersion();
    }

    @android.webkit.JavascriptInterface
    public String getAppBuildVersion()
    {
        return App.instance().getVersionCode();
    }

    @android.webkit.JavascriptInterface
    public void sendSMS(String recipients, String body, String callBackFunction)
    {
        // JavaScript interface methods run on a WebView background thread, and the activity is
        // started through mContext from there.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", body);
        // Turns comma-separated recipients into a " ; "-separated address extra, so "a,b" becomes
        // "a ; b"; recipients must be non-null.
        smsIntent.putExtra("address", recipients.replace(",", " ; ").trim());
        smsIntent.setData(Uri.parse("sms:"));
        mContext.startActivity(smsIntent);
    }

    @android.webkit.JavascriptInterface
    public void sendEmail(String toRecipients, String ccRecipients, String bccRecipients, String body, String subject, Boolean isHtml, String callBackFunction)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        // Empty recipient strings add no extra. Non-empty ones are split on commas without
        // trimming, so "a, b" keeps a leading space on the second address; none of the three may
        // be null.
        if(toRecipients.length() > 0) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, toRecipients.split(","));
        }
        if(ccRecipients.length() > 0) {
            emailIntent.putExtra(Intent.EXTRA_CC, ccRecipients.split(","));
        }
        if(bccRecipients.length() > 0) {
            emailIntent.putExtra(Intent.EXTRA_BCC, bccRecipients.split(","));
        }
        mContext.startActivity(Intent.createChooser(emailIntent, App.instance().getString(R.string.WEBVIEW_SEND_EMAIL_CHOOSER_TITLE).trim()));
    }

    @android.webkit.JavascriptInterface
    public void sendWhatsApp(String body, String recipients)
    {
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        // Sets a fixed target package, so only that app can receive this plain-text share.
        waIntent.setPackage("com.whatsapp");

        waIntent.putExtra(Intent.EXTRA_TEXT, body);
        mContext.startActivity(Intent.createChooser(waIntent, App.instance().getString(R.string.WEBVIEW_SEND_WHATSAPP_CHOOSER_TITLE).trim()));
    }

}
