/*
 * Checks that the legal information page for club 1 is reached from two places. The navigation
 * drawer loads it into the home screen's web view, and the about screen's item hands the same URL
 * to a browser. Both tests start at home first, so the app's club data is loaded.
 */
package com.albelix.web;

import android.content.Intent;
import android.preference.Preference;
import android.support.design.widget.NavigationView;

import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.PreferencesAbout;
import com.albelix.tckempen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LegalInfoTest extends WebPageTest {

    @Test
    public void theDrawerShowsTheClubsLegalInformation() throws Exception {
        MainActivity main = startToHome();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.legal_information, 0);
        // The URL is handed to the web view after the tap returns, so the test waits for it.
        waitUntil("the legal page is asked for", () -> loaded(main) != null);
        assertEquals(server.url() + "/appPub/legalInfo?clubId=1", loaded(main));
        String html = page(webView(main));
        assertTrue(html, html.contains("TC Kempen<br>Berliner Allee 40<br>47906 Kempen"));
    }

    @Test
    public void theAboutScreensLegalItemOpensTheLegalPage() throws Exception {
        startToHome();
        PreferencesAbout about = Robolectric.buildActivity(PreferencesAbout.class).setup().get();
        Preference legal = about.getPreferenceScreen().findPreference("about_legal_info");
        // The click listener is called directly, since the preference is never shown on screen.
        legal.getOnPreferenceClickListener().onPreferenceClick(legal);
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/appPub/legalInfo?clubId=1", browser.getDataString());
    }
}
