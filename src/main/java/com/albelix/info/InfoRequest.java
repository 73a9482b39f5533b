/*
 * Fetches an info module's list from the active host and flattens its groups into one list of Info
 * rows for the listener's success callback, each group's header row followed by its items. Items
 * get the base and CSS URLs from the response's optional config block. An empty or unreadable data
 * array is reported to the listener as an error instead, as a transport error is.
 */
package com.albelix.info;

import android.content.res.Resources;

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

public class InfoRequest extends MFBaseRequest {

    public InfoRequest(MFRpcRequest.Listener listener, long moduleId) {


        // The base class gets no URL, and uri is set right after; for example, module 42 gives the
        // active host plus /info/list/42.
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        this.uri = baseURL + "/info/list/" + Long.toString(moduleId);

    }

    public InfoRequest(String url, MFRpcRequest.Listener listener) {
        super(url, listener);
    }

    /**
     * Fills the shared error with the no-data code and texts, then reports it to the listener.
     */
    private void throwNoDataFoundError(){
        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);

        Resources res = App.instance().getResources();
        getError().setTitle(res.getString(R.string.default_error_title_no_data));
        getError().setDescription(res.getString(R.string.default_error_description_no_data));

        if (this.listener != null) {
            listener.onErrorResponse(this, getError());
        }
    }

    @Override
    public void didReceiveErrorResponse(VolleyError e) {
        // The base class handles the Volley error first, then the listener gets getError().
        super.didReceiveErrorResponse(e);

        if (this.listener != null) {
            listener.onErrorResponse(this, getError());
        }
    }


    @Override
    public void willSendRequest() {
        super.willSendRequest();

    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

        // Both stay null if config or a key is missing; a missing defaultCssUrl still leaves
        // baseUrl set.
        String infoBaseUrl = null, defaultCssUrl = null;

        try{
            JSONObject configData = response.optJSONObject("config");
            infoBaseUrl = configData.getString("baseUrl");
            defaultCssUrl = configData.getString("defaultCssUrl");
        }
        catch (JSONException | NullPointerException e1){
        }

        try{
            JSONArray groups = response.getJSONArray("data");
            int length = groups.length();
            if(length > 0){
                ArrayList<Info> rows = new ArrayList<Info>();



                for(int i = 0; i < length; i++){

                    try{
                        JSONObject group = groups.getJSONObject(i);
                        // A group without an items array fails here, before its header is added,
                        // so the whole group is skipped. An item that fails to parse drops itself
                        // and the rest of its group but keeps the rows already added.
                        JSONArray array = group.getJSONArray("items");
                        int count = array.length();


                        Info groupInfo = new Info(group, true);

                        rows.add(groupInfo);


                        if(count > 0){
                            for (int j = 0; j < count; j++) {
                                // load the group's items from server response
                                Info info = new Info(array.getJSONObject(j), false);
                                info.setDefaultCssUrl(defaultCssUrl);
                                info.setInfoBaseUrl(infoBaseUrl);
                                rows.add(info);
                            }
                        }
                    }
                    catch (Exception e){

                    }
                }

                // If every group fails, rows is empty and the listener still gets a success, which
                // the list screen shows as no results.
                if (listener != null) {
                    listener.onSuccessResponse(this, rows);
                }
            }
            else {

                throwNoDataFoundError();
            }

        }
        catch (Exception e){
            throwNoDataFoundError();
        }

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {


    }

    @Override
    public String getErrorMessageFor(int type) {

        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int type) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

}
