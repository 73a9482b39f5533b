/*
 * Turns the app-config server reply into the shared Config singleton and maps failure codes to
 * localized error texts. getResponseType decides the outcome, getModal fills Config from the JSON,
 * and the two error methods supply title and summary strings. Both the type check and the
 * error-message path stamp the config's last-sync time, so a failed fetch is recorded as a sync
 * too.
 */
package com.albelix.config;

import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App Config Clubs API Calls Responses.
 */
public class ConfigResponse extends MFResponseFactory {
    public ConfigResponse(Listener listener) {
        super(listener);
    }

    @Override
    public int getResponseType(JSONObject response) {
        Config.getInstance().updateConfigLastSync();
        // Only a null response fails the instanceof test, so any parsed object counts as success.
        return response instanceof JSONObject ? GSResponseType.SUCCESS : GSResponseType.UNKNOWN_ERROR;
    }

    @Override
    public Object getModal(JSONObject response) {
        // Fills the singleton in place rather than building a new Config. A parse error is only
        // printed, and the partly filled singleton is still returned.
        Config modal = Config.getInstance();
        try {
            modal.readIO(response);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modal;
    }

    @Override
    public void readIO(JSONObject activityInfo) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int key) {

        Config.getInstance().updateConfigLastSync();

        String message;

        if (key == GSResponseType.NETWORK_ERROR) {

            message = App.instance().getResources().getString(R.string.gs_activity_list_network_error_summary);

        } else if (key == GSResponseType.INVALID_AUTHENTICATION) {

            // Authentication failures share the unknown-error summary; only NETWORK_ERROR gets its
            // own text.
            message = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);

        } else {
            message = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        }
        return message;
    }

    @Override
    public String getErrorTitleFor(int key) {
        String message;
        if (key == GSResponseType.NETWORK_ERROR) {
            message = App.instance().getResources().getString(R.string.gs_activity_list_network_error_title);
        } else if (key == GSResponseType.INVALID_AUTHENTICATION) {
            message =  App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        } else {
            message = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        }

        return message;
    }
}
