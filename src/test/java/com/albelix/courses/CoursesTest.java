/*
 * Tests the courses tile: a ViewPager with one page per weekday, a banner for each day, the
 * message for an empty week, and the course details with their calendar, invite and Facebook share
 * intents. The helpers read the current page through the pager's adapter, openWeek waits until
 * that page has text, and showDay taps a day's tab and waits for a known course, so every
 * assertion runs on loaded content. Some tests change the stub server's course data before opening
 * the tile to reach the edge cases.
 */
package com.albelix.courses;

import android.Manifest;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.albelix.AppTest;
import com.albelix.myfitapplib.App;
import com.albelix.news.NewsDetailActivity;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoursesTest extends AppTest {

    private static ViewPager pager(CoursesListActivity courses) {
        return (ViewPager) courses.findViewById(R.id.viewpager);
    }

    /** The shown day's page. */
    private static View page(CoursesListActivity courses) {
        // Asks the pager's adapter for the item at the current position and takes that fragment's
        // view; the view can still be null, so callers wait on it.
        return ((Fragment) pager(courses).getAdapter().instantiateItem(pager(courses), pager(courses).getCurrentItem())).getView();
    }

    /** Opens the courses from their tile and waits for the week. */
    private CoursesListActivity openWeek() throws Exception {
        final CoursesListActivity courses = openTile("Courses", CoursesListActivity.class);
        // Both checks are needed, because the page can exist before its list has any content.
        waitUntil("the week is loaded", () -> page(courses) != null && !texts(page(courses)).isEmpty());
        return courses;
    }

    /** Taps the tab of a day (0 is Monday) and waits for it to show the given text. */
    private void showDay(final CoursesListActivity courses, int day, String text) {
        tap(tab(courses, day));
        waitUntil("the day is shown", () -> texts(page(courses)).contains(text));
    }

    @Test
    public void theCoursesTileShowsTheWeekADayATabWithTheDaysBanner() throws Exception {
        final CoursesListActivity courses = openWeek();
        assertEquals(Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"), texts(courses.findViewById(R.id.sliding_tabs)));
        // Calendar numbers Sunday as 1 and Monday as 2, so adding 5 and taking mod 7 gives the tab
        // index: Monday (2 + 5) % 7 = 0, Sunday (1 + 5) % 7 = 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals("today's page is shown first", today, pager(courses).getCurrentItem());

        showDay(courses, 1, "Match play");
        // Tuesday has no banner, so the banner view is gone.
        assertEquals(View.GONE, courses.findViewById(R.id.banner).getVisibility());
        // Sunday has no courses and shows the empty text in their place.
        showDay(courses, 6, "No courses found.");
        showDay(courses, 0, "Cardio tennis");
        // Each course gives start time, length, title, subtitle and place with category; a
        // 90-minute course reads "1 h 30 min", while 60 minutes stay "60 min".
        assertEquals(Arrays.asList("09:30", "1 h 30 min", "Beginners", "Your first strokes", "Court 3, Tennis",
                "18:00", "60 min", "Cardio tennis", "Tennis drills to music", "Court 1, Fitness"), texts(page(courses)));
        assertEquals(Arrays.asList("Court 7 and 8 are open"), texts(courses.findViewById(R.id.banner)));

        // The banner links to a news article, which opens in NewsDetailActivity.
        tap(courses.findViewById(R.id.banner));
        final NewsDetailActivity news = follow(NewsDetailActivity.class);
        waitUntil("the linked article is shown", () -> texts(news.findViewById(R.id.title)).contains("Two new clay courts"));
    }

    @Test
    public void aBannerWithoutATitleIsLeftOutWhileAnotherDaysBannerShows() throws Exception {
        // Removes the title of the first banner of the first course set before the tile opens.
        server.data().getJSONObject("content").getJSONArray("courses").getJSONObject(0).getJSONArray("banners").getJSONObject(0).remove("title");
        CoursesListActivity courses = openWeek();

        showDay(courses, 0, "Cardio tennis");
        // Monday's banner view is gone once its title is missing.
        assertEquals(View.GONE, courses.findViewById(R.id.banner).getVisibility());
        showDay(courses, 3, "Junior squad");
        // Thursday's banner still shows, so only the banner without a title is left out.
        assertEquals(Arrays.asList("Junior camp: sign up now"), texts(courses.findViewById(R.id.banner)));
    }

    @Test
    public void aWeekWithoutCoursesSaysSo() throws Exception {
        // Replaces the first course set's items with an empty array.
        server.data().getJSONObject("content").getJSONArray("courses").getJSONObject(0).put("items", new JSONArray());
        // openTile is used here instead of openWeek, because openWeek waits for page text that an
        // empty week never shows.
        CoursesListActivity courses = openTile("Courses", CoursesListActivity.class);
        final FlashMessage message = (FlashMessage) courses.findViewById(R.id.flash_message);
        waitUntil("the message shows", () -> message.getVisibility() == View.VISIBLE);
        // The message's texts also serve as the failure message, so a mismatch shows what was
        // displayed.
        assertTrue(texts(message).toString(), texts(message).contains("No courses found."));
    }

    @Test
    public void aCoursesDetailsOfferTheCalendarInvitesAndFacebook() throws Exception {
        CoursesListActivity courses = openWeek();
        showDay(courses, 0, "Cardio tennis");
        shadowOf((ListView) page(courses).findViewById(R.id.list_view)).clickFirstItemContainingText("Cardio tennis");
        ActivityCourseDetails details = follow(ActivityCourseDetails.class);
        // The details screen's texts in order, from the Share label down to the two invite
        // buttons.
        assertEquals(Arrays.asList("Share", "Cardio tennis", "When", "Monday 18:00 - 19:00", "Where", "Court 1", "Categories", "Fitness",
                "Trainer", "Lena Vogt", "An hour of fast drills for all levels.", "Invite a guest", "Invite a member"),
                texts(details.findViewById(android.R.id.content)));

        shadowOf(details).clickMenuItem(R.id.add_to_calender);
        // The calendar menu item starts an ACTION_INSERT intent on the calendar events URI.
        Intent event = started();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Cardio tennis", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Court 1", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(Calendar.MONDAY, begin.get(Calendar.DAY_OF_WEEK));
        // 18:00 as minutes after midnight: 18 * 60 = 1080.
        assertEquals(18 * 60, begin.get(Calendar.HOUR_OF_DAY) * 60 + begin.get(Calendar.MINUTE));
        // The end minus the begin in milliseconds, divided by 60000, gives minutes: 3,600,000 /
        // 60000 = 60.
        assertEquals(60, (event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin.getTimeInMillis()) / 60000);

        tap(details.findViewById(R.id.invite_a_gust_wrapper));
        Intent guest = started();
        assertEquals(Intent.ACTION_SEND, guest.getAction());
        assertEquals("Come along to a course at TC Kempen", guest.getStringExtra(Intent.EXTRA_SUBJECT));
        // The guest text has the date as two-digit groups joined by dots and may end with
        // whitespace, which the pattern allows.
        assertTrue(guest.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().matches(
                "Join me for Cardio tennis on \\d\\d\\.\\d\\d\\.\\d\\d at 18:00 in Court 1\\.\\s*"));
        tap(details.findViewById(R.id.invite_a_friend_wrapper));
        Intent member = started();
        assertEquals("A course at TC Kempen", member.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See you at Cardio tennis with Lena Vogt on Monday.", member.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

        // Android grants the manifest's normal permissions at install; the Facebook SDK checks this one.
        shadowOf(App.instance()).grantPermissions(Manifest.permission.INTERNET);
        // With INTERNET granted, sharing goes through the Facebook SDK's activity as an Open Graph
        // share.
        shadowOf(details).clickMenuItem(R.id.share_button);
        Intent facebook = started();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        android.os.Bundle share = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("share_open_graph", share.getString("action"));
        // action_properties arrives as a JSON string; its class object holds the course's title
        // and description.
        JSONObject course = new JSONObject(share.getBundle("params").getString("action_properties")).getJSONObject("class");
        assertEquals("Cardio tennis", course.getString("title"));
        assertEquals("I am going to Cardio tennis on Monday at 18:00.", course.getString("description"));
        // The share is recorded asynchronously, so logged is polled before its metaInfo2 is read.
        waitUntil("the share is logged", () -> logged("7", "7001") != null);
        assertEquals("SCHEDULE", logged("7", "7001").param("metaInfo2"));
    }

    @Test
    public void anInviteGivesTheTrainerAsWrittenForACourseWithoutAnImage() throws Exception {
        // "$1" would be read as a group reference if passed as the replacement text of
        // String.replaceAll, so the expected invite checks that the trainer's name comes through
        // exactly as written.
        StubServer.find(server.data().getJSONObject("content").getJSONArray("courses").getJSONObject(0).getJSONArray("items"), "id", 7002)
                .put("trainer", "Tom $1 Weber");
        CoursesListActivity courses = openWeek();
        // Course 7002, the one changed above, is listed on Monday as Beginners.
        showDay(courses, 0, "Beginners");
        shadowOf((ListView) page(courses).findViewById(R.id.list_view)).clickFirstItemContainingText("Beginners");
        ActivityCourseDetails details = follow(ActivityCourseDetails.class);

        tap(details.findViewById(R.id.invite_a_friend_wrapper));
        assertEquals("See you at Beginners with Tom $1 Weber on Monday.", started().getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
    }
}
