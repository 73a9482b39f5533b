/*
 * Request that reports the user's notification consent to the addSubscription endpoint. The
 * one-argument constructor sets POST and adds the app id, app installation id, device uuid and a
 * subscribed flag taken from Config. On success the consent dirty flag in Config is cleared; on
 * error it is set.
 */
package com.albelix.utils;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.network.DeviceUuidFactory;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConsent extends MFBaseRequest {

    public UserConsent(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        uri = baseURL + "/AppInstallation/addSubscription";
        // 1 = POST
        setRequestMethod(1);


        addParam("appid", App.instance().getString(R.string.app_id));

        String consentString;

        DeviceUuidFactory id_factory = new DeviceUuidFactory(App.instance());
        addParam("appInstallationId", Config.getInstance().getAppInstallationId());
        addParam("uid", id_factory.getDeviceUuid().toString());

        // Both branches use the key "subscribed"; only the boolean differs, true when consent is
        // given.
        if (Config.getInstance().getNotificationUserConsent() == true) {
            consentString = "subscribed";
            addParam(consentString, true);
        } else {
            consentString = "subscribed";
            addParam(consentString, false);
        }
    }


    public UserConsent(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            String data = response.getString("data");
        } catch (JSONException e) {

        }
        // Runs whether or not the response has a data field, because that parse failure is caught
        // above.
        Config.getInstance().setUserConsentDirty(false);
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Sets the dirty flag to true after a failed request.
        Config.getInstance().setUserConsentDirty(true);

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
