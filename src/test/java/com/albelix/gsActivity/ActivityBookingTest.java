package com.albelix.gsActivity;

import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.albelix.gsActivity.views.GSMulitDaySlotPickerView;
import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.myfitapplib.gs.GSActivityPayment;
import com.albelix.tckempen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1500dp")
public class ActivityBookingTest extends GsTest {
    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");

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
        pickTomorrowNoon(details, "Court 5", 3);
        waitUntil("the slot asks for a login", () -> texts(rows).contains("Log in"));

        tap(shown(rows, "Log in"));
        GSLoginActivity login = follow(GSLoginActivity.class);
        logIn(login, "anna@example.com", "secret1");
        waitUntil("the login is done", login::isFinishing);
        returnResult(login, details);
        waitUntil("the member's price is shown", () -> texts(rows).contains("Member rate per hour"));
        StubServer.Call price = server.calls("GET", "/gs/api/activity/price").get(0);
        assertEquals("C5", price.param("bookableItemId"));
        assertEquals(String.valueOf(tomorrowAt(12)), price.param("sUTC"));

        tap(shown(rows, "Book"));
        waitUntil("the booking is confirmed", () -> dialog().contains("Court booked"));
        JSONObject booking = server.gs.bookings.get(2);
        assertEquals("7001 A2 C5 " + tomorrowAt(12), booking.get("member") + " " + booking.get("activityId") + " "
                + booking.get("bookableItemId") + " " + booking.get("start"));
        assertTrue(texts(rows).containsAll(Arrays.asList("Pay", "Cancel booking", "Please pay €10.00 before you play.")));
    }

    /** Picks tomorrow's 12:00 of the activity's first item in the multi-day picker. */
    private void pickTomorrowNoon(ActivityDetailsActivity details, String item, int row) throws Exception {
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        waitUntil("the items are offered", () -> texts(rows).contains(item));
        click(rows, item);
        SlotPickerActivity picker = follow(SlotPickerActivity.class);
        final GSMulitDaySlotPickerView grid = (GSMulitDaySlotPickerView) picker.findViewById(R.id.slot_picker);
        waitUntil("the slots are shown", () -> ((GSMulitDaySlotPickerView.SlotPickerAdapter) field(grid, "slotPickerAdapter")).getRowCount() > 0);
        tapSlot(grid, 1, row, grid.getHeaderHeight());
        waitUntil("the slot is picked", picker::isFinishing);
        returnResult(picker, details);
    }

    @Test
    public void aBookingThatNeedsPaymentIsPaidOnThePaymentPageAndItsSlotRefreshed() throws Exception {
        loggedIn("anna@example.com", "secret1");
        ActivityDetailsActivity details = openActivity("Tennis indoor");
        final ListView rows = (ListView) details.findViewById(R.id.detailView);
        pickTomorrowNoon(details, "Court 1", 4);
        waitUntil("the slot can be booked", () -> shown(rows, "Book") != null);
        tap(shown(rows, "Book"));

        GSActivityPayment page = follow(GSActivityPayment.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/gs/api/payment?") && url.contains("bookingRef=9003"));
        payOnPage(page);
        returnResult(page, details);
        waitUntil("the payment is confirmed", () -> dialog().contains("Payment received"));
        assertEquals("BookedPaid", server.gs.bookings.get(2).get("status"));
        waitUntil("the slot shows it paid", () -> texts(rows).contains("Booked and paid"));
        assertFalse(texts(rows).contains("Pay"));
        JSONObject log = server.gs.logged("ACTIVITY_PAY_SUCCESS").get(0);
        assertEquals("A1 18.0", log.get("activityId") + " " + log.get("price"));
    }
}
