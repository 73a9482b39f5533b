/*
 * Loads the GS class schedule. It reads an optional global info block and the sessions array into
 * schedule items, then passes the filled request to the listener. Credentials are sent only when
 * the account has them. An empty result is reported as no data with the empty-list texts, and a
 * failure while reading sessions as an unknown error.
 */
package com.albelix.gsClass.api;

import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.home.HomeLayout;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSClassRequest extends GSBaseRequest{

    public ArrayList<GSScheduleItem> list = new ArrayList<>();
    public GSGlobalInfo config = new GSGlobalInfo();
    public HomeLayout homeLayout  ;

    public GSClassRequest(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        this.uri = baseURL + "/api/session";
        // Schedules can be fetched while logged out; credentials are added only if they are
        // stored.
        this.isRequiredCredentials = GSBaseRequest.AUTHENTICATION_REQUIRED_IF_AVAILABLE;
    }

    public GSClassRequest(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();

    }

    @Override
    public void handleSuccessResponse(JSONObject jsonResponse) {
        // An ERROR_RESPONSE the base class recorded is reported with its code; a response without
        // sessions is reported below as 1005.
        super.handleSuccessResponse(jsonResponse);
        if (getError().getCode() != 0) {
            handleErrorResponse(getError());
            return;
        }

        boolean errorFlag = false;
        try {
            // Replaces the default GSGlobalInfo created at field setup, which stays in place when
            // the block is missing.
            this.config = new GSGlobalInfo(jsonResponse.getJSONObject("globalInfo"));
        } catch (JSONException | NullPointerException e) {
            // a missing or malformed global info block is ignored
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONArray sessions = jsonResponse.getJSONArray("sessions");
            int n = sessions.length();
            for (int i = 0; i < n; ++i) {
                JSONObject obj = sessions.getJSONObject(i);
                try {
                    GSScheduleItem item = new GSScheduleItem(obj);
                    list.add(item);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            // A JSON failure stops the loop but keeps the items already added; for example, if
            // entry 3 is not an object, items 0 to 2 stay in the list.
            errorFlag = true;
            e.printStackTrace();
        } catch (NullPointerException e) {
            errorFlag = true;
            e.printStackTrace();
        }

        // This check comes before errorFlag, so a missing sessions array (flag set, list empty) is
        // reported as no data, while a failure after some items were read is reported as an
        // unknown error.
        if (list.size() == 0) {
            getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
            getError().setTitle(App.instance().getString(R.string.GS_LIST_MSGTITLE_EMPTY));
            getError().setDescription(App.instance().getString(R.string.GS_LIST_MSG_EMPTY));
            handleErrorResponse(getError());
            return;
        }

        if (errorFlag) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());
            return;
        }

        if (listener != null) {
            this.listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (this.listener != null) {
            // Errors are passed through without default texts.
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
