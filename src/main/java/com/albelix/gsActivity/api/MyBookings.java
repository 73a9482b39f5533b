/*
 * Requests the booking list endpoint, always with credentials required, and adds no parameters of
 * its own. The server log is tagged as a booking list success when no error is passed and as a
 * booking list error otherwise.
 */
package com.albelix.gsActivity.api;

import com.albelix.config.Config;
import com.albelix.gsActivity.utils.GSActivityRequest;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.MFResponseFactory;

public class MyBookings extends GSActivityRequest {

    public MyBookings(MFResponseFactory response, com.albelix.module.Module module) {
        super(null, response, module);
        String baseURL = Config.getInstance().getGSApi();
        uri = baseURL + "/api/booking/list";
        isRequiredCredentials = true;
    }

    public void willSendRequest() {
        super.willSendRequest();

    }

    @Override
    public void willSendServerLog(GSErrorLog serverLog, MFResponseFactory.GSResponseError error) {
        super.willSendServerLog(serverLog, error);
        if (error == null) {
            serverLog.setType(GSErrorLog.GSActivityLogTypes.BOOKING_LIST_SUCCESS);
        } else {
            serverLog.setType(GSErrorLog.GSActivityLogTypes.BOOKING_LIST_ERROR);
        }
    }
}
