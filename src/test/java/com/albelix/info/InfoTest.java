/*
 * Tests of the Info module. The list activity shows articles from the server's content.infoGroups,
 * and its menu item cycles through list, grid and card layouts, keeping the choice per module. A
 * tapped article opens a detail screen whose page, view log and share intent are checked. A single
 * article and an empty group list each take their own path. rows() and grid() read the activity's
 * listView field directly, so they rely on that field staying reachable from the test package.
 */
package com.albelix.info;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.webkit.WebView;

import com.albelix.AppTest;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoTest extends AppTest {

    private static List<String> rows(InfoListViewActivity info) {
        return texts(info.listView);
    }

    private static GridLayoutManager grid(InfoListViewActivity info) {
        return (GridLayoutManager) info.listView.getLayoutManager();
    }

    @Test
    public void theInfoTileListsTheArticlesUnderTheirGroupsInSwitchableLayouts() throws Exception {
        final InfoListViewActivity info = openTile("Info", InfoListViewActivity.class);
        waitUntil("the articles are listed", () -> rows(info).contains("Prices"));
        // Group headers and article titles share one list, each header followed by its articles;
        // the order is checked exactly.
        assertEquals(Arrays.asList("The club", "Opening hours", "How to find us", "Membership", "Prices"), rows(info));

        shadowOf(info).clickMenuItem(R.id.news_switch);
        // Each click on news_switch moves to the next layout, and a span count of 2 is what marks
        // the grid.
        waitUntil("the grid is shown", () -> grid(info).getSpanCount() == 2);
        // Position 0 is a group header and takes both spans, while position 1 is an article and
        // takes one.
        assertEquals("a group's header spans the grid", 2, grid(info).getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid(info).getSpanSizeLookup().getSpanSize(1));

        shadowOf(info).clickMenuItem(R.id.news_switch);
        // Cards are also laid out by the grid manager, with one span, so currentLayout is checked
        // as well as the span count.
        waitUntil("the cards are shown", () -> info.currentLayout == InfoLayoutOptions.CARD_VIEW && grid(info).getSpanCount() == 1);
        // A new activity built from the same intent opens in the card layout, which shows the
        // choice is kept outside the activity instance.
        InfoListViewActivity again = Robolectric.buildActivity(InfoListViewActivity.class, info.getIntent()).setup().get();
        assertEquals("the choice is kept for the module", InfoLayoutOptions.CARD_VIEW, again.currentLayout);
        shadowOf(again).clickMenuItem(R.id.news_switch);
        // The cycle wraps around: one more click from the card layout goes back to the list.
        assertEquals("after the last layout of the module comes the first", InfoLayoutOptions.LIST_VIEW, again.currentLayout);
    }

    @Test
    public void aTappedArticleIsShownLoggedAndShared() throws Exception {
        final InfoListViewActivity info = openTile("Info", InfoListViewActivity.class);
        waitUntil("the articles are listed", () -> rows(info).contains("How to find us"));
        tap(childShowing(info.listView, "How to find us"));
        InfoDetailActivity detail = follow(InfoDetailActivity.class);

        assertEquals(Arrays.asList("How to find us"), texts(detail.findViewById(R.id.title)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.featured_image).getVisibility());
        // The article is rendered with loadDataWithBaseURL; the check reads the last HTML passed
        // in, which must link the stylesheet under the server URL and hold the article body.
        String page = shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("href=\"" + server.url() + "/web/css/article.css\""));
        assertTrue(page, page.contains("<p>Berliner Allee 40, 47906 Kempen.</p>"));
        // The view is logged with "6" and the share below with "7", both with the article id 6002,
        // which also appears in the shared URL.
        waitUntil("the view is logged", () -> logged("6", "6002") != null);

        shadowOf(detail).clickMenuItem(R.id.share_button);
        // The share menu starts a chooser, so the ACTION_SEND intent itself is nested in it as
        // EXTRA_INTENT.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("How to find TC Kempen", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the article's web page, built from the server URL and the article id.
        assertEquals(server.url() + "/web/info/6002.html", share.getStringExtra(Intent.EXTRA_TEXT));
        waitUntil("the share is logged", () -> logged("7", "6002") != null);
        assertEquals("INFO_ARTICLE", logged("7", "6002").param("metaInfo2"));
    }

    @Test
    public void aSingleArticleOpensStraightAwayAndNoArticlesSaySo() throws Exception {
        JSONObject content = server.data().getJSONObject("content");
        // Keeping only the group at index 1 leaves a single article, "Prices", for the next open.
        JSONObject group = content.getJSONArray("infoGroups").getJSONObject(1);
        content.put("infoGroups", new JSONArray().put(group));
        InfoListViewActivity info = openTile("Info", InfoListViewActivity.class);
        // With one article the list activity finishes itself and opens its detail straight away.
        final InfoDetailActivity detail = follow(InfoDetailActivity.class);
        assertTrue(info.isFinishing());
        assertEquals(Arrays.asList("Prices"), texts(detail.findViewById(R.id.title)));

        // The same content object is emptied in place, so the next openTile sees no groups at all.
        content.put("infoGroups", new JSONArray());
        final FlashMessage message = (FlashMessage) openTile("Info", InfoListViewActivity.class).findViewById(R.id.flash_message);
        waitUntil("the message shows", () -> message.getVisibility() == View.VISIBLE);
        // The empty case shows a message with a title, a body text and a retry label, in that
        // order.
        assertEquals(Arrays.asList("No data", "There is nothing to show here yet.", "Try again"), texts(message));
    }
}
