/*
 * Robolectric tests of app start-up, run against the StubServer held in the inherited server
 * field. On a first launch the app fetches the app config once and builds the home screen's tiles
 * from the server data. A later launch reuses the stored config without fetching again. An
 * unreachable server leads to a retry message, and tapping a tile opens its module's activity.
 * Some tests edit server.data() before launching, so the app receives the changed JSON.
 */
package com.albelix.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albelix.AppTest;
import com.albelix.config.Config;
import com.albelix.module.Module;
import com.albelix.news.NewsListViewActivity;
import com.albelix.splash.SplashActivity;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.parceler.Parcels;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstStartSyncsTheConfigAndShowsTheServersTiles() throws Exception {
        MainActivity main = startToHome();

        // calls() gives the recorded requests for a method and path, so size() counts how many
        // reached the server; exactly one means the first start synced once.
        assertEquals(1, server.calls("GET", "/mob/appConfig/").size());
        assertEquals("the fixed club of the config is the default club", 1, Config.getInstance().getDefaultClubId());
        assertEquals("TC Kempen", main.getSupportActionBar().getTitle());
        List<String> labels = texts(main.findViewById(R.id.home_screen_content));
        // The list is compared in order, so reordering the tiles in the server data or in the
        // layout breaks this check, not only adding or removing one.
        assertEquals(Arrays.asList("News", "Info", "Courses", "Classes", "Book a court", "BL classes", "My bookings",
                "Favourites", "EZ classes", "Legend classes", "Website", "Member area", "Find us", "Check-in", "Scan",
                "eGym", "mywellness", "MYZONE", "Welcome to TC Kempen"), labels);
        StubServer.Call home = server.calls("GET", "/mob/homeScreen/1").get(0);
        // The w parameter is parsed as an int, so a missing or non-numeric value fails here with
        // an exception rather than with this assertion message.
        assertTrue("the home screen is asked for the view's width", Integer.parseInt(home.param("w")) > 0);
    }

    @Test
    public void aStartWithUnreadableColoursShowsTheOtherTiles() throws Exception {
        // Home screen 1 in the server's own data is changed before start-up, so the app gets a
        // three-digit colour string both as the layout background and on the tile at index 1.
        JSONObject home = server.data().getJSONObject("own").getJSONObject("homeScreens").getJSONObject("1");
        home.getJSONObject("layoutAttr").put("bgColor", "FFF");
        home.getJSONArray("tiles").getJSONObject(1).put("color", "FFF");
        MainActivity main = startToHome();

        // Against the first test's list, only "Info" (the tile at index 1) is gone: the tile with
        // the unreadable colour is dropped, and the unreadable background does not stop the other
        // tiles from showing.
        assertEquals(Arrays.asList("News", "Courses", "Classes", "Book a court", "BL classes", "My bookings",
                "Favourites", "EZ classes", "Legend classes", "Website", "Member area", "Find us", "Check-in", "Scan",
                "eGym", "mywellness", "MYZONE", "Welcome to TC Kempen"), texts(main.findViewById(R.id.home_screen_content)));
    }

    @Test
    public void aStartAfterAnEarlierSyncGoesOnWithTheStoredConfig() throws Exception {
        startToHome();
        // With the server stopped, a second sync could not be answered, so reaching the home
        // screen shows that the stored config was used.
        server.stop();

        // The app is launched again within the same test, and it must still open on the splash
        // screen before it forwards to MainActivity.
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        MainActivity main = follow(MainActivity.class);
        assertEquals("no second sync", 1, server.calls("GET", "/mob/appConfig/").size());
        assertEquals("TC Kempen", main.getSupportActionBar().getTitle());
    }

    @Test
    public void aFirstStartWithTheServerDownOffersARetry() throws Exception {
        // A second server built from the same default data is stopped at once, so its URL answers
        // nothing and the first sync fails.
        StubServer down = new StubServer(StubServer.defaultDataDir());
        down.stop();
        pointAppAt(down.url());

        final Activity splash = launch();
        final FlashMessage message = (FlashMessage) splash.findViewById(R.id.flash_message);
        waitUntil("the retry message shows", () -> message.getVisibility() == View.VISIBLE);
        assertEquals("Try again", ((TextView) message.findViewById(R.id.re_try_text)).getText().toString());
        // A last-sync time of 0 shows that the failed attempt stored no config.
        assertEquals(0L, (long) Config.getInstance().getLastSync());

        // The app is pointed back at the running server before the retry, so the one config call
        // counted below is the retry's.
        pointAppAt(server.url());
        message.findViewById(R.id.re_try).performClick();
        follow(MainActivity.class);
        assertEquals(1, server.calls("GET", "/mob/appConfig/").size());
    }

    @Test
    public void aTileTapOpensItsModuleThroughTheRouter() throws Exception {
        NewsListViewActivity news = openTile("News", NewsListViewActivity.class);
        Intent intent = news.getIntent();
        // The router passes the module as a Parceler-wrapped extra and the home screen id as an
        // int extra, so these keys must match the ones the router writes; 101 is the id the News
        // tile's module carries in the server data.
        Module module = Parcels.unwrap(intent.getParcelableExtra("Module_PARCEL_KEY"));
        assertEquals(101L, (long) module.getId());
        // The default of 0 makes a missing extra fail, because the expected home screen id is 1.
        assertEquals(1, intent.getIntExtra("ModelHomeScreen_PARCEL_KEY", 0));
    }
}
