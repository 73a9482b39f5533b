/*
 * Tests of the "My bookings" tab and of booking details reached from it, against the stub GS
 * backend. They cover splitting upcoming and past bookings, cancelling through confirm dialogs,
 * the login offered when no credentials or refused ones are stored, sharing a booking to the
 * calendar or Facebook, and the event log entries the app posts. openBookedSquash drives the
 * common path from a stored login through the bookings list to the Squash booking's detail rows,
 * and identity flattens a server record to one comparable string.
 */
package com.albelix.gsActivity;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albelix.accounts.GSAccount;
import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.tckempen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tall screen lets every booking row and detail row be laid out at once.
 */
@Config(qualifiers = "h1500dp")
public class MyBookingsTest extends GsTest {

    @Test
    public void upcomingAndPastBookingsAreListedApart() throws Exception {
        loggedIn("anna@example.com", "secret1");
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ListView list = openMyBookings(tabs);
        waitUntil("the upcoming booking is listed", () -> texts(list).contains("Squash"));
        // An upcoming row shows the activity, its site and its payment state.
        assertTrue(texts(list).containsAll(Arrays.asList("Squash", "Halle Kempen", "Unpaid")));
        assertTrue(!texts(list).contains("Tennis outdoor"));

        ((TabLayout) tabs.findViewById(R.id.group_by)).getTabAt(1).select();
        // The second tab of the group-by bar switches the same list to past bookings.
        waitUntil("the past booking is listed", () -> texts(list).contains("Tennis outdoor"));
        assertTrue(!texts(list).contains("Squash"));
        // Even the first booking list request asks for past bookings with includePast=1.
        assertEquals("1", server.calls("GET", "/gs/api/booking/list/").get(0).param("includePast"));
    }

    @Test
    public void aBookingIsCancelledAfterTheConfirmDialog() throws Exception {
        ListView rows = openBookedSquash();
        // The cancel button appears only once the booking's details have loaded.
        waitUntil("the booking can be cancelled", () -> shown(rows, "Cancel booking") != null);

        tapText(rows, "Cancel booking");
        waitUntil("the cancel is to be confirmed", () -> dialog().contains("Yes, cancel it"));
        pressInDialog("Yes, cancel it");
        waitUntil("the cancel is confirmed", () -> dialog().contains("Booking cancelled"));
        pressInDialog("OK");
        // After the final OK, the details screen finishes on its own.
        waitUntil("the booking's details close", ((Activity) rows.getContext())::isFinishing);
        // The server's remaining bookings are printed if booking 5003 is still among them.
        assertTrue(server.gs.bookings.toString(), !server.gs.bookings.toString().contains("\"bookingId\":5003"));
        StubServer.Call log = gsLogged("CANCEL_SUCCESS");
        // The GS event log entry for the cancel names the cancelled booking.
        assertEquals("5003", log.param("bookingId"));
    }

    @Test
    public void withoutALoginTheBookingsOfferTheGsLoginWhichRefusesWrongCredentials() throws Exception {
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ListView list = openMyBookings(tabs);
        // The login prompt sits in the page two levels above the list, not in the list.
        ViewGroup page = (ViewGroup) list.getParent().getParent();
        waitUntil("the login is offered", () -> texts(page).contains("Log in to see your bookings."));
        tapText(page, "Log in");
        GSLoginActivity login = follow(GSLoginActivity.class);
        // The hint "E-mail" comes from the global info response, so its arrival shows that call
        // has been answered.
        waitUntil("the labels come from the global info",
                () -> "E-mail".contentEquals(((TextInputLayout) login.findViewById(R.id.gs_login_username_layout)).getHint()));

        logIn(login, "anna@example.com", "wrong");
        waitUntil("the refusal is shown", () -> dialog().containsAll(Arrays.asList("Wrong login", "The user name or password is wrong.")));
        // A refused login stores no credentials.
        assertFalse(GSAccount.getInstance().hasCredentials());
        pressInDialog("OK");
        logIn(login, "anna@example.com", "secret1");
        waitUntil("the login is done", login::isFinishing);
        assertEquals("anna@example.com", GSAccount.getInstance().getCredentials().getUsername());
        // The identity and login records hold the same external id, provider id and username.
        assertEquals("7001 7 anna@example.com", identity(server.own.identities.get(0)));
        assertEquals("7001 7 anna@example.com", identity(server.own.logins.get(0)));

        // Handing the login screen's result back to the tabs makes the bookings page load its
        // list.
        returnResult(login, tabs);
        waitUntil("the bookings are listed", () -> texts(list).contains("Squash"));
    }

    @Test
    public void aFailedIdentityProviderLookupStillLogsInAndAsksForTheGlobalInfoOnce() throws Exception {
        // The identity provider id is removed from both the module and the GS data, so its lookup
        // fails.
        server.own.module(108).remove("identityProviderId");
        server.data().getJSONObject("gs").remove("identityProviderId");
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ViewGroup page = (ViewGroup) openMyBookings(tabs).getParent().getParent();
        waitUntil("the login is offered", () -> texts(page).contains("Log in to see your bookings."));
        tapText(page, "Log in");
        GSLoginActivity login = follow(GSLoginActivity.class);
        logIn(login, "anna@example.com", "secret1");
        waitUntil("the login is done", login::isFinishing);
        // The login still completes and asks for global info only once.
        assertEquals(1, server.calls("GET", "/gs/api/globalInfo/").size());
    }

    @Test
    public void aBookedSlotGoesToTheCalendarOrToFacebook() throws Exception {
        ListView rows = openBookedSquash();
        waitUntil("the booking can be shared", () -> shown(rows, "Share") != null);

        tapText(rows, "Share");
        pickInDialog("Add to calendar");
        Intent calendar = nextStartedActivity();
        // The third stub booking is the Squash one; its start is in seconds.
        long start = server.gs.bookings.get(2).getLong("start");
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Squash Halle Kempen Europe/Berlin", calendar.getStringExtra(CalendarContract.Events.TITLE) + " "
                + calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION) + " " + calendar.getStringExtra(CalendarContract.Events.EVENT_TIMEZONE));
        // The calendar wants milliseconds, so start seconds times 1000.
        assertEquals(start * 1000, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The end is 30 minutes after the start: start plus 1800 seconds, in milliseconds.
        assertEquals((start + 30 * 60) * 1000, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        tapText(rows, "Share");
        pickInDialog("Share on Facebook");
        Intent facebook = nextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        String share = String.valueOf(facebook.getExtras());
        // The extras' text must carry an Open Graph share with the activity title and description.
        assertTrue(share, share.contains("action=share_open_graph") && share.contains("\"title\":\"Squash\"")
                && share.contains("\"description\":\"Booked a court at TC Kempen\""));
    }

    @Test
    public void aRefusedBookingListGoesToTheGsEventLogWithItsError() throws Exception {
        // A stored password the server no longer accepts makes the booking list request fail.
        loggedIn("anna@example.com", "an old password");
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ListView list = openMyBookings(tabs);
        ViewGroup page = (ViewGroup) list.getParent().getParent();
        waitUntil("the login is offered", () -> texts(page).contains("Log in to see your bookings."));
        StubServer.Call log = gsLogged("BOOKING_LIST_ERROR");
        // The error entry names module 108, club 1 and the error message shown, joined with
        // spaces.
        assertEquals("108 1 The list could not be loaded. Please try again.", log.param("mod") + " " + log.param("club") + " " + log.param("err"));
        // The request URL in the entry is the list endpoint with its query string on the stub
        // server.
        assertTrue(log.param("rURL"), log.param("rURL").startsWith(server.url() + "/gs/api/booking/list/?"));
    }

    /** Logged in, from the start through my bookings to the rows of the booked Squash court's details. */
    private ListView openBookedSquash() throws Exception {
        // A stored login lets the bookings list load without the login screen.
        loggedIn("anna@example.com", "secret1");
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        ListView list = openMyBookings(tabs);
        waitUntil("the booking is listed", () -> texts(list).contains("Squash"));
        click(list, "Squash");
        follow(GSActivityScheduleDetails.class);
        ActivityDetailsActivity details = follow(ActivityDetailsActivity.class);
        // The details must receive the home screen's club id 1; the default 0 means the extra is
        // absent.
        assertEquals("the home's club is handed on", 1, details.getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", 0));
        // The detail view's rows hold the booking's buttons, such as Cancel booking and Share.
        return (ListView) details.findViewById(R.id.detailView);
    }

    /**
     * Joins the three fields with spaces so one assertion compares a whole record.
     */
    private static String identity(JSONObject record) throws Exception {
        return record.get("externalId") + " " + record.get("providerId") + " " + record.get("username");
    }
}
