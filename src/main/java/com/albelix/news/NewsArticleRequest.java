/*
 * Fetches one news article and turns the JSON reply's data object into a News. It copies baseUrl
 * and defaultCssUrl from an optional config block. When parsing fails, it fills the request's
 * error with a no-data error and sends it through handleErrorResponse. That method rewrites 404
 * errors with news-specific texts before telling the listener.
 */
package com.albelix.news;

import android.util.Log;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class NewsArticleRequest extends MFBaseRequest {

    public News news = null;

    public NewsArticleRequest(MFRpcRequest.Listener listener, String newsItemId) {
        // The base request gets a null URL, and uri is set afterwards. For an id of 42 the target
        // is the active host followed by /news/item/42.
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        uri = baseURL + "/news/item/" + newsItemId;
    }


    public NewsArticleRequest(String requestUrl, MFRpcRequest.Listener listener) {
        super(requestUrl, listener);
    }

    /**
     * Only fills in the shared error object and notifies nobody. handleSuccessResponse reports the
     * error afterwards if news is still null.
     */
    private void trowNoDataFoundError() {
        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        getError().setTitle(App.instance().getResources().getString(R.string.NEWS_DETAIL_404_ERROR_TITLE));
        getError().setDescription(App.instance().getResources().getString(R.string.NEWS_DETAIL_404_ERROR_DESCRIPTION));
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

        try {
            // A missing data object or a failing News constructor throws before news is set. The
            // outer catch then marks the request as no-data.
            JSONObject newsJSON = response.getJSONObject("data");
            news = new News(newsJSON);
            JSONObject config = null;
            // A missing or incomplete config is caught here, so the article still succeeds without
            // a base URL or default CSS.
            try {
                config = response.getJSONObject("config");
                Log.d("defaultCssUrl","defaultCssUrl");
               if(config!=null){
                   news.setNewsBaseUrl(config.getString("baseUrl"));
                   news.defaultCssUrl = config.getString("defaultCssUrl");

               }
                    Log.d("defaultCssUrl",config.toString());
            }catch (Exception e){

                e.printStackTrace();
            }

            if (listener != null) listener.onSuccessResponse(this, this);

        } catch (Exception e) {
            trowNoDataFoundError();
        }
        // news is null only when data parsing failed, so the error reaches the listener once in
        // that case.
        if (news == null) handleErrorResponse(getError());
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Checks the request's own error object. When called from handleSuccessResponse, this is
        // the same object passed in as error.
        if (getError().getCode() == MFResponseError.API_404) {
            getError().setTitle(App.instance().getResources().getString(R.string.NEWS_DETAIL_404_ERROR_TITLE));
            getError().setDescription(App.instance().getResources().getString(R.string.NEWS_DETAIL_404_ERROR_DESCRIPTION));
        }
        if (listener != null) listener.onErrorResponse(this, error);
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        // Returns the same text for every errorType.
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
