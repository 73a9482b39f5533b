/*
 * Robolectric tests for the hidden developer settings and for the settings and about screens. Four
 * taps on the drawer's version item open a password dialog. The wrong-password test shows that the
 * entered code is sent as the password parameter of a request to the server's console endpoint.
 * Once unlocked, the developer screen shows the stored host and opens an admin console page. It
 * switches the GS server and the active host, where a custom address takes over and picking a
 * listed server removes it. It also signs out all EZ accounts. The settings screen signs out EZ
 * and GS separately, and the about screen unlocks developer mode by the same tap-and-password
 * pattern.
 */
package com.albelix.preference;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListView;

import com.albelix.AppTest;
import com.albelix.accounts.EZAccount;
import com.albelix.accounts.GSAccount;
import com.albelix.home.MainActivity;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.PreferencesAbout;
import com.albelix.myfitapplib.ez.EZCredentials;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.myfitapplib.network.gs.GSClient;
import com.albelix.tckempen.R;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

    /** Taps the drawer's version item four times and enters the password in the dialog that opens. */
    private void unlock(MainActivity main, String password) {
        for (int i = 0; i < 4; i++) {
            openDrawer(main).performIdentifierAction(R.id.version, 0);
        }
        // Matching the dialog's message makes sure the text goes into the password dialog and not
        // into some other dialog that is the latest one.
        waitUntil("the password dialog shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Please Enter Password".equals(shadowOfDialog().getMessage()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOfDialog().getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static ShadowAlertDialog shadowOfDialog() {
        // Written fully qualified because shadowOf is not imported statically in this class.
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A tap on the row of the preference with the given key, as the settings list delivers it. */
    private static void tapPreference(ListView list, PreferenceScreen screen, String key) {
        // The root adapter gives each preference's list position, which performItemClick needs. An
        // unknown key throws, so a mistyped key fails the test at once instead of tapping nothing.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (key.equals(((Preference) screen.getRootAdapter().getItem(i)).getKey())) {
                // A null view and an id equal to the position are enough for the preference list
                // to deliver the tap.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void theRightPasswordOpensTheDeveloperSettings() throws Exception {
        final MainActivity main = startToHome();
        // The developer item stays hidden until the unlock succeeds.
        assertFalse(openDrawer(main).findItem(R.id.developer_settings).isVisible());
        unlock(main, "2468");
        waitUntil("the developer settings are offered", () -> openDrawer(main).findItem(R.id.developer_settings).isVisible());

        openDrawer(main).performIdentifierAction(R.id.developer_settings, 0);
        waitUntil("the developer settings show", () -> main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof PreferencesDeveloper);
        PreferencesDeveloper developer = (PreferencesDeveloper) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        PreferenceScreen screen = developer.getPreferenceScreen();
        ListView list = (ListView) developer.getView().findViewById(android.R.id.list);
        assertEquals("the stored host is shown", server.url(), ((ListPreference) screen.findPreference("settings_server_url")).getValue());

        tapPreference(list, screen, "admin_console");
        // The console opens as an ActivityWebView, and its WebModule travels as a Parcel under
        // this extra key.
        WebModule console = Parcels.unwrap(started(ActivityWebView.class).getParcelableExtra("Module_PARCEL_KEY"));
        // The address carries the club id, the app id and a user id after the server's base
        // address.
        assertTrue(console.getWebViewUrl().startsWith(server.url() + "/appPub/showDevSettings?clubid=1&appid=1&uid="));
        // Fetching the address confirms that the server really serves the console page.
        assertTrue(fetch("GET", console.getWebViewUrl(), null, null).contains("Admin console"));

        ((ListPreference) screen.findPreference("settings_gs_server_url")).setValue("STAGE");
        assertEquals(GSClient.GSServer.STAGE, Preferences.getActiveGSServer(App.instance()));
        ((EditTextPreference) screen.findPreference("custom_url")).setText("http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9", Preferences.getActiveHost(App.instance()));
        ((ListPreference) screen.findPreference("settings_server_url")).setValue(server.url());
        assertEquals(server.url(), Preferences.getActiveHost(App.instance()));
        // Choosing a listed server removes the custom_url key from the shared preferences
        // entirely, so reading it returns the default null.
        assertEquals("a listed server drops the custom one", null, developer.getPreferenceManager().getSharedPreferences().getString("custom_url", null));

        // An EZ account is signed in first so that the logout-all can be seen to clear it after
        // the confirm dialog.
        EZAccount.getInstance().setCredentials(credentials(new EZCredentials(), "anna", "secret"));
        tapPreference(list, screen, "settings_ez_booking_logoutall");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("EZ is signed out", () -> !EZAccount.getInstance().hasCredentials());
    }

    @Test
    public void aWrongPasswordShowsTheCodesToast() throws Exception {
        final MainActivity main = startToHome();
        unlock(main, "1111");
        waitUntil("the toast shows", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // The first console request carries the code exactly as it was typed.
        assertEquals("1111", server.calls().stream().filter(call -> call.path.startsWith("/Console/")).findFirst().get().param("password"));
        assertFalse(openDrawer(main).findItem(R.id.developer_settings).isVisible());
    }

    @Test
    public void theSettingsAndAboutScreensOpenFromTheDrawer() throws Exception {
        MainActivity main = startToHome();
        // Both accounts are signed in so each logout can be shown to clear only its own account.
        GSAccount.getInstance().setCredentials(credentials(new GSCredentials(), "anna", "secret"));
        EZAccount.getInstance().setCredentials(credentials(new EZCredentials(), "anna", "secret"));
        openDrawer(main).performIdentifierAction(R.id.settings, 0);
        Preferences settings = follow(Preferences.class);

        tapPreference(settings.getListView(), settings.getPreferenceScreen(), "settings_ez_booking_logout");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("EZ is signed out", () -> !EZAccount.getInstance().hasCredentials());
        assertTrue(GSAccount.getInstance().hasCredentials());
        tapPreference(settings.getListView(), settings.getPreferenceScreen(), "settings_gs_booking_logout");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("GS is signed out", () -> !GSAccount.getInstance().hasCredentials());

        // A tap on the settings' version row opens the about screen.
        tapPreference(settings.getListView(), settings.getPreferenceScreen(), "about_version");
        final PreferencesAbout about = follow(PreferencesAbout.class);
        assertEquals("1.0", about.getPreferenceScreen().findPreference("about_version").getSummary());
        // On the about screen, the same four taps on its version row raise the password dialog.
        for (int i = 0; i < 4; i++) {
            tapPreference(about.getListView(), about.getPreferenceScreen(), "about_version");
        }
        waitUntil("the password dialog shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Please Enter Password".equals(shadowOfDialog().getMessage()));
        ((EditText) shadowOfDialog().getView()).setText("1425");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Developer mode is read back from the app's preferences, where the unlock stores it.
        waitUntil("developer mode is on", () -> Preferences.isDeveloperEnabled(App.instance()));
    }
}
