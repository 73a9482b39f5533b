/*
 * Robolectric tests of push messaging: registering the device's push token with the stub server,
 * registering again on a token refresh, storing and registering the push scope picked on the
 * notifications screen, asking for consent and sending it, and turning incoming pushes into
 * notifications or a failure event. Most tests start through startRegistered and then compare the
 * stub server's recorded calls and installation record with the local Config and Preferences.
 * Pushes are delivered by starting the listener service directly with a hand-built intent.
 */
package com.albelix.gcm;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.albelix.AppTest;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.home.MainActivity;
import com.albelix.info.Info;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.news.NewsDetailActivity;
import com.albelix.news.NewsListViewActivity;
import com.albelix.notifications.api.TopicsSubscriptionRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.splash.ModuleLoaderActivity;
import com.albelix.tckempen.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /**
     * Launches the app, moves to the home screen and runs the services it started; registration
     * counts as done once the installation id is no longer "temp", so installation() and
     * registrations() only make sense after this returns.
     */
    private MainActivity startRegistered() throws Exception {
        launch();
        MainActivity main = follow(MainActivity.class);
        runStartedServices();
        waitUntil("the device is registered", () -> !"temp".equals(Config.getInstance().getAppInstallationId()));
        return main;
    }

    private JSONObject installation() throws Exception {
        return server.own.installation(Config.getInstance().getAppInstallationId());
    }

    /**
     * Each GET the app made to the push registration endpoint, in order: index 0 is the start's
     * registration and index 1 the next one.
     */
    private List<StubServer.Call> registrations() {
        return server.calls("GET", "/push/register.php");
    }

    @Test
    public void theStartRegistersThePushTokenAndATokenRefreshRegistersAgain() throws Exception {
        startRegistered();
        // The token the instance ID API gives for the app's sender id must be the devtoken the
        // server stored.
        String token = InstanceID.getInstance(App.instance())
                .getToken(App.instance().getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        assertEquals(token, installation().getString("devtoken"));
        assertEquals("1", installation().getString("defclub"));
        assertEquals(1, registrations().size());

        // Creating the instance ID listener service and sending it one start command stands in for
        // a token refresh; runStartedServices then runs what it started, and the second
        // registration must carry the same token.
        Robolectric.buildService(MFInstanceIDListenerService.class).create().startCommand(0, 1);
        runStartedServices();
        waitUntil("the device registers again", () -> registrations().size() == 2);
        assertEquals(token, registrations().get(1).param("devtoken"));
    }

    @Test
    public void aDeviceWithNoClubYetRegistersWithoutADefaultClub() throws Exception {
        // With currentClubId removed from the stub's app config, both defclub and clubssubscribed
        // must be sent as empty strings.
        server.data().getJSONObject("own").getJSONObject("appConfig").remove("currentClubId");
        startRegistered();
        assertEquals("", registrations().get(0).param("defclub"));
        assertEquals("", registrations().get(0).param("clubssubscribed"));
    }

    @Test
    public void thePushScopeIsStoredAndRegistered() throws Exception {
        server.data().getJSONObject("own").getJSONObject("appConfig").remove("currentClubId");
        // Clubs 2 and 3 exist only locally, with 2 as default; the start must register pushscope
        // defaultClubOnly, and after the switch clubssubscribed must list both as "2,3".
        for (int id : new int[]{2, 3}) {
            Club.addClub(new Club(server.own.club(id)));
        }
        Config.getInstance().updateDefaultClubId(2);
        MainActivity main = startRegistered();
        assertEquals("defaultClubOnly", installation().getString("pushscope"));

        openDrawer(main).performIdentifierAction(R.id.notifications, 0);
        waitUntil("the scopes are listed", () -> ((ListView) main.findViewById(R.id.list)).getChildCount() == 2);
        ListView list = (ListView) main.findViewById(R.id.list);
        assertEquals("Only my current club", list.getItemAtPosition(list.getCheckedItemPosition()));
        String id = Config.getInstance().getAppInstallationId();
        // The screen's fetch of this installation's topic subscriptions must have happened exactly
        // once before the click; the path needs the id read just above.
        waitUntil("the topics are asked for", () -> server.calls("GET", "/appInstallation/topicsubscriptions/" + id).size() == 1);

        // Row 0 is the all-clubs choice; the click must store the scope locally at once and
        // register it with the server.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("allClubs", Preferences.getPushScope(App.instance()));
        waitUntil("the scope is registered", () -> "allClubs".equals(installation().optString("pushscope")));
        assertEquals("2,3", installation().getString("clubssubscribed"));

        // A one-element array lets the anonymous listener hand back either the Info or the error;
        // an error makes the cast below fail the test.
        final Object[] topics = new Object[1];
        new TopicsSubscriptionRequest(new MFRpcRequest.Listener<Info>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, Info response) {
                topics[0] = response;
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                topics[0] = error;
            }
        }).fire();
        waitUntil("the topics are read", () -> topics[0] != null);
        assertEquals("allClubs", ((Info) topics[0]).getTitle());
    }

    @Test
    public void theHomeScreenAsksForConsentAndSendsIt() throws Exception {
        startRegistered();
        waitUntil("the consent prompt shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Get news and class reminders from your club as push messages?", shadowOf(prompt).getMessage());

        // Accepting must mark the installation subscribed on the server and clear the local flag
        // that marks an unsent consent.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the consent is stored", () -> installation().optBoolean("subscribed"));
        assertFalse(Config.getInstance().getUserConsentDirty());
    }

    @Test
    public void aConsentThatFailedToSendIsSentAgainAtStart() throws Exception {
        // left by an earlier run whose send failed
        Config.getInstance().setNotificationUserConsent(true);
        // Consent given with the dirty flag still set; the start must post it exactly once and
        // clear the flag.
        Config.getInstance().setUserConsentDirty(true);
        startRegistered();
        waitUntil("the consent is sent again", () -> installation().optBoolean("subscribed") && !Config.getInstance().getUserConsentDirty());
        assertEquals(1, server.calls("POST", "/AppInstallation/addSubscription").size());
    }

    /**
     * Starts the listener service with an intent shaped like a message from the app's own sender
     * id: url is the link a tap opens, mrid the message id reported back, and badge is passed as
     * given.
     */
    private void push(String message, String url, String mrid, String badge) {
        Intent intent = new Intent(App.instance(), MFGcmListenerService.class)
                .putExtra("from", App.instance().getString(R.string.gcm_defaultSenderId))
                .putExtra("message", message).putExtra("url", url).putExtra("mrid", mrid)
                .putExtra("prefix", "TC Kempen").putExtra("sound", "yes").putExtra("badge", badge);
        Robolectric.buildService(MFGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheLinkedScreen() throws Exception {
        final NotificationManager notifications = (NotificationManager) App.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        push("Court 3 is free tonight", "mfamyfitapp://newsarticle/7?moduleId=101", "m-1", "1");
        waitUntil("the notification shows", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification first = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("TC Kempen", shadowOf(first).getContentTitle().toString());
        assertEquals("Court 3 is free tonight", shadowOf(first).getContentText().toString());
        // The second push arrives before the tap, so the first notification must still carry its
        // own link.
        push("New opening hours", "mfamyfitapp://module/102", "m-2", "2");
        waitUntil("both notifications show", () -> shadowOf(notifications).getAllNotifications().size() == 2);

        // The tap goes through the module loader, which starts the article detail, the news list
        // and the home screen; the article id 7 comes from the link's path, the source id from
        // mrid, and module 101 from the link's moduleId parameter.
        first.contentIntent.send();
        follow(ModuleLoaderActivity.class);
        Intent detail = started(NewsDetailActivity.class);
        assertEquals("7", detail.getStringExtra("detail_view_article_id"));
        assertEquals("m-1", detail.getStringExtra("source_id_PARCEL_KEY"));
        started(NewsListViewActivity.class);
        started(MainActivity.class);
        assertEquals("101", server.calls("GET", "/module/config/101").get(0).param("id"));
    }

    @Test
    public void aBadPushIsLoggedAndShowsNothing() throws Exception {
        final NotificationManager notifications = (NotificationManager) App.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        startRegistered();
        // A badge of "-1" must show no notification and submit a PushOpenFailed event with the
        // message id, source type 3 and the installation id.
        push("Court 3 is free tonight", "mfamyfitapp://module/102", "m-3", "-1");
        waitUntil("the failure is recorded", () -> kinesisEvent("PushOpenFailed", "submitted") != null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        JSONObject head = kinesisEvent("PushOpenFailed", "submitted");
        assertEquals("m-3", head.getString("sourceId"));
        assertEquals(3, head.getInt("sourceTypeId"));
        assertEquals(Config.getInstance().getAppInstallationId(), head.getString("appInstallationId"));
    }
}
