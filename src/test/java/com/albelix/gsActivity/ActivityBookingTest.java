/*
 * Robolectric tests of booking an activity's items: opening an activity from the booking tile,
 * picking a slot on the multi-day grid or on the single-day grid with its day strip, logging in
 * when pricing asks for it, booking, paying on the payment web page, and the refusals the stub
 * server returns. Each test drives the screens through the base class helpers, then checks the
 * stub server's recorded calls and stored bookings. Times are compared as epoch seconds in the
 * club's zone, BERLIN, so they hold whatever the phone's default zone is. The class qualifier
 * gives every test a 1500dp-tall screen.
 */
package com.albelix.gsActivity;

import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import android.graphics.PointF;

import com.albelix.accounts.GSAccount;
import com.albelix.gsActivity.views.DayPickerView;
import com.albelix.gsActivity.views.GSMulitDaySlotPickerView;
import com.albelix.gsActivity.views.GSSingleDaySlotPickerView;
import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.myfitapplib.gs.GSActivityPayment;
import com.albelix.tckempen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1500dp")
public class ActivityBookingTest extends GsTest {
    /**
     * Both the date and the hour are taken in BERLIN, so tomorrowAt(12) is the club's noon even
     * with a New York default zone; price and booking calls must send this value as sUTC or start.
     */
    private static long tomorrowAt(int hour) {
        return LocalDate.now(BERLIN).plusDays(1).atTime(hour, 0).atZone(BERLIN).toEpochSecond();
    }

    /** From the start to the details of an activity of the list. */
    private ActivityDetailsActivity openActivity(String name) throws Exception {
        TabActivity tabs = openTile("Book a court", TabActivity.class);
        final ExpandableListView list = (ExpandableListView) tabs.findViewById(R.id.list);
        waitUntil("the activities are listed", () -> texts(list).contains(name));
        click(list, name);
        follow(GSActivityScheduleDetails.class);
        return follow(ActivityDetailsActivity.class);
    }

    @Test
    public void aCourtIsPickedOverSeveralDaysPricedAfterLoginAndBooked() throws Exception {
        final ActivityDetailsActivity details = openActivity("Tennis outdoor");
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        // Row 3 of this activity's grid holds 12:00; without a login the slot offers "Log in"
        // instead of a price.
        pickTomorrowNoon(details, "Court 5", 3);
        waitUntil("the slot asks for a login", () -> texts(rows).contains("Log in"));

        tapText(rows, "Log in");
        logInFrom(details, GSLoginActivity.class, "anna@example.com", "secret1");
        waitUntil("the member's price is shown", () -> texts(rows).contains("Member rate per hour"));
        // The first price call after login must name item C5 and the club's noon.
        StubServer.Call price = server.calls("GET", "/gs/api/activity/price").get(0);
        assertEquals("C5", price.param("bookableItemId"));
        assertEquals(String.valueOf(tomorrowAt(12)), price.param("sUTC"));

        tapText(rows, "Book");
        waitUntil("the booking is confirmed", () -> dialog().contains("Court booked"));
        // The stored booking must be member 7001, activity A2, item C5, starting at tomorrow's
        // club noon; the booked row then offers paying and cancelling.
        JSONObject booking = lastBooking();
        assertEquals("7001 A2 C5 " + tomorrowAt(12), booking.get("member") + " " + booking.get("activityId") + " "
                + booking.get("bookableItemId") + " " + booking.get("start"));
        waitUntil("the booked slot is shown", () -> texts(rows).containsAll(Arrays.asList("Pay", "Cancel booking", "Please pay €10.00 before you play.")));
    }

    /** Picks tomorrow's 12:00 of the activity's first item in the multi-day picker. */
    private void pickTomorrowNoon(ActivityDetailsActivity details, String item, int row) throws Exception {
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        waitUntil("the items are offered", () -> texts(rows).contains(item));
        click(rows, item);
        SlotPickerActivity picker = follow(SlotPickerActivity.class);
        final GSMulitDaySlotPickerView grid = (GSMulitDaySlotPickerView) picker.findViewById(R.id.slot_picker);
        waitUntil("the slots are shown", () -> ((GSMulitDaySlotPickerView.SlotPickerAdapter) field(grid, "slotPickerAdapter")).getRowCount() > 0);
        // Taps only once the adapter has rows; the y offset is the header height so the row counts
        // from the first slot row, and column 1 is expected to be tomorrow. The picker finishes on
        // a pick and its result is handed back to the details screen by hand.
        tapSlot(grid, 1, row, grid.getHeaderHeight());
        waitUntil("the slot is picked", picker::isFinishing);
        returnResult(picker, details);
    }

    @Test
    public void aPhoneInAnotherTimeZonePricesTheClubsDayPickedOnTheMultiDayGrid() throws Exception {
        // A New York default zone checks that the multi-day grid still prices the club's noon, not
        // the phone's.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        ActivityDetailsActivity details = openActivity("Tennis outdoor");
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        pickTomorrowNoon(details, "Court 5", 3);
        waitUntil("the slot asks for a login", () -> texts(rows).contains("Log in"));
        tapText(rows, "Log in");
        logInFrom(details, GSLoginActivity.class, "anna@example.com", "secret1");
        waitUntil("the slot is priced", () -> !server.calls("GET", "/gs/api/activity/price").isEmpty());
        assertEquals(String.valueOf(tomorrowAt(12)), server.calls("GET", "/gs/api/activity/price").get(0).param("sUTC"));
    }

    @Test
    public void aBookingThatNeedsPaymentIsPaidOnThePaymentPageAndItsSlotRefreshed() throws Exception {
        // Logged in beforehand, so the slot offers Book with no login step.
        loggedIn("anna@example.com", "secret1");
        ActivityDetailsActivity details = openActivity("Tennis indoor");
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        pickTomorrowNoon(details, "Court 1", 4);
        waitUntil("the slot can be booked", () -> shown(rows, "Book") != null);
        tapText(rows, "Book");

        GSActivityPayment page = follow(GSActivityPayment.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The payment page must load the server's payment URL for the booking just made, found by
        // its bookingRef.
        assertTrue(url, url.startsWith(server.url() + "/gs/api/payment?") && url.contains("bookingRef=" + lastBooking().get("bookingRef")));
        payOnPage(page);
        returnResult(page, details);
        waitUntil("the payment is confirmed", () -> dialog().contains("Payment received"));
        assertEquals("BookedPaid", lastBooking().get("status"));
        waitUntil("the slot shows it paid", () -> texts(rows).contains("Booked and paid"));
        // contains matches whole entries, so "Booked and paid" does not count as "Pay".
        assertFalse(texts(rows).contains("Pay"));
        StubServer.Call log = gsLogged("ACTIVITY_PAY_SUCCESS");
        // The success log must carry activity A1 and price 18.0.
        assertEquals("A1 18.0", log.param("activityId") + " " + log.param("price"));
    }

    /** Picks a slot on the second day of the single-day grid: the item's column, the time's row. */
    private void pickOnDayGrid(ActivityDetailsActivity details, String item, int column, int row) throws Exception {
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        waitUntil("the items are offered", () -> texts(rows).contains(item));
        click(rows, item);
        SingleDaySlotPickerActivity picker = follow(SingleDaySlotPickerActivity.class);
        final GSSingleDaySlotPickerView grid = (GSSingleDaySlotPickerView) picker.findViewById(R.id.slot_picker);
        DayPickerView days = (DayPickerView) picker.findViewById(R.id.days_list);
        // The first availability call must be done and loading over before the strip is drawn and
        // tapped; its geometry is then read from private fields.
        waitUntil("today's slots are shown", () -> server.calls("GET", "/gs/api/activity/availability/").size() == 1 && !(Boolean) field(picker, "isLoading"));
        draw(days);
        // The x is the strip's origin plus its header column plus one and a half day widths, the
        // middle of the second day: with origin 0, header 40 and 100 per day it is 190, inside 140
        // to 240; y is 2 pixels above the bottom.
        tapAt(days, ((PointF) field(days, "mCurrentOrigin")).x + (Float) field(days, "mHeaderColumnWidth") + 1.5f * (Float) field(days, "mWidthPerDay"), days.getHeight() - 2);
        // Choosing the day fetches again, so exactly two availability calls and selected index 1
        // are expected.
        waitUntil("tomorrow's slots are shown", () -> server.calls("GET", "/gs/api/activity/availability/").size() == 2 && !(Boolean) field(picker, "isLoading"));
        assertEquals(1, days.getLastSelectIndex());
        draw(grid);
        tapSlot(grid, column, row, (Float) field(grid, "headerHeight"));
        waitUntil("the slot is picked", picker::isFinishing);
        returnResult(picker, details);
        waitUntil("the slot is shown", () -> texts(rows).contains("Pick another time"));
    }

    @Test
    public void aSlotIsPickedOnOneDayAcrossAllItemsOfTheActivity() throws Exception {
        ActivityDetailsActivity details = openActivity("Squash");
        // With "All 2 items" the day grid shows every item; column 1, row 4 must come out as Box 2
        // at 12:00 PM.
        pickOnDayGrid(details, "All 2 items", 1, 4);
        List<String> shown = texts(details.findViewById(R.id.detailView));
        assertTrue(shown.toString(), shown.contains("Box 2") && shown.toString().contains("12:00 PM"));
    }

    @Test
    public void anActivityWithOneItemKeepsItOnTheDayGrid() throws Exception {
        ActivityDetailsActivity details = openActivity("Badminton");
        // A single item is also picked on the day grid: column 0, row 1 must be 5:00 PM.
        pickOnDayGrid(details, "Field 1", 0, 1);
        assertTrue(texts(details.findViewById(R.id.detailView)).toString().contains("5:00 PM"));
    }

    @Test
    public void slotsStartingAtTheClubsMidnightFillOneRowOnBothGrids() throws Exception {
        // A1 open from 00:00 to 01:00 leaves one hour starting at the club's midnight; the day
        // grid for all items and the multi-day grid for one court must each hold exactly one row.
        StubServer.find(server.data().getJSONObject("gs").getJSONArray("activities"), "id", "A1").put("open", "00:00").put("close", "01:00");
        ActivityDetailsActivity details = openActivity("Tennis indoor");
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        waitUntil("the items are offered", () -> texts(rows).contains("All 2 items"));
        click(rows, "All 2 items");
        final SingleDaySlotPickerActivity day = follow(SingleDaySlotPickerActivity.class);
        waitUntil("the day's slots are shown", () -> server.calls("GET", "/gs/api/activity/availability/").size() == 1 && !(Boolean) field(day, "isLoading"));
        assertEquals(1, ((GSSingleDaySlotPickerView.SlotPickerAdapter) field(day.findViewById(R.id.slot_picker), "slotPickerAdapter")).getRowCount());
        // Back on the details screen, opening Court 1 brings the availability calls to two.
        day.onBackPressed();

        click(rows, "Court 1");
        final SlotPickerActivity days = follow(SlotPickerActivity.class);
        waitUntil("the days' slots are shown", () -> server.calls("GET", "/gs/api/activity/availability/").size() == 2 && !(Boolean) field(days, "isLoading"));
        assertEquals(1, ((GSMulitDaySlotPickerView.SlotPickerAdapter) field(days.findViewById(R.id.slot_picker), "slotPickerAdapter")).getRowCount());
    }

    @Test
    public void theMultiDayPickerPagesOnOverClosedDaysUpToTheLastBookableDay() throws Exception {
        ActivityDetailsActivity details = openActivity("Tennis outdoor");
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        waitUntil("the court is offered", () -> texts(rows).contains("Court 5"));
        click(rows, "Court 5");
        final SlotPickerActivity picker = follow(SlotPickerActivity.class);
        final GSMulitDaySlotPickerView grid = (GSMulitDaySlotPickerView) picker.findViewById(R.id.slot_picker);
        List<StubServer.Call> pages = server.calls("GET", "/gs/api/activity/availability/");
        // Each round waits until the page-th availability call is done and loading is over, then
        // drags left and redraws, at most 20 frames, until the next page is asked for; it stops
        // once the grid reports all records loaded, and a fifth round fails the test.
        for (int page = 1; !grid.didLoadAllRecords; page++) {
            final int asked = page;
            waitUntil("page " + page + " is shown", () -> server.calls("GET", "/gs/api/activity/availability/").size() == asked
                    && !(Boolean) field(picker, "isLoading"));
            for (int frame = 0; frame < 20 && server.calls("GET", "/gs/api/activity/availability/").size() == asked; frame++) {
                dragLeft(grid);
                draw(grid);
            }
            pages = server.calls("GET", "/gs/api/activity/availability/");
            assertTrue("pages asked for: " + pages, page < 5);
        }
        // Each page must start strictly later than the one before, by its fromUTC parameter, so
        // paging only moves forward.
        for (int page = 1; page < pages.size(); page++) {
            assertTrue("page " + page + " starts later: " + pages,
                    Long.parseLong(pages.get(page).param("fromUTC")) > Long.parseLong(pages.get(page - 1).param("fromUTC")));
        }
    }

    @Test
    public void aSlotTakenMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        loggedIn("anna@example.com", "secret1");
        ActivityDetailsActivity details = openActivity("Tennis outdoor");
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        pickTomorrowNoon(details, "Court 5", 3);
        // Member 7002 books the same slot straight against the server, with the API key header,
        // after it was picked here but before Book is tapped.
        HttpURLConnection ben = (HttpURLConnection) new URL(server.url() + "/gs/api/activity/book?activityId=A2&bookableItemId=C5&sUTC="
                + tomorrowAt(12) + "&user=ben@example.com&pw=secret2").openConnection();
        ben.setRequestProperty("AuthenticationKey", "gs-api-key");
        assertEquals(200, ben.getResponseCode());

        waitUntil("the slot can be booked", () -> shown(rows, "Book") != null);
        tapText(rows, "Book");
        // The app must show the server's refusal text, and the last stored booking stays the other
        // member's.
        waitUntil("the refusal is shown", () -> dialog().contains("Someone has just booked this slot. Please pick another one."));
        assertEquals("7002", lastBooking().get("member"));
    }

    @Test
    public void aLoginAskedForByThePriceOnlyPricesTheSlotAgain() throws Exception {
        ActivityDetailsActivity details = openActivity("Tennis outdoor");
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        pickTomorrowNoon(details, "Court 5", 3);
        waitUntil("the slot asks for a login", () -> texts(rows).contains("Log in"));
        tapText(rows, "Log in");
        GSLoginActivity login = follow(GSLoginActivity.class);
        logIn(login, "anna@example.com", "secret1");
        waitUntil("the login is done", login::isFinishing);
        // The password changes on the server after the login finished but before its result
        // returns, so the repricing that follows must be refused and the stored credentials
        // cleared.
        StubServer.find(server.data().getJSONObject("gs").getJSONArray("members"), "userId", "7001").put("password", "secret2");
        returnResult(login, details);
        waitUntil("the refused price logs the member out", () -> !GSAccount.getInstance().hasCredentials());

        // Picking again and logging in with the new password must price the slot, and no cancel
        // call may have been sent at all.
        click(rows, "Pick another time");
        pickTomorrowNoon(details, "Court 5", 3);
        waitUntil("the slot asks for a login again", () -> texts(rows).contains("Log in"));
        tapText(rows, "Log in");
        logInFrom(details, GSLoginActivity.class, "anna@example.com", "secret2");
        waitUntil("the member's price is shown", () -> texts(rows).contains("Member rate per hour"));
        assertTrue(server.calls("GET", "/gs/api/Cancel/").isEmpty());
    }
}
