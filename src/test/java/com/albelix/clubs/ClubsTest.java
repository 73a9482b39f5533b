/*
 * Covers how the user picks a club: switching between recently chosen clubs in the drawer, the My
 * clubs list with switching and deleting, the club search when no club is stored, and the offer to
 * add the club of deep-linked content. Most tests first turn the app into a multi-club app by
 * removing currentClubId from the stub server's app config, and earlierRunChose stores clubs
 * locally before launch. home launches the app and waits for a known tile, because the home
 * content loads asynchronously. Checks combine the drawer menu, Config's default club id, the
 * stored Club records and the calls the stub server recorded.
 */
package com.albelix.clubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albelix.AppTest;
import com.albelix.clubsearch.ClubSearchActivity;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.home.MainActivity;
import com.albelix.news.NewsListViewActivity;
import com.albelix.splash.ModuleLoaderActivity;
import com.albelix.tckempen.R;
import com.albelix.utils.MFStyle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ClubsTest extends AppTest {

    /** Stores the server's clubs as an earlier run of a multi-club app left them: most recent first, the first one the default. */
    private void earlierRunChose(int... clubIds) throws Exception {
        // Without currentClubId the app is not pinned to one club; the fixed-club test keeps the
        // key and shows a single club.
        server.data().getJSONObject("own").getJSONObject("appConfig").remove("currentClubId");
        for (int i = 0; i < clubIds.length; i++) {
            Club club = new Club(server.own.club(clubIds[i]));
            // Earlier ids get larger stamps: for (2, 3, 1), club 2 gets 3, club 3 gets 2 and club
            // 1 gets 1, so the order given is the order of recency.
            club.setLastSelected((long) (clubIds.length - i));
            Club.addClub(club);
        }
        // The first id is made the default, so the home screen opens on that club.
        Config.getInstance().updateDefaultClubId(clubIds[0]);
    }

    private MainActivity home(final String tile) throws Exception {
        // Launches the app and waits for the main screen to show the given tile text; the tile
        // differs with the config, so each caller names the one it expects.
        launch();
        final MainActivity main = follow(MainActivity.class);
        waitUntil("the home screen shows " + tile, () -> texts(main.findViewById(R.id.home_screen_content)).contains(tile));
        return main;
    }

    @Test
    public void theDrawerSwitchesBetweenTheRecentClubs() throws Exception {
        earlierRunChose(2, 3, 1);
        final MainActivity main = home("Club news");

        Menu menu = openDrawer(main);
        // The three club slots follow recency: clubs 2, 3 and 1, as seeded.
        assertEquals(Arrays.asList("Fitness Park Krefeld", "Sportwerk Kempen Nord", "TC Kempen"), Arrays.asList(
                menu.findItem(R.id.club_1).getTitle(), menu.findItem(R.id.club_2).getTitle(), menu.findItem(R.id.club_3).getTitle()));
        assertTrue(menu.findItem(R.id.my_clubs).isVisible());
        // The third slot holds club 1, so picking it switches to club 1.
        menu.performIdentifierAction(R.id.club_3, 0);

        waitUntil("the home screen of TC Kempen shows", () -> texts(main.findViewById(R.id.home_screen_content)).contains("Welcome to TC Kempen"));
        assertEquals(1, Config.getInstance().getDefaultClubId());
        // Only the newest push registration is checked, because an earlier registration named the
        // previous club.
        waitUntil("the push registration names the new club", () -> "1".equals(
                server.calls("GET", "/push/register.php").get(server.calls("GET", "/push/register.php").size() - 1).param("defclub")));
        // After the switch, club 1 moves up to the first drawer slot.
        assertEquals("TC Kempen", openDrawer(main).findItem(R.id.club_1).getTitle());
    }

    @Test
    public void aFixedClubAppShowsItsOneClubAndNoClubList() throws Exception {
        // The config keeps currentClubId here, so the app is pinned to one club and its home shows
        // the News tile.
        MainActivity main = home("News");
        Menu menu = openDrawer(main);
        // A pinned club shows in slot club_4, while the recent-club slots, My clubs and
        // notifications stay hidden.
        assertTrue(menu.findItem(R.id.club_4).isVisible());
        assertEquals("TC Kempen", menu.findItem(R.id.club_4).getTitle());
        assertFalse(menu.findItem(R.id.club_1).isVisible());
        assertFalse(menu.findItem(R.id.my_clubs).isVisible());
        assertFalse(menu.findItem(R.id.notifications).isVisible());
    }

    @Test
    public void myClubsListsTheStoredClubsSwitchesByTapAndDeletes() throws Exception {
        // Seeded in the order 2, 1, 3, yet the list below shows clubs 2, 3, 1, so this list does
        // not follow recency.
        earlierRunChose(2, 1, 3);
        final MainActivity main = home("Club news");
        openDrawer(main).performIdentifierAction(R.id.my_clubs, 0);
        final ViewGroup list = (ViewGroup) waitForView(main, R.id.recycler_view);
        waitUntil("the clubs are listed", () -> list.getChildCount() == 3);
        // Each row gives two texts: the club's name, then its city and street.
        assertEquals(Arrays.asList("Fitness Park Krefeld", "Krefeld, Ostwall 12", "Sportwerk Kempen Nord", "Kempen, Hülser Straße 5",
                "TC Kempen", "Kempen, Berliner Allee 40"), texts(list));

        // Row 2 is club 1; the tap goes to its item container.
        list.getChildAt(2).findViewById(R.id.item_container).performClick();
        waitUntil("the home screen of TC Kempen shows", () -> texts(main.findViewById(R.id.home_screen_content)).contains("Welcome to TC Kempen"));
        assertEquals(1, Config.getInstance().getDefaultClubId());

        openDrawer(main).performIdentifierAction(R.id.my_clubs, 0);
        final ViewGroup again = (ViewGroup) waitForView(main, R.id.recycler_view);
        waitUntil("the clubs are listed", () -> again.getChildCount() == 3);
        // The tick icon marks the row of the current default club.
        assertEquals(View.VISIBLE, again.getChildAt(2).findViewById(R.id.tick_icon).getVisibility());
        // The trash button of row 2 deletes club 1, which is the current default.
        tap(again.getChildAt(2).findViewById(R.id.trash));
        waitUntil("the club is deleted", () -> Club.getById(1) == null);
        assertEquals("deleting the default club resets it", 0, Config.getInstance().getDefaultClubId());
        assertEquals("and the theme", MFStyle.getInstance().getThemeColor(), new MFStyle().getThemeColor());
        // The row goes away only after the delete has finished, which leaves two rows.
        waitUntil("the row is gone", () -> again.getChildCount() == 2);
    }

    @Test
    public void withNoClubStoredTheSearchFindsAndStoresTheClub() throws Exception {
        // With no pinned club and no stored club, the main screen hands over to the club search.
        server.data().getJSONObject("own").getJSONObject("appConfig").remove("currentClubId");
        launch();
        follow(MainActivity.class);
        ClubSearchActivity search = follow(ClubSearchActivity.class);
        final ListView list = (ListView) search.findViewById(R.id.list_view);
        // The search runs at once with the config's search term, with no typing; the next line
        // checks that the request's term is Kempen.
        waitUntil("the clubs of the config's search term are listed", () -> list.getChildCount() == 2);
        assertEquals("Kempen", server.calls("GET", "/json/klubSearch/Kempen").get(0).param("term"));
        assertEquals(Arrays.asList("TC Kempen", "Sportwerk Kempen Nord"), Arrays.asList(
                ((Club) list.getItemAtPosition(0)).getName(), ((Club) list.getItemAtPosition(1)).getName()));

        // The second result is club 3, which is stored as soon as it is picked.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNotNull(Club.getById(3));
        final MainActivity main = follow(MainActivity.class);
        waitUntil("the club's home shows", () -> texts(main.findViewById(R.id.home_screen_content)).contains("Opening hours"));
    }

    @Test
    public void aSearchShowsTheCodesMessageForNoResultAndIsLogged() throws Exception {
        // An empty autoSearchTerm means no search starts on its own, as the next assertion checks.
        server.data().getJSONObject("own").getJSONObject("appConfig").getJSONObject("clubSearch").put("autoSearchTerm", "");
        server.data().getJSONObject("own").getJSONObject("appConfig").remove("currentClubId");
        launch();
        follow(MainActivity.class);
        final ClubSearchActivity search = follow(ClubSearchActivity.class);
        assertTrue("no search without a term", server.calls().stream().noneMatch(call -> call.path.startsWith("/json/klubSearch")));

        ((android.support.v7.widget.SearchView) search.findViewById(R.id.searchView)).setQuery("Aachen", true);
        final View message = search.findViewById(R.id.flash_message);
        // A typed term with no result shows the flash message with the no-result text.
        waitUntil("the message shows", () -> message.getVisibility() == View.VISIBLE && texts(message).contains("No clubs were found."));
        // The search is recorded with eventType 2 and the typed term as metaInfo1.
        waitUntil("the search is logged", () -> server.calls("GET", "/logEvent/logAppEventV2").stream()
                .anyMatch(call -> "2".equals(call.param("eventType")) && "Aachen".equals(call.param("metaInfo1"))));
    }

    @Test
    public void theClubOfOpenedContentIsOfferedForMyClubs() throws Exception {
        launch();
        follow(MainActivity.class);
        // The deep link comes in by building ModuleLoaderActivity with an ACTION_VIEW intent on
        // the app's link URI.
        Robolectric.buildActivity(ModuleLoaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mfamyfitapp://link/krefeld-news"))).setup();
        final NewsListViewActivity news = follow(NewsListViewActivity.class);
        started(MainActivity.class);
        // Club 2 is not stored yet, so the offer to add it must come from the opened content.
        assertNull(Club.getById(2));
        // The one-element array lets the waiting lambda hand out the button it found, since a
        // lambda can only capture effectively final locals.
        final View[] confirm = new View[1];
        waitUntil("the offer shows", () -> (confirm[0] = news.getWindow().getDecorView().findViewById(R.id.footer_confirm_button)) != null);
        confirm[0].performClick();
        waitUntil("the club is stored", () -> Club.getById(2) != null);
        assertEquals("Fitness Park Krefeld", Club.getById(2).getName());
        waitUntil("the message shows", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("The club has been added to your club list."));
    }

    /**
     * Polls until a view with this id exists and returns it; used for screens that build their
     * views after an asynchronous step.
     */
    private View waitForView(final Activity activity, final int id) {
        waitUntil("the screen shows", () -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }
}
