/*
 * Requests the server's global info endpoint and adds no parameters beyond whatever the superclass
 * adds. The server log is tagged as a global info success or error, depending on whether an error
 * object was passed.
 */
package com.albelix.gsActivity.api;

import com.albelix.config.Config;
import com.albelix.gsActivity.utils.GSActivityRequest;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.MFResponseFactory;

public class GSGlobalInfo extends GSActivityRequest {

    public GSGlobalInfo(MFResponseFactory response, com.albelix.module.Module module) {
        super(null, response, module);
        String baseURL = Config.getInstance().getGSApi();
        uri = baseURL + "/api/globalInfo";
    }

    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void willSendServerLog(GSErrorLog serverLog, MFResponseFactory.GSResponseError error) {
        super.willSendServerLog(serverLog, error);
        // Only the presence of an error decides the tag; no request parameters are added to the
        // log here.
        if (error == null) {
            serverLog.setType(GSErrorLog.GSActivityLogTypes.ACTIVITY_GLOBAL_INFO_SUCCESS);
        } else {
            serverLog.setType(GSErrorLog.GSActivityLogTypes.ACTIVITY_GLOBAL_INFO_ERROR);
        }
    }
}
