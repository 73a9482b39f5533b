/*
 * Checks the accounts list opened from the navigation drawer: each signed-in service gets its own
 * sign-out row, and a sign-out clears only the account behind the chosen row. The test signs five
 * accounts in directly through their singletons, then reopens the list after each change through
 * openAccounts. Before the list is read, openAccounts waits until the row count equals the number
 * expected.
 */
package com.albelix.accounts;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.albelix.AppTest;
import com.albelix.blClass.model.BLCredentials;
import com.albelix.checkin.InterFitUser;
import com.albelix.esWeb.ESCredentials;
import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.ez.EZCredentials;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.tckempen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountsTest extends AppTest {

    /**
     * Asserts that the drawer shows the accounts entry before triggering it, then waits for
     * exactly rows children. Passing the count expected after a sign-out (4, then 3) makes the
     * wait prove that the removed row is gone.
     */
    private RecyclerView openAccounts(final MainActivity main, final int rows) {
        assertTrue(openDrawer(main).findItem(R.id.accounts).isVisible());
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.accounts, 0);
        waitUntil("the accounts are listed", () -> ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount() == rows);
        return (RecyclerView) main.findViewById(R.id.recycler_view);
    }

    @Test
    public void theAccountsListSignsOutOnlyTheChosenAccount() throws Exception {
        final MainActivity main = startToHome();
        // Five accounts are signed in, yet four rows are expected. They are two booking rows (GS
        // first, then EZ, as the later taps show), member area, and check-in; the BL credentials
        // get no row and outlast every sign-out.
        GSAccount.getInstance().setCredentials(credentials(new GSCredentials(), "anna", "secret"));
        ESAccount.getInstance().setCredentials(credentials(new ESCredentials(), "anna@es", "secret"));
        EZAccount.getInstance().setCredentials(credentials(new EZCredentials(), "anna.ez", "secret"));
        InterFitUser.instance().setAuthToken("interfit-token");
        BLAccount.getInstance().setCredentials(credentials(new BLCredentials(), "anna.bl", "secret"));

        RecyclerView list = openAccounts(main, 4);
        assertEquals(Arrays.asList("Log out of booking", "Log out of booking", "Log out of member area", "Log out of check-in"), texts(list));
        // The first booking row is GS's. Its dialog asks before anything is cleared, which the
        // next assertion checks.
        tapRow(list, "Log out of booking");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Do you want to log out of the booking system?"));
        assertTrue("nothing is signed out before the choice", GSAccount.getInstance().hasCredentials() && EZAccount.getInstance().hasCredentials());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The sign-out runs after the positive button, so the test waits for it instead of
        // asserting at once.
        waitUntil("GS is signed out", () -> !GSAccount.getInstance().hasCredentials());
        assertTrue("other accounts of the app stay", ESAccount.getInstance().hasCredentials());
        assertTrue(EZAccount.getInstance().hasCredentials());

        list = openAccounts(main, 3);
        tapRow(list, "Log out of check-in");
        dialog = ShadowDialog.getLatestDialog();
        // Check-in is cleared by the tap itself, with no question first; the dialog only reports
        // the result.
        assertNull(InterFitUser.instance().getAuthToken());
        assertEquals(Arrays.asList("Logged out", "You are now logged out of check-in.", "OK"), texts(dialog.getWindow().getDecorView()));
        assertTrue(ESAccount.getInstance().hasCredentials() && EZAccount.getInstance().hasCredentials());

        // The list from before is tapped again without reopening it. Each assertion follows its
        // tap directly, so member area and the remaining booking row (now EZ) are signed out
        // during the tap, with no confirmation step.
        dialog.dismiss();
        tapRow(list, "Log out of member area");
        assertFalse(ESAccount.getInstance().hasCredentials());
        tapRow(list, "Log out of booking");
        assertFalse(EZAccount.getInstance().hasCredentials());
        assertTrue("the BL account of the app stays", BLAccount.getInstance().hasCredentials());
    }
}
