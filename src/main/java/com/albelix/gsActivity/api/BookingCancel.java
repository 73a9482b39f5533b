/*
 * Builds a cancellation request for the Cancel endpoint, always with credentials required. Only
 * the session id goes to the server. The activity id is set separately and appears only in the
 * server log, where the session id is recorded under the key bookingId next to the success or
 * error log type.
 */
package com.albelix.gsActivity.api;

import com.albelix.config.Config;
import com.albelix.gsActivity.utils.GSActivityRequest;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.MFResponseFactory;

public class BookingCancel extends GSActivityRequest {

    private String activityId;
    /**
     * Stays 0 unless setSessionId is called before sending, and in that case 0 is what gets sent.
     */
    private int sessionId;

    public BookingCancel(MFResponseFactory response, com.albelix.module.Module module) {
        super(null, response, module);
        String baseURL = Config.getInstance().getGSApi();
        uri = baseURL + "/api/Cancel";
        this.isRequiredCredentials = true;

    }

    public void willSendRequest() {
        super.willSendRequest();

        addParam("sessionId", sessionId);
    }

    @Override
    public void willSendServerLog(GSErrorLog serverLog, MFResponseFactory.GSResponseError error) {
        super.willSendServerLog(serverLog, error);
        if (error == null) {
            serverLog.setType(GSErrorLog.GSActivityLogTypes.CANCEL_SUCCESS);
        } else {
            serverLog.setType(GSErrorLog.GSActivityLogTypes.CANCEL_ERROR);
        }
        serverLog.getRequest().addParam("activityId", activityId);
        // The same value sent as sessionId is logged under the name bookingId.
        serverLog.getRequest().addParam("bookingId", sessionId);
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
