/*
 * Requests the topic subscriptions of this app installation from the active host, parses the
 * response's "data" object into an Info and hands it to the listener. When parsing fails, the
 * request's own error is set to no-data-found with topic-specific texts and is reported through
 * handleErrorResponse. The listener thus gets onSuccessResponse or onErrorResponse.
 */
package com.albelix.notifications.api;

import com.albelix.config.Config;
import com.albelix.info.Info;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class TopicsSubscriptionRequest extends MFBaseRequest {
    public Info info = null;

    public TopicsSubscriptionRequest(MFRpcRequest.Listener listener) {
        super(null, listener);

        String baseURL = Preferences.getActiveHost(App.instance());
        // Only this constructor sets uri. The path ends in the app installation id, read from
        // Config when the request is built.
        uri =  baseURL + "/appInstallation/topicsubscriptions/" + Config.getInstance().getAppInstallationId();
    }

    public TopicsSubscriptionRequest(String handle, MFRpcRequest.Listener listener) {
        super(handle, listener);
    }

    /**
     * Fills the request's shared error object, which handleErrorResponse later reads; nothing is
     * thrown.
     */
    private void trowNoDataFoundError(){
        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        getError().setTitle(App.instance().getResources().getString(R.string.topic_subscription_404_error_tittle));
        getError().setDescription(App.instance().getResources().getString(R.string.topic_subscription_404_error_description));

    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }



    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        try {
            JSONObject info_json = jsonObject.getJSONObject("data");
            info = new Info(info_json, false);

            if (listener != null) {
                listener.onSuccessResponse(this, info);
            }
        }
        catch (Exception e){
            trowNoDataFoundError();

        }
        // info stays null when the "data" lookup or the Info constructor throws, so that case is
        // reported as an error instead of a success.
        if(info == null) {
            handleErrorResponse(getError());
        }

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // handleErrorResponse reads getError(), not its parameter. A 404 gets the same topic texts
        // that trowNoDataFoundError sets.
        if(getError().getCode()==MFResponseError.API_404){
            getError().setTitle(App.instance().getResources().getString(R.string.topic_subscription_404_error_tittle));
            getError().setDescription(App.instance().getResources().getString(R.string.topic_subscription_404_error_description));
        }
        if (listener != null) {
            listener.onErrorResponse(this, getError());
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.topic_subscription_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
