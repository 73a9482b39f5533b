/*
 * Turns a server reply about global info into a status, a model and user-facing error text for the
 * MFResponseFactory base class, which receives the listener. getResponseType decides success by
 * whether a "globalInfo" object is present. getModal fills a GlobalInfoSerializer from the same
 * JSON, and the two error methods choose string resources by status code.
 */
package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.serializer.GlobalInfoSerializer;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSGlobalInfoResponse extends MFResponseFactory {

    public GSGlobalInfoResponse(Listener delegate) {
        super(delegate);
    }

    @Override
    public int getResponseType(JSONObject allData) {
        JSONObject responseFromServer=allData;
        if( responseFromServer instanceof  JSONObject){
            if(responseFromServer.optJSONObject("globalInfo") != null)
            {
                return GSResponseType.SUCCESS;
            }
            else{
                return GSResponseType.UNKNOWN_ERROR;
            }
        }else
            return GSResponseType.UNKNOWN_ERROR;

    }

    @Override
    public Object getModal(JSONObject activityInfo) {
        // The serializer itself is returned as the model, after jsonDeserialize has filled it in
        // place.
        GlobalInfoSerializer serializer = new GlobalInfoSerializer();
        serializer.jsonDeserialize(activityInfo);
        return serializer;
    }

    @Override
    public void readIO(JSONObject activityInfo) throws IOException, JSONException {

    }

    @Override
    public String getErrorMessageFor(int responseType) {
        // Only NETWORK_ERROR has its own text; INVALID_AUTHENTICATION and every other code share
        // the unknown-error summary.
        String summary;
        if (responseType == GSResponseType.NETWORK_ERROR) {
            summary = App.instance().getResources().getString(R.string.gs_activity_list_network_error_summary);
        } else if (responseType == GSResponseType.INVALID_AUTHENTICATION) {
            summary = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        } else {
            summary = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        }
        return summary;
    }

    @Override
    public String getErrorTitleFor(int responseType) {
        // Titles are split the same way as the summaries: network error has its own title, and all
        // other codes use the unknown-error title.
        String title;
        if (responseType == GSResponseType.NETWORK_ERROR) {
            title = App.instance().getResources().getString(R.string.gs_activity_list_network_error_title);
        } else if (responseType == GSResponseType.INVALID_AUTHENTICATION) {
            title = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        } else {
            title = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        }
        return title;
    }
}
