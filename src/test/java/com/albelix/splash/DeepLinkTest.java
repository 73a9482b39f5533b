/*
 * Checks how ModuleLoaderActivity turns an app link or a bare module id into screens. A known link
 * is looked up on the stub server's deepLink info endpoint, and the module's screen opens with the
 * home screen started as well, the task cleared. Unknown links, and module links without a number,
 * end on the home screen. The last test hands links to the client of the web screen's view: it
 * opens the screen for a known link and shows an error dialog for an unknown one.
 */
package com.albelix.splash;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.albelix.AppTest;
import com.albelix.home.MainActivity;
import com.albelix.info.InfoListViewActivity;
import com.albelix.module.Module;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeepLinkTest extends AppTest {

    @Test
    public void aLinkOpensItsScreenWithHomeBeneath() throws Exception {
        // The intent is built as a browser would send it, so the resolveActivity check proves the
        // manifest routes this scheme to ModuleLoaderActivity before the activity itself is run.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mfamyfitapp://link/info"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(App.instance().getPackageName());
        assertEquals(ModuleLoaderActivity.class.getName(),
                App.instance().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // setup() drives the activity through create, start and resume, which is where it handles
        // the link and starts the next screens.
        Robolectric.buildActivity(ModuleLoaderActivity.class, view).setup();

        Intent screen = started(InfoListViewActivity.class);
        // The module travels as a Parceler-wrapped extra under this key; an id of 102 proves the
        // link resolved to that module.
        Module module = Parcels.unwrap(screen.getParcelableExtra("Module_PARCEL_KEY"));
        assertEquals(102L, (long) module.getId());
        // With a default of 0, a missing home-screen extra would fail here, so the screen must
        // really receive 1.
        assertEquals(1, screen.getIntExtra("ModelHomeScreen_PARCEL_KEY", 0));
        Intent home = started(MainActivity.class);
        // Masking the flags checks only CLEAR_TASK and lets any other flags vary.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // get(0) throws if the app never asked the server, so this also proves the lookup
        // happened, with the full link as the url parameter.
        assertEquals("mfamyfitapp://link/info", server.calls("GET", "/deepLink/info/").get(0).param("url"));
    }

    @Test
    public void anUnknownLinkGoesHome() throws Exception {
        // An unknown link must still leave the user somewhere; the only expectation is that
        // MainActivity is started.
        Robolectric.buildActivity(ModuleLoaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mfamyfitapp://link/gone"))).setup();
        started(MainActivity.class);
    }

    @Test
    public void aModuleLinkWithoutANumberGoesHome() throws Exception {
        // The module scheme needs a numeric id; a word such as news is not one, so the app falls
        // back to home.
        Robolectric.buildActivity(ModuleLoaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mfamyfitapp://module/news"))).setup();
        started(MainActivity.class);
    }

    @Test
    public void aModuleIdAloneOpensThatModuleWithHomeBeneath() throws Exception {
        // No link here: the module id alone comes as a long extra, and the same module 102 and
        // home are expected as for the link.
        Robolectric.buildActivity(ModuleLoaderActivity.class, new Intent(App.instance(), ModuleLoaderActivity.class)
                .putExtra(ModuleLoaderActivity.MODULE_ID_PARCEL_KEY, 102L)).setup();
        Intent screen = started(InfoListViewActivity.class);
        assertEquals(102L, (long) ((Module) Parcels.unwrap(screen.getParcelableExtra("Module_PARCEL_KEY"))).getId());
        started(MainActivity.class);
    }

    @Test
    public void aLinkInsideTheAppOpensItsScreenOrTheCodesError() throws Exception {
        ActivityWebView web = openTile("Website", ActivityWebView.class);
        WebView page = (WebView) web.findViewById(R.id.webview);
        // Calling the shadow's client directly plays the page navigating to the link; only the
        // screen it starts is checked, not the returned value.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mfamyfitapp://link/info");
        Intent screen = started(InfoListViewActivity.class);
        assertEquals(102L, (long) ((Module) Parcels.unwrap(screen.getParcelableExtra("Module_PARCEL_KEY"))).getId());

        // The error for an unknown link appears only after the lookup fails, so the test polls for
        // the latest alert with this title instead of checking at once.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mfamyfitapp://link/gone");
        waitUntil("the error shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Link could not be opened".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("The content of this link could not be loaded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
