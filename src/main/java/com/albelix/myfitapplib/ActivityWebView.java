/*
 * Shows the web page configured by the active WebModule inside an embedded WebView, with a refresh
 * menu item and with back and forward buttons and a bottom bar that appear only when the page
 * history allows. onCreate configures the view and calls gotoPage, which checks the network, puts
 * the member token in place of its placeholder in the URL, sends PDF URLs to PDFViewerActivity and
 * otherwise loads the page. When a token is needed but not yet known, gotoPage either opens the
 * login screen or fires a GSLogin request. Both onActivityResult and the request listener store
 * gsTokenValue and call gotoPage again. The web client handles deep links and WhatsApp, phone,
 * mail, PDF and close-view URLs natively, and it cancels every SSL error and shows a dialog
 * explaining it.
 */
package com.albelix.myfitapplib;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.albelix.accounts.GSAccount;
import com.albelix.accounts.User;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.gsActivity.GSLoginActivity;
import com.albelix.gsActivity.api.GSLogin;
import com.albelix.gsClass.modal.GSApiCapabilities;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.NetworkUtils;
import com.albelix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

public class ActivityWebView extends BaseActivity {

   protected FlashMessage flashMessage;
   /**
    * Extra request headers passed only to the loadUrl call in gotoPage; this class adds none
    * itself.
    */
   protected Map<String, String> headers = new HashMap<>();
   /**
    * Null until a token is obtained; once it is set, gotoPage substitutes it without logging in
    * again. It falls back to URL_TOKEN_KEY when no token is returned, which leaves the URL
    * unchanged but prevents another login round.
    */
   private String gsTokenValue = null;
   /**
    * Placeholder in the module URL: with token abc, a URL ending in ?t=--MEMBERTOKEN-- is loaded
    * ending in ?t=abc.
    */
   private final static String URL_TOKEN_KEY = "--MEMBERTOKEN--";
   protected CustomWebView myWebView;
   protected ProgressBar progressBar;
   protected Long moduleId;
   protected String title;
   protected String url;
   protected String clubName;
   protected boolean allowShowingBottomBar;
   private static final String TAG = ActivityWebView.class.getName();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_webview);



      title = getIntent().getStringExtra("title");
      // A missing extra counts as 1, so the bar is allowed by default.
      allowShowingBottomBar = getIntent().getIntExtra("allowShowingBottomBar", 1) == 1;
      // clubName stays null when no club is active; it is handed to the JavaScript bridge below.
      Club activeClub = Config.getInstance().getActiveClub();
      if(activeClub != null) {
         clubName = activeClub.getName();
      }

      // Module settings override the intent extras
      title = getModule().getName();
      url = getModule().getWebViewUrl();
      allowShowingBottomBar = getModule().isWebViewAllowBottomBar();

      ActionBarUtils.setActionBar(this, true);
      setTitle(title);
      updateActionBar();

      // Both history buttons start hidden; onPageFinished shows each one only when the WebView can
      // move in that direction.
      View btn_back = findViewById(R.id.titlebar_btn_back);
      btn_back.setVisibility(View.GONE);
      btn_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            goBack();
         }
      });

      View btn_forward = findViewById(R.id.titlebar_btn_forward);
      btn_forward.setVisibility(View.GONE);
      btn_forward.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            goForward();
         }
      });

      // Stays hidden until the first page finishes, when setBottomBarVisibility decides.
      findViewById(R.id.bottom_navigation_bar).setVisibility(View.GONE);

      // Must be read before the bridge is built, because the bridge receives moduleId.
      moduleId = getModule().getId();
      flashMessage = (FlashMessage)findViewById(R.id.flash_message);
      progressBar = (ProgressBar) findViewById(R.id.prgrass_bar);
      myWebView = (CustomWebView) findViewById(R.id.webview);
      // Page scripts reach the bridge as window.NativeBridge, which needs JavaScript enabled; DOM
      // storage and the database are switched on for the pages' own storage.
      myWebView.getSettings().setJavaScriptEnabled(true);
      myWebView.getSettings().setSupportZoom(false);
      myWebView.getSettings().setBuiltInZoomControls(false);
      myWebView.getSettings().setDisplayZoomControls(false);
      myWebView.getSettings().setLoadWithOverviewMode(true);
      myWebView.getSettings().setUseWideViewPort(true);
      myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      myWebView.setScrollbarFadingEnabled(false);
      myWebView.getSettings().setDatabaseEnabled(true);
      myWebView.getSettings().setDomStorageEnabled(true);
      myWebView.addJavascriptInterface(new WebViewJavaScriptBridge(this, myWebView, moduleId, clubName), "NativeBridge");

      // setAcceptThirdPartyCookies exists only from API 21, so older versions skip the call.
      if (Build.VERSION.SDK_INT >= 21) {
         CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView, true);
      }

      myWebView.setWebChromeClient(new WebChromeClient() {
         public void onProgressChanged(WebView view, int progress) {
            //Do Nothing
         }
      });

      // Subclasses myWebViewClient, so its URL interception and SSL handling stay in force
      // alongside these callbacks.
      myWebView.setWebViewClient(new myWebViewClient() {
         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // -11 is WebViewClient's code for a failed SSL handshake. Only that code gets a
            // visible message, but every error replaces the page with a blank one.
            if(-11 == errorCode){
               flashMessage.setTitleText(getString(R.string.ssl_handshake_error_title));
               flashMessage.setSubTitleText(getString(R.string.ssl_handshake_error_message));
               flashMessage.present();
            }
            Log.d(TAG, "Page can not be loaded, error code" + errorCode + ", loading about:blank");
            Log.d(TAG, description);
            myWebView.loadUrl("about:blank");
         }

         @Override
         public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished: Page finished loading");
            // A NullPointerException from any of these view updates is printed, and the remaining
            // updates are skipped.
            try {
               progressBar.setVisibility(View.INVISIBLE);
               if (myWebView.canGoBack()) {
                  findViewById(R.id.titlebar_btn_back).setVisibility(View.VISIBLE);
               } else {
                  findViewById(R.id.titlebar_btn_back).setVisibility(View.GONE);
               }

               if (myWebView.canGoForward()) {
                  findViewById(R.id.titlebar_btn_forward).setVisibility(View.VISIBLE);
               } else {
                  findViewById(R.id.titlebar_btn_forward).setVisibility(View.GONE);
               }

               // Runs after the buttons are updated, so the bar follows the same history state.
               setBottomBarVisibility();
            } catch (NullPointerException e) {
               e.printStackTrace();
            }

         }
         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Show ProgressBar as loading begins
            progressBar.setVisibility(View.VISIBLE);
         }
      });
      gotoPage(url);
   }

   @Override
   public WebModule getModule(){
      // Casts the module held by BaseActivity; a module of any other type throws
      // ClassCastException.
      return (WebModule)super.getModule();
   }


   /**
    * Callers pass the module URL, while every retry uses the field url. Without a network, it
    * shows a retry message and returns without loading.
    */
   protected void gotoPage(String url){

      flashMessage.hide(true);
      if(!NetworkUtils.isNetworkAvailable()){
         flashMessage.setTitleText(getString(R.string.default_error_title_no_networks));
         flashMessage.setSubTitleText(getString(R.string.default_error_description_no_networks));
         flashMessage.setReTryButtonText(getString(R.string.re_try));
         // The retry reloads only once the network is back; otherwise the message stays up for
         // another tap.
         flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
            @Override
            public void onClicked(FlashMessage v) {
               if(NetworkUtils.isNetworkAvailable()){
                  gotoPage(ActivityWebView.this.url);
                  flashMessage.hide(false);
               }
            }
         });
         flashMessage.present();
         return;
      }

      Log.d(" WEB UTL",url);
      String webUrl = url;
      if(url.contains(URL_TOKEN_KEY)) {
         if (gsTokenValue != null) {
            webUrl = url.replace(URL_TOKEN_KEY, gsTokenValue);

         } else {
            // Any exception here is dropped, and execution falls through to load url with the
            // placeholder still in it, since webUrl was not changed.
            try {
               if (!GSAccount.getInstance().hasCredentials()) {
                  openLoginActivity();
                  return;
               }
               final GSCredentials credentials = GSAccount.getInstance().getCredentials();
               GSLogin request = new GSLogin(listener);
               // The credentials go as headers or as parameters, depending on what the server API
               // accepts.
               if (GSApiCapabilities.getInstance().isAcceptsAuthViaHeader()) {
                  request.addHeader("user", credentials.getUsername());
                  request.addHeader("pw", credentials.getPassword());
               } else {
                  request.addParam("user", credentials.getUsername());
                  request.addParam("pw", credentials.getPassword());
               }
               // The request runs asynchronously; returning here leaves the page unloaded until
               // the listener stores a token and calls gotoPage again.
               request.fire();
               showProgressWheel();
               return;
            } catch (Exception ignore) {
               //ignore
            }
         }
      }
      // The PDF check uses the raw url; the viewer receives the whole module, and this activity
      // finishes after starting it.
      if (url.endsWith(".pdf")) {
         Intent intent = new Intent(this, PDFViewerActivity.class);
         intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(getModule()));
         startActivity(intent);
         finish();
      } else {
         // webUrl holds the token-substituted URL, or url itself when no placeholder is present.
         myWebView.loadUrl(webUrl, headers);
      }
   }

   private void refreshPage(){
      myWebView.reload();
   }

   private void goBack() {
      myWebView.goBack();
   }

   private void goForward() {
      myWebView.goForward();
   }

   /**
    * The bar shows only when it is allowed and the WebView can go back or forward. On the first
    * page, with no back or forward entry, it stays hidden even when allowed.
    */
   private void setBottomBarVisibility(){
       if (allowShowingBottomBar){
           Log.d(TAG,"allowShowingBottomBar is TRUE");
       } else {
           Log.d(TAG,"allowShowingBottomBar is FALSE");
       }

      if (!allowShowingBottomBar || (!myWebView.canGoBack() && !myWebView.canGoForward())) {
         findViewById(R.id.bottom_navigation_bar).setVisibility(View.GONE);
      } else {
         findViewById(R.id.bottom_navigation_bar).setVisibility(View.VISIBLE);
      }
   }

   /**
    * Returning true keeps a URL out of the WebView because it was handled natively; returning
    * false lets the WebView load it.
    */
   private class myWebViewClient extends WebViewClient {
      @SuppressLint("LongLogTag")
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

         // Deep links are checked first, so they take precedence over the scheme checks below.
         if (Utils.isADeepLink(url)){
            openDeepLink(url);
            return true;
         }

         Log.d("shouldOverrideUrlLoading", url);
         if (url.startsWith("whatsapp:")) {
            Uri uri = Uri.parse(url);
            // The text query parameter becomes the message; openWhatsApp does nothing when it is
            // absent.
            String text = uri.getQueryParameter("text");
            openWhatsApp(text);
            return true;
         } else if (url.startsWith("tel:")) {
            // ACTION_DIAL only fills in the dialer with the number; the user still places the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
            return true;
         } else if (url.startsWith("mailto:")) {
            MailTo mt = MailTo.parse(url);
            // The intent data is a bare mailto: so that only mail apps match ACTION_SENDTO, and
            // the recipients travel in extras. They are split on commas because EXTRA_EMAIL and
            // EXTRA_CC take string arrays, so two comma-separated recipients become two entries.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            if(mt.getTo() != null) {
               intent.putExtra(Intent.EXTRA_EMAIL, mt.getTo().split(","));
            }
            intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            if(mt.getCc() != null) {
               intent.putExtra(Intent.EXTRA_CC, mt.getCc().split(","));
            }
            startActivity(intent);
            return true;
         }else if(url.endsWith(".pdf")){
            Intent intent = new Intent(ActivityWebView.this, PDFViewerActivity.class);
            // Overwrites the module's URL so the viewer opens this link; unlike gotoPage, this
            // activity stays open underneath.
            getModule().setWebViewUrl(url);
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(getModule()));
            startActivity(intent);
            return true;
         }
         else if (url.equals("mfa://closeview")) {
            // Closes the activity three seconds later, through a Handler on the current thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  finish();
               }
            }, 3000);
            return true;
         }
         Log.d(TAG, "onPageFinished: false");
         return false;
      }

      @Override
      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

         // Cancelling first means the page never loads past a certificate error. The dialog only
         // explains, and its single button closes the activity. Error types not listed below keep
         // the common message.
         handler.cancel();
         AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWebView.this);
         int message = R.string.ssl_error_common;
         switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
               message = R.string.ssl_error_not_trusted;
               break;
            case SslError.SSL_EXPIRED:
               message = R.string.ssl_error_expired;
               break;
            case SslError.SSL_IDMISMATCH:
               message = R.string.ssl_error_hostname_mismatch;
               break;
            case SslError.SSL_NOTYETVALID:
               message = R.string.ssl_error_not_valid;
               break;
         }

         builder.setTitle(R.string.ssl_error_title);
         builder.setMessage(message);
         builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
               finish();
            }
         });
         final AlertDialog dialog = builder.create();
         dialog.show();
      }
   }

   /**
    * The intent is restricted to the WhatsApp package; when no matching app can take it,
    * startActivity throws and a toast is shown instead.
    */
   private void openWhatsApp(String msg) {
      if (msg != null) {
         Intent sendIntent = null;

         try {
            sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);

         } catch (Exception e) {

            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
         }
      }
   }
   /**
    * The result arrives in onActivityResult under GS_LOGIN_REQUEST_FLAG.
    */
   private void openLoginActivity() {
      Intent intent = new Intent(this, GSLoginActivity.class);
      intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class,getModule()));
      startActivityForResult(intent, GSLoginActivity.GS_LOGIN_REQUEST_FLAG);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      if(requestCode == GSLoginActivity.GS_LOGIN_REQUEST_FLAG) {
         // On success, the returned token is stored with the same fallback the listener uses, and
         // the page is retried; any other result closes the activity.
         if (resultCode == GSLoginActivity.GS_ACTIVITY_LOGIN_RESULT_SUCCESS) {
            gsTokenValue = data.getStringExtra("GS_TOKEN");
            if(gsTokenValue == null) {
               gsTokenValue = URL_TOKEN_KEY;
            }
            gotoPage(url);

         } else {
            finish();
         }
      }
   }

   @Override
   protected void onDestroy() {
      // The catch covers a null myWebView, so super.onDestroy still runs.
      try {
         myWebView.destroy();
      } catch (NullPointerException e) {
         //ignore
      }
      super.onDestroy();
   }

   @Override
   public void onResume() {
      super.onResume();
      try {
         myWebView.onResume();
      } catch (NullPointerException e) {
         //ignore
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      try {
         myWebView.onPause();
      } catch (NullPointerException e) {
         //ignore
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.webview_nav, menu);

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // handle button activities
      if (item.getItemId() == R.id.refresh) {
         // onPageFinished hides the progress bar again when the reload completes.
         progressBar.setVisibility(View.VISIBLE);
         myWebView.reload();
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * Receives the GSLogin result. A token leads back into gotoPage, and any error other than a
    * missing network sends the user to the login screen.
    */
   MFRpcRequest.Listener listener = new MFRpcRequest.Listener<User>() {
      @Override
      public void onSuccessResponse(MFRpcRequest request, User response) {
         hideProgressWheel(true);
         gsTokenValue = response.getAccessToken();
         if(gsTokenValue == null) {
            gsTokenValue = URL_TOKEN_KEY;
         }
         gotoPage(url);
      }
      @Override
      public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
         hideProgressWheel(true);
         if (error.getCode() != MFResponseError.MF_REQUEST_NO_NETWORK) {
            openLoginActivity();
         } else {
            // Without a network, shows the error with a retry that calls gotoPage, which then
            // checks the network itself.
            flashMessage.setTitleText(error.getTitle());
            flashMessage.setSubTitleText(error.getDescription());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
               @Override
               public void onClicked(FlashMessage flashMessage) {
                     gotoPage(url);
               }
            });
            flashMessage.present();
         }

      }
   };
}
