/*
 * Request that registers the device for push messages at register.php and records the installation
 * id the server returns. The one-argument constructor collects locale, app and device details, the
 * club list, default club, push scope, push token and notification settings as parameters.
 * handleSuccessResponse stores appInstallationId in Config when success is true and then always
 * notifies the listener. handleErrorResponse does nothing.
 */
package com.albelix.utils;

import android.os.Build;

import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.gcm.RegistrationIntentService;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.network.DeviceUuidFactory;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModal extends MFBaseRequest {
    public UserModal(MFRpcRequest.Listener listener) {
        super(null, listener);

        String baseURL = Preferences.getActiveHost(App.instance());

        uri = baseURL + "/push/register.php";
        addParam("loc", Locale.getDefault().toString());
        addParam("task", "registerAndroid");
        addParam("appid", App.instance().getString(R.string.app_id));
        addParam("appname", App.instance().getAppName());
        addParam("appver", App.instance().getVersion());

        DeviceUuidFactory id_factory = new DeviceUuidFactory(App.instance());
        addParam("id", id_factory.getDeviceUuid().toString());
        // The same device uuid is sent under both id and uid.
        addParam("uid", id_factory.getDeviceUuid().toString());
        addParam("devname", "");
        addParam("devmodel", Build.MODEL);
        addParam("devver", Build.VERSION.RELEASE);

        addParam("gcmSupported", "true");

        String clubsList = "";
        // If reading the club ids throws, an empty string is sent for clubsonlist and, under the
        // all-clubs scope, for clubssubscribed.
        try {
            clubsList = Club.getAllIdsAsString();
        }catch (Exception e){

        }

        addParam("clubsonlist", clubsList);

        int defaultClubId = Config.getInstance().getDefaultClubId();

        String defaultClubIdStr = "";
        // 0 means there is no default club; it is sent as an empty string.
        if (defaultClubId != 0) {
            defaultClubIdStr = Integer.toString(defaultClubId);
        }
        addParam("defclub", defaultClubIdStr);

        String pushScope = Preferences.getPushScope(App.instance());
        // Only these two scope values add pushscope and clubssubscribed; any other value sends
        // neither. With defaultClubOnly and default club 7, clubssubscribed is "7"; with no
        // default club it is empty.
        if (pushScope.equals("defaultClubOnly")) {
            addParam("pushscope", "defaultClubOnly");
            addParam("clubssubscribed", defaultClubIdStr);
        } else if (pushScope.equals("allClubs")) {
            addParam("pushscope", "allClubs");
            addParam("clubssubscribed", clubsList);
        }

        String token = RegistrationIntentService.getPushRegistrationId();
        addParam("devtoken", token);

        // pushbadge is disabled and pushsupported is yes in both branches; only alert and sound
        // follow the notification setting.
        if (NotificationUtils.isNotificationEnabled()) {
            addParam("pushalert", "enabled");
            addParam("pushbadge", "disabled");
            addParam("pushsound", "enabled");
            addParam("pushsupported", "yes");
        } else {
            addParam("pushalert", "disabled");
            addParam("pushbadge", "disabled");
            addParam("pushsound", "disabled");
            addParam("pushsupported", "yes");
        }
    }

    public UserModal(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            // getBoolean throws if success is missing, which skips storing the id but not the
            // listener call below.
            boolean isSuccess = response.getBoolean("success");
            int appInstallationId;

            /**
             * store the appInstallationId returned by the server
             */
            if (isSuccess == true) {

                appInstallationId = response.getInt("appInstallationId");

                // The id is read as an int and stored as its decimal string, so 1234 becomes
                // "1234".
                Config.getInstance().setAppInstallationId(Integer.toString(appInstallationId));
            }
        } catch (JSONException e) {

        }
        // The listener gets the success callback even when success is false or the fields fail to
        // parse.
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

    }

    @Override
    public String getErrorMessageFor(int errorType) {
        switch (errorType) {
            default:
                return App.instance().getString(R.string.club_search_default_error_message_title);
        }
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
