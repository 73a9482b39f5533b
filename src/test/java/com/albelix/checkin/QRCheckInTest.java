/*
 * Drives the check-in tile end to end against the stub server: scanning an entrance code, logging
 * in to get a pass, listing current and earlier passes, and handling unknown codes, refused
 * passwords and stale sessions. Each test starts from the tile, moves to later screens with follow
 * or started, and waits on the UI with waitUntil, because the loads are asynchronous. Results are
 * checked in two places: on the screens' views and adapters, and in the checkIn and own records
 * the stub server keeps. The @Before hook allows the camera, so every test starts with camera
 * access in place.
 */
package com.albelix.checkin;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelix.AppTest;
import com.albelix.info.InfoListViewActivity;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QRCheckInTest extends AppTest {

    @Before
    public void theCameraIsAllowed() {
        // Runs before each test, so no scan below is held up by the camera permission.
        allowCamera();
    }

    @Test
    public void aScannedTagGetsAPassFromInterFitAndSavesIt() throws Exception {
        QRCodeCheckInActivity scanner = openTile("Check-in", QRCodeCheckInActivity.class);
        // The code is a URL on the stub server; a known tag path yields a pass, while an unknown
        // one yields the not-found dialog in the next test.
        scan(scanner, server.url() + "/tag/krefeld-entrance");

        final MyTicketsListActivity tickets = follow(MyTicketsListActivity.class);
        // The scan leads to the tickets list, which asks for a login before it can fetch the new
        // pass, so the login is started from the tickets screen.
        logInFrom(tickets, InterFitLoginActivity.class, "anna.becker", "kempen-2024");
        final RecyclerView list = (RecyclerView) tickets.findViewById(R.id.recycle_view);
        // The pass arrives only after the login round trip, so its code is polled for rather than
        // read at once.
        waitUntil("the new pass shows", () -> texts(list).contains("IF-9100"));

        assertTrue(texts(list).containsAll(Arrays.asList("Fitness Park Krefeld\nOstwall 12\n47798 Krefeld", "Anna Becker", "40711")));
        // Two rows in all, and the row at index 1 has view type 2, so the new pass is the only
        // pass row above the link to earlier passes.
        assertEquals("below it only the button to the earlier passes", Arrays.asList(2, 2),
                Arrays.asList(list.getAdapter().getItemCount(), list.getAdapter().getItemViewType(1)));
        assertEquals(View.VISIBLE, tickets.findViewById(R.id.success_banner).getVisibility());
        // The stub server appends each saved pass to this list, so the pass the scan created is
        // the last entry.
        List<JSONObject> stored = server.checkIn.entryPasses;
        JSONObject saved = stored.get(stored.size() - 1);
        // The five fields are compared as one list, so a failure shows all of them at once.
        assertEquals(Arrays.asList(9100, "IF-9100", 501, 40711, 31), Arrays.asList(saved.get("checkInId"),
                saved.get("entryPassCode"), saved.get("locationId"), saved.get("externalId"), saved.get("providerId")));
    }

    @Test
    public void anUnknownCodeShowsNotFoundAndTheScannerScansOn() throws Exception {
        QRCodeCheckInActivity scanner = openTile("Check-in", QRCodeCheckInActivity.class);
        scan(scanner, server.url() + "/tag/somewhere-else");

        // The dialog's visible text must be exactly the title, the message and the single OK
        // button, in that order.
        waitUntil("the message shows", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .equals(Arrays.asList("Not found", "This content is no longer available.", "OK")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Nothing was started, so an unknown code never reaches the tickets list.
        assertNull(nextStartedActivity());
        tap(dialog.findViewById(android.R.id.button1));

        // A known code scanned after dismissing the dialog shows the scanner still accepts codes;
        // reaching the tickets list is the check.
        scan(scanner, server.url() + "/tag/kempen-nord-entrance");
        follow(MyTicketsListActivity.class);
    }

    @Test
    public void myPassesShowTheCurrentPassFirstThenTheHistory() throws Exception {
        final QRCodeCheckInActivity scanner = openTile("Check-in", QRCodeCheckInActivity.class);
        // Here the login comes from the scanner's menu, with no scan first.
        shadowOf(scanner).clickMenuItem(R.id.login);
        logInFrom(scanner, InterFitLoginActivity.class, "anna.becker", "kempen-2024");
        // The login menu item is removed once the login succeeds; waiting for that also gives the
        // identity time to reach the server.
        waitUntil("the login item is gone", () -> shadowOf(scanner).getOptionsMenu().findItem(R.id.login) == null);
        JSONObject identity = server.own.identities.get(0);
        assertEquals(Arrays.asList("40711", "31", "anna.becker"), Arrays.asList(identity.get("externalId"),
                identity.get("providerId"), identity.get("username")));
        // The login is recorded by a separate call that can land after the menu has changed, so it
        // is awaited on its own.
        waitUntil("the login is logged", () -> server.own.logins.size() == 1);

        tap(scanner.findViewById(R.id.my_tickets));
        final MyTicketsListActivity tickets = follow(MyTicketsListActivity.class);
        final PassesListAdapter passes = (PassesListAdapter) ((RecyclerView) tickets.findViewById(R.id.recycle_view)).getAdapter();
        // Four rows: the current pass, a row with no pass code, then two earlier passes.
        waitUntil("the passes show", () -> passes.getItemCount() == 4);
        assertEquals(Arrays.asList("SK-9003", null, "KR-9002", "KR-9001"), Arrays.asList(passes.getItem(0).getEntryPassCode(),
                passes.getItem(1).getEntryPassCode(), passes.getItem(2).getEntryPassCode(), passes.getItem(3).getEntryPassCode()));
        // The view types line up with the rows above: 0 for the current pass, 4 for the row
        // without a code, and 1 for each earlier pass.
        assertEquals(Arrays.asList(0, 4, 1, 1), Arrays.asList(passes.getItemViewType(0), passes.getItemViewType(1),
                passes.getItemViewType(2), passes.getItemViewType(3)));
        assertTrue(texts(tickets.findViewById(R.id.recycle_view)).contains("SK-9003"));
    }

    @Test
    public void aPassWithoutAValidityDateIsListed() throws Exception {
        // Removes the validity date from the pass at index 1 of the server's list before the app
        // loads it; all four rows must still be listed.
        server.checkIn.entryPasses.get(1).remove("validUntil");
        final QRCodeCheckInActivity scanner = openTile("Check-in", QRCodeCheckInActivity.class);
        shadowOf(scanner).clickMenuItem(R.id.login);
        logInFrom(scanner, InterFitLoginActivity.class, "anna.becker", "kempen-2024");
        waitUntil("the login item is gone", () -> shadowOf(scanner).getOptionsMenu().findItem(R.id.login) == null);

        tap(scanner.findViewById(R.id.my_tickets));
        final MyTicketsListActivity tickets = follow(MyTicketsListActivity.class);
        final PassesListAdapter passes = (PassesListAdapter) ((RecyclerView) tickets.findViewById(R.id.recycle_view)).getAdapter();
        waitUntil("the passes show", () -> passes.getItemCount() == 4);
        // The last row still has its code and the earlier-pass view type 1.
        assertEquals(Arrays.asList("KR-9001", 1), Arrays.asList(passes.getItem(3).getEntryPassCode(), passes.getItemViewType(3)));
    }

    @Test
    public void aWrongInterFitPasswordShowsTheMessageAndRegistrationOpensTheModulesPage() throws Exception {
        final QRCodeCheckInActivity scanner = openTile("Check-in", QRCodeCheckInActivity.class);
        shadowOf(scanner).clickMenuItem(R.id.login);
        InterFitLoginActivity login = follow(InterFitLoginActivity.class);
        // logIn is used on the already open login screen, which stays open for the register tap
        // below.
        logIn(login, "anna.becker", "wrong");

        // The reply to the refused password is asynchronous, so the alert's title is polled.
        waitUntil("the message shows", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Login needed"));
        assertEquals("Please log in again to get a check-in pass.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused login leaves no auth token behind.
        assertNull(InterFitUser.instance().getAuthToken());

        tap(login.findViewById(R.id.register_btn));
        // The register button opens the web view; its WebModule travels wrapped by Parceler under
        // Module_PARCEL_KEY and is unwrapped to read the URL.
        WebModule page = Parcels.unwrap(started(ActivityWebView.class).getParcelableExtra("Module_PARCEL_KEY"));
        assertEquals(server.url() + "/web/interfit-register.html", page.getWebViewUrl());
    }

    @Test
    public void aSessionInterFitNoLongerKnowsAsksToLogInAgain() throws Exception {
        // Seeds a token and member id in preferences, as an earlier session would leave them,
        // before the tile opens.
        Utils.putPref(InterFitUser.INTER_FIT_TOKEN_KEY, "token-of-an-earlier-session", App.instance());
        Utils.putPref(InterFitUser.INTER_FIT_MEMBER_ID_KEY, 40711, App.instance());
        QRCodeCheckInActivity scanner = openTile("Check-in", QRCodeCheckInActivity.class);

        tap(scanner.findViewById(R.id.my_tickets));
        follow(MyTicketsListActivity.class);
        // The tickets screen hands over to the login screen once the server refuses the stored
        // token.
        follow(InterFitLoginActivity.class);
        assertNull("the stale session is dropped", Utils.getPref(InterFitUser.INTER_FIT_TOKEN_KEY, App.instance()));
    }

    @Test
    public void moreInformationOpensTheHelpLinksModule() throws Exception {
        QRCodeCheckInActivity scanner = openTile("Check-in", QRCodeCheckInActivity.class);
        // The content wrapper shows the tile's heading and the scan instruction.
        assertTrue(texts(scanner.findViewById(R.id.content_wrapper)).containsAll(Arrays.asList("Check in", "Scan the code at the entrance.")));

        tap(scanner.findViewById(R.id.more_information));
        // The module is unwrapped with Parceler before its id can be compared.
        Module module = Parcels.unwrap(started(InfoListViewActivity.class).getParcelableExtra("Module_PARCEL_KEY"));
        assertEquals(102L, (long) module.getId());
    }
}
