/*
 * Tests of the location finder, a TabActivity whose pages include a combined map-and-list page and
 * a favourites page. Most tests grant the location permission, open the tile, and then feed a fix
 * through the shadow LocationManager. The app then queries /locationFinder/nearest/, and the
 * helpers read the result from the map's marker titles, the RecyclerView rows or the flash
 * message. Tests steer the behaviour by editing module 109 in server.own before or between steps.
 * Favourites are stored through LocationsDataSource, which the tests both seed and read back.
 */
package com.albelix.locationFinder;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.albelix.AppTest;
import com.albelix.locationFinder.requests.LocationsDataSource;
import com.albelix.myfitapplib.App;
import com.albelix.swipe.SwipeLayout;
import com.albelix.tckempen.R;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location finder ("Find us", module 109) against the stand-in server's locations around Kempen. */
public class LocationFinderTest extends AppTest {
    /**
     * Coarse then fine, in the order the app is expected to request them and in which the
     * permission results are passed back.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private static LocationManager locationManager() {
        return (LocationManager) App.instance().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device's location service reports a fix, once the app listens for one. */
    private void deviceAt(double lat, double lng) {
        // A fix simulated before any listener is registered would reach no one, so this waits
        // until the app has asked for location updates.
        waitUntil("the app listens for the position", () -> !shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
    }

    private TabActivity openFinderAt(double lat, double lng) throws Exception {
        // Granting before the tile opens lets the finder start listening without going through the
        // permission request.
        shadowOf(App.instance()).grantPermissions(LOCATION);
        TabActivity finder = openTile("Find us", TabActivity.class);
        deviceAt(lat, lng);
        return finder;
    }

    private static View page(TabActivity finder, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type, and throws instead of
        // returning null so that a missing page fails with its type named.
        for (Fragment fragment : finder.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private List<String> markers(TabActivity finder) {
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda, and the main looper is idled to run that callback before map[0] is read.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) finder.findViewById(R.id.mapview)).getMapAsync(ready -> map[0] = ready);
        ShadowLooper.idleMainLooper();
        List<String> titles = new ArrayList<>();
        // Marker titles are the location ids, so the result can be compared with ids such as
        // "1001".
        for (Marker marker : map[0].getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private void waitForMarkers(TabActivity finder, String... ids) {
        // The titles must equal the given ids in the same order, not just contain them.
        waitUntil("the map marks " + Arrays.toString(ids), () -> markers(finder).equals(Arrays.asList(ids)));
    }

    /** Switches the finder from its map to its list of the two nearby locations, by the menu. */
    private RecyclerView switchToList(TabActivity finder) {
        shadowOf(finder).clickMenuItem(R.id.menu_witch);
        // The list is taken from the LocationListMapView page, the same page that showed the map
        // before the switch.
        RecyclerView list = (RecyclerView) page(finder, LocationListMapView.class).findViewById(R.id.recycler_view);
        // Two rows is what a search from the usual test position returns, so this helper fits only
        // tests that search from there.
        waitUntil("the list shows", () -> list.getChildCount() == 2);
        return list;
    }

    private static StubServer.Call lastSearch(StubServer server) {
        List<StubServer.Call> calls = server.calls("GET", "/locationFinder/nearest/");
        // Takes the newest search, so a test that searches again reads the latest parameters; with
        // no search recorded, get(-1) throws.
        return calls.get(calls.size() - 1);
    }

    private static void tapAndRun(View view) {
        tap(view);
        // Idling the main looper runs the work the tap posted, such as starting an activity or
        // updating a view, before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Types into the search box and returns the drop-down of suggestions once they are in. */
    private ListView suggestionsFor(TabActivity finder, String text) {
        // The SearchView's inner auto-complete text field, found by the support library's id.
        final SearchView.SearchAutoComplete box = (SearchView.SearchAutoComplete) finder.findViewById(android.support.design.R.id.search_src_text);
        box.requestFocus();
        box.setText(text);
        // The first entry is "My location", so a count above 1 means the geocoded places have
        // arrived.
        waitUntil("the suggestions are in", () -> box.getAdapter().getCount() > 1);
        box.showDropDown();
        ShadowLooper.idleMainLooper();
        return dropDown();
    }

    private static ListView dropDown() {
        // The drop-down lives in its own popup window, outside the activity's view tree, so the
        // newest window view is taken and descended through first children until a ListView is
        // reached.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View popup = windows.get(windows.size() - 1);
        while (!(popup instanceof ListView)) {
            popup = ((ViewGroup) popup).getChildAt(0);
        }
        return (ListView) popup;
    }

    private static Location location(StubServer server, int id) throws Exception {
        // Builds the app's Location model from the server entry whose locationId matches, for
        // seeding favourites.
        return new Location(StubServer.find(server.data().getJSONObject("locations").getJSONArray("locations"), "locationId", id));
    }

    @Test
    public void theMapMarksTheLocationsNearTheDeviceAndATapOpensOne() throws Exception {
        TabActivity finder = openTile("Find us", TabActivity.class);
        // Without the permission granted, opening the finder must request both location
        // permissions.
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(shadowOf(finder).getLastRequestedPermission().requestedPermissions));
        shadowOf(App.instance()).grantPermissions(LOCATION);
        // The result callback is called directly, as it would be after the user allows both
        // permissions in the system dialog.
        finder.onRequestPermissionsResult(BaseLocationListFragment.PERMISSION_LOCATION_REQUEST_CODE, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        deviceAt(51.4530, 6.6270);

        waitForMarkers(finder, "1004");
        StubServer.Call search = lastSearch(server);
        // The fix of 51.4530 and 6.6270 is sent as 51.453 and 6.627, the string form of the
        // doubles, and the search also carries the module id.
        assertEquals(Arrays.asList("51.453", "6.627", "109"), Arrays.asList(search.param("latitude"), search.param("longitude"), search.param("moduleId")));
        // After the tap on the map, the info window shows the marked location's name and its
        // address with the distance in brackets.
        tapAndRun(finder.findViewById(R.id.mapview));
        View info = finder.findViewById(R.id.info_window);
        assertEquals(Arrays.asList("Partner Studio Moers", "Homberger Straße 5, 47441 Moers (222 m)"), texts(info));
        tapAndRun(info);
        assertEquals("Partner Studio Moers", follow(LocationDetailView.class).getSupportActionBar().getTitle());
    }

    @Test
    public void theModuleSetsTheTabsAndTheOneShownFirst() throws Exception {
        // The module config lists the tabs in order and names the default one; MAP is second here,
        // so the pager starts on item 1.
        server.own.module(109).put("tabs", new JSONArray().put("FAVOURITES").put("MAP")).put("tabdefault", "MAP");
        TabActivity finder = openFinderAt(51.3640, 6.4190);

        // Tab texts begin with " \n", and the MAP tab is labelled Search.
        assertEquals(Arrays.asList(" \nFavourites", " \nSearch"), texts(finder.findViewById(R.id.sliding_tabs)));
        assertEquals(1, ((ViewPager) finder.findViewById(R.id.viewpager)).getCurrentItem());
        waitForMarkers(finder, "1001", "1002");
    }

    @Test
    public void anUnknownTabShowsAsFavouritesAndAnUnknownDefaultOpensTheMap() throws Exception {
        // LIST is not a known tab name and shows as Favourites, and "map" in lower case does not
        // match MAP, so the pager stays on item 0, which here is the map.
        server.own.module(109).put("tabs", new JSONArray().put("MAP").put("LIST")).put("tabdefault", "map");
        TabActivity finder = openFinderAt(51.3640, 6.4190);

        assertEquals(Arrays.asList(" \nSearch", " \nFavourites"), texts(finder.findViewById(R.id.sliding_tabs)));
        assertEquals(0, ((ViewPager) finder.findViewById(R.id.viewpager)).getCurrentItem());
        waitForMarkers(finder, "1001", "1002");
    }

    @Test
    public void theMenuSwitchShowsTheLocationsAsAListNearestFirst() throws Exception {
        TabActivity finder = openFinderAt(51.3640, 6.4190);
        waitForMarkers(finder, "1001", "1002");

        RecyclerView list = switchToList(finder);
        // Rows come nearest first, each with name, short address and distance; 478 m is shown in
        // metres and 1.2 km in kilometres with one decimal.
        assertEquals(Arrays.asList("TC Kempen Clubhouse", "Am Tennisplatz 1, Kempen", "478 m", "TC Kempen Hall", "Hülser Straße 30, Kempen", "1.2 km"), texts(list));
        assertEquals(View.GONE, finder.findViewById(R.id.mapview).getVisibility());
        // The child at index 1 is the second row, the location farther away.
        tapAndRun(list.getChildAt(1));
        assertEquals("TC Kempen Hall", follow(LocationDetailView.class).getSupportActionBar().getTitle());
    }

    @Test
    public void aSearchedPlaceOrMyLocationIsWhereTheNearestAreFound() throws Exception {
        Address moers = new Address(Locale.GERMANY);
        moers.setAddressLine(0, "Moers, Germany");
        moers.setLatitude(51.4510);
        moers.setLongitude(6.6270);
        // The geocoder shadow is primed with one address, which the search box then offers as a
        // suggestion after "My location".
        shadowOf(Places.GeoDataApi.geocoder(App.instance())).setFromLocation(Collections.singletonList(moers));
        TabActivity finder = openFinderAt(51.3640, 6.4190);
        waitForMarkers(finder, "1001", "1002");

        ListView suggestions = suggestionsFor(finder, "Moers");
        assertEquals(Arrays.asList("My location", "Moers, Germany"), texts(suggestions));
        // Choosing the place searches from its coordinates instead of the device's, so only
        // location 1004 near it is marked.
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        waitForMarkers(finder, "1004");
        assertEquals(Arrays.asList("51.451", "6.627"), Arrays.asList(lastSearch(server).param("latitude"), lastSearch(server).param("longitude")));

        suggestions = suggestionsFor(finder, "Mo");
        // Entry 0 is "My location"; choosing it searches from the device fix again, which is why
        // the latitude goes back to 51.364.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        waitForMarkers(finder, "1001", "1002");
        assertEquals("51.364", lastSearch(server).param("latitude"));
    }

    @Test
    public void theDistanceFilterShowsTheLocationsWithinTheChosenDistance() throws Exception {
        TabActivity finder = openFinderAt(51.3640, 6.4190);
        waitForMarkers(finder, "1001", "1002");

        // Spinner position 3 is the 25 km range, which takes in all four locations of the data.
        finder.getActionBarSpinner().setSelection(3);
        waitForMarkers(finder, "1001", "1002", "1003", "1004");
        assertEquals("25 km", finder.getActionBarSpinner().getSelectedItem());
    }

    @Test
    public void withNothingInTheChosenDistanceTheFilterWidensToTheNearestAndSaysSoWhenNarrowed() throws Exception {
        // Nothing lies within the default range from this fix, so the filter is widened and the
        // spinner reports 25 km, with the markers in distance order 1002, 1001, 1003.
        TabActivity finder = openFinderAt(51.2562, 6.3905);
        waitForMarkers(finder, "1002", "1001", "1003");
        assertEquals("25 km", finder.getActionBarSpinner().getSelectedItem());

        // Narrowing to position 1 leaves no location in range, and the page replaces the map with
        // a message.
        finder.getActionBarSpinner().setSelection(1);
        View message = page(finder, LocationListMapView.class).findViewById(R.id.flash_message);
        waitUntil("the map says none is that near", () -> texts(message).contains("No locations in range"));
        assertEquals(View.GONE, finder.findViewById(R.id.mapview).getVisibility());
    }

    @Test
    public void anEmptyAnswerSaysThereAreNoLocationsWithoutARetry() throws Exception {
        // A fix far from every location in the server data gets an empty answer, which is shown as
        // a plain message with no retry.
        TabActivity finder = openFinderAt(52.5200, 13.4050);

        View message = page(finder, LocationListMapView.class).findViewById(R.id.flash_message);
        waitUntil("the map says there are none", () -> texts(message).contains("No locations"));
        assertFalse(texts(message).contains("Try again"));
    }

    @Test
    public void aFailedSearchOffersARetry() throws Exception {
        shadowOf(App.instance()).grantPermissions(LOCATION);
        TabActivity finder = openTile("Find us", TabActivity.class);
        // The module type is set to 0 after the tile opens but before the fix, so the search that
        // the fix starts fails; type 13 is put back before the retry.
        server.own.module(109).put("type", 0);
        deviceAt(51.3640, 6.4190);
        View message = page(finder, LocationListMapView.class).findViewById(R.id.flash_message);
        waitUntil("the retry is offered", () -> texts(message).contains("Try again"));

        server.own.module(109).put("type", 13);
        tapAndRun(message.findViewById(R.id.re_try));
        waitForMarkers(finder, "1001", "1002");
        // Two searches were made: the one that failed and the retry.
        assertEquals(2, server.calls("GET", "/locationFinder/nearest/").size());
    }

    @Test
    public void aDeniedLocationPermissionIsExplained() throws Exception {
        TabActivity finder = openTile("Find us", TabActivity.class);
        // Denied results are passed without granting anything, so the app never gets a fix and no
        // search reaches the server.
        finder.onRequestPermissionsResult(BaseLocationListFragment.PERMISSION_LOCATION_REQUEST_CODE, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        View message = page(finder, LocationListMapView.class).findViewById(R.id.flash_message);
        waitUntil("the map explains", () -> texts(message).contains("Location access denied"));
        assertTrue(server.calls("GET", "/locationFinder/nearest/").isEmpty());
    }

    @Test
    public void theDetailsCallWriteNavigateAndSaveTheLocation() throws Exception {
        TabActivity finder = openFinderAt(51.3640, 6.4190);
        waitForMarkers(finder, "1001", "1002");
        RecyclerView list = switchToList(finder);
        tapAndRun(list.getChildAt(0));
        LocationDetailView detail = follow(LocationDetailView.class);

        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recycler_view);
        // The root view holds the whole detail screen; subList(1, 9) skips the first text and
        // keeps the next eight, which must match exactly.
        assertEquals(Arrays.asList("Courts, clubhouse and gym.", "Call", "Website", "Save", "Am Tennisplatz 1, 47906 Kempen",
                "+49 2152 1000", "http://tc-kempen.example/", "info@tc-kempen.example"), texts(detail.findViewById(R.id.description).getRootView()).subList(1, 9));
        // Call and Website start view intents whose data are a tel: URI and the web address.
        tapAndRun(detail.findViewById(R.id.call));
        assertEquals("tel:+49 2152 1000", nextStartedActivity().getDataString());
        tapAndRun(detail.findViewById(R.id.website));
        assertEquals("http://tc-kempen.example/", nextStartedActivity().getDataString());
        // Row 1 holds the address and opens navigation in the maps app package; row 4 holds the
        // e-mail address and starts a chooser wrapped around the mail intent.
        tapAndRun(rows.getChildAt(1));
        Intent navigate = nextStartedActivity();
        assertEquals(Arrays.asList("google.navigation:q=Am Tennisplatz 1, Kempen", "com.google.android.apps.maps"), Arrays.asList(navigate.getDataString(), navigate.getPackage()));
        tapAndRun(rows.getChildAt(4));
        Intent mail = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@tc-kempen.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Save stores the location through LocationsDataSource and relabels the button Saved.
        tapAndRun(detail.findViewById(R.id.save));
        assertEquals(Collections.singletonList("Saved"), texts(detail.findViewById(R.id.save)));
        assertEquals("TC Kempen Clubhouse", new LocationsDataSource(App.instance()).getAll().get(0).getName());
    }

    @Test
    public void theFavouritesListHintsOnceOpensAndDeletesOnSwipe() throws Exception {
        // Two favourites are stored before the finder opens, so the favourites page finds them
        // when it loads.
        new LocationsDataSource(App.instance()).addToFavourites(location(server, 1001));
        new LocationsDataSource(App.instance()).addToFavourites(location(server, 1003));
        TabActivity finder = openFinderAt(51.3640, 6.4190);
        // Tab 1 is the favourites page in the default tab order.
        tapAndRun(tab(finder, 1));

        // Opening the favourites page shows a hint dialog, which a tap on its root view dismisses.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(texts(hint.getWindow().getDecorView()).get(0).startsWith("Swipe a location to the left"));
        tapAndRun(hint.findViewById(R.id.root_view));
        // Rebuilding the options menu and idling again must not bring the hint back: it stays
        // hidden and no newer dialog appears.
        finder.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        assertFalse(hint.isShowing());
        assertEquals(hint, ShadowDialog.getLatestDialog());

        RecyclerView list = (RecyclerView) page(finder, FavouritesListFragment.class).findViewById(R.id.recycler_view);
        // The row for 1003 comes first although it was stored second, and each row shows the city
        // before the street.
        assertEquals(Arrays.asList("Partner Studio Krefeld", "Krefeld, Ostwall 100", "TC Kempen Clubhouse", "Kempen, Am Tennisplatz 1"), texts(list));
        SwipeLayout row = (SwipeLayout) list.getChildAt(0);
        // Swiping left opens the row to reveal its trash button, which removes the row from the
        // list and the favourite from storage.
        swipeLeft(row);
        assertTrue(row.isOpen());
        tapAndRun(row.findViewById(R.id.trash));
        assertEquals(Arrays.asList("TC Kempen Clubhouse", "Kempen, Am Tennisplatz 1"), texts(list));
        assertEquals(1, new LocationsDataSource(App.instance()).getAll().size());
        tapAndRun(list.getChildAt(0).findViewById(R.id.item_container));
        assertEquals("TC Kempen Clubhouse", follow(LocationDetailView.class).getSupportActionBar().getTitle());
    }

    @Test
    public void aFavouriteRemovedInItsDetailsLeavesTheListOnReturn() throws Exception {
        new LocationsDataSource(App.instance()).addToFavourites(location(server, 1001));
        TabActivity finder = openFinderAt(51.3640, 6.4190);
        tapAndRun(tab(finder, 1));
        View favourites = page(finder, FavouritesListFragment.class);
        tapAndRun(((RecyclerView) favourites.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.item_container));

        // The started intent is built into a controller by hand, so the detail activity's life
        // cycle can be driven step by step.
        ActivityController<LocationDetailView> detail = Robolectric.buildActivity(LocationDetailView.class, nextStartedActivity()).setup();
        // Save on a location that is already a favourite removes it from storage.
        tapAndRun(detail.get().findViewById(R.id.save));
        assertTrue(new LocationsDataSource(App.instance()).getAll().isEmpty());
        detail.get().onBackPressed();
        // Going back and taking the detail through pause, stop and destroy returns to the finder,
        // whose favourites page must then show the empty message.
        detail.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(favourites).contains("No favourites yet"));
    }
}
