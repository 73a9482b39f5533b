/*
 * Robolectric tests for the news feature: listing articles from the test server, switching and
 * remembering the list layout, the empty-list message with its retry, and the detail screen with
 * its HTML body, view and share logging and in-article links. They also cover opening an article
 * by app link. Each test reaches a screen through the shared AppTest helpers, then polls with
 * waitUntil, because loading is asynchronous. It checks the visible texts or the requests and log
 * events the test server recorded. The empty-list test swaps the server's news array for an empty
 * one and puts it back before tapping retry, so the reload sees the original articles.
 */
package com.albelix.news;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.webkit.WebView;

import com.albelix.AppTest;
import com.albelix.home.MainActivity;
import com.albelix.info.InfoDetailActivity;
import com.albelix.splash.ModuleLoaderActivity;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

    /**
     * Flattens the visible texts of all rows in screen order, so each title is followed by its
     * date line, as the first test's expected list shows.
     */
    private static List<String> rows(NewsListViewActivity news) {
        return texts(news.listView);
    }

    /**
     * The cast holds because the activity puts a NewsListAdapter on its list; the adapter's type
     * field is an ordinal into NewsLayoutOptions.
     */
    private static NewsListAdapter adapter(NewsListViewActivity news) {
        return (NewsListAdapter) news.listView.getAdapter();
    }

    @Test
    public void theNewsTileListsTheNewsNewestFirstInTheLayoutsTheModuleAllowsAndKeepsTheChoice() throws Exception {
        final NewsListViewActivity news = openTile("News", NewsListViewActivity.class);
        // Polling for one known title first means the full comparison below runs only after the
        // list has loaded.
        waitUntil("the news are listed", () -> rows(news).contains("Two new clay courts"));
        // Pairs of title and date, newest first: each date is earlier than the one before it.
        assertEquals(Arrays.asList("Winter opening hours", "Dec 10, 2026", "Two new clay courts", "Dec 1, 2026",
                "Junior camp in the holidays", "Nov 20, 2026"), rows(news));

        List<String> layouts = new ArrayList<>();
        // Three taps on the switch item. Each waits until the adapter's type differs from the
        // value read before the tap, then records the layout name and the grid's column count.
        for (int i = 0; i < 3; i++) {
            final int before = adapter(news).type;
            shadowOf(news).clickMenuItem(R.id.news_switch);
            waitUntil("the layout switches", () -> adapter(news).type != before);
            // The cast to GridLayoutManager means every layout, the one-column ones included, is
            // laid out by a grid manager.
            layouts.add(NewsLayoutOptions.values()[adapter(news).type] + " in "
                    + ((GridLayoutManager) news.listView.getLayoutManager()).getSpanCount());
        }
        // Starting from the list layout, the order is a two-column grid, then card and card
        // overlay in one column each.
        assertEquals(Arrays.asList("GRID_VIEW in 2", "CARD_VIEW in 1", "CARD_VIEW_OVERLAY in 1"), layouts);

        // A new activity built from the same intent shows that the last choice is stored per
        // module, not only held by the first instance.
        final NewsListViewActivity again = Robolectric.buildActivity(NewsListViewActivity.class, news.getIntent()).setup().get();
        assertEquals("the choice is kept for the module", NewsLayoutOptions.CARD_VIEW_OVERLAY, again.currentLayout);
        shadowOf(again).clickMenuItem(R.id.news_switch);
        // From the last option the switch wraps round to LIST_VIEW.
        assertEquals("after the last layout comes the first", NewsLayoutOptions.LIST_VIEW, again.currentLayout);
    }

    @Test
    public void withNoNewsTheListSaysSoAndOffersARetry() throws Exception {
        // Kept so the original articles can be restored after the empty case.
        JSONArray stored = server.data().getJSONObject("content").getJSONArray("news");
        server.data().getJSONObject("content").put("news", new JSONArray());
        final NewsListViewActivity news = openTile("News", NewsListViewActivity.class);
        final FlashMessage message = (FlashMessage) news.findViewById(R.id.flash_message);
        waitUntil("the message shows", () -> message.getVisibility() == View.VISIBLE);
        // The flash message's texts are its title, its body and the retry button's label.
        assertEquals(Arrays.asList("No data", "There is nothing to show here yet.", "Try again"), texts(message));

        // Restoring the data before the tap lets the retry's reload list the articles again.
        server.data().getJSONObject("content").put("news", stored);
        message.findViewById(R.id.re_try).performClick();
        waitUntil("the news are listed", () -> rows(news).contains("Two new clay courts"));
    }

    @Test
    public void aTappedArticleShowsInTheTemplateIsLoggedSharedAndItsLinksOpen() throws Exception {
        final NewsListViewActivity news = openTile("News", NewsListViewActivity.class);
        waitUntil("the news are listed", () -> rows(news).contains("Winter opening hours"));
        tap(childShowing(news.listView, "Winter opening hours"));
        NewsDetailActivity detail = follow(NewsDetailActivity.class);

        // The title's parent holds the title and the date line; the date line also carries a time,
        // hence the check for a colon.
        List<String> heading = texts((View) detail.findViewById(R.id.title).getParent());
        assertEquals("Winter opening hours", heading.get(0));
        assertTrue("date and time: " + heading, heading.get(1).startsWith("Dec 10, 2026") && heading.get(1).contains(":"));
        assertEquals("the image is part of the body", View.GONE, detail.findViewById(R.id.featured_image).getVisibility());
        WebView content = (WebView) detail.findViewById(R.id.content);
        // The HTML handed to the WebView. Its stylesheet link must be absolute, built from the
        // test server's base address.
        String page = shadowOf(content).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("href=\"" + server.url() + "/web/css/winter.css\""));
        assertTrue(page, page.contains("<p>From December the club opens at 7:00.</p>"));
        // logged(type, id) finds a recorded log event. Here a view is type 5, a share type 7, and
        // an article reached through a link type 6.
        waitUntil("the view is logged", () -> logged("5", "5002") != null);

        shadowOf(detail).clickMenuItem(R.id.share_button);
        // The share starts a chooser whose EXTRA_INTENT carries the actual SEND intent.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Winter opening hours at TC Kempen", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the article's teaser, a colon, then the article's web page on the test
        // server.
        assertEquals("From December the club opens at 7:00: " + server.url() + "/web/news/5002.html", share.getStringExtra(Intent.EXTRA_TEXT));
        waitUntil("the share is logged", () -> logged("7", "5002") != null);
        assertEquals("NEWS_ARTICLE", logged("7", "5002").param("metaInfo2"));

        // Calling the WebView client directly stands for a tap on an app link inside the article;
        // true means the app handles the link itself.
        assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "mfamyfitapp://infoarticle/6001"));
        final InfoDetailActivity info = follow(InfoDetailActivity.class);
        waitUntil("the article is shown", () -> texts(info.findViewById(R.id.title)).contains("Opening hours"));
        // The link is resolved through the server's deep-link lookup, which receives the whole
        // link as its url parameter.
        assertEquals("mfamyfitapp://infoarticle/6001", server.calls("GET", "/deepLink/info/").get(0).param("url"));
        waitUntil("the linked article's view is logged without a module", () -> logged("6", "6001") != null);
    }

    @Test
    public void anAppLinkOpensANewsArticleByIdAndAnUnknownIdSaysSo() throws Exception {
        // The app is brought to its home screen first, so the links arrive as they would in a
        // running app.
        launch();
        follow(MainActivity.class);
        openLink("mfamyfitapp://newsarticle/5003?moduleId=101");
        final NewsDetailActivity detail = follow(NewsDetailActivity.class);
        waitUntil("the article is shown", () -> texts(detail.findViewById(R.id.title)).contains("Junior camp in the holidays"));
        assertEquals(1, server.calls("GET", "/news/item/5003").size());

        // An id the server does not know must end in the not-found message rather than an empty
        // screen.
        openLink("mfamyfitapp://newsarticle/404?moduleId=101");
        final FlashMessage message = (FlashMessage) follow(NewsDetailActivity.class).findViewById(R.id.flash_message);
        waitUntil("the message shows", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Article not found", "This article is no longer available."), texts(message));
    }

    /** Opens an app link as Android does (a VIEW intent to the app's link screen), after what was started so far. */
    private static void openLink(String link) {
        // Draining the queue makes the following follow call see only what the link itself starts.
        while (nextStartedActivity() != null) {
            // earlier screens
        }
        // The VIEW intent goes to ModuleLoaderActivity, the screen that receives app links.
        Robolectric.buildActivity(ModuleLoaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }
}
