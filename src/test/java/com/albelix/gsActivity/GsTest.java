package com.albelix.gsActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.albelix.AppTest;
import com.albelix.accounts.GSAccount;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.tckempen.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the GS tests share: the club's time zone, a stored GS login, the last booking, my bookings, list rows,
 * the slot pickers' canvas and the payment page.
 */
public abstract class GsTest extends AppTest {
    /** The club's time zone, the sites' in the GS data. */
    protected static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");
    private TimeZone zone;

    /** The phone of a member is set to the club's time zone; the install granted the app's normal permissions. */
    @Before
    public void setPhone() {
        shadowOf(App.instance()).grantPermissions(Manifest.permission.INTERNET);
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(BERLIN));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The GS login an earlier session of the app left in the account store, under the club's account. */
    protected void loggedIn(String username, String password) throws Exception {
        Config.getInstance().setAccountId(server.data().getJSONObject("own").getJSONObject("homeScreens").getJSONObject("1")
                .getJSONObject("account").getInt("id"));
        GSAccount.getInstance().setCredentials(credentials(new GSCredentials(), username, password));
    }

    /** The booking the GS backend made last. */
    protected JSONObject lastBooking() {
        return server.gs.bookings.get(server.gs.bookings.size() - 1);
    }

    /** Opens the "My bookings" tab of the activity module; returns its list. */
    protected ListView openMyBookings(TabActivity tabs) {
        tab(tabs, 2).performClick();
        waitUntil("the bookings page is shown", () -> tabs.findViewById(R.id.group_by) != null);
        return (ListView) ((ViewGroup) tabs.findViewById(R.id.group_by).getParent()).findViewById(R.id.list);
    }

    /** Taps the shown row of a list that has the given text. */
    protected static void click(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The shown view with the given text under a view (a button, a label). */
    protected static TextView shown(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && root.getVisibility() == View.VISIBLE && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text shown under a view (the button, or the clickable view the text is on) once the screen has settled. */
    protected static void tapText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = shown(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The texts of the dialog shown last. */
    protected static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** Waits for a dialog with a button of the given label and presses it. */
    protected void pressInDialog(String label) {
        waitUntil("a dialog offers " + label, () -> dialog().contains(label));
        TextView button = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no button " + label + " in " + dialog());
        }
        button.performClick();
    }

    /** Waits for the list dialog to offer the given choice and picks it. */
    protected void pickInDialog(String choice) {
        waitUntil("the dialog offers " + choice, () -> dialog().contains(choice));
        click((AbsListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list), choice);
    }

    /** Draws a frame of a view (and its animations at the clock's time), as the screen does. */
    protected static void draw(View view) throws Exception {
        Object attachInfo = field(view, "mAttachInfo");
        Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger tap on the cell of a slot picker's grid: its day (or item) column and time row. */
    protected void tapSlot(View picker, int column, int row, float headerHeight) throws Exception {
        draw(picker);
        float width = (Float) field(picker, "mWidthPerDay");
        float rowHeight = (Integer) field(picker, "mHourHeight") + (Float) field(picker, "mColumnGap");
        PointF origin = (PointF) field(picker, "mCurrentOrigin");
        tapAt(picker, origin.x + (column + 0.5f) * width, origin.y + headerHeight + (row + 0.5f) * rowHeight);
    }

    /** A slow drag of a finger from the right edge to the left edge of a view. */
    protected static void dragLeft(View view) {
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 1000);
        touch(view, MotionEvent.ACTION_MOVE, 10, y, 2000);
        touch(view, MotionEvent.ACTION_UP, 10, y, 3000);
    }

    /** A finger pulling a list down from its top, as for a reload. */
    protected static void pullDown(View view) {
        float x = view.getWidth() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, 10, 0);
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, x, 10 + step * 60, step * 50);
        }
        touch(view, MotionEvent.ACTION_UP, x, 610, 600);
    }

    private static long touchStart;

    private static void touch(View view, int action, float x, float y, long after) {
        if (action == MotionEvent.ACTION_DOWN) {
            touchStart = SystemClock.uptimeMillis();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(touchStart, touchStart + after, action, x, y, 0));
    }

    protected static Object field(Object of, String name) throws Exception {
        for (Class<?> type = of.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(of);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Pays on the payment page the app shows, as the page does: its form goes to the server with the
     * page's token, and the page that comes back calls the app's NativeBridge with the outcome.
     */
    protected void payOnPage(Activity paymentScreen) throws Exception {
        usePaymentPage(paymentScreen, true);
    }

    /** Leaves the payment page by its cancel link, which tells the app's NativeBridge. */
    protected void cancelOnPage(Activity paymentScreen) throws Exception {
        usePaymentPage(paymentScreen, false);
    }

    private void usePaymentPage(Activity paymentScreen, boolean pay) throws Exception {
        ShadowWebView web = shadowOf((WebView) paymentScreen.findViewById(R.id.webview));
        String page = fetch("GET", web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders(), null);
        Matcher form = Pattern.compile("action=\"(.*?)\".*name=\"token\" value=\"(.*?)\"").matcher(page);
        if (pay && !form.find()) {
            throw new AssertionError("no payment form in " + page);
        }
        String answer = pay ? fetch("POST", new URL(new URL(web.getLastLoadedUrl()), form.group(1)).toString(), null, "token=" + form.group(2)) : page;
        Matcher call = Pattern.compile("NativeBridge\\.(\\w+)\\('(.*?)', '(.*?)'\\)").matcher(answer);
        if (!call.find()) {
            throw new AssertionError("the payment page calls no bridge: " + answer);
        }
        Object bridge = web.getJavascriptInterface("NativeBridge");
        bridge.getClass().getMethod(call.group(1), String.class, String.class).invoke(bridge, call.group(2), call.group(3));
    }
}
