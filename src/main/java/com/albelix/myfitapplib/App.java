/*
 * Process-wide Android application object. On startup it opens the encrypted Realm database as the
 * default, runs data migrations, sets up fonts, beacons and Firebase, logs an app-start event and
 * schedules a delayed consent check. A static self reference, set first in onCreate, lets other
 * code reach the single instance and its shared services. It keeps one cached EZ network client
 * per club and token pair. It limits user update calls on activity resume through a static
 * timestamp. Its small getters read package info, locale and Realm instances on demand.
 */
package com.albelix.myfitapplib;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crash.FirebaseCrash;
import com.albelix.accounts.EZAccount;
import com.albelix.beacon.MFBeaconManager;
import com.albelix.config.Config;
import com.albelix.myfitapplib.ez.EZCredentials;
import com.albelix.myfitapplib.model.gs.GSConfig;
import com.albelix.myfitapplib.network.DeviceUuidFactory;
import com.albelix.myfitapplib.network.ez.EZClient;
import com.albelix.utils.ClubsMigration;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFMigration;
import com.albelix.utils.MFRealmMigration;
import com.albelix.utils.UserConsent;
import com.albelix.utils.UserModal;
import com.albelix.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/*Main Application Class*/
public class App extends Application {
    /*Reference*/
    private static App self;
    /*Font Manager class to load resources allocation */
    private FontManager fontManager;
    private GSConfig gsConfig;
    private MFBeaconManager beaconManager;
    /**
     * Cached EZ clients keyed "clubId/token"; nothing in this class removes an entry, so each one
     * lives as long as the process.
     */
    private final Map<String, EZClient> ezClients = new HashMap<>();
    public static final String CONFIG = "CONFIG";
    private static final String TAG = App.class.getName();
    /**
     * Wall-clock millis of the last updateUser stamp; 0 means never stamped, so the first timeout
     * check passes.
     */
    private static long updateUserLastCalled = 0;
    /**
     * In seconds; the check multiplies it by 1000, giving 90000 ms.
     */
    public static final int UPDATE_USER_TIMEOUT = 90;
    public static final Long APP_EVENT_TYPE_MODULE_OPEN = 1L;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that App.instance(), used below to get the Realm key,
        // already returns this object.
        self = this;
        Realm.init(this);
        MFMigration.migrate();

        // Replaces the default Realm with a named, encrypted database at schema version 4, with
        // MFRealmMigration as its migration. It must be set before ClubsMigration and before any
        // getRealmInstance call, which opens whatever default is set.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(4)
                .migration(new MFRealmMigration())
                .name("com.myfitapp.realm")
                .encryptionKey(Utils.getKey(App.instance()))
                .build();
        Realm.setDefaultConfiguration(config);
        ClubsMigration.migrate();
        Preferences.updateAttempt(getApplicationContext());
        fontManager =  new FontManager(this);
        beaconManager = MFBeaconManager.getInstance();
        beaconManager.init();

        FirebaseApp.initializeApp(this);

        // The inner catch lets a failed put still log the partial JSON; the outer catch swallows
        // any logging failure so startup goes on.
        try {
            JSONObject logJson = new JSONObject();
            try {
                logJson.put("bundleName",getPackageName());
                logJson.put("uuid",Config.getUUID());
                logJson.put("appid",Config.getAppId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            FirebaseCrash.log(logJson.toString());

        } catch (Exception e) {

        }


        sendAppStartEvent();
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());

        // The Handler binds to the main looper because onCreate runs on the main thread. The
        // runnable runs once, 10 s after start, and fires UserConsent only while the config marks
        // consent as dirty.
        final  Handler userConsenthandler = new Handler();
        userConsenthandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Config.getInstance().getUserConsentDirty()) {
                    UserConsent uconsent = new UserConsent(null);
                    uconsent.fire();
                }
            }
        }, 10000);



    }

    public  String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return release;
    }

    /*Static Application Singelton*/
    public static App instance() {
        // Null until onCreate has run.
        return self;
    }
    /**
     * Returns the manifest versionName, or an empty string if the package lookup fails.
     */
    public String getVersion() {
        String v = "";
        try {
            v = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Same lookup as getVersion, but returns the integer versionCode as a decimal string, e.g. 42
     * gives "42"; an empty string on failure.
     */
    public String getVersionCode() {
        String v = "";
        try {
            v = Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    public String getAppName() {
        String  nm = "";
        try {
            nm = String.valueOf(getPackageManager().getApplicationInfo(getPackageName(), 0).loadLabel(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return nm;
    }

    /**
     * Static shortcut that dereferences self, so it needs onCreate to have run.
     */
    public static MFBeaconManager getBeaconManager() {
        return  self.beaconManager;
    }


    /*Grab font Resources and return*/
    public Typeface getFont(String name) {
        return fontManager.getFont(name);
    }

    public void updateUser() {
        UserModal userModal = new UserModal(null);
        userModal.fire();
        setUpdateUserLastCalled();

    }

    /**
     * After a call at 0 s, a resume at 60 s skips the call (60000 ms is not over 90000) and a
     * resume at 200 s makes it. The stamp is refreshed on every resume, even a skipped one, so the
     * 90 s count from the latest resume.
     */
    public void appActivityResumed() {
        if (updateUserTimeOutElapsed()) {
            Log.d(TAG, ">>>> updateUserLastCalled MORE than " + UPDATE_USER_TIMEOUT + " sec ago, making updateUser call  ----------");
            setUpdateUserLastCalled();
            updateUser();
        } else {
           Log.d(TAG, ">>>> updateUserLastCalled LESS than " + UPDATE_USER_TIMEOUT + " sec ago, NOT making updateUser call");
        }

        setUpdateUserLastCalled();
    }

    private boolean updateUserTimeOutElapsed() {
        return (System.currentTimeMillis() -  updateUserLastCalled > UPDATE_USER_TIMEOUT * 1000);
    }

    private void setUpdateUserLastCalled() {
        updateUserLastCalled = System.currentTimeMillis();
    }

    /**
     * Joins language and country, e.g. "en_US"; a locale without a country gives "en_".
     */
    public String getLocale() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * One client per club and scope ids (token), kept while the process lives so its schedule cache
     * and login last. A new client starts with the stored EZ login, if any. The server is the one
     * the settings name, read on every call.
     */
    public EZClient getEZClient(int clubId, String token) {
        // Club 12 with token "abc" gives the key "12/abc"; equal pairs share one client.
        String key = clubId + "/" + token;
        EZClient.EZServer server = Preferences.getActiveEZServer(this);
        EZClient client = ezClients.get(key);
        if (client == null) {
            client = new EZClient(clubId, token, server, new DeviceUuidFactory(this).getDeviceUuid().toString());
            // Stored credentials are applied only when a client is created; a cached client keeps
            // its own login state.
            if (EZAccount.getInstance().hasCredentials()) {
                client.setCredentials((EZCredentials) EZAccount.getInstance().getCredentials());
            } else {
                client.logout();
            }
            ezClients.put(key, client);
        }
        client.setHost(server);
        return client;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public GSConfig getGsConfig() {
        return gsConfig;
    }

    public void setGsConfig(GSConfig gsConfig) {
        this.gsConfig = gsConfig;
    }

    /**
     * Opens a Realm on the default configuration set in onCreate; the caller must close it.
     */
    public static Realm getRealmInstance() {
        return Realm.getDefaultInstance();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Builds an APP_START event with the NATURAL source type and a null sourceId, then hands it to
     * KinesisEventLog.save; onCreate calls it once per process start.
     */
    public void  sendAppStartEvent() {
        KinesisEventLog kevent = new KinesisEventLog();
        kevent.addHeaderParam("sourceTypeId",new Integer(EventSourceType.NATURAL.getValue()));
        kevent.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.APP_START.getValue());
        kevent.addHeaderParam("sourceId",null);
        kevent.save();
    }
}
