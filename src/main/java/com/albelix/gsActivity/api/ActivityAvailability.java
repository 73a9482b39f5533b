/*
 * Builds the request that asks the activity server whether one activity is available; the activity
 * id must be set through setActivityId before the request is sent. When it is sent, the request
 * attaches the stored account credentials and the activity id. When the server log is written, it
 * picks a success or error log type and records the same id.
 */
package com.albelix.gsActivity.api;

import com.albelix.accounts.GSAccount;
import com.albelix.config.Config;
import com.albelix.gsActivity.utils.GSActivityRequest;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.MFResponseFactory;

public class ActivityAvailability extends GSActivityRequest {

    private String activityId;
    private int clubId = Config.getInstance().getDefaultClubId();

    public ActivityAvailability(MFResponseFactory response, com.albelix.module.Module module) {
        super(null, response,module);
        String baseURL = Config.getInstance().getGSApi();
        uri = baseURL + "/api/activity/availability";
    }

    public void willSendRequest() {
        super.willSendRequest();

        // With no stored credentials, the request goes out with neither user nor pw.
        if (GSAccount.getInstance().hasCredentials()) {
            GSCredentials gSCredentials = GSAccount.getInstance().getCredentials();
            // The config flag picks the transport: the same user and pw names go either into
            // request headers or into request parameters, never both.
            if (Config.getInstance().isAcceptsAuthViaHeader()) {
                addHeader("user", gSCredentials.getUsername());
                addHeader("pw", gSCredentials.getPassword());
            }else{
                addParam("user", gSCredentials.getUsername());
                addParam("pw", gSCredentials.getPassword());
            }
        }

        // activityId is read at send time, so a later setActivityId call still changes the request
        // as long as it happens first.
        addParam("activityId", activityId);

    }

    @Override
    public void willSendServerLog(GSErrorLog serverLog, MFResponseFactory.GSResponseError error) {
        super.willSendServerLog(serverLog, error);
        // A null error is what marks the call as a success for logging.
        if (error == null) {
            serverLog.setType(GSErrorLog.GSActivityLogTypes.ACTIVITY_AVAILABILITY_SUCCESS);
        } else {
            serverLog.setType(GSErrorLog.GSActivityLogTypes.ACTIVITY_AVAILABILITY_ERROR);
        }
        serverLog.getRequest().addParam("activityId", activityId);
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
