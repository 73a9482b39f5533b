/*
 * Tests ActivityWebView and the PDF viewer, with WebPageTest's helpers standing in for the web
 * engine and the download manager. The tests cover the website tile's page and its bottom bar,
 * retrying while offline, and member pages that need a login and keep the account. They also cover
 * the JavaScript bridge's data and share methods, special links in pages, and a PDF that is
 * downloaded once and then reused. Pages are fetched from the stub server only when page or
 * tapLink is called, so most checks first read the URL the app asked for and then the HTML.
 */
package com.albelix.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.albelix.accounts.GSAccount;
import com.albelix.gsActivity.GSLoginActivity;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.PDFViewerActivity;
import com.albelix.myfitapplib.WebViewJavaScriptBridge;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.tckempen.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends WebPageTest {
    /**
     * App link to module 151, a web module that needs the login before its page.
     */
    private static final String MEMBER_OFFERS = "mfamyfitapp://module/151";

    @Test
    public void theWebsiteTileShowsTheModulesPageWithItsBottomBar() throws Exception {
        ActivityWebView screen = openTile("Website", ActivityWebView.class);
        assertEquals("Website", screen.getTitle().toString());
        assertEquals(server.url() + "/web/welcome.html", loaded(screen));
        assertTrue(page(webView(screen)).contains("<h1>Welcome to"));
        View bar = screen.findViewById(R.id.bottom_navigation_bar);
        // With one page in history there is nothing to go back to, so the bar stays hidden.
        assertEquals("no page to go back to yet", View.GONE, bar.getVisibility());

        // tapLink resolves the href against the current URL and lets the app's client decline it,
        // then loads it and records it in history; that second entry makes the bar and back button
        // show.
        tapLink(webView(screen), "Opening hours");
        assertEquals(server.url() + "/web/opening-hours.html", loaded(screen));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.titlebar_btn_back).getVisibility());
    }

    @Test
    public void offlineTheWebScreenOffersARetry() throws Exception {
        // The first opening only supplies a real tile intent; the screen under test is a second
        // one, built from it while offline.
        Intent tile = openTile("Website", ActivityWebView.class).getIntent();
        ConnectivityManager connectivity = (ConnectivityManager) App.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is kept so it can be put back; null makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ActivityWebView screen = Robolectric.buildActivity(ActivityWebView.class, tile).setup().get();
        View message = screen.findViewById(R.id.flash_message);
        waitUntil("the retry message shows", () -> message.getVisibility() == View.VISIBLE);
        assertTrue(texts(message).contains("Try again"));
        assertNull(loaded(screen));

        message.findViewById(R.id.re_try).performClick();
        // Idling the main looper for a second lets any delayed retry run; while still offline,
        // nothing may be loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("still offline", loaded(screen));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, a second tap on retry loads the same welcome page.
        message.findViewById(R.id.re_try).performClick();
        waitUntil("the page loads", () -> loaded(screen) != null);
        assertEquals(server.url() + "/web/welcome.html", loaded(screen));
    }

    @Test
    public void aMemberPageGetsTheTokenOfTheGsLoginAndTheAccountIsKept() throws Exception {
        startToHome();
        ActivityWebView screen = openAppLink(MEMBER_OFFERS, ActivityWebView.class);
        assertNull("no page before the login", loaded(screen));
        logInFrom(screen, GSLoginActivity.class, "anna@example.com", "secret1");
        String token = server.data().getJSONObject("gs").getJSONArray("members").getJSONObject(0).getString("accessToken");
        // The page URL must carry the access token the stub server holds for its first member.
        assertEquals(server.url() + "/web/offers.html?token=" + token, loaded(screen));
        assertTrue(page(webView(screen)).contains("Offers for Anna"));

        ActivityWebView again = openAppLink(MEMBER_OFFERS, ActivityWebView.class);
        waitUntil("the page loads", () -> loaded(again) != null);
        assertNull("no second login", nextStartedActivity());
        // The second opening starts no login, yet the kept login is checked with the server again,
        // so validateLogin has been called twice in all.
        assertEquals(2, server.calls("GET", "/gs/api/validateLogin").size());
        assertTrue(page(webView(again)).contains("Offers for Anna"));
    }

    @Test
    public void aRefusedGsLoginOpensTheLoginAndNoAnswerOffersARetry() throws Exception {
        startToHome();
        // Stored credentials with a password the server refuses make the screen go to the login
        // instead of the page.
        GSAccount.getInstance().setCredentials(credentials(new GSCredentials(), "anna@example.com", "changed"));
        ActivityWebView screen = openAppLink(MEMBER_OFFERS, ActivityWebView.class);
        GSLoginActivity login = follow(GSLoginActivity.class);
        assertNull(loaded(screen));
        shadowOf(screen).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
        // A canceled login result finishes the web screen, leaving no page without its login.
        assertTrue("leaving the login leaves the page", screen.isFinishing());

        // appLinkIntent takes the intent while the server still answers; the screen is built from
        // it after the stop, so the no-answer path shows a retry and no login screen.
        Intent link = appLinkIntent(MEMBER_OFFERS, ActivityWebView.class);
        server.stop();
        ActivityWebView offline = Robolectric.buildActivity(ActivityWebView.class, link).setup().get();
        View message = offline.findViewById(R.id.flash_message);
        waitUntil("the retry message shows", () -> message.getVisibility() == View.VISIBLE);
        assertTrue(texts(message).contains("Try again"));
        assertNull("no login screen", nextStartedActivity());
    }

    @Test
    public void thePageBridgeGivesTheAppsDataAndShares() throws Exception {
        ActivityWebView screen = openTile("Website", ActivityWebView.class);
        // The bridge is read from the view's JavaScript interfaces under the name NativeBridge,
        // the name page scripts use to reach it.
        WebViewJavaScriptBridge bridge = (WebViewJavaScriptBridge) shadowOf(webView(screen)).getJavascriptInterface("NativeBridge");
        assertEquals("1", bridge.getClubId());
        assertEquals("TC Kempen", bridge.getClubName());
        assertEquals("105", bridge.getModuleId());
        assertEquals("com.albelix.tckempen", bridge.getAppIdentifier());
        StubServer.Call config = server.calls("GET", "/mob/appConfig/").get(0);
        // The uid must match what the app sent with its config request, taken from the recorded
        // call instead of a fixed value.
        assertEquals("the id the app gives the server", config.param("uid"), bridge.getUid());

        // Comma-separated numbers come out joined by " ; " in the address extra, while the data is
        // only the bare sms: scheme.
        bridge.sendSMS("0151 111,0151 222", "Join me at TC Kempen", "");
        Intent sms = nextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals("0151 111 ; 0151 222", sms.getStringExtra("address"));
        assertEquals("Join me at TC Kempen", sms.getStringExtra("sms_body"));

        bridge.sendEmail("anna@example.com,ben@example.com", "", "", "Join me", "Invitation", false, "");
        // The mail intent is wrapped in another intent and read from its EXTRA_INTENT extra, as is
        // the messenger's below.
        Intent mail = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"anna@example.com", "ben@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Empty cc gives no cc extra at all, not an empty array.
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Invitation", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        bridge.sendWhatsApp("Join me", "");
        Intent whatsApp = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("Join me", whatsApp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pageLinksDialMailShareOpenAppLinksAndClose() throws Exception {
        ActivityWebView screen = openTile("Website", ActivityWebView.class);
        WebView view = webView(screen);
        // tapLink searches the HTML of the shown page, so page is called first to fetch it.
        page(view);
        // A tel link is taken by the app's client and becomes a dial intent; the page's mailto
        // link below starts its send intent directly, unwrapped, unlike the bridge's mail.
        tapLink(view, "Call us");
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4921521234", dial.getDataString());

        tapLink(view, "Write to us");
        Intent mail = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Arrays.asList("info@tc-kempen.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(Arrays.asList("office@tc-kempen.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_CC)));
        assertEquals("Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        tapLink(view, "Tell a friend on WhatsApp");
        Intent whatsApp = nextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("Join me at TC Kempen", whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        // An app link inside the page is looked up on the server like any other app link.
        tapLink(view, "Club news");
        waitUntil("the app link is looked up", () -> !server.calls("GET", "/deepLink/info/").isEmpty());
        assertEquals("mfamyfitapp://module/101", server.calls("GET", "/deepLink/info/").get(0).param("url"));

        tapLink(view, "Close");
        // Close does not finish the screen at once; the finish comes only after idling for three
        // seconds.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePdfViewerDownloadsTheDocumentOnceAndShowsIt() throws Exception {
        ActivityWebView screen = openTile("Website", ActivityWebView.class);
        page(webView(screen));
        // The Timetable link opens the PDF viewer over the page, and the viewer queues a download.
        tapLink(webView(screen), "Timetable");
        PDFViewerActivity viewer = follow(PDFViewerActivity.class);
        assertFalse("the page stays under the viewer", screen.isFinishing());
        PDFView pdf = (PDFView) viewer.findViewById(R.id.pdfView);
        // Nothing shows before the download ends; completeDownloads fetches the one pending file,
        // copies it to its destination and broadcasts its end, after which the viewer shows two
        // pages.
        assertEquals(0, pdf.getPageCount());
        assertEquals(1, completeDownloads());
        assertEquals(2, pdf.getPageCount());

        // A second opening finds the kept file: it shows the pages at once and queues nothing, so
        // completeDownloads has no download to do.
        tapLink(webView(screen), "Timetable");
        PDFView again = (PDFView) follow(PDFViewerActivity.class).findViewById(R.id.pdfView);
        assertEquals("shown from the kept file", 2, again.getPageCount());
        assertEquals(0, completeDownloads());
    }

    @Test
    public void thePdfViewerWaitsForItsOwnDownloadAndReportsItsFailure() throws Exception {
        ActivityWebView screen = openTile("Website", ActivityWebView.class);
        page(webView(screen));
        tapLink(webView(screen), "Timetable");
        PDFViewerActivity viewer = follow(PDFViewerActivity.class);
        // A completion broadcast for an id the viewer did not queue must be ignored, so the
        // progress bar stays.
        finishDownload(99);
        assertEquals("another app's download", View.VISIBLE, viewer.findViewById(R.id.prgrass_bar).getVisibility());

        // With the server stopped the download ends as failed, and the viewer shows its local
        // error dialog and no pages.
        server.stop();
        completeDownloads();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(texts(error.getWindow().getDecorView()).contains(viewer.getString(R.string.pdf_show_local_error)));
        assertEquals(0, ((PDFView) viewer.findViewById(R.id.pdfView)).getPageCount());
    }
}
