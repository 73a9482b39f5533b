/*
 * Robolectric tests of the court-booking tab screen that the "Book a court" tile opens, run
 * against the stub server's data for module 108. Each test first edits that module's JSON in place
 * through module(), for example its default tab, tab list, expand mode or activity scope, and then
 * opens the tile. Loading is asynchronous, so every check waits on what the tabs, list or message
 * finally show. The server's recorded calls and stored identity and login records then show what
 * the app sent.
 */
package com.albelix.gsActivity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.albelix.config.Config;
import com.albelix.tckempen.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall-screen qualifier lets many list rows be laid out at once; the click helper in GsTest
 * searches only rows that currently have views.
 */
@org.robolectric.annotation.Config(qualifiers = "h1500dp")
public class ActivityModuleTest extends GsTest {

    /**
     * The live JSON of module 108 on the stub server, which tests change before opening the tile
     * so the screen is built from the changed data.
     */
    private JSONObject module() throws Exception {
        return server.own.module(108);
    }

    /**
     * Activities arrive asynchronously, so this blocks until the given text is among the list's
     * texts and only then hands the list to the assertions.
     */
    private ExpandableListView listOf(TabActivity tabs, String shown) {
        final ExpandableListView list = (ExpandableListView) tabs.findViewById(R.id.list);
        waitUntil("the list shows " + shown, () -> texts(list).contains(shown));
        return list;
    }

    @Test
    public void theModuleOpensOnItsDefaultTabAndQuietlySyncsTheStoredLogin() throws Exception {
        // "FAVS" picks the second of the three tabs, so the pager's current item must be 1 rather
        // than the usual 0.
        module().put("tabdefault", "FAVS");
        loggedIn("anna@example.com", "secret1");
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        // Each tab's text is a space and a line break before its name, as the tab renders it.
        assertEquals(Arrays.asList(" \nDiscover", " \nFavourites", " \nMy bookings"), texts(tabs.findViewById(R.id.sliding_tabs)));
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());

        // The sync of the stored login runs in the background after the screen opens, so the test
        // waits for both the config flag and a login recorded by the server.
        waitUntil("the login is synced", () -> Config.getInstance().isGSSyncUserId() && !server.own.logins.isEmpty());
        // The username of the stored login travels in the "user" header of the validation call.
        assertEquals("anna@example.com", server.calls("GET", "/gs/api/validateLogin").get(0).header("user"));
        JSONObject identity = server.own.identities.get(0);
        // The four identity fields are joined with spaces so one assertion compares them all; the
        // ids come from the stub data.
        assertEquals("7001 7 anna@example.com 7", identity.get("externalId") + " " + identity.get("providerId") + " "
                + identity.get("username") + " " + identity.get("sourceType"));
    }

    @Test
    public void activitiesAreGroupedBySiteOrByTypeAndReloadedByPullingDown() throws Exception {
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ExpandableListView list = listOf(tabs, "Tennis indoor");
        // Grouping starts by site: each group row gives the site and its activity count, and each
        // child row gives the activity's title and then its type, e.g. "Halle Kempen", "3"
        // followed by three title and type pairs.
        assertEquals(Arrays.asList("Aussenplaetze St. Hubert", "1", "Tennis outdoor", "Tennis", "Halle Kempen", "3", "Badminton", "Badminton",
                "Squash", "Squash", "Tennis indoor", "Tennis"), texts(list));

        ((TabLayout) tabs.findViewById(R.id.section_types)).getTabAt(1).select();
        // Selecting the second section tab regroups the list by type, which is done once the first
        // text is a type name.
        waitUntil("the list is grouped by type", () -> texts(list).get(0).equals("Badminton"));
        // By type, group rows give the type and its count and child rows the title and site;
        // groups run alphabetically and, within Tennis, "Tennis indoor" comes before "Tennis
        // outdoor".
        assertEquals("sorted before they are shown", Arrays.asList("Badminton", "1", "Badminton", "Halle Kempen", "Squash", "1", "Squash", "Halle Kempen",
                "Tennis", "2", "Tennis indoor", "Halle Kempen", "Tennis outdoor", "Aussenplaetze St. Hubert"), texts(list));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) tabs.findViewById(R.id.swipe_container);
        // The pull is made only after the first load has ended, so the reload it starts is counted
        // as a separate, second list request.
        waitUntil("the list is loaded", () -> !swipe.isRefreshing());
        pullDown(swipe);
        waitUntil("the list is loaded again", () -> {
            // Drawing the decor view on each poll runs the refresh animation at the current clock
            // time, as the screen would.
            draw(tabs.getWindow().getDecorView());
            // Exactly two list requests: the first load and the reload from the pull.
            return server.calls("GET", "/gs/api/activity/list").size() == 2;
        });
    }

    @Test
    public void theModulesFiltersKeepOnlyItsActivitiesCollapsed() throws Exception {
        // The scope keeps activities of types T1 and T2 that are in the list A1 to A3, minus
        // blacklisted A3, and COLLAPSE_ALL starts every group closed.
        module().put("expandMode", "COLLAPSE_ALL").getJSONObject("activityScope").put("typeFilter", new JSONArray("[T1, T2]"))
                .put("activityList", new JSONArray("[A1, A2, A3]")).put("activityBlacklist", new JSONArray("[A3]"));
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ExpandableListView list = listOf(tabs, "Halle Kempen");
        // Only two site group rows are shown, each with a count of 1, because collapsed groups
        // show no child rows.
        assertEquals(Arrays.asList("Aussenplaetze St. Hubert", "1", "Halle Kempen", "1"), texts(list));
        // Child view 1 is the "Halle Kempen" group row at flat position 1; clicking it expands
        // that group.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The expanded group now shows its one activity's row.
        waitUntil("the site opens", () -> texts(list).contains("Tennis indoor"));
    }

    @Test
    public void unknownTabsAndExpandModeFallBackToDiscoverWithTheGroupsExpanded() throws Exception {
        // CALENDAR is not a known tab and "collapse_all" is not the upper-case mode, so the test
        // expects both tabs to be Discover and the groups to stay open.
        module().put("tabs", new JSONArray("[DISCOVERY, CALENDAR]")).put("expandMode", "collapse_all");
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        assertEquals(Arrays.asList(" \nDiscover", " \nDiscover"), texts(tabs.findViewById(R.id.sliding_tabs)));
        // Waiting for a child row's text proves the groups are expanded, since collapsed groups
        // show only site rows.
        listOf(tabs, "Tennis indoor");
    }

    @Test
    public void activitiesAreSearchedByTitle() throws Exception {
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ExpandableListView list = listOf(tabs, "Tennis indoor");
        MenuItem search = ((Toolbar) tabs.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The search view is expanded first, as a tap on the search icon would do, before the
        // query is typed.
        MenuItemCompat.expandActionView(search);
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("TENNIS", false);
        // Squash rows disappearing marks the end of filtering.
        waitUntil("only the matches are listed", () -> !texts(list).contains("Squash"));
        // Matching ignores case: "TENNIS" keeps both Tennis activities, and the Halle Kempen group
        // count drops from 3 to 1.
        assertEquals(Arrays.asList("Aussenplaetze St. Hubert", "1", "Tennis outdoor", "Tennis", "Halle Kempen", "1", "Tennis indoor", "Tennis"),
                texts(list));
    }

    @Test
    public void theSideDrawerFiltersBySiteFromTheModulesDefaultSites() throws Exception {
        // A default site filter of S2 limits the first list to one site, so Halle Kempen's
        // activities are absent.
        module().getJSONObject("activityScope").put("siteDefaultFilter", new JSONArray("[S2]"));
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ExpandableListView list = listOf(tabs, "Tennis outdoor");
        assertFalse(texts(list).contains("Halle Kempen"));

        // The location filter menu item opens the drawer on the right side.
        shadowOf(tabs).clickMenuItem(R.id.location_filter);
        ListView sites = (ListView) tabs.findViewById(R.id.left_drawer);
        waitUntil("the drawer slides in with the sites", () -> {
            // Each poll draws a frame so the drawer's slide-in animation advances with the clock.
            draw(tabs.getWindow().getDecorView());
            return ((DrawerLayout) tabs.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT) && texts(sites).contains("Halle Kempen");
        });
        // Picking a site in the drawer adds it to the default site, so both sites' Tennis courts
        // are listed.
        click(sites, "Halle Kempen");
        waitUntil("both sites are listed", () -> texts(list).contains("Tennis indoor") && texts(list).contains("Tennis outdoor"));
        // "All locations" lifts the site filter; the wait ends once Squash is listed.
        click(sites, "All locations");
        waitUntil("every site is listed", () -> texts(list).contains("Squash"));
    }

    @Test
    public void anEmptyListShowsTheNoActivitiesMessage() throws Exception {
        // An activity list naming only A9 leaves none of the stub activities in scope, so the list
        // is empty.
        module().getJSONObject("activityScope").put("activityList", new JSONArray("[A9]"));
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        View message = tabs.findViewById(R.id.flash_message);
        // The flash message shows both a title and an explanatory line for the empty list.
        waitUntil("the message is shown", () -> texts(message).containsAll(Arrays.asList("No activities", "No activities were found.")));
    }
}
