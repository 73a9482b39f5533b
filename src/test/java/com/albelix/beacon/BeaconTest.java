/*
 * Exercises the app's beacon features by calling, in place of a Bluetooth scan, the notifiers the
 * app registered with the AltBeacon BeaconManager. The enter, range and leave helpers feed a built
 * Beacon to each notifier of each region that matches it. Each test first brings the app to the
 * home screen twice through startToHomeAgainLater, so that the two stored regions are monitored.
 * It then checks the notifications posted through the shadow NotificationManager and the requests
 * the server recorded. The @Before method gives the device what beacon use needs before any
 * launch: the Bluetooth LE feature, an enabled adapter, coarse location permission and enabled
 * location.
 */
package com.albelix.beacon;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.albelix.AppTest;
import com.albelix.checkin.CheckInActivity;
import com.albelix.config.Config;
import com.albelix.checkin.CheckInPassViewActivity;
import com.albelix.checkin.InterFitLoginActivity;
import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.App;
import com.albelix.splash.ModuleLoaderActivity;
import com.albelix.tckempen.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Beacons reach the app through the AltBeacon library's monitoring and ranging callbacks. */
public class BeaconTest extends AppTest {
    /**
     * Proximity UUIDs of the two regions. A beacon with KEMPEN and major 100 brings the enter and
     * leave notifications; the NORD beacon brings the other region's notification.
     */
    private static final String KEMPEN = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    private static final String NORD = "b9407f30-f5f8-466e-aff9-25556b57fe6d";

    /**
     * Runs before each test and so before the app is launched. Everything is set through
     * Robolectric shadows of the application's package manager, default Bluetooth adapter and
     * location manager.
     */
    @Before
    public void deviceWithBluetoothAndLocation() {
        Context app = App.instance();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(App.instance()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Beacon ids are strings, so major and minor go in as decimal text: beacon(KEMPEN, 100, 1) has
     * id2 "100" and id3 "1", and "100" is later seen as the major parameter of the config request.
     * TxPower and RSSI are fixed at -59 and -65.
     */
    private static Beacon beacon(String uuid, int major, int minor) {
        return new Beacon.Builder().setId1(uuid).setId2(String.valueOf(major)).setId3(String.valueOf(minor))
                .setTxPower(-59).setRssi(-65).build();
    }

    /**
     * getInstanceForApplication returns the manager the app itself uses, so its lists hold the
     * regions and notifiers the app registered.
     */
    private static BeaconManager library() {
        return BeaconManager.getInstanceForApplication(App.instance());
    }

    /** The phone comes near the beacon: the monitored regions it is in are entered, then it is ranged. */
    private void enter(Beacon beacon) {
        // The region and notifier lists are copied before the loops, so a callback that starts or
        // stops monitoring cannot change a list while it is being iterated.
        for (Region region : new ArrayList<>(library().getMonitoredRegions())) {
            // Only regions whose identifiers match the beacon are entered; a beacon that is in
            // neither region triggers no callback.
            if (region.matchesBeacon(beacon)) {
                for (MonitorNotifier notifier : new ArrayList<>(library().getMonitoringNotifiers())) {
                    notifier.didEnterRegion(region);
                }
            }
        }
        // A scan that has just found the beacon would also range it, so entering ends with a
        // ranging callback.
        range(beacon);
    }

    /** A ranging scan sees the beacon in every ranged region it belongs to. */
    private void range(Beacon beacon) {
        // Uses the ranged regions, not the monitored ones, so a region the app has not started
        // ranging gets no callback. Each matching notifier receives a list holding only this
        // beacon.
        for (Region region : new ArrayList<>(library().getRangedRegions())) {
            if (region.matchesBeacon(beacon)) {
                for (RangeNotifier notifier : new ArrayList<>(library().getRangingNotifiers())) {
                    notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
                }
            }
        }
    }

    /**
     * Mirrors enter without the ranging step: every monitoring notifier of each matching monitored
     * region gets didExitRegion.
     */
    private void leave(Beacon beacon) {
        for (Region region : new ArrayList<>(library().getMonitoredRegions())) {
            if (region.matchesBeacon(beacon)) {
                for (MonitorNotifier notifier : new ArrayList<>(library().getMonitoringNotifiers())) {
                    notifier.didExitRegion(region);
                }
            }
        }
    }

    /**
     * The tests count these to detect each new notification, since every expected event adds one.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) App.instance().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The first start stores the config's beacon regions; monitoring them starts with the next config sync,
     * which the home screen makes when it opens after the config is 30 s old.
     */
    private void startToHomeAgainLater() throws Exception {
        launch();
        follow(MainActivity.class);
        // half a minute passes (the clock of the stored sync is set back by as much)
        Config.getInstance().updateConfigLastSync((int) (Config.getInstance().getLastSync() - 31));
        launch();
        follow(MainActivity.class);
        // Two monitored regions are expected, one for each configured beacon region.
        waitUntil("the stored regions are monitored", () -> library().getMonitoredRegions().size() == 2);
    }

    @Test
    public void enteringAndLeavingRegionsNotifiesOncePerRefireWindow() throws Exception {
        startToHomeAgainLater();

        // NORD is entered first; its notification has a title but no text.
        enter(beacon(NORD, 7, 3));
        waitUntil("a notification for the second region", () -> notifications().size() == 1);
        assertEquals("Sportwerk Kempen Nord", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertNull(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));

        // Entering the KEMPEN region adds the second notification, whose text invites a check-in.
        enter(beacon(KEMPEN, 100, 1));
        waitUntil("the enter notification", () -> notifications().size() == 2);
        Notification welcome = notifications().get(1);
        assertEquals("TC Kempen", welcome.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Welcome! Tap to check in.", welcome.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Leaving adds a third notification. The config request recorded by the server carried the
        // beacon's major, 100.
        leave(beacon(KEMPEN, 100, 1));
        waitUntil("the leave notification", () -> notifications().size() == 3);
        assertEquals("See you soon", notifications().get(2).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("100", server.calls("GET", "/beacon/config/").get(0).param("major"));

        // A second enter of the same region within the hour posts nothing. The app logs the
        // suppression to the event endpoint with metaInfo1 "SUPRESS", spelled as the code checks
        // it; the count is checked only after that log arrives.
        enter(beacon(KEMPEN, 100, 1));
        waitUntil("the suppressed enter is logged", () -> server.calls("GET", "/logEvent/logAppEventV2").stream()
                .anyMatch(call -> "SUPRESS".equals(call.param("metaInfo1"))));
        assertEquals("no second notification within the hour", 3, notifications().size());
    }

    @Test
    public void aMessageWithoutATitleIsNotifiedUnderTheAppsName() throws Exception {
        // Edited before any launch, so the app loads a config in which the first event of beacon
        // index 1, the NORD one, has a message and no title.
        server.data().getJSONObject("checkin").getJSONArray("beacons").getJSONObject(1).getJSONArray("events").getJSONObject(0)
                .put("message", "Welcome to Nord").remove("title");
        startToHomeAgainLater();

        enter(beacon(NORD, 7, 3));
        waitUntil("the notification", () -> notifications().size() == 1);
        // With no title, the app name resource is used as the title and the message becomes the
        // text.
        assertEquals(App.instance().getString(R.string.app_name), notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Welcome to Nord", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aBeaconCheckInShowsThePassAsQRCode() throws Exception {
        startToHomeAgainLater();
        enter(beacon(KEMPEN, 100, 1));
        waitUntil("the enter notification", () -> notifications().size() == 1);
        // Sending the notification's PendingIntent starts the module loader, which goes on to the
        // check-in screen.
        notifications().get(0).contentIntent.send();
        follow(ModuleLoaderActivity.class);
        final CheckInActivity checkIn = follow(CheckInActivity.class);
        // Under check-in, the loader also started the home screen, seen as the next started
        // intent.
        assertEquals("the home screen lies beneath", MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // The check-in screen gets its own ranging result here; the test then waits for the
        // location text.
        range(beacon(KEMPEN, 100, 1));
        waitUntil("the location shows", () -> texts(checkIn.findViewById(R.id.content_wrapper))
                .contains("Welcome to Berliner Allee 40, 47906 Kempen"));
        tap(checkIn.findViewById(R.id.login_button));
        logInFrom(checkIn, InterFitLoginActivity.class, "anna.becker", "kempen-2024");

        // The second tap on the same button, after the login, leads to the pass screen.
        tap(checkIn.findViewById(R.id.login_button));
        final CheckInPassViewActivity pass = follow(CheckInPassViewActivity.class);
        waitUntil("the pass shows", () -> pass.findViewById(R.id.wrapper_view).getVisibility() == View.VISIBLE);
        // The pass image is read back into pixels and decoded with ZXing's QRCodeReader. The
        // decoded text must be 9100, which proves the image is a readable QR code of the pass.
        Bitmap code = ((BitmapDrawable) ((ImageView) pass.findViewById(R.id.bar_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("9100", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        assertTrue(texts(pass.getWindow().getDecorView()).contains("Anna Becker"));
    }

    @Test
    public void theCheckInScreenFindsTheBeaconAfterItPausedAndResumed() throws Exception {
        startToHomeAgainLater();
        enter(beacon(KEMPEN, 100, 1));
        waitUntil("the enter notification", () -> notifications().size() == 1);
        notifications().get(0).contentIntent.send();
        follow(ModuleLoaderActivity.class);
        // Built from the intent the loader started, rather than through follow, so the test keeps
        // the controller and can pause and resume the activity.
        ActivityController<CheckInActivity> checkIn = Robolectric.buildActivity(CheckInActivity.class, started(CheckInActivity.class)).setup();

        // Pausing and resuming before the range checks that the screen still receives ranging
        // results after it returns to the foreground.
        checkIn.pause().resume();
        range(beacon(KEMPEN, 100, 1));
        waitUntil("the location shows", () -> texts(checkIn.get().findViewById(R.id.content_wrapper))
                .contains("Welcome to Berliner Allee 40, 47906 Kempen"));
    }
}
