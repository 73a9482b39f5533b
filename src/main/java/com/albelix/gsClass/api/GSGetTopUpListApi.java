/*
 * Fetches the top-up options available to the logged-in account and gives the listener the list of
 * GSTopUp items. A reply is accepted only when its doc type is GETTOPUPS_RESPONSE. An accepted
 * reply with no readable items is reported as no data with the empty-list texts.
 */
package com.albelix.gsClass.api;

import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSTopUp;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSGetTopUpListApi extends GSBaseRequest{

    public ArrayList<GSTopUp> list = new ArrayList<>();

    public GSGetTopUpListApi(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        this.uri = baseURL + "/api/gettopups";
        this.isRequiredCredentials = GSBaseRequest.AUTHENTICATION_REQUIRED;
    }

    public GSGetTopUpListApi(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

        JSONArray topUps = null;
        // Starts true and is cleared as soon as the doc type matches, so only a wrong or missing
        // doc type gives an unknown error; an ERROR_RESPONSE code from the base class is
        // overwritten this way.
        boolean errorFlag = true;
        try {
            if (response.getString("responseDocType").equals("GETTOPUPS_RESPONSE")) {
                errorFlag = false;

                // A failure from here on keeps the items read so far and leaves the flag cleared;
                // for example, a missing topUps array leaves the list empty, which is then
                // reported as no data.
                topUps = response.getJSONArray("topUps");
                for(int i = 0 ; i < topUps.length() ; i++) {
                    JSONObject obj = topUps.getJSONObject(i);
                    GSTopUp item = new GSTopUp(obj);
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        if (errorFlag) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());
            return;
        }

        if (list.size() == 0) {
            getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
            getError().setTitle(App.instance().getString(R.string.GS_LIST_MSGTITLE_EMPTY));
            getError().setDescription(App.instance().getString(R.string.GS_LIST_MSG_EMPTY));
            handleErrorResponse(getError());
            return;
        }


        if (listener != null) {
            // The listener receives the list itself rather than this request.
            this.listener.onSuccessResponse(this, list);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Errors are forwarded without default texts.
        if (this.listener != null) {
            this.listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
