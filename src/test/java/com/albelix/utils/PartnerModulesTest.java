/*
 * Checks partner tiles on the home screen. A partner app that is not installed is offered through
 * its store page, and the opening is logged on the server with the module's ids; an installed one
 * is launched directly. The package manager is first taught one installed partner, so both cases
 * run in one test.
 */
package com.albelix.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.albelix.AppTest;
import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.App;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PartnerModulesTest extends AppTest {

    @Test
    public void aPartnerTileIsLoggedAndHandsOverToThePartnersAppOrItsStorePage() throws Exception {
        // Registering the activity and a MAIN/LAUNCHER filter makes the package manager report
        // this app as installed and launchable; the other partner stays unregistered.
        ComponentName mywellness = new ComponentName("com.technogym.mywellness", "com.technogym.mywellness.Start");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(App.instance().getPackageManager()).addActivityIfNotPresent(mywellness);
        shadowOf(App.instance().getPackageManager()).addIntentFilterForActivity(mywellness, launcher);

        launch();
        MainActivity main = follow(MainActivity.class);
        tapTile(main, "eGym");
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://market.android.com/details?id=de.egym.fitnessapp", store.getDataString());
        // The log call can arrive after the tap returns, so the test waits for it before reading
        // its parameters.
        waitUntil("the opening is logged", () -> !server.calls("GET", "/logEvent/logAppEventV2").isEmpty());
        StubServer.Call log = server.calls("GET", "/logEvent/logAppEventV2").get(0);
        assertEquals("1", log.param("eventType"));
        assertEquals("111", log.param("moduleId"));
        assertEquals("4", log.param("sourceType"));

        tapTile(main, "mywellness");
        // The installed app is launched by its component, with no store page in between.
        assertEquals(mywellness, nextStartedActivity().getComponent());
    }
}
