/*
 * Tests of the classes module that the "Classes" tile opens, run against the stub GS backend. They
 * cover the day-grouped schedule and its reload, load failure and empty schedule, opening a
 * session from a push link, and booking with or without a login. They also cover waiting lists,
 * refusals, cancelling, paying by cashless credit or loyalty points on the payment web page,
 * top-ups, sharing, favourites and class bookings opened from My bookings. session() builds a
 * session id from a class id and a day counted from today in the club's zone, and openSession
 * scrolls the schedule to that id and taps its row. Several tests change the live stub JSON
 * between steps, so the app's next request sees the change.
 */
package com.albelix.gsClass;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.albelix.config.Config;
import com.albelix.gcm.MFGcmListenerService;

import com.albelix.gsActivity.GSLoginActivity;
import com.albelix.gsActivity.GsTest;
import com.albelix.gsActivity.TabActivity;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.adapter.ScheduleListAdapter;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.gs.GSActivityPayment;
import com.albelix.splash.ModuleLoaderActivity;
import com.albelix.tckempen.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets more schedule rows and detail views be laid out at once.
 */
@org.robolectric.annotation.Config(qualifiers = "h1500dp")
public class ClassesTest extends GsTest {
    /** The id of a class's session on a day from today. */
    private static String session(String id, int day) {
        // A class id, a dash and the day's date in the club's zone as yyyyMMdd; session("YOGA", 1)
        // is YOGA- followed by tomorrow's eight-digit date.
        return id + "-" + LocalDate.now(BERLIN).plusDays(day).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Taps the session's row in the schedule and returns its details. */
    private GSActivityScheduleDetails openSession(GSActivityScheduleList schedule, String id) throws Exception {
        RecyclerView rows = (RecyclerView) schedule.findViewById(R.id.recycler_view);
        ScheduleListAdapter adapter = (ScheduleListAdapter) rows.getAdapter();
        // Both the adapter's items and laid-out rows must exist before the search and tap can
        // work.
        waitUntil("the schedule is shown", () -> adapter.getItemCount() > 0 && rows.getChildCount() > 0);
        int position = 0;
        // Finds the session's adapter position by comparing ids from the top of the list.
        while (!adapter.getItem(position).getId().equals(id)) {
            position++;
        }
        // Scrolling brings the row on screen, because only laid-out rows have a view holder.
        rows.scrollToPosition(position);
        // The lambda below needs a final copy of the position.
        final int shown = position;
        waitUntil("the session's row is shown", () -> rows.findViewHolderForAdapterPosition(shown) != null);
        View row = rows.findViewHolderForAdapterPosition(shown).itemView;
        // Taps the middle of the row in the RecyclerView's coordinates, since the row's top is
        // measured inside its parent.
        tapAt(rows, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        return follow(GSActivityScheduleDetails.class);
    }

    @Test
    public void bookingAClassWithoutALoginLogsInFirstAndGoesOnToPayment() throws Exception {
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("YOGA", 1));
        View screen = details.getWindow().getDecorView();
        waitUntil("the class is shown", () -> texts(screen).contains("Calm flow for all levels."));
        tapText(screen, "Book");

        // Without a login, Book opens the login screen; after logging in, the booking goes on to
        // the payment page.
        logInFrom(details, GSLoginActivity.class, "anna@example.com", "secret1");
        GSActivityPayment page = follow(GSActivityPayment.class);
        // The new booking belongs to member 7001, is for tomorrow's Yoga session and is booked but
        // unpaid.
        assertEquals("7001 " + session("YOGA", 1) + " BookedUnpaid", lastBooking().get("member") + " " + lastBooking().get("sessionId")
                + " " + lastBooking().get("status"));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The payment page is loaded for this booking's reference.
        assertTrue(url, url.contains("bookingRef=" + lastBooking().get("bookingRef")));

        // Cancelling on the page reports the outcome through the page's bridge call, and
        // returnResult hands the result back to the details.
        cancelOnPage(page);
        returnResult(page, details);
        waitUntil("the cancelled payment is told", () -> dialog().contains("Nothing was charged."));
        waitUntil("the booking is shown unpaid", () -> texts(screen).contains("Pay"));
        // The details are reloaded after the cancelled payment and show the refreshed count of
        // free places.
        assertTrue("the refreshed places: " + texts(screen), texts(screen).toString().contains("7 of 12 places free"));
    }

    @Test
    public void theScheduleListsTheScopesClassesByDayWithPlacesAndStatusAndReloads() throws Exception {
        loggedIn("anna@example.com", "secret1");
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        RecyclerView rows = (RecyclerView) schedule.findViewById(R.id.recycler_view);
        ScheduleListAdapter adapter = (ScheduleListAdapter) rows.getAdapter();
        waitUntil("the schedule is shown", () -> texts(rows).contains("Spinning"));
        // The session request is limited to the module's scope KEMPEN.
        assertEquals("KEMPEN", server.calls("GET", "/gs/api/session").get(0).param("scopeIds"));
        for (int i = 0; i < adapter.getItemCount(); i++) {
            GSScheduleItem item = adapter.getItem(i);
            // Every item is a session of one of the three stub classes with an eight-digit date.
            assertTrue(item.getId(), item.getId().matches("(YOGA|SPIN|PILATES)-\\d{8}"));
            // The day is the id's suffix from the dash, such as -yyyyMMdd.
            String day = item.getId().substring(item.getId().indexOf('-'));
            // Neighbouring items share a header exactly when they share a day; for item 0 both
            // sides are false, so any header id passes.
            assertEquals(i > 0 && adapter.getItem(i - 1).getId().endsWith(day), i > 0 && adapter.getHeaderId(i) == adapter.getHeaderId(i - 1));
        }
        // Places show as booked over capacity, and full classes show their waiting count.
        assertTrue(texts(rows).containsAll(Arrays.asList("8 / 12", "0 / 8", "Waiting 0")));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) schedule.findViewById(R.id.swipe_container);
        // The pull is made only after the first load ends, so its reload is the second session
        // request.
        waitUntil("the schedule is loaded", () -> !swipe.isRefreshing());
        pullDown(swipe);
        waitUntil("the schedule is loaded again", () -> {
            // Drawing on each poll advances the pull's refresh animation with the clock.
            draw(schedule.getWindow().getDecorView());
            return server.calls("GET", "/gs/api/session").size() == 2;
        });
        StubServer.Call log = gsLogged("LIST_SUCCESS");
        // The success entry names module 107 and scope KEMPEN.
        assertEquals("107 KEMPEN", log.param("mod") + " " + log.param("scopeId"));
        // The stored login's sync runs in the background, so the test waits for it.
        waitUntil("the stored login is synced", () -> Config.getInstance().isGSSyncUserId() && !server.own.logins.isEmpty());
        assertEquals("7001 7", server.own.identities.get(0).get("externalId") + " " + server.own.identities.get(0).get("providerId"));
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        // With a different API key the stub backend refuses the schedule, so the screen offers a
        // retry and logs LIST_ERROR.
        server.data().getJSONObject("gs").put("apiKey", "a new key");
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        View message = schedule.findViewById(R.id.flash_message);
        waitUntil("the retry is offered", () -> texts(message).contains("Try again"));
        gsLogged("LIST_ERROR");

        // Putting the original key back lets the retry load the schedule.
        server.data().getJSONObject("gs").put("apiKey", "gs-api-key");
        tapText(message, "Try again");
        waitUntil("the schedule is shown", () -> texts(schedule.findViewById(R.id.recycler_view)).contains("Spinning"));
    }

    @Test
    public void anEmptyScheduleSaysSo() throws Exception {
        // No classes at all gives an empty schedule rather than an error.
        server.data().getJSONObject("gs").put("classes", new JSONArray());
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        View message = schedule.findViewById(R.id.flash_message);
        waitUntil("the empty schedule is told", () -> texts(message).containsAll(Arrays.asList("No classes", "There are no classes in this period.")));
        // An empty schedule is not an error, so no retry is offered.
        assertFalse(texts(message).contains("Try again"));
    }

    @Test
    public void aClassIsOpenedByIdFromAPushMessagesLink() throws Exception {
        launch();
        follow(MainActivity.class);
        // The app must finish setting up its GS API before the push arrives.
        waitUntil("the app is set up", () -> Config.getInstance().getGSApi() != null);
        Bundle push = new Bundle();
        push.putString("message", "A place in Yoga is free");
        push.putString("sound", "yes");
        push.putString("badge", "1");
        // The push's link names a Yoga session two days ahead and module 107.
        push.putString("url", "gsclass/" + session("YOGA", 2) + "?moduleId=107");
        // The GCM listener turns the push into a notification.
        Robolectric.buildService(MFGcmListenerService.class).create().get().onMessageReceived("gcm", push);
        Notification notification = shadowOf((NotificationManager) App.instance().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Starting the loader with the notification's saved intent does what tapping the
        // notification would.
        Robolectric.buildActivity(ModuleLoaderActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();

        GSActivityScheduleDetails details = follow(GSActivityScheduleDetails.class);
        View screen = details.getWindow().getDecorView();
        waitUntil("the class is shown", () -> texts(screen).contains("Calm flow for all levels."));
        // The details show the session's date as, for example, "Mar 5, 2025" in US English, two
        // days from today in the club's zone.
        String day = LocalDate.now(BERLIN).plusDays(2).format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US));
        assertTrue(texts(screen).toString(), texts(screen).toString().contains(day));
    }

    @Test
    public void aFullClassWithAWaitingListIsJoinedOnTheList() throws Exception {
        loggedIn("anna@example.com", "secret1");
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("SPIN", 1));
        View screen = details.getWindow().getDecorView();
        // The full Spinning session tomorrow offers its waiting list instead of Book.
        waitUntil("the waiting list is offered", () -> texts(screen).contains("Join waiting list"));
        tapText(screen, "Join waiting list");
        waitUntil("the place on the list is told", () -> dialog().contains("You have been added to the waiting list of this class."));
        // Joining makes a booking with waiting-list status.
        assertEquals("BookedWaitingList", lastBooking().get("status"));
        waitUntil("the booking is shown on the list", () -> texts(screen).contains("On the waiting list"));
        // The details reload and count the new entry on the waiting list.
        assertTrue("the refreshed count: " + texts(screen), texts(screen).toString().contains("1 on the waiting list"));
        // GSBus is left marked for a bookings list update after joining.
        assertTrue(GSBus.getInstance().isNeedToUpdateBookingsList());
    }

    @Test
    public void aClassThatFilledMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        JSONObject pilates = StubServer.find(server.data().getJSONObject("gs").getJSONArray("classes"), "id", "PILATES");
        // With 7 booked, the session shows one place left, so Book is offered.
        pilates.put("booked", 7);
        loggedIn("anna@example.com", "secret1");
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("PILATES", 1));
        View screen = details.getWindow().getDecorView();
        waitUntil("the last place is offered", () -> texts(screen).contains("Book"));
        // Raising the live count to 8 after the screen loaded fills the class, so the server
        // refuses the booking request.
        pilates.put("booked", 8);
        tapText(screen, "Book");
        waitUntil("the refusal is shown", () -> dialog().containsAll(Arrays.asList("Class full", "There is no place left in this class.")));
        // The bookings stay at the five the stub data starts with.
        assertEquals(5, server.gs.bookings.size());
    }

    @Test
    public void aStaleLoginIsRefusedAndTheBookingGoesOnAfterLoggingInAgain() throws Exception {
        loggedIn("anna@example.com", "secret1");
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("YOGA", 1));
        View screen = details.getWindow().getDecorView();
        waitUntil("the class is offered", () -> texts(screen).contains("Book"));
        // Changing the member's password on the server after the screen loaded makes the stored
        // login stale.
        StubServer.find(server.data().getJSONObject("gs").getJSONArray("members"), "userId", "7001").put("password", "secret2");
        tapText(screen, "Book");
        // The refusal dialog offers Cancel and OK; OK leads to the login screen.
        waitUntil("the login is asked for", () -> dialog().contains("Cancel"));
        pressInDialog("OK");
        logInFrom(details, GSLoginActivity.class, "anna@example.com", "secret2");
        // After logging in again, the booking goes on and adds a sixth booking.
        waitUntil("the class is booked", () -> server.gs.bookings.size() == 6);
        assertEquals("7001 " + session("YOGA", 1) + " BookedUnpaid", lastBooking().get("member") + " " + lastBooking().get("sessionId")
                + " " + lastBooking().get("status"));
    }

    @Test
    public void aBookingIsCancelledAfterConfirmingAndItsPlaceGoesBack() throws Exception {
        loggedIn("anna@example.com", "secret1");
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("YOGA", 3));
        View screen = details.getWindow().getDecorView();
        waitUntil("the booking can be cancelled", () -> texts(screen).contains("Cancel booking"));
        // Member 7001 already holds a booking for this Yoga session, which leaves 6 of its 12
        // places free.
        assertTrue(texts(screen).toString().contains("6 of 12 places free"));
        tapText(screen, "Cancel booking");
        pressInDialog("Yes, cancel it");
        waitUntil("the cancel is confirmed", () -> dialog().contains("Your booking has been cancelled."));
        pressInDialog("OK");
        // After the cancel the place goes back, giving 7 of 12 free, and Book is offered again.
        waitUntil("the class is offered again", () -> texts(screen).toString().contains("7 of 12 places free") && texts(screen).contains("Book"));
        // Member 7001's booking is gone, so the last stub booking left belongs to member 7002.
        assertEquals(server.gs.bookings.toString(), "7002", lastBooking().get("member"));
        // The cancel request names the cancelled booking's reference.
        assertEquals("9004", server.calls("GET", "/gs/api/cancel").get(0).param("bookingRef"));
    }

    @Test
    public void anUnpaidClassIsPaidWithCashlessCreditUpToItsPrice() throws Exception {
        loggedIn("anna@example.com", "secret1");
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("YOGA", 3));
        View screen = details.getWindow().getDecorView();
        waitUntil("the payment options are offered", () -> texts(screen).contains("Pay with cashless credit (balance €20.00)"));
        ((CheckBox) details.findViewById(R.id.use_cashless)).setChecked(true);
        // The class costs €8, so €20 of credit covers it fully and nothing is left to pay.
        assertTrue(texts(screen).toString(), texts(screen).contains("To pay: €0.00"));
        tapText(screen, "Pay");

        GSActivityPayment page = follow(GSActivityPayment.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page URL carries the credit used, 8.0, and no points.
        assertTrue(url, url.contains("useCashless=8.0") && !url.contains("usePoints"));
        payOnPage(page);
        returnResult(page, details);
        waitUntil("the payment is confirmed", () -> dialog().contains("Payment received"));
        waitUntil("the booking is shown paid", () -> texts(screen).contains("Booked and paid"));
        // The balance falls by the price: 20 - 8 = 12.
        assertEquals(12.0, StubServer.find(server.data().getJSONObject("gs").getJSONArray("members"), "userId", "7001").getDouble("cashless"), 0.001);
    }

    @Test
    public void loyaltyPointsAlonePayAClass() throws Exception {
        // Member 7002 has loyalty points but no cashless credit offered.
        loggedIn("ben@example.com", "secret2");
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("YOGA", 3));
        View screen = details.getWindow().getDecorView();
        waitUntil("the points are offered", () -> texts(screen).contains("Pay with loyalty points (worth €10.00)"));
        ((CheckBox) details.findViewById(R.id.use_points)).setChecked(true);
        assertTrue(texts(screen).toString(), texts(screen).contains("To pay: €0.00"));
        tapText(screen, "Pay");
        GSActivityPayment page = follow(GSActivityPayment.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // One point is worth €10 / 200 = €0.05, so €8 takes 8 / 0.05 = 160 points.
        assertTrue("the €8 that 200 points worth €10 pay take 160: " + url, url.contains("usePoints=160") && !url.contains("useCashless"));
        payOnPage(page);
        // 200 points less the 160 spent leaves 40.
        assertEquals(40, StubServer.find(server.data().getJSONObject("gs").getJSONArray("members"), "userId", "7002").getInt("points"));
    }

    @Test
    public void creditIsToppedUpFromTheClassDetailsOnThePaymentPage() throws Exception {
        loggedIn("anna@example.com", "secret1");
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("YOGA", 3));
        View screen = details.getWindow().getDecorView();
        waitUntil("the top-up is offered", () -> texts(screen).contains("Top up credits"));
        tapText(screen, "Top up credits");

        GSTopUpCreditsActivity topUp = follow(GSTopUpCreditsActivity.class);
        View topUpScreen = topUp.getWindow().getDecorView();
        // The top-up screen shows the member's balance and the top-ups on offer.
        waitUntil("the balance and the top-ups are shown", () -> texts(topUpScreen).containsAll(Arrays.asList("£20.00", "€10 credit", "€25 credit")));
        tapText(topUpScreen, "€10 credit");
        GSActivityPayment page = follow(GSActivityPayment.class);
        // The payment page is loaded for the chosen top-up TU10.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().contains("topUpId=TU10"));
        payOnPage(page);
        // The payment's result goes back to the top-up screen, which confirms and reloads the
        // balance.
        returnResult(page, topUp);
        waitUntil("the top-up is confirmed", () -> dialog().contains("€10 credit is on your account."));
        pressInDialog("OK");
        waitUntil("the new balance is shown", () -> texts(topUpScreen).contains("£30.00"));
        topUp.finish();
        // Returning the top-up screen's result to the class details makes them show the new credit
        // of 20 + 10 = 30.
        returnResult(topUp, details);
        waitUntil("the class shows the new balance", () -> texts(screen).contains("Pay with cashless credit (balance €30.00)"));
    }

    @Test
    public void aClassIsSharedAsALinkOrAddedToTheCalendar() throws Exception {
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("YOGA", 1));
        View screen = details.getWindow().getDecorView();
        waitUntil("the class is shown", () -> texts(screen).contains("Share"));
        tapText(screen, "Share");
        // The "Share" choice asks the server for a link and hands it to a chooser.
        pickInDialog("Share");
        waitUntil("the link is handed on", () -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // The chooser wraps the share intent, whose text is the link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.own.links.get(0).getString("url"), share.getStringExtra(Intent.EXTRA_TEXT));
        // The link's app URL has the same form as a push link: gsclass/, the session id, and the
        // module.
        assertEquals("gsclass/" + session("YOGA", 1) + "?moduleId=107", server.own.links.get(0).getString("appUrl"));

        tapText(screen, "Share");
        pickInDialog("Add to calendar");
        Intent calendar = shadowOf(details).getNextStartedActivity();
        // Tomorrow's Yoga starts at 18:00 in the club's zone, as epoch seconds.
        long start = LocalDate.now(BERLIN).plusDays(1).atTime(18, 0).atZone(BERLIN).toEpochSecond();
        // The calendar event runs one hour, 3600 seconds, with both times in milliseconds.
        assertEquals("Yoga " + start * 1000 + " " + (start + 3600) * 1000, calendar.getStringExtra(CalendarContract.Events.TITLE) + " "
                + calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) + " " + calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void aFavouriteClassOpensTheScheduleOfItsReservation() throws Exception {
        GSActivityScheduleList schedule = openTile("Classes", GSActivityScheduleList.class);
        GSActivityScheduleDetails details = openSession(schedule, session("YOGA", 1));
        waitUntil("the class is shown", () -> texts(details.getWindow().getDecorView()).contains("Calm flow for all levels."));
        // The class is starred from the details menu and then appears among the court module's
        // favourites.
        shadowOf(details).clickMenuItem(R.id.activity_favourites);

        TabActivity tabs = openTile("Book a court", TabActivity.class);
        tab(tabs, 1).performClick();
        View favourites = tabs.findViewById(R.id.recycler_view);
        // A favourite class row shows its title, site and type.
        waitUntil("the favourite is listed", () -> texts(favourites).equals(Arrays.asList("Yoga", "Halle Kempen", "Mind and body")));
        tapText(favourites, "Yoga");
        // Tapping a favourite class opens the schedule of its reservation, not a single session.
        GSActivityScheduleList reservation = follow(GSActivityScheduleList.class);
        RecyclerView rows = (RecyclerView) reservation.findViewById(R.id.recycler_view);
        waitUntil("the reservation's sessions are shown", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals("Yoga", reservation.getSupportActionBar().getTitle());
        // The second session request, after the first schedule load, asks for reservation R-YOGA.
        assertEquals("R-YOGA", server.calls("GET", "/gs/api/session").get(1).param("reservationId"));
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Every session listed belongs to the Yoga class.
            assertTrue(((ScheduleListAdapter) rows.getAdapter()).getItem(i).getId().startsWith("YOGA-"));
        }
    }

    @Test
    public void aClassBookingOpensFromMyBookings() throws Exception {
        loggedIn("anna@example.com", "secret1");
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ListView bookings = openMyBookings(tabs);
        waitUntil("the bookings are listed", () -> texts(bookings).contains("Yoga"));
        click(bookings, "Yoga");
        // A class booking opens the class details directly, without the activity details screen.
        GSActivityScheduleDetails details = follow(GSActivityScheduleDetails.class);
        View screen = details.getWindow().getDecorView();
        waitUntil("the booking is shown", () -> texts(screen).containsAll(Arrays.asList("Yoga", "Booked, not paid yet", "Pay", "Cancel booking")));
        // The details receive the detail type 332 under "GS_DETAIL_TYPE_PARCEL_KEY"; 0 would mean
        // the extra is missing.
        assertEquals(332, details.getIntent().getIntExtra("GS_DETAIL_TYPE_PARCEL_KEY", 0));
    }
}
