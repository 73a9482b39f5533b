/*
 * Robolectric tests for the QR scanner. A scanned club link opens the screen it leads to, and a
 * link that resolves to nothing shows a dialog, while any codes scanned during it are ignored.
 * Camera permission is granted before each test.
 */
package com.albelix.qrcodescanner;

import android.content.DialogInterface;

import com.albelix.AppTest;
import com.albelix.checkin.InterFitLoginActivity;
import com.albelix.tckempen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class QRCodeScannerTest extends AppTest {

    @Before
    public void theCameraIsAllowed() {
        allowCamera();
    }

    @Test
    public void aScannedLinkOpensTheScreenItLeadsTo() throws Exception {
        QRCodeScannActivity scanner = openTile("Scan", QRCodeScannActivity.class);
        assertEquals("Scan a code in the club.", ((android.widget.TextView) scanner.findViewById(R.id.title_view)).getText().toString());
        // scan hands the scanner a decoded code text, as if the camera had read it.
        scan(scanner, server.url() + "/go/interfit-login");

        InterFitLoginActivity login = follow(InterFitLoginActivity.class);
        assertEquals("the link's module", server.url() + "/interfit", login.getModule().getBaseUrl());
        // Only the login screen opens; nothing else is queued behind it.
        assertNull("only the login opens, not the check-in screen beneath", nextStartedActivity());
    }

    @Test
    public void aCodeThatLeadsNowhereShowsWhyAndTheScannerScansAgain() throws Exception {
        QRCodeScannActivity scanner = openTile("Scan", QRCodeScannActivity.class);
        scan(scanner, "https://example.org/not-a-club-link");

        waitUntil("the message shows", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
                .equals("Link could not be opened"));
        assertEquals("The content of this link could not be loaded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        scan(scanner, "https://example.org/not-a-club-link");
        // The second scan made no new deep-link lookup.
        assertEquals("codes are dropped while the message shows", 1, server.calls("GET", "/deepLink/info/").size());

        // Closing the dialog lets scanning resume, and the next code opens the check-in screen.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        scan(scanner, server.url() + "/go/check-in");
        follow(com.albelix.checkin.QRCodeCheckInActivity.class);
    }
}
