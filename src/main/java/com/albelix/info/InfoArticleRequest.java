/*
 * Fetches one info article as JSON and turns it into an Info for a listener. The id constructor
 * builds the URL from the active host. handleSuccessResponse parses "data" into an Info and
 * applies optional "config" values. On a parse failure it fills the error object with a no-data
 * code and localized texts, then sends it through handleErrorResponse to the listener's error
 * callback.
 */
package com.albelix.info;

import android.util.Log;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class InfoArticleRequest extends MFBaseRequest {

    public Info info = null;

    public InfoArticleRequest(MFRpcRequest.Listener listener, String infoItemId) {

        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        // The URL is set after the super call, which receives null. For example, id 42 yields the
        // host followed by /info/item/42.
        uri = baseURL + "/info/item/" + infoItemId;
    }

    public InfoArticleRequest(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    /**
     * Only fills in the error; handleSuccessResponse dispatches it afterwards when info is still
     * null.
     */
    private void trowNoDataFoundError() {

        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
        getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));

    }

    @Override
    public void willSendRequest() {

        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

        try {
            JSONObject json = response.getJSONObject("data");
            info = new Info(json, false);

            // Config is optional: any failure here is printed and the article is still delivered,
            // possibly without a base URL or CSS URL.
            try {
                JSONObject config = response.getJSONObject("config");
                Log.d("defaultCssUrl", "defaultCssUrl");
                if (config != null) {
                    info.setInfoBaseUrl(config.getString("baseUrl"));
                    info.defaultCssUrl = config.getString("defaultCssUrl");

                }
                Log.d("defaultCssUrl", config.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onSuccessResponse(this, info);
            }
        } catch (Exception e) {
            trowNoDataFoundError();

        }


        // info is still null only when "data" was missing or the Info constructor threw, and then
        // the error callback runs instead of success.
        if (info == null) {
            handleErrorResponse(getError());
        }

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

        // Reads the stored error rather than the parameter; a 404 code gets the article-specific
        // title and description.
        if (getError().getCode() == MFResponseError.API_404) {
            getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
            getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
        }

        if (listener != null) {
            listener.onErrorResponse(this, getError());
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
