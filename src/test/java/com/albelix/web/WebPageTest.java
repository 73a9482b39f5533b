package com.albelix.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.albelix.AppTest;
import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.App;
import com.albelix.splash.ModuleLoaderActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the parts Robolectric leaves out around web modules: the web view's engine (it loads what the app asked
 * for from the server and follows the links of the page), the system's download manager, and push links.
 */
public abstract class WebPageTest extends AppTest {
    private final Map<WebView, String> pages = new HashMap<>();

    /** The web view of a screen. */
    protected static WebView webView(Activity screen) {
        return (WebView) screen.findViewById(com.albelix.tckempen.R.id.webview);
    }

    /** The URL the app last handed the screen's web view, or null. */
    protected static String loaded(Activity screen) {
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    /** Loads the URL the app last handed the web view, as the engine does, and reports the page finished. */
    protected String page(WebView view) throws Exception {
        ShadowWebView web = shadowOf(view);
        String url = web.getLastLoadedUrl();
        String html = fetch("GET", url, web.getLastAdditionalHttpHeaders(), null);
        web.pushEntryToHistory(url);
        web.getWebViewClient().onPageFinished(view, url);
        pages.put(view, html);
        return html;
    }

    /** Taps the link with the given text on the shown page: the app's client may take it, else the view loads it. */
    protected void tapLink(WebView view, String text) throws Exception {
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\"[^>]*>" + Pattern.quote(text) + "</a>").matcher(pages.get(view));
        assertTrue("the page has a link " + text, link.find());
        String url = URI.create(shadowOf(view).getLastLoadedUrl()).resolve(link.group(1).replace("&amp;", "&")).toString();
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
            page(view);
        }
    }

    /** Opens an app link as a push message's notification does, through ModuleLoaderActivity; returns the screen. */
    protected <T extends Activity> T openAppLink(String link, Class<T> screen) {
        return Robolectric.buildActivity(screen, appLinkIntent(link, screen)).setup().get();
    }

    /** Hands an app link to ModuleLoaderActivity as a notification does; returns the intent of the screen it starts. */
    protected Intent appLinkIntent(String link, Class<? extends Activity> screen) {
        Robolectric.buildActivity(ModuleLoaderActivity.class, new Intent(App.instance(), ModuleLoaderActivity.class)
                .putExtra(ModuleLoaderActivity.DEEP_LINK_PARCEL_KEY, link)).setup();
        final Intent[] next = new Intent[1];
        waitUntil("the link's screen is started", () -> (next[0] = nextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        while (shadowOf(App.instance()).peekNextStartedActivity() != null
                && shadowOf(App.instance()).peekNextStartedActivity().getComponent().getClassName().equals(MainActivity.class.getName())) {
            nextStartedActivity();
        }
        return next[0];
    }

    /** Does what the system's download manager does with the app's pending downloads; gives the number done. */
    protected int completeDownloads() throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) App.instance().getSystemService(Context.DOWNLOAD_SERVICE));
        int done = 0;
        for (long id = 0; manager.getRequest(id) != null; id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            request.setStatus(DownloadManager.STATUS_FAILED);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                if (connection.getResponseCode() == 200) {
                    Files.copy(connection.getInputStream(), new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                }
            } catch (IOException e) {
                // the server can't be reached: the download fails
            }
            finishDownload(id);
            done++;
        }
        return done;
    }

    /** Sends the system's broadcast that the download with the given id has ended. */
    protected void finishDownload(long id) {
        App.instance().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
