/*
 * Fetches one activity's details from the info endpoint and exposes them through the public
 * scheduleItem and globalInfo fields. On success it first tries to build the global info block and
 * then the activity item; either can fail without stopping the other. The listener receives the
 * request object itself, so callers read both fields from it. When no activity could be read, the
 * listener gets an error with the detail-404 texts instead.
 */
package com.albelix.gsActivity.api;

import com.albelix.config.Config;
import com.albelix.gsActivity.entity.ActivitySection;
import com.albelix.gsClass.api.GSBaseRequest;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.GSActivityModule;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.io.IOException;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo extends GSBaseRequest {

    public GSScheduleItem scheduleItem = null;

    public com.albelix.myfitapplib.model.gs.GSGlobalInfo globalInfo;

    public ActivityInfo(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        uri = baseURL + "/api/activity/info";
        isRequiredCredentials = AUTHENTICATION_REQUIRED_IF_AVAILABLE;
    }

    public ActivityInfo(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    public void willSendRequest() {
        super.willSendRequest();
    }

    private GSActivityModule module;
    public static Comparator<ActivitySection> rowsSort = new Comparator<ActivitySection>() {

        public int compare(ActivitySection r1, ActivitySection r2) {
            return r1.getName().compareTo(r2.getName());
        }
    };

    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

        try {
            // A missing globalInfo key or a null response leaves globalInfo null, and so does an
            // IOException from the constructor; of these, only the IOException is printed.
            globalInfo = new com.albelix.myfitapplib.model.gs.GSGlobalInfo(response.getJSONObject("globalInfo"));
        } catch (JSONException e) {

        }  catch (NullPointerException e) {

        }catch (IOException e) {
            e.printStackTrace();
        }


        try {
            // If the activity key is missing, getJSONObject throws before scheduleItem is created,
            // so the field stays null. If readFromActivity throws afterwards, the item already
            // exists and stays partly filled.
            JSONObject activity = response.getJSONObject("activity");
            scheduleItem = new GSScheduleItem();
            scheduleItem.readFromActivity(activity);
            } catch (JSONException e) {
            }
        // Null here means the reply had no activity object; the shared error gets the detail-404
        // title and description before it is passed on.
        if (scheduleItem == null) {
            getError().setTitle(App.instance().getString(R.string.GS_DETAIL_404_ERROR_TITLE));
            getError().setDescription(App.instance().getString(R.string.GS_DETAIL_404_ERROR_DESCRIPTION));
            handleErrorResponse(getError());
        } else {
            // The request passes itself as the result, so both globalInfo and scheduleItem reach
            // the caller.
            listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            listener.onErrorResponse(this, error);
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
