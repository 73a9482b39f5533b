package com.albelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.myfitapplib.App;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, which each test starts afresh and the
 * app is pointed at through its host setting.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        server = new StubServer(StubServer.defaultDataDir());
        pointAppAt(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sets the app's host setting, as the developer settings screen does. */
    protected static void pointAppAt(String host) {
        App.instance().getSharedPreferences("MYFITAPP_PREFS", Context.MODE_PRIVATE).edit()
                .putString("settings_server_url", host).commit();
    }

    /** Lets the app run (main looper, its delayed tasks, network answers) until the condition holds. */
    protected void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting until " + what + "; the server answered " + server.calls());
    }

    /** The next activity the app asked Android to start, or null. */
    protected static Intent nextStartedActivity() {
        return shadowOf(App.instance()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class, then starts it as Android would. */
    protected <T extends Activity> T follow(Class<T> expected) {
        return Robolectric.buildActivity(expected, started(expected)).setup().get();
    }

    /** Waits for the app to ask Android to start an activity and returns the intent. */
    protected Intent started() {
        final Intent[] next = new Intent[1];
        waitUntil("an activity is started", () -> (next[0] = nextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to ask Android to start an activity, checks its class and returns the intent. */
    protected Intent started(Class<? extends Activity> expected) {
        Intent next = started();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the home screen's drawer, as a swipe from its edge does, and returns the drawer's menu. */
    protected Menu openDrawer(Activity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(com.albelix.tckempen.R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        ShadowLooper.idleMainLooper();
        return ((NavigationView) main.findViewById(com.albelix.tckempen.R.id.nav_view)).getMenu();
    }

    /** The tab at the index of a screen's strip of sliding tabs. */
    protected static View tab(Activity screen, int index) {
        ViewGroup tabs = (ViewGroup) screen.findViewById(com.albelix.tckempen.R.id.sliding_tabs);
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }

    /** Starts the launcher activity that the manifest names, as a tap on the app's icon does. */
    protected static Activity launch() throws Exception {
        Intent intent = App.instance().getPackageManager().getLaunchIntentForPackage(App.instance().getPackageName());
        assertNotNull("the manifest names a launcher activity", intent);
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Starts the app to its home screen and waits for its tiles. */
    protected com.albelix.home.MainActivity startToHome() throws Exception {
        launch();
        com.albelix.home.MainActivity main = follow(com.albelix.home.MainActivity.class);
        waitUntil("the tiles are shown", () -> !texts(main.findViewById(com.albelix.tckempen.R.id.home_screen_content)).isEmpty());
        return main;
    }

    /** Starts the app to its home screen and taps the tile with the given label; returns the screen it opens. */
    protected <T extends Activity> T openTile(String label, Class<T> screen) throws Exception {
        launch();
        tapTile(follow(com.albelix.home.MainActivity.class), label);
        return follow(screen);
    }

    /** Waits for the home screen to show the tile with the given label and taps it. */
    protected void tapTile(Activity main, String label) {
        final ViewGroup tiles = (ViewGroup) main.findViewById(com.albelix.tckempen.R.id.home_screen_content);
        waitUntil("the home screen shows its tiles", () -> texts(tiles).contains(label));
        for (int i = 0; i < tiles.getChildCount() - 1; i++) {
            if (tiles.getChildAt(i) instanceof com.albelix.home.tile.TileView && texts(tiles.getChildAt(i)).contains(label)) {
                tap(tiles.getChildAt(i + 1));
                return;
            }
        }
        throw new AssertionError("no selectable tile " + label);
    }

    /** Hands a finished activity's result to the activity that started it for a result, as Android does. */
    protected static void returnResult(Activity finished, Activity caller) {
        assertTrue("the activity finished", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A backend login's credentials, as an account of the app stores them. */
    protected static <T extends com.albelix.accounts.AccountCredentials> T credentials(T credentials, String user, String password) {
        credentials.username = user;
        credentials.password = password;
        return credentials;
    }

    /** Types a login into a login screen of the app (they share the fields' and button's ids) and taps its button. */
    protected static void logIn(Activity loginScreen, String user, String password) {
        ((TextView) loginScreen.findViewById(com.albelix.tckempen.R.id.gs_login_username)).setText(user);
        ((TextView) loginScreen.findViewById(com.albelix.tckempen.R.id.gs_login_password)).setText(password);
        tap(loginScreen.findViewById(com.albelix.tckempen.R.id.gs_login_btn_login));
    }

    /** Logs in on the login screen the app opened from the caller and hands its result back once it closes. */
    protected <T extends Activity> T logInFrom(Activity caller, Class<T> loginScreen, String user, String password) {
        T login = follow(loginScreen);
        logIn(login, user, password);
        waitUntil("the login screen closes", login::isFinishing);
        returnResult(login, caller);
        return login;
    }

    /** Gives the device a back camera that the app may use, as after the user allowed it. */
    protected static void allowCamera() {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(App.instance()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /**
     * Holds a code in front of the camera of a zxing scanner screen for up to a second: while the camera is
     * on, the scanner's decoder hands it to the BarcodeCallback frame after frame (a scanner that takes the
     * code pauses its camera).
     */
    protected static void scan(Activity screen, String code) throws Exception {
        BarcodeView scanner = ((DecoratedBarcodeView) screen.findViewById(com.albelix.tckempen.R.id.zxing_barcode_scanner)).getBarcodeView();
        Field results = BarcodeView.class.getDeclaredField("resultHandler");
        results.setAccessible(true);
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end && scanner.getCameraInstance() != null) {
            Message.obtain((Handler) results.get(scanner), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                    new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
            ShadowLooper.idleMainLooper();
            Thread.sleep(40);
        }
    }

    /** What the server answers a request (an error's page too), as a web view's engine gets it. */
    protected static String fetch(String method, String url, Map<String, String> headers, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the services the app asked Android to start, as Android would, until none is left. */
    protected static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(App.instance()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Taps a view: a finger down and up on its middle, as the screen delivers it. */
    protected static void tap(View view) {
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger down and up at a point of a view. */
    protected static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger swiping a row to the left, as to uncover its buttons; then the row settles. */
    protected static void swipeLeft(View view) {
        long now = SystemClock.uptimeMillis();
        int width = view.getWidth();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, width - 10 - step * width / 12f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, width / 6f, y, 0));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The app's event log call (ServerLogRequest) of the given event type about the given item (metaInfo1), or null. */
    protected StubServer.Call logged(String eventType, String item) {
        for (StubServer.Call call : server.calls("GET", "/logEvent/logAppEventV2")) {
            if (eventType.equals(call.param("eventType")) && item.equals(call.param("metaInfo1"))) {
                return call;
            }
        }
        return null;
    }

    /** The app's GS usage log call (/events/gslog.php) of the given event type, once the app has sent it. */
    protected StubServer.Call gsLogged(String eventType) {
        StubServer.Call[] found = new StubServer.Call[1];
        waitUntil(eventType + " is in the GS usage log", () -> {
            for (StubServer.Call call : server.calls()) {
                // GSErrorLog's requests end the path with a slash, GSLogApi's don't.
                if (call.path.startsWith("/events/gslog.php") && eventType.equals(call.param("evtType"))) {
                    found[0] = call;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The first event of the type the app recorded for its Kinesis stream in the given files of the recorder
     * stand-in ("pending", "submitted"): its head, with the stream it is for; or null.
     */
    protected static JSONObject kinesisEvent(String eventType, String... files) throws Exception {
        for (String name : files) {
            File file = new File(App.instance().getCacheDir(), "kinesis_firehose/" + name);
            for (String line : file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>()) {
                String[] parts = line.split("\t");
                JSONObject head = new JSONObject(new String(Base64.decode(parts[1], Base64.NO_WRAP), StandardCharsets.UTF_8)).getJSONObject("head");
                if (eventType.equals(head.getString("eventType"))) {
                    return head.put("stream", parts[0]);
                }
            }
        }
        return null;
    }

    /** The first child of a list or group that shows the given text. */
    protected static View childShowing(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (texts(parent.getChildAt(i)).contains(text)) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError("nothing shows " + text + " in " + texts(parent));
    }

    /** Taps the row of a list (ListView, RecyclerView) that shows the text: a finger down and up on it, as the list gets it. */
    protected static void tapRow(ViewGroup list, String text) {
        View row = childShowing(list, text);
        tapAt(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** The texts of the shown text views under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collectTexts(view, found);
        return found;
    }

    private static void collectTexts(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
