package com.albelix.news;

import android.util.Log;

import com.android.volley.VolleyError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest extends MFBaseRequest{

    /**
     * To initialize the request class object for fetching the news list for given modelId
     *
     * @param listener which is processed and check the status of request also holds all the result
     * @param moduleId which is used to fetch the news list
     */
    public NewsRequest(MFRpcRequest.Listener listener, long moduleId)
    {
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        // For example, module id 42 gives "<active host>/news/list/42".
        this.uri = baseURL + "/news/list/"+ Long.toString(moduleId);
    }

    public NewsRequest(String uri, MFRpcRequest.Listener listener)
    {
        super(uri, listener);
    }

    /***
     * To handle errors from this request when empty data has been received
     */
    private void throwNoDataFoundError(){
        // Code 1005 marks the empty-list case; the empty case goes to the listener as an error.
        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        getError().setTitle(App.instance().getResources().getString(R.string.default_error_title_no_data));
        getError().setDescription(App.instance().getResources().getString(R.string.default_error_description_no_data));
        if (listener != null)listener.onErrorResponse(this, getError());
    }

    /**
     * This method contain an overridden method which helps get the error response
     *
     * @param error which holds the actual error message or even error code from the backend
     */
    @Override
    public void didReceiveErrorResponse(VolleyError error)
    {
        super.didReceiveErrorResponse(error);

        // The base class fills getError() first, and then the same error object is passed to the
        // listener.
        if (listener != null)listener.onErrorResponse(this, getError());
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {

        // The config block is optional. If it or either key is missing, both URLs stay null and
        // every News item gets null URLs.
        String cssBaseUrl = null, defaultCssUrl = null;

        try {
            JSONObject config = jsonObject.optJSONObject("config");
            cssBaseUrl = config.getString("baseUrl");
            defaultCssUrl = config.getString("defaultCssUrl");
        }catch (JSONException | NullPointerException e){
        }


        ArrayList<News> newsArr = new ArrayList<>();

        try {
            // A missing "data" array leaves the list empty. An item that fails to parse is
            // skipped, and the remaining items are still kept.
            JSONArray data = jsonObject.getJSONArray("data");
            int count = data.length();

            Log.d("WWWWW", Integer.toString(count));

            for (int i = 0; i < count; i++) {
                try {
                    JSONObject obj = data.getJSONObject(i);

                    News newsObj = new News(obj);
                    newsObj.setDefaultCssUrl(defaultCssUrl);
                    newsObj.setNewsBaseUrl(cssBaseUrl);
                    newsArr.add(newsObj);

                } catch (Exception e) {
                }
            }
        }catch (Exception e){}

        // Success is reported only with at least one item, so the success callback never receives
        // an empty list.
        if (newsArr.size() != 0) {
            listener.onSuccessResponse(this, newsArr);
        } else {
            throwNoDataFoundError();
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError mfResponseError) {

    }

    @Override
    public String getErrorMessageFor(int i) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int i) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
