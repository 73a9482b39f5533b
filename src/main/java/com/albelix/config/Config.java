package com.albelix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcel;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.albelix.accounts.AccountCredentials;
import com.albelix.accounts.GSAccount;
import com.albelix.beacon.BeaconRegion;
import com.albelix.blClass.AWSStaticCredentialsProvider;
import com.albelix.gsClass.modal.GSApiCapabilities;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.myfitapplib.network.DeviceUuidFactory;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.views.TriangleView;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Singleton class to retrieve application config settings from a JSON object
 *  update accessor methods below to return any new properties as required
 */
public class Config implements JSONReadable {

    /**
     * number of seconds to before next config sync will be performed
     */
    private static final int CONFIG_SYNC_EXPIRE_TIME = 30;

    /**
     * application shared prefenece key
     */
    public static final String SHARED_PREFERENCE_KEY = "com.myfitapp.config";

  public static final String SHARED_PREFERENCE_ACCOUNT_ID = "SHARED_PREFERENCE_ACCOUNT_ID";

  private static final String DEFAULT_CLUB_SHARED_PREFERENCE_KEY = "DEFAULT_CLUB_SHARED_PREFERENCE_KEY";

  private static final String SHARED_PREFERENCE_APP_OPENED_BY_INSTALL = "SHARED_PREFERENCE_APP_OPENED_BY_INSTALL";

    /**
     * key for recording gs sunc for current user
     */
    private static final String SHARED_PREFERENCE_GS_SYNC_KEY= "SyncGSUserIdStatus";

    private static final String SHARED_PREFERENCE_NOTIFICATION_USER_CONSENT_GIVEN = "SHARED_PREFERENCE_NOTIFICATION_USER_CONSENT_GIVEN";

    private String autoSearchTerm;
    private String appDownloadUrl;
    /**
     * Shared Preferance Keys
     */

    public static  final String SHARED_PREFERENCE_THEME_IDS = "SHARED_PREFERENCE_THEME_IDS";

    public static final String SHARED_PREFERENCE_APP_EVENT_STREAM_NAME = "SHARED_PREFERENCE_APP_EVENT_STREAM_NAME";

    public static final String SHARED_PREFERENCE_APP_EVENT_STREAM_REGION = "SHARED_PREFERENCE_APP_EVENT_STREAM_REGION";

    public static final String SHARED_PREFERENCE_GS_API = "SHARED_PREFERENCE_GS_API";

    public static final String SHARED_PREFERENCE_GS_API_KEY = "SHARED_PREFERENCE_GS_API_KEY";

    public static final String SHARED_PREFERENCE_GS_ACCEPT_AUTH_HEADER_KEY = "SHARED_PREFERENCE_GS_ACCEPT_AUTH_HEADER_KEY";

    public static final String SHARED_PREFERENCE_APP_INSTALLATION_ID = "SHARED_PREFERENCE_APP_INSTALLATION_ID";

    public static final String SHARED_PREFERENCE_BLE_WARNING_SHOWN_KEY = "SHARED_PREFERENCE_BLE_WARNING_SHOWN_KEY";

    public static final String SHARED_PREFERENCE_MODULE_LAYOUT_KEY = "SHARED_PREFERENCE_MODULE_LAYOUT_KEY";

    public static final String SHARED_PREFERENCE_USER_CONSENT_DIRTY_KEY = "SHARED_PREFERENCE_USER_CONSENT_DIRTY_KEY";

    /**
     * key for warning on pushEnabled
     */
    private static final String SHARED_PREFERENCE_ENABLED_NOTIFICATION_WARNING_KEY = "SHARED_PREFERENCE_ENABLED_NOTIFICATION_WARNING_KEY";

    /**
     * key for warning on pushDisabled
     */
    private static final String SHARED_PREFERENCE_DISABLED_NOTIFICATION_WARNING_KEY = "SHARED_PREFERENCE_DISABLED_NOTIFICATION_WARNING_KEY";

    private static final String SHARED_PREFERENCE_API19_NOTIFICATION_WARNING_KEY = "SHARED_PREFERENCE_API19_NOTIFICATION_WARNING_KEY";

    /**
     * key for push nitification last being shown date
     */
    private static final String SHARED_PREFERENCE_NOTIFICATION_SHOWN_TIMESTAMP = "SHARED_PREFERENCE_NOTIFICATION_SHOWN_TIMESTAMP";

    /**
     * key for getting push user consent
     */
    private static final String SHARED_PREFERENCE_NOTIFICATION_USER_CONSENT = "SHARED_PREFERENCE_NOTIFICATION_USER_CONSENT";

    private static final String SHARED_PREFERENCE_NOTIFIACTION_SHOW_DAYS_COUNT = "SHARED_PREFERENCE_NOTIFIACTION_SHOW_DAYS_COUNT";

    /**
     * local shared preferences instance
     */
    SharedPreferences sharedPreferences;

    /**
     * intance of singleton
     */
    private static Config instance = null;

    /**
     * shared prefereces editor
     */
    SharedPreferences.Editor sharedPreferencesEdit;

    private String mfSqHeader = null;

    private Club activeClub = null;

    private int accountId = 0;

    AWSStaticCredentialsProvider provider = null;

    ArrayList<BeaconRegion> beaconRegions = new ArrayList<BeaconRegion>();

    /**
     * receives an instance of the Config singleton class
     * @return Updaed app config object
     */
    public static Config getInstance(){
        if (instance == null){
            instance = new Config();
        }
        return Config.instance;
    }


    /**
     * retrieves the active club
     * @return Club if found
     */
    public static Club getActiveClub(){
        Realm realm = App.getRealmInstance();
        Club club = realm.where(Club.class).equalTo("id", Config.getInstance().getDefaultClubId()).findFirst();
        if(club == null){
            Config.getInstance().updateDefaultClubId(0);
        }
        return club;
    }

    public Config() {
        super();
    }

    public Config(Parcel parcel) {
    }

    /**
     * creates an Config object from a passed JObject as returned from back end service
     * the implementation of this method is defined within this application spy specificaction JSONReadable
     * @param jsonObject Reposne from Backend service in JSON Format
     */
    public Config(JSONObject jsonObject) {
        super();
        try {
            this.readIO(jsonObject);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * updates config from a passed JObject as returned from back end service
     * @param jsonObject
     * @throws IOException
     * @throws JSONException
     */
    public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        autoSearchTerm = null;
        appDownloadUrl = null;

        try {
            setAppDownloadUrl(jsonObject.optString("appDownloadUrl"));
        } catch (NullPointerException e) {
            // ignore, appDownloadUrl not set
        }

        try {
            setAutoSearchTerm(jsonObject.optJSONObject("clubSearch").optString("autoSearchTerm"));
        } catch (NullPointerException e) {
            // ignore, autoSearchTerm not set
        }

        try {
            int esId = jsonObject.optInt("esid");
            setEsID(esId);
        } catch (NullPointerException e) {
            // ignore, esid not set
        }

        try {
            String appEventStreamRegion = jsonObject.optString("appEventStreamRegion");
            setAppEventStreamRegion(appEventStreamRegion);
        } catch (NullPointerException e) {
            // ignore, appEventStreamRegion not set
        }


        try {
            String appEventStreamName = jsonObject.optString("appEventStreamName");
            setAppEventStreamName(appEventStreamName);
        } catch (NullPointerException e) {
            // ignore, appEventStreamName not set
        }

        try {

            JSONObject jSONObject = jsonObject.optJSONObject("pushOptInMessage");
            String pushEnabled = jSONObject.optString("pushEnabled");
            String pushDisabled = jSONObject.optString("pushDisabled");
            int showDays = jSONObject.optInt("showMessageAfterDays");
            setPushEnabledMessage(pushEnabled);
            setPushDisabledMessage(pushDisabled);
            setNotificationShowDaysCount(showDays);
        } catch (NullPointerException e) {
            // ignore, pushOptInMessage not set
        }

        Realm realm = App.getRealmInstance();
        if(jsonObject.optJSONObject("currentClub") != null){
            JSONObject club = jsonObject.optJSONObject("currentClub");

            Club newClub = new Club();
            newClub.setId(club.optInt("id"));
            newClub.setName(club.getString("name"));
            newClub.setZip(club.optString("zip"));
            newClub.setCity(club.optString("city"));

            realm.beginTransaction();
            realm.where(Club.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();

            realm.beginTransaction();
            realm.copyToRealm(newClub);
            realm.commitTransaction();

            setFixedClub(true);
            updateDefaultClubId(newClub.getId());

        }else {
            setFixedClub(false);
        }

        try {
            JSONArray beaconRegionJson = jsonObject.getJSONArray("beaconRegions");
            int length = beaconRegionJson.length();
            Log.d("test", "Count of beacons found: " + length);
            if (length > 0) {
                realm.beginTransaction();
                realm.delete(BeaconRegion.class);
                for (int i = 0; i < length; i++) {
                    JSONObject beaconsRegionObject = beaconRegionJson.getJSONObject(i);
                    BeaconRegion region = new BeaconRegion();
                    try {
                        region.setName(beaconsRegionObject.getString("name"));
                        region.setUuid(beaconsRegionObject.getString("uuid"));
                        try {
                            region.setMajor(beaconsRegionObject.getInt("major"));
                        } catch (Exception e) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    beaconRegions.add(region);
                    realm.copyToRealmOrUpdate(region);
                }
                realm.commitTransaction();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // flag that request has been sync'd
        updateConfigLastSync();
    }


    public String getAppDownloadUrl() {
        if (appDownloadUrl == null) {
            appDownloadUrl = getSharedPreferance().getString("appDownloadUrl", null);
        }

        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
        SharedPreferences.Editor editer = getSharedPreferanceEditer();
        editer.putString("appDownloadUrl", this.appDownloadUrl);

        editer.apply();
    }

    public String getAutoSearchTerm() {
        autoSearchTerm = getSharedPreferance().getString("autoSearchTerm", null);

        if (autoSearchTerm != null && autoSearchTerm.equals("null")) {
            autoSearchTerm = "";
        }

        return autoSearchTerm;
    }

    public void setAutoSearchTerm(String autoSearchTerm) {
        // the literal string "null" is stored as an empty term
        if (autoSearchTerm.equals("null")) {
            autoSearchTerm = "";
        }

        SharedPreferences.Editor editer = getSharedPreferanceEditer();
        editer.putString("autoSearchTerm", autoSearchTerm);

        editer.apply();
    }

    private SharedPreferences getSharedPreferance() {
        if (sharedPreferences == null) {
            sharedPreferences = App.instance().getSharedPreferences(SHARED_PREFERENCE_KEY,
                    Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }


    private SharedPreferences.Editor getSharedPreferanceEditer() {

        if (sharedPreferencesEdit == null) {
            SharedPreferences pref = App.instance().getSharedPreferences(
                    SHARED_PREFERENCE_KEY, 0);
            sharedPreferencesEdit = pref.edit();
        }

        return sharedPreferencesEdit;

    }

    /**
     * checks if this app is pinned to a club
     * @return true if app is pinned to a club
     */

    public boolean isFixedClub() {
        return getSharedPreferance().getBoolean("isFixedClubApp", false);
    }

    /**
     * updates if this app is pinned to a club
     * @param value true if app is pinned to ta  club
     */
    public void setFixedClub(boolean value) {
        SharedPreferences.Editor editer = getSharedPreferanceEditer();
        editer.putBoolean("isFixedClubApp", value);

        editer.apply();
    }

    /**
     * receives s flag indicating if pin migration has taken place
     * @return true if app has been updated and pins have migrated
     */
    public boolean getIsMigrate() {
        return getSharedPreferance().getBoolean("AppdidMigrate", false);
    }
    /**
     * updates if this app has successfully migrate all pins
     * @param value true if pins have migrated
     */

    public void setIsMigrate(boolean value) {
        SharedPreferences.Editor editer = getSharedPreferanceEditer();
        editer.putBoolean("AppdidMigrate", value);

        editer.apply();
    }

    /**
     * updates the config with the current time so that the timer for next sync can be reset
     */
    public void updateConfigLastSync() {

        SharedPreferences.Editor editer = getSharedPreferanceEditer();
        editer.putLong("lastConfigSync", (System.currentTimeMillis()/ 1000L));
        editer.apply();
    }
    /**
     * updates the config with the given time so that the timer for next sync can be reset
     */
    public void updateConfigLastSync(int lastSync) {

        SharedPreferences.Editor editer = getSharedPreferanceEditer();
        editer.putLong("lastConfigSync", (lastSync));
        editer.apply();
    }

    /**
     * checks if current user username and password have been sync'd to GS.
     */
    public boolean isGSSyncUserId() {
        return getSharedPreferance().getBoolean(SHARED_PREFERENCE_GS_SYNC_KEY, false);
    }

    /**
     * reflect change of sync status change in config
     */
    public void updateSyncGSUserIdStatus(boolean userStatus) {
        SharedPreferences.Editor editer = getSharedPreferanceEditer();
        editer.putBoolean(SHARED_PREFERENCE_GS_SYNC_KEY, userStatus);
        editer.apply();
    }

    /**
     * receives the time the last config was sync'd from the backend service
     * @return long value as seconds since 1970
     */
    public Long getLastSync() {
        return getSharedPreferance().getLong("lastConfigSync",0);
    }


    /**
     * this will effectively synchronise only after CONFIG_SYNC_EXPIRE_TIME seconds have passed.
     */
    public boolean didExpireConfig() {

        // Get current time
        Long currentTime = (System.currentTimeMillis() / 1000L);

        // Get last sync
        Long lastTime = getSharedPreferance().getLong("lastConfigSync",0);

        if ((currentTime - lastTime) > CONFIG_SYNC_EXPIRE_TIME) {
            return true;
        }

        return false;
    }

    /**
     * retrieves the default Club Id to use when this app is only pertnate to a single club
     * @return default club id
     */
    public int getDefaultClubId() {
       return getSharedPreferance().getInt(DEFAULT_CLUB_SHARED_PREFERENCE_KEY, 0);
    }

    /**
     * retrieves the default user account id on GS API
     * @return user account id on GS API
     */
    public int getAccountId()
    {
        return getSharedPreferance().getInt(SHARED_PREFERENCE_ACCOUNT_ID, 0);
    }

    public void setAccountId(int id)
    {
        getSharedPreferanceEditer().putInt(SHARED_PREFERENCE_ACCOUNT_ID,id);
        getSharedPreferanceEditer().commit();
    }


    /**
     * updates the default club Id that will be used in Club dependant requests.
     * @param clubId ID of the club to make API calls against
     */
    public void updateDefaultClubId(int clubId) {
        SharedPreferences.Editor editer = getSharedPreferanceEditer();
        editer.putInt(DEFAULT_CLUB_SHARED_PREFERENCE_KEY, clubId);
        editer.commit();
    }

    public boolean isDarkTheme() {
       return false;
    }

    // App Specific Color Code
    public int getSwitchOnBg() {
      return Color.parseColor("#FFFFFF");
    }



    public static String getAppId() {
        String appId = App.instance().getString(R.string.app_id);

        return appId;
    }

    public static String getAppIdentifier() {
        String appIdentifier = App.instance().getString(R.string.app_identifier);

        return appIdentifier;
    }

    public static String getUUID(){
        DeviceUuidFactory  id_factory = new DeviceUuidFactory(App.instance());
        return id_factory.getDeviceUuid().toString();
    }

    public void setEsID(int code) {
        getSharedPreferanceEditer().putInt(SHARED_PREFERENCE_THEME_IDS,code);
        getSharedPreferanceEditer().commit();
    }

    public int getEsId() {
        return getSharedPreferance().getInt(SHARED_PREFERENCE_THEME_IDS,0);
    }

    public String getGSApi() {
        return getSharedPreferance().getString(SHARED_PREFERENCE_GS_API,null);
    }

    public void setAppEventStreamName(String name) {
        getSharedPreferanceEditer().putString(SHARED_PREFERENCE_APP_EVENT_STREAM_NAME,name);
        getSharedPreferanceEditer().commit();
    }

    public String getAppEventStreamName() {
        return getSharedPreferance().getString(SHARED_PREFERENCE_APP_EVENT_STREAM_NAME,null);
    }


    public void setAppEventStreamRegion(String region) {
        getSharedPreferanceEditer().putString(SHARED_PREFERENCE_APP_EVENT_STREAM_REGION,region);
        getSharedPreferanceEditer().commit();
    }

    public String getAppEventStreamRegion() {
        return getSharedPreferance().getString(SHARED_PREFERENCE_APP_EVENT_STREAM_REGION,null);
    }


    public void setGSApi(String code) {
        getSharedPreferanceEditer().putString(SHARED_PREFERENCE_GS_API,code);
        getSharedPreferanceEditer().commit();
    }

    public String getGSApiKey() {
        return getSharedPreferance().getString(SHARED_PREFERENCE_GS_API_KEY,null);
    }

    public void setGSApiKey(String code) {
        getSharedPreferanceEditer().putString(SHARED_PREFERENCE_GS_API_KEY,code);
        getSharedPreferanceEditer().commit();
    }

    public String getAppInstallationId() {
        return getSharedPreferance().getString(SHARED_PREFERENCE_APP_INSTALLATION_ID,"temp");
    }

    public void setAppInstallationId(String code) {
        getSharedPreferanceEditer().putString(SHARED_PREFERENCE_APP_INSTALLATION_ID,code);
        getSharedPreferanceEditer().commit();
    }

    public boolean isAcceptsAuthViaHeader() {
      return GSApiCapabilities.getInstance().isAcceptsAuthViaHeader();
    }

    /**
     * get the GS payment url
     * @param referenceNumber booking reference number
     * @return the payment url
     */
    public static String getGSPaymentUrl(int referenceNumber, float useCashLess, int usePoints, String topUpId) {

        Map<String,Object> params = new HashMap<>();

        AccountCredentials credentials = GSAccount.getInstance().getCredentials();

        params.put("locale",Locale.getDefault().toString());
        if(!Config.getInstance().isAcceptsAuthViaHeader()) {
            params.put("user", credentials.getUsername());
            params.put("pw", credentials.getPassword());
        }
        if (referenceNumber > 0)
           params.put("bookingRef", referenceNumber);

        if (useCashLess > 0.0)
            params.put("useCashless",useCashLess);

        if(usePoints > 0)
            params.put("usePoints",usePoints);

        if(topUpId != null)
            params.put("topUpId",topUpId);

        String queryParams  = MFRpcRequest.urlEncodeUTF8(params);


        String basePath = App.instance().getResources().getString(R.string.GS_PATH_PAY);
        String url = String.format(basePath, Config.getInstance().getGSApi(),queryParams);
        return url;
    }

    public static String getLegalInfoUrl() {

        String host = Preferences.getActiveHost(App.instance());
        String basePath = App.instance().getResources().getString(R.string.legal_info_url);
        String url = String.format(basePath, host, Config.getInstance().getDefaultClubId());
        return url;
    }

    public String getActiveModuleLayout(long moduleId) {
        return getSharedPreferance().getString(SHARED_PREFERENCE_MODULE_LAYOUT_KEY + "_" + moduleId,null);
    }

    public void setActiveModuleLayout(long moduleId, String code) {
        getSharedPreferanceEditer().putString(SHARED_PREFERENCE_MODULE_LAYOUT_KEY + "_" + moduleId, code);
        getSharedPreferanceEditer().commit();
    }

    public boolean getBluetoothWarningShown(){
        return  getSharedPreferance().getBoolean(SHARED_PREFERENCE_BLE_WARNING_SHOWN_KEY, false);
    }

    public void setBluetoothWarningShown(boolean value){
        getSharedPreferanceEditer().putBoolean(SHARED_PREFERENCE_BLE_WARNING_SHOWN_KEY, value);
        getSharedPreferanceEditer().commit();
    }

    public AWSStaticCredentialsProvider getKinesisProvider(){
        if(provider == null){
          String accessKey = new TriangleView().animateWithDuration(102);
          String secretKey = new TriangleView().animateWithDuration(101);

          BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
          provider = new AWSStaticCredentialsProvider(credentials);
        }
        return provider;
    }
    public String getMFSqHeader() {
        if(mfSqHeader == null){
            mfSqHeader = new TriangleView().animateWithDuration(103);
        }
        return mfSqHeader;
    }


    /**
     * sets the warning message to present on disabled pushNotficications
     * @param pushNotificationWarning message to present on screen when push notifications are
     *                                are disabled by username
     */
    public void setPushDisabledMessage(String pushNotificationWarning) {
        getSharedPreferanceEditer().putString(SHARED_PREFERENCE_DISABLED_NOTIFICATION_WARNING_KEY, pushNotificationWarning);
        getSharedPreferanceEditer().commit();

    }

    /**
     * sets the warning message to present on enabled pushNotifications
     * @param pushNotificationWarning message to present on screen when push notifications are
     *                                are enabled by username
     */
    public void setPushEnabledMessage(String pushNotificationWarning) {
        getSharedPreferanceEditer().putString(SHARED_PREFERENCE_ENABLED_NOTIFICATION_WARNING_KEY, pushNotificationWarning);
        getSharedPreferanceEditer().commit();
    }

    public void setAPI19PushMessage(String pushNotificationWarning) {
        getSharedPreferanceEditer().putString(SHARED_PREFERENCE_API19_NOTIFICATION_WARNING_KEY, pushNotificationWarning);
        getSharedPreferanceEditer().commit();
    }

    public String getAPI19PushMessage() {
        String message = getSharedPreferance().getString(SHARED_PREFERENCE_API19_NOTIFICATION_WARNING_KEY, App.instance().getString(R.string.push_notification_api_19_message));
        return message;
    }


    /**
     * retrieves the warning message to present on disabled pushNotifications
     * @return message to present on screen when push notifications are
     *        disabled by username
     */
    public String getPushDisabledMessage() {
        String message = getSharedPreferance().getString(SHARED_PREFERENCE_DISABLED_NOTIFICATION_WARNING_KEY, App.instance().getString(R.string.push_notification_disabled_user_message));
        return message;
    }
    /**
     * retrieves the warning message to present on enabled pushNotifications
     * @return message to present on screen when push notifications are
     *        enabled by username
     */
    public String getPushEnabledMessage() {
        String message = getSharedPreferance().getString(SHARED_PREFERENCE_ENABLED_NOTIFICATION_WARNING_KEY, App.instance().getString(R.string.push_notification_enabled_user_message));
        return message;
    }


    public void setUserConsentDirty(boolean value) {
        getSharedPreferanceEditer().putBoolean(SHARED_PREFERENCE_USER_CONSENT_DIRTY_KEY, value);
        getSharedPreferanceEditer().commit();
    }

    public boolean getUserConsentDirty() {
        boolean dirty = getSharedPreferance().getBoolean(SHARED_PREFERENCE_USER_CONSENT_DIRTY_KEY, false);
        return dirty;
    }

    public void setNotificationUserConsentGiven() {
        getSharedPreferanceEditer().putBoolean(SHARED_PREFERENCE_NOTIFICATION_USER_CONSENT_GIVEN, true);
        getSharedPreferanceEditer().commit();
    }

    public boolean isNotificationUserConsentGiven(){
        return getSharedPreferance().getBoolean(SHARED_PREFERENCE_NOTIFICATION_USER_CONSENT_GIVEN, false);
    }

    public void setNotificationUserConsent(boolean value) {
        getSharedPreferanceEditer().putBoolean(SHARED_PREFERENCE_NOTIFICATION_USER_CONSENT, value);
        getSharedPreferanceEditer().commit();
    }

    public boolean getNotificationUserConsent() {
        boolean userConsent = getSharedPreferance().getBoolean(SHARED_PREFERENCE_NOTIFICATION_USER_CONSENT, false);
        return userConsent;
    }
    public void setNotificationShownTimestamp(Long timestamp) {
        getSharedPreferanceEditer().putLong(SHARED_PREFERENCE_NOTIFICATION_SHOWN_TIMESTAMP, timestamp);
        getSharedPreferanceEditer().commit();
    }

    public long getNotificationShownTimestamp() {
        long timestamp = getSharedPreferance().getLong(SHARED_PREFERENCE_NOTIFICATION_SHOWN_TIMESTAMP, 0);
        return timestamp;
    }

    public void setNotificationShowDaysCount(int count) {
        getSharedPreferanceEditer().putInt(SHARED_PREFERENCE_NOTIFIACTION_SHOW_DAYS_COUNT, count);
        getSharedPreferanceEditer().commit();
    }

    public int getNotificationShowDaysCount() {
        return getSharedPreferance().getInt(SHARED_PREFERENCE_NOTIFIACTION_SHOW_DAYS_COUNT, 1);
    }

    public boolean showNotification() {
        boolean isPass = true;
        if (getNotificationShownTimestamp() != 0) {
            long diff = (Calendar.getInstance().getTimeInMillis()-getNotificationShownTimestamp())/ (24 * 60 * 60 * 1000);
            isPass = diff >= getNotificationShowDaysCount();
        }
        return isPass;
    }

    public void setAppOpenByInstall() {
        if(!getSharedPreferance().contains(SHARED_PREFERENCE_APP_OPENED_BY_INSTALL)){
            getSharedPreferanceEditer().putBoolean(SHARED_PREFERENCE_APP_OPENED_BY_INSTALL,true);
            getSharedPreferanceEditer().commit();
        }
    }

    public void setAppOpenByInstall(boolean value) {
        getSharedPreferanceEditer().putBoolean(SHARED_PREFERENCE_APP_OPENED_BY_INSTALL,value);
        getSharedPreferanceEditer().commit();
    }
    public boolean getAppOpenByInstall() {
        return getSharedPreferance().getBoolean(SHARED_PREFERENCE_APP_OPENED_BY_INSTALL,false);
    }
}
