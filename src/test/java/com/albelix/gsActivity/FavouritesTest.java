/*
 * Walks one activity through its whole favourite life: opened from the Discover list through
 * schedule details into activity details, starred from the menu, listed on the Favourites tab,
 * reopened from there and finally deleted by swiping its row. The last check reads the favourites
 * store itself, so a row that is only hidden would fail the test.
 */
package com.albelix.gsActivity;

import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.albelix.gsActivity.utils.FavouritesDataSource;
import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.tckempen.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1500dp")
public class FavouritesTest extends GsTest {

    @Test
    public void anActivityIsMadeAFavouriteListedOpenedAndRemoved() throws Exception {
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ExpandableListView list = (ExpandableListView) tabs.findViewById(R.id.list);
        waitUntil("the activities are listed", () -> texts(list).contains("Tennis indoor"));
        click(list, "Tennis indoor");
        // A tap on an activity passes through the schedule details screen before the activity
        // details screen, so both are followed in turn.
        follow(GSActivityScheduleDetails.class);
        ActivityDetailsActivity details = follow(ActivityDetailsActivity.class);
        waitUntil("the activity is shown", () -> texts(details.findViewById(R.id.detailView)).contains("Court 1"));
        shadowOf(details).clickMenuItem(R.id.activity_favourites);
        details.finish();

        // Tab 1 is Favourites.
        tab(tabs, 1).performClick();
        RecyclerView favourites = (RecyclerView) tabs.findViewById(R.id.recycler_view);
        // A favourite row shows the activity's title, then its site, then its type.
        waitUntil("the favourite is listed", () -> texts(favourites).equals(Arrays.asList("Tennis indoor", "Halle Kempen", "Tennis")));

        tapText(favourites, "Tennis indoor");
        follow(GSActivityScheduleDetails.class);
        ActivityDetailsActivity again = follow(ActivityDetailsActivity.class);
        waitUntil("the favourite's activity is shown", () -> texts(again.findViewById(R.id.detailView)).contains("Court 2"));
        // The call at index 1 is the request made when the favourite was reopened, and it names
        // activity A1.
        assertEquals("A1", server.calls("GET", "/gs/api/activity/info").get(1).param("activityId"));

        // Swiping the first row left reveals its trash button, which is tapped next.
        swipeLeft(favourites.getChildAt(0));
        tap(favourites.getChildAt(0).findViewById(R.id.trash));
        waitUntil("the favourite is gone", () -> texts(tabs.findViewById(R.id.viewpager)).contains("No favourites yet"));
        // The favourites store itself must be empty, not only the view.
        assertTrue(new FavouritesDataSource(tabs).getAll().isEmpty());
    }
}
