/*
 * Covers the BL class module end to end against the server: the schedule, class details, booking,
 * waiting list, bans, my bookings, cancelling, token renewal, favourites, calendar and share, and
 * the events recorded for the Kinesis stream. Tests open screens from home tiles or a deep link
 * with openTile and follow. They read the screen through shownRows, flash and dialogTexts, then
 * check the requests the server recorded. Server data and module settings are changed before a
 * screen is opened, so the app meets them on its first request. A BL login goes through
 * BLLoginActivity, and ApiUser then holds the user for the BL provider.
 */
package com.albelix.blClass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelix.AppTest;
import com.albelix.home.MainActivity;
import com.albelix.modal.ApiUser;
import com.albelix.myfitapplib.App;
import com.albelix.splash.ModuleLoaderActivity;
import com.albelix.swipe.SwipeLayout;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BLClassTest extends AppTest {

    /**
     * Waits until the adapter holds items and the RecyclerView has laid out child views. The texts
     * are read from child views, so an adapter count alone could pass before any row is drawn.
     */
    private RecyclerView shownRows(Activity screen) {
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitUntil("rows are shown", () -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        return rows;
    }

    /** Opens the BL schedule from its tile and the class of the given name. */
    private BLActivityScheduleDetails openClass(String name) throws Exception {
        BLActivityScheduleList list = openTile("BL classes", BLActivityScheduleList.class);
        tapRow(shownRows(list), name);
        return follow(BLActivityScheduleDetails.class);
    }

    /** The texts of the dialogs on screen. */
    private static List<String> dialogTexts() {
        List<String> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                found.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        return found;
    }

    /**
     * Returns an empty list while the flash view is hidden, so a wait for its text stays unmet
     * until the message becomes visible.
     */
    private static List<String> flash(Activity screen) {
        FlashMessage message = (FlashMessage) screen.findViewById(R.id.flash_message);
        return message.getVisibility() == View.VISIBLE ? texts(message) : new ArrayList<>();
    }

    @Test
    public void theScheduleShowsTheClassesOfTheModulesFilters() throws Exception {
        BLActivityScheduleList list = openTile("BL classes", BLActivityScheduleList.class);

        // Each row flattens in order to time, AM/PM, class name, club, an instructor when one is
        // set, and then either free/total places or a waiting count; Body Pump has no instructor
        // text.
        assertEquals(Arrays.asList("09:30", "AM", "Yoga", "BL Krefeld", "Lena", "Waiting 2",
                "06:00", "PM", "Spinning", "BL Kempen", "Mia", "7 / 12", "07:00", "PM", "Body Pump", "BL Kempen", "0 / 15"),
                texts(shownRows(list)));
        StubServer.Call call = server.calls("POST", "/bl/classes").get(0);
        // The module's filters are sent as JSON, with ClubID as a list of strings (clubs 11 and
        // 12), which matches the two clubs seen in the rows.
        assertEquals("{\"ClubID\":[\"11\",\"12\"]}", call.json.getJSONObject("filters").toString());
        // The module's API key goes in the apikey header; before a login, no token header is sent.
        assertEquals("bl-api-key", call.header("apikey"));
        assertNull("no token before a login", call.header("token"));
    }

    @Test
    public void aScheduleWithoutClassesSaysSoWithoutARetry() throws Exception {
        // Setting module 116's filter to club 99 before the tile is opened leaves the schedule
        // with no classes.
        server.own.module(116).put("filters", new JSONObject().put("ClubID", "99"));

        BLActivityScheduleList list = openTile("BL classes", BLActivityScheduleList.class);

        // The exact comparison shows that the empty case has only these two lines, with no retry
        // button.
        waitUntil("the empty message shows", () -> flash(list).equals(Arrays.asList("No classes", "There are no classes in this period.")));
    }

    @Test
    public void aRefusedApiKeyShowsTheServersErrorInsteadOfNoClasses() throws Exception {
        // A key the server does not accept makes it refuse the request, and the flash must carry
        // the server's own error title and text.
        server.own.module(116).put("blApiKey", "changed-key");

        BLActivityScheduleList list = openTile("BL classes", BLActivityScheduleList.class);

        waitUntil("the server's error shows", () -> flash(list).contains("Not allowed"));
        // The flash texts are the assertion message, so a failing run prints what was shown.
        assertTrue(flash(list).toString(), flash(list).contains("The app's key is not valid."));
    }

    @Test
    public void bookingAClassAsksForALoginFirstAndThenBooks() throws Exception {
        BLActivityScheduleDetails details = openClass("Spinning");
        assertTrue(texts(details.findViewById(R.id.schedule_details_title)).contains("Spinning"));
        // The list's "7 / 12" becomes free places out of total on the details screen.
        assertEquals("7 of 12 places free", texts(details.findViewById(R.id.schedule_details_availability)).get(0));

        // Booking without a login opens BLLoginActivity; after the login the booking goes ahead
        // with no second tap.
        details.findViewById(R.id.schedule_details_btn_book).performClick();
        logInFrom(details, BLLoginActivity.class, "anna@example.com", "secret1");

        waitUntil("the booking is confirmed", () -> dialogTexts().contains("See you at Spinning."));
        // The booking request carries the class's instance and timeslot ids, plus the token of the
        // BL user the login stored.
        StubServer.Call book = server.calls("GET", "/bl/book").get(0);
        assertEquals(Arrays.asList("9001", "T9001"), Arrays.asList(book.param("InstanceID"), book.param("TimeslotID")));
        assertEquals(ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL).getToken(), book.header("token"));
        // The login has just delivered the profile, so no separate profile request is made.
        assertTrue("no profile asked: the login's is fresh", server.calls("GET", "/bl/profile").isEmpty());
        waitUntil("the class shows the booking", () -> texts(details.findViewById(R.id.schedule_details_status)).contains("Booked and paid"));
        // The free count drops from 7 to 6 after the booking.
        assertEquals("6 of 12 places free", texts(details.findViewById(R.id.schedule_details_availability)).get(0));
        // The same result code is later replayed to my bookings in the cancel test, which reloads
        // on it.
        assertEquals(BLActivityScheduleDetails.RESULT_BOOKING_CHANGED, shadowOf(details).getResultCode());
        // The login records the member's external id 501 as an identity on the server.
        assertEquals("the member's identity is kept", "501", server.own.identities.get(0).get("externalId"));
    }

    @Test
    public void aLinkOpensAFullClassByIdWhoseWaitingListIsJoined() throws Exception {
        // The deep link names class 9002 and module 116. The loader opens that class's details
        // directly.
        Intent link = new Intent(App.instance(), ModuleLoaderActivity.class)
                .putExtra(ModuleLoaderActivity.DEEP_LINK_PARCEL_KEY, "mfamyfitapp://blclass/9002?moduleId=116");
        Robolectric.buildActivity(ModuleLoaderActivity.class, link).setup();
        BLActivityScheduleDetails details = follow(BLActivityScheduleDetails.class);
        // The loader also starts the module's list and then home, which are the next two started
        // intents in that order.
        assertEquals("the module's screen and home lie beneath", Arrays.asList(BLActivityScheduleList.class.getName(), MainActivity.class.getName()),
                Arrays.asList(nextStartedActivity().getComponent().getClassName(), nextStartedActivity().getComponent().getClassName()));

        waitUntil("the class is shown", () -> texts(details.findViewById(R.id.schedule_details_title)).contains("Yoga"));
        // The class is fetched by its id with exactly one request.
        assertEquals(1, server.calls("GET", "/bl/classes/9002").size());
        // The schedule showed Yoga as "Waiting 2", so the class is full and the button offers the
        // waiting list.
        assertEquals("Join waiting list", texts(details.findViewById(R.id.schedule_details_btn_book)).get(0));

        details.findViewById(R.id.schedule_details_btn_book).performClick();
        logInFrom(details, BLLoginActivity.class, "anna@example.com", "secret1");

        // With 2 members already waiting, the member joins at place 3.
        waitUntil("the place on the list is shown", () -> dialogTexts().contains("You are number 3 on the waiting list."));
        waitUntil("the class shows it", () -> texts(details.findViewById(R.id.schedule_details_status)).contains("On the waiting list"));
        assertEquals("Waiting list, place 3", texts(details.findViewById(R.id.schedule_details_status_description)).get(0));
    }

    @Test
    public void aBannedMemberIsToldWhyAndTheProfileIsAskedAgainAfter600Seconds() throws Exception {
        BLActivityScheduleDetails details = openClass("Spinning");
        details.findViewById(R.id.schedule_details_btn_book).performClick();
        logInFrom(details, BLLoginActivity.class, "ben@example.com", "secret2");

        // The expected date is today plus 14 days in the default locale's medium date format. It
        // is built by parsing the ISO date, which gives midnight in the default time zone.
        String until = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
                .format(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(LocalDate.now().plusDays(14).toString()));
        String why = "You have 3 of 3 strikes and cannot book until " + until + ".";
        waitUntil("the ban is explained", () -> dialogTexts().contains(why));
        // The ban is known from the login's profile, so no profile request has been made yet.
        assertTrue(server.calls("GET", "/bl/profile").isEmpty());

        // Dismissing every dialog means the next wait on dialogTexts can only be met by a new
        // dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // The BL config sync time is set 601 s back, one past the 600 s limit, so the next booking
        // attempt fetches the profile again. commit writes it at once.
        App.instance().getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE).edit()
                .putLong("BLCONFIG_IS_LAST_SYNC_KEY", System.currentTimeMillis() / 1000 - 601).commit();
        details.findViewById(R.id.schedule_details_btn_book).performClick();

        waitUntil("the ban is explained again", () -> dialogTexts().contains(why));
        // Exactly one profile request is made, and the ban still stops the booking.
        assertEquals(1, server.calls("GET", "/bl/profile").size());
        assertTrue("nothing is booked", server.calls("GET", "/bl/book").isEmpty());
    }

    @Test
    public void myBookingsAskForALoginAndShowUpcomingAndPastBookings() throws Exception {
        // Adds a booking of class 9003 for member 501 to the server's data; this is the Body Pump
        // row seen later.
        server.data().getJSONObject("bl").getJSONArray("bookings")
                .put(new JSONObject().put("BookingId", "B101").put("UserId", 501).put("InstanceID", "9003").put("Status", "BOOKED"));
        BLMyBookingsViewActivity bookings = openTile("My bookings", BLMyBookingsViewActivity.class);
        // Without a login, my bookings shows a flash whose Log in button is the re_try view
        // clicked next.
        assertEquals(Arrays.asList("Log in to see your bookings.", "Log in"), flash(bookings));

        bookings.findViewById(R.id.flash_message).findViewById(R.id.re_try).performClick();
        BLLoginActivity login = follow(BLLoginActivity.class);
        logIn(login, "anna@example.com", "wrong");
        waitUntil("the login is refused", () -> dialogTexts().containsAll(Arrays.asList("Wrong login", "The user name or password is wrong.")));
        // A wrong password stores no BL user.
        assertNull(ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL));
        logIn(login, "anna@example.com", "secret1");
        waitUntil("the login screen closes", login::isFinishing);
        // Hands the finished login's result back to my bookings, which then loads the list.
        returnResult(login, bookings);

        // Only the first row is compared: the upcoming tab lists class 9003.
        assertEquals(Arrays.asList("07:00", "PM", "Body Pump", "BL Kempen", "Booked"), texts(shownRows(bookings)).subList(0, 5));
        ((TabLayout) bookings.findViewById(R.id.group_by)).getTabAt(1).select();
        waitUntil("the past booking is shown", () -> texts(bookings.findViewById(R.id.recycler_view)).contains("Spinning"));
        // The upcoming tab asked with showHistory=0 and the past tab with 1.
        assertEquals(Arrays.asList("0", "1"), Arrays.asList(server.calls("GET", "/bl/mybookings").get(0).param("showHistory"),
                server.calls("GET", "/bl/mybookings").get(1).param("showHistory")));
    }

    @Test
    public void cancellingABookingIsConfirmedFirstAndMyBookingsReload() throws Exception {
        // This booking is for class 9001, the Spinning row that is tapped next.
        server.data().getJSONObject("bl").getJSONArray("bookings")
                .put(new JSONObject().put("BookingId", "B101").put("UserId", 501).put("InstanceID", "9001").put("Status", "BOOKED"));
        BLMyBookingsViewActivity bookings = openTile("My bookings", BLMyBookingsViewActivity.class);
        bookings.findViewById(R.id.flash_message).findViewById(R.id.re_try).performClick();
        logInFrom(bookings, BLLoginActivity.class, "anna@example.com", "secret1");
        tapRow(shownRows(bookings), "Spinning");
        BLActivityScheduleDetails details = follow(BLActivityScheduleDetails.class);

        details.findViewById(R.id.schedule_details_btn_cancel).performClick();
        // The cancel question is a fragment tagged CANCEL. Button 3 is No and leaves the booking
        // as it is; button 1 is Yes.
        BLPopupDialogue popup = (BLPopupDialogue) details.getFragmentManager().findFragmentByTag("CANCEL");
        assertEquals(Arrays.asList("Cancel booking?", "Do you want to cancel your booking for this class?", "Yes", "No"), texts(popup.getView()));
        popup.getView().findViewById(R.id.alert_dialog_button_3).performClick();
        assertTrue(server.calls("GET", "/bl/cancel").isEmpty());
        details.findViewById(R.id.schedule_details_btn_cancel).performClick();
        ((BLPopupDialogue) details.getFragmentManager().findFragmentByTag("CANCEL")).getView()
                .findViewById(R.id.alert_dialog_button_1).performClick();

        waitUntil("the cancel is confirmed", () -> dialogTexts().contains("Your booking of Spinning is cancelled."));
        // The cancel request names booking B101.
        assertEquals("B101", server.calls("GET", "/bl/cancel").get(0).param("BookingId"));
        waitUntil("the class can be booked again", () -> details.findViewById(R.id.schedule_details_btn_book).getVisibility() == View.VISIBLE);
        // The details screen's result is replayed to my bookings, which reloads and finds no
        // booking left.
        shadowOf(bookings).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        waitUntil("my bookings are empty", () -> flash(bookings).contains("No bookings"));
    }

    @Test
    public void anExpiredTokenIsRenewedWithTheStoredLoginOrElseTheLoginIsAskedFor() throws Exception {
        server.data().getJSONObject("bl").getJSONArray("bookings")
                .put(new JSONObject().put("BookingId", "B101").put("UserId", 501).put("InstanceID", "9003").put("Status", "BOOKED"));
        BLMyBookingsViewActivity bookings = openTile("My bookings", BLMyBookingsViewActivity.class);
        bookings.findViewById(R.id.flash_message).findViewById(R.id.re_try).performClick();
        logInFrom(bookings, BLLoginActivity.class, "anna@example.com", "secret1");
        shownRows(bookings);

        // Expired tokens make the server refuse the next request. The app renews with the stored
        // login, which is the second /bl/auth call counted below.
        server.bl.expireTokens();
        ((TabLayout) bookings.findViewById(R.id.group_by)).getTabAt(1).select();
        waitUntil("the past booking is shown", () -> texts(bookings.findViewById(R.id.recycler_view)).contains("Spinning"));
        assertEquals(2, server.calls("POST", "/bl/auth").size());
        String renewed = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL).getToken();
        List<StubServer.Call> calls = server.calls("GET", "/bl/mybookings");
        // The latest mybookings request carries the renewed token.
        assertEquals(renewed, calls.get(calls.size() - 1).header("token"));

        server.bl.expireTokens();
        // With the member's password changed, the stored login can no longer renew. Opening my
        // bookings then asks for a login and drops the stored user.
        StubServer.find(server.data().getJSONObject("bl").getJSONArray("members"), "UserId", 501).put("password", "changed");
        openTile("My bookings", BLMyBookingsViewActivity.class);
        follow(BLLoginActivity.class);
        assertNull("the stored login is dropped", ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL));
        // The failed renewal is recorded as a BLTokenRefreshFailure event with netError 1007 in
        // its request details.
        assertEquals(1007, kinesisEvent("BLTokenRefreshFailure", "submitted", "pending").getJSONObject("apiRequest").getInt("netError"));
    }

    @Test
    public void aFilteredScheduleIsSavedAsAFavouriteOpenedAndSwipedAway() throws Exception {
        BLActivityScheduleList list = openTile("BL classes", BLActivityScheduleList.class);
        shownRows(list);
        // The favourites button saves the schedule's current filters.
        tap(list.findViewById(R.id.activity_favourites));
        waitUntil("the favourite is saved", () -> "Saved to your favourites".equals(ShadowToast.getTextOfLatestToast()));

        BLFavouriteList favourites = openTile("Favourites", BLFavouriteList.class);
        RecyclerView rows = shownRows(favourites);
        // A favourite row shows the module name and the clubs of its filter.
        assertEquals(Arrays.asList("BL classes", "BL Krefeld, BL Kempen"), texts(rows));
        tap(rows.getChildAt(0).findViewById(R.id.item_container));
        BLActivityScheduleList saved = follow(BLActivityScheduleList.class);
        shownRows(saved);
        // Opening the favourite sends the same ClubID filter again, in the second classes request.
        assertEquals("{\"ClubID\":[\"11\",\"12\"]}", server.calls("POST", "/bl/classes").get(1).json.getJSONObject("filters").toString());

        // rows still refers to the favourites list under the reopened schedule; its first row is
        // swiped open to show the trash button.
        SwipeLayout swipe = (SwipeLayout) rows.getChildAt(0).findViewById(R.id.swipe);
        swipeLeft(swipe);
        waitUntil("the row is swiped open", swipe::isOpen);
        tap(swipe.findViewById(R.id.trash));

        waitUntil("no favourite is left", () -> flash(favourites).contains("No favourites yet"));
        // Deleting the favourite removes it from Realm as well as from the list.
        assertEquals(0, App.getRealmInstance().where(com.albelix.utils.MFFavourite.class).count());
    }

    @Test
    public void aClassIsAddedToTheCalendarOrSharedAsTheChoicePopupOffers() throws Exception {
        BLActivityScheduleDetails details = openClass("Spinning");

        details.findViewById(R.id.schedule_details_btn_share).performClick();
        BLPopupDialogue popup = (BLPopupDialogue) details.getFragmentManager().findFragmentByTag("SHARE");
        // Texts 2 and 3 of the popup are the two choices; button 1 adds the class to the calendar
        // and button 2 shares it.
        assertEquals(Arrays.asList("Add to calendar", "Share"), texts(popup.getView()).subList(2, 4));
        popup.getView().findViewById(R.id.alert_dialog_button_1).performClick();
        Intent calendar = nextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Spinning", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // Spinning shows 06:00 PM, so the event must begin tomorrow at 18:00 Europe/Berlin time,
        // compared in epoch milliseconds.
        ZoneId berlin = ZoneId.of("Europe/Berlin");
        assertEquals(LocalDate.now(berlin).plusDays(1).atTime(18, 0).atZone(berlin).toInstant().toEpochMilli(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        details.findViewById(R.id.schedule_details_btn_share).performClick();
        ((BLPopupDialogue) details.getFragmentManager().findFragmentByTag("SHARE")).getView()
                .findViewById(R.id.alert_dialog_button_2).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the share intent. Its text ends with
        // the link the app created on the server, whose appUrl points at class 9001 of module 116.
        Intent shared = started().getParcelableExtra(Intent.EXTRA_INTENT);
        JSONObject link = server.own.links.get(0);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(link.getString("url")));
        assertEquals("blclass/9001?moduleId=116", link.getString("appUrl"));
    }

    @Test
    public void theScreensRecordTheirEventsForTheKinesisStream() throws Exception {
        BLActivityScheduleList list = openTile("BL classes", BLActivityScheduleList.class);
        RecyclerView rows = shownRows(list);
        tap(list.findViewById(R.id.activity_favourites));
        waitUntil("the favourite is saved", () -> "Saved to your favourites".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(rows, "Spinning");
        follow(BLActivityScheduleDetails.class);

        // The list event names the stream, the module 116 with type 22 and identity provider 22,
        // and the request's URL and success.
        JSONObject listed = kinesisEvent("BLClassListSuccess", "submitted", "pending");
        assertEquals("app-events", listed.getString("stream"));
        assertEquals(Arrays.asList(116, 22, 22), Arrays.asList(listed.getInt("moduleId"), listed.getInt("moduleTypeId"),
                listed.getInt("externalIdentityProvider")));
        assertEquals(server.url() + "/bl/classes", listed.getJSONObject("apiRequest").getString("url"));
        assertTrue(listed.getJSONObject("apiRequest").getBoolean("success"));
        // The detail event's sourceId is the class id, and the favourite event's sourceId is the
        // saved filter JSON.
        assertEquals("9001", kinesisEvent("BLClassDetailOpen", "submitted", "pending").getString("sourceId"));
        assertEquals("{\"ClubID\":[\"11\",\"12\"]}", kinesisEvent("BLFavouriteAdded", "submitted", "pending").getString("sourceId"));
    }
}
