/*
 * Exercises the EZ class schedule: the question asked on first start, loading the schedule and
 * reusing it, refused logins, the registration links, session details with cancel and share, and
 * booking with a package. openList opens the tile, answers the question either way, and returns
 * once the schedule request has been sent and no progress dialog is showing; openDetails builds on
 * it by tapping a row. Dialogs are found by their message's string resource through answer, so the
 * tests follow the app's own wording. Assertions read both the screens and what the stub server
 * recorded, in its calls and in its ez data.
 */
package com.albelix.ez;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.EditText;

import com.albelix.AppTest;
import com.albelix.accounts.EZAccount;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.ez.EZActivityBook;
import com.albelix.myfitapplib.ez.EZActivityLogin;
import com.albelix.myfitapplib.ez.EZActivityScheduleDetails;
import com.albelix.myfitapplib.ez.EZActivityScheduleList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EZTest extends AppTest {
    private static AlertDialog dialog() {
        // Returns the latest alert dialog seen; callers read it again on each poll, because a
        // newer dialog can replace it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the dialog with the message and presses one of its buttons. */
    private void answer(int message, int button) {
        // The resource is turned into text first, so the wait compares against the string as the
        // app shows it.
        final String text = App.instance().getString(message);
        // The dialog must be showing and have this message, so a dismissed dialog with the same
        // text is never pressed.
        waitUntil("the dialog \"" + text + "\" shows", () -> dialog().isShowing() && text.equals(shadowOf(dialog()).getMessage().toString()));
        dialog().getButton(button).performClick();
    }

    /** Opens the tile and answers the first-start question: "Later", or "Log in now" with the given login. */
    private EZActivityScheduleList openList(String user, String password) throws Exception {
        final EZActivityScheduleList list = openTile("EZ classes", EZActivityScheduleList.class);
        // A null user answers "Later" and stays logged out.
        if (user == null) {
            answer(R.string.EZ_LIST_MSG_FIRST_LOGIN, DialogInterface.BUTTON_NEGATIVE);
        } else {
            answer(R.string.EZ_LIST_MSG_FIRST_LOGIN, DialogInterface.BUTTON_POSITIVE);
            EZActivityLogin login = follow(EZActivityLogin.class);
            ((EditText) login.findViewById(R.id.ez_login_username)).setText(user);
            ((EditText) login.findViewById(R.id.ez_login_password)).setText(password);
            tap(login.findViewById(R.id.ez_login_btn_login));
            waitUntil("the login screen closes", login::isFinishing);
            // The list is paused and resumed as it is when the login screen closes over it, so its
            // resume runs with the new login.
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(list);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
        }
        // The request being sent is not enough; a ProgressDialog can still be up while the reply
        // is handled.
        waitUntil("the schedule is answered", () -> !server.calls("POST", "/ez/list").isEmpty()
                && !(dialog() instanceof ProgressDialog && dialog().isShowing()));
        return list;
    }

    private static ViewGroup rows(Activity list) {
        return (ViewGroup) list.findViewById(R.id.list_view);
    }

    private EZActivityScheduleDetails openDetails(String user, String password, String title) throws Exception {
        final EZActivityScheduleList list = openList(user, password);
        waitUntil("the schedule shows", () -> texts(rows(list)).contains(title));
        tapRow(rows(list), title);
        return follow(EZActivityScheduleDetails.class);
    }

    private static String header(LocalDate day) {
        // Builds a day header: the full weekday in the default locale, a comma, then the default
        // date format; java.sql.Date.valueOf turns the LocalDate into a Date at local midnight.
        return day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()) + ", "
                + DateFormat.getDateInstance().format(java.sql.Date.valueOf(day));
    }

    @Test
    public void theTileListsTheSitesComingSessionsByDay() throws Exception {
        final EZActivityScheduleList list = openList(null, null);
        waitUntil("the schedule shows", () -> texts(rows(list)).contains("Zumba"));

        List<String> shown = texts(rows(list));
        // Tomorrow is taken at a fixed UTC+1 offset, not the JVM's own zone, so the expected
        // headers follow that offset's calendar date.
        LocalDate tomorrow = LocalDate.now(ZoneOffset.ofHours(1)).plusDays(1);
        int day1 = shown.indexOf(header(tomorrow));
        int day2 = shown.indexOf(header(tomorrow.plusDays(1)));
        // The expected order is: tomorrow's header, Pilates, Body pump, the next day's header,
        // then Zumba.
        assertTrue(shown.toString(), 0 <= day1 && day1 < shown.indexOf("Pilates") && shown.indexOf("Pilates") < shown.indexOf("Body pump")
                && shown.indexOf("Body pump") < day2 && day2 < shown.indexOf("Zumba"));
        // Time.valueOf and the formatter use the same default zone, so the text expected above
        // Pilates is 10:00 in the short style.
        assertEquals("the site's wall-clock time", DateFormat.getTimeInstance(DateFormat.SHORT).format(java.sql.Time.valueOf("10:00:00")),
                shown.get(shown.indexOf("Pilates") - 1));
        assertFalse("no booking status without a login", shown.contains("Reserved"));
        assertEquals("31", server.calls("POST", "/ez/list").get(0).param("scopeIds"));
        waitUntil("the load is logged", () -> !server.calls("POST", "/events/ezlog.php").isEmpty());
        StubServer.Call log = server.calls("POST", "/events/ezlog.php").get(0);
        // Three log parameters are joined into one string, so a mismatch shows all three.
        assertEquals("LIST_SUCCESS 1 104", log.param("evtType") + " " + log.param("club") + " " + log.param("mod"));
    }

    @Test
    public void comingBackWithinTenMinutesShowsTheKeptScheduleWithoutLoggingALoadAgain() throws Exception {
        final EZActivityScheduleList list = openList(null, null);
        waitUntil("the load is logged", () -> !server.calls("POST", "/events/ezlog.php").isEmpty());

        ShadowInstrumentation.getInstrumentation().callActivityOnPause(list);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
        // At least a second has to pass after the resume, so a second load that starts late would
        // still show up in the counts below.
        final long settled = System.currentTimeMillis() + 1000;
        waitUntil("the second load ends", () -> !dialog().isShowing() && System.currentTimeMillis() > settled);
        assertTrue(texts(rows(list)).contains("Zumba"));
        // Still one list request and one log entry, so the resume showed the schedule it already
        // had.
        assertEquals(1, server.calls("POST", "/ez/list").size());
        assertEquals(1, server.calls("POST", "/events/ezlog.php").size());
    }

    @Test
    public void anEmptyScheduleIsToldAndClosesTheScreen() throws Exception {
        // Empties the stub's sessions before the tile opens.
        server.data().getJSONObject("ez").put("sessions", new JSONArray());
        EZActivityScheduleList list = openList(null, null);

        // The empty-schedule message is confirmed, and the list screen then finishes.
        answer(R.string.EZ_LIST_MSG_EMPTY, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the screen closes", list::isFinishing);
    }

    @Test
    public void aLoginIsKeptAndShowsMyBookings() throws Exception {
        final EZActivityScheduleList list = openList("max@example.com", "ez-secret");
        // Reserved appears only with a login, unlike the logged-out test above.
        waitUntil("my booking shows", () -> texts(rows(list)).contains("Reserved"));

        assertEquals("max@example.com", server.calls("POST", "/ez/list").get(0).param("user"));
        // The password is kept in EZAccount's credentials after the login.
        assertEquals("ez-secret", EZAccount.getInstance().getCredentials().getPassword());
    }

    @Test
    public void aWrongLoginIsRefusedAndTheLoginIsOfferedAgain() throws Exception {
        openList("max@example.com", "wrong");

        // The wrong password brings the invalid-login message, and its OK opens the login screen
        // again.
        answer(R.string.EZ_LIST_MSG_INVALID_LOGIN, DialogInterface.BUTTON_POSITIVE);
        follow(EZActivityLogin.class);
    }

    @Test
    public void theLoginScreenLinksToTheSitesRegistration() throws Exception {
        EZActivityScheduleDetails details = openDetails(null, null, "Pilates");
        // Booking while logged out goes through the booking screen, which then opens the login.
        tap(details.findViewById(R.id.ez_schedule_details_btn_book));
        follow(EZActivityBook.class);
        EZActivityLogin login = follow(EZActivityLogin.class);

        shadowOf(login).clickMenuItem(R.id.registration);
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // With a session chosen, the registration URL carries that session's id.
        assertEquals(server.url() + "/ez/register?sessionId=31", browser.getDataString());
    }

    @Test
    public void beforeTheScheduleLoadsTheLoginLinksToTheGeneralRegistration() throws Exception {
        openTile("EZ classes", EZActivityScheduleList.class);
        answer(R.string.EZ_LIST_MSG_FIRST_LOGIN, DialogInterface.BUTTON_POSITIVE);
        EZActivityLogin login = follow(EZActivityLogin.class);

        shadowOf(login).clickMenuItem(R.id.registration);
        String page = nextStartedActivity().getDataString();
        // Before any schedule has loaded, sessionId is -1.
        assertEquals(server.url() + "/ez/register?sessionId=-1", page);
        // The page is fetched from the stub server to check that it exists.
        assertTrue(fetch("GET", page, null, null).contains("Register"));
    }

    @Test
    public void detailsShowTheSessionAndACancelIsConfirmedFirst() throws Exception {
        final EZActivityScheduleDetails details = openDetails("max@example.com", "ez-secret", "Zumba");
        List<String> shown = texts(details.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Zumba", "Dance workout.", "Studio 2", "TC Kempen Fitness",
                "19 of 20 places free", "Status: Reserved")));

        tap(details.findViewById(R.id.ez_schedule_details_btn_cancel));
        // Cancelling first asks for confirmation; a success message follows.
        answer(R.string.EZ_CANCEL_MSG_AREYOUSURE, DialogInterface.BUTTON_POSITIVE);
        assertTrue("nothing is sent before the answer", server.calls("POST", "/ez/cancel").isEmpty());
        answer(R.string.EZ_CANCEL_MSG_SUCCESS, DialogInterface.BUTTON_POSITIVE);

        // Free places go up from 19 to 20 once the booking is gone.
        waitUntil("the status is updated", () -> texts(details.findViewById(android.R.id.content)).contains("20 of 20 places free"));
        assertEquals("7001", server.calls("POST", "/ez/cancel").get(0).param("bookingId"));
        // The stub's booking list ends up empty.
        assertEquals(0, server.data().getJSONObject("ez").getJSONArray("bookings").length());
    }

    @Test
    public void shareAddsTheSessionToTheCalendarOrPostsItToFacebook() throws Exception {
        EZActivityScheduleDetails details = openDetails(null, null, "Pilates");

        tap(details.findViewById(R.id.ez_schedule_details_btn_share));
        // The share button opens a list dialog; the calendar choice starts an insert intent.
        shareWith("Add to calendar");
        Intent calendar = nextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Pilates", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // 3600 * 1000 ms is one hour from begin to end.
        assertEquals(3600 * 1000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // INTERNET is granted at install on a device; Robolectric grants nothing by itself.
        shadowOf(App.instance()).grantPermissions(android.Manifest.permission.INTERNET);
        // Share is tapped again, because the first choice closed the sheet.
        tap(details.findViewById(R.id.ez_schedule_details_btn_share));
        shareWith("Share on Facebook");
        Intent facebook = nextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        String post = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("action_properties");
        // The description is compared only from its start through the venue and the comma; the
        // rest is not checked.
        assertTrue("the module's template is filled in: " + post, post.contains("\"description\":\"Pilates at TC Kempen Fitness, "));
    }

    private void shareWith(final String choice) {
        // Waits for the latest dialog to offer the choice, taps that row, then waits for the sheet
        // to close, so the next intent read belongs to this choice.
        waitUntil("the share sheet shows", () -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).contains(choice));
        tapRow((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.list), choice);
        waitUntil("the share sheet closes", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bookingOffersTheMembersPackagesAndBooksWithTheChosenOne() throws Exception {
        final EZActivityScheduleDetails details = openDetails("max@example.com", "ez-secret", "Pilates");
        tap(details.findViewById(R.id.ez_schedule_details_btn_book));
        final EZActivityBook book = follow(EZActivityBook.class);
        final ViewGroup packages = (ViewGroup) book.findViewById(R.id.ez_book_pkg_list);
        // Both of the member's packages are listed, one with (3) and one with (0).
        waitUntil("the packages show", () -> texts(packages).contains("Ten-class pass (3)"));
        assertTrue(texts(packages).toString(), texts(packages).contains("Summer card (0)"));

        // No row is tapped, so the booking uses the package the screen has selected by default;
        // the server call checked below carries 501.
        tap(book.findViewById(R.id.ez_book_btn_book));
        answer(R.string.EZ_BOOKING_MSG_SUCESS, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the booking screen closes", book::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        // returnResult hands the booking screen's result to the details screen, after which the
        // details show the booking.
        returnResult(book, details);

        waitUntil("the details show the booking", () -> texts(details.findViewById(android.R.id.content)).contains("Status: Reserved"));
        // Index 1 is the second POST to /ez/book, the one expected to carry the package.
        assertEquals("501", server.calls("POST", "/ez/book").get(1).param("packageId"));
    }

    @Test
    public void aUsedUpPackageIsRefused() throws Exception {
        EZActivityScheduleDetails details = openDetails("max@example.com", "ez-secret", "Pilates");
        tap(details.findViewById(R.id.ez_schedule_details_btn_book));
        final EZActivityBook book = follow(EZActivityBook.class);
        final ViewGroup packages = (ViewGroup) book.findViewById(R.id.ez_book_pkg_list);
        waitUntil("the packages show", () -> texts(packages).contains("Summer card (0)"));

        // Picks the package showing (0) before booking.
        tapRow(packages, "Summer card (0)");
        tap(book.findViewById(R.id.ez_book_btn_book));
        answer(R.string.EZ_BOOK_MSG_PACKAGE_EMPTY, DialogInterface.BUTTON_POSITIVE);
        // Still the single booking the ez data started with, so the refused package added none.
        assertEquals(1, server.data().getJSONObject("ez").getJSONArray("bookings").length());
    }
}
