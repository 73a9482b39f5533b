/*
 * Request that sends app usage events to the server's logAppEventV2 endpoint. The one-argument
 * constructor builds the URI from the active host. willSendRequest adds the device id, app id and
 * default club id just before each request goes out. Responses are ignored, and error title and
 * message come from fixed string resources.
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

import org.json.JSONObject;

/**
 * class used to handle and request all activity logs in the app. like module open, club search etc.
 */

public class ServerLogRequest extends MFBaseRequest {

    /**
     * Numeric codes that identify the event kind; fromInt maps a code back and returns MODULE_OPEN
     * for any code not listed, so fromInt(3) gives BEACON_ENTER and fromInt(42) gives MODULE_OPEN.
     */
    public enum EventType {
        MODULE_OPEN(1),
        CLUB_SEARCH(2),
        BEACON_ENTER(3),
        BEACON_EXIT(4),
        NEWS_ARTICLE_VIEW(5),
        INFO_ARTICLE_VIEW(6),
        SHARE(7),
        CODE_SCAN(8),
        INTRATECH_CHECKIN_FAILURE(9);

        private final int value;

        EventType(int newValue) {
            value = newValue;
        }

        public static EventType fromInt(int i) {
            for (EventType eventType : EventType.values()) {
                if (eventType.getValue() == i) {
                    return eventType;
                }
            }

            return MODULE_OPEN;
        }

        public int getValue() {
            return value;
        }
    }

    public ServerLogRequest(MFRpcRequest.Listener listener) {
        // The base gets a null URI, and the inherited uri field is then set from the active host
        // plus the endpoint path.
        super(null, listener);

        String baseURL = Preferences.getActiveHost(App.instance());
        uri = baseURL + "/logEvent/logAppEventV2";
    }

    /**
     * Uses the given URI as is; willSendRequest still adds the common parameters.
     */
    public ServerLogRequest(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        // Base setup runs first, then the common parameters are added, so their values are read at
        // send time rather than when the request is built.
        super.willSendRequest();
        addParam("deviceId", new DeviceUuidFactory(App.instance()).getDeviceUuid().toString());
        addParam("app", Config.getAppId());
        addParam("clubId", Config.getInstance().getDefaultClubId());
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
