/*
 * Base request for the activity API, adding credentials, an authentication header and server
 * logging to MFRequest. fire checks credentials before sending and installs serverLogCallback on
 * the response. When the response reports success or an error, triggerServerLog builds or reuses
 * one GSErrorLog, sets its URL and fires it, adding an error summary on failure.
 */
package com.albelix.gsActivity.utils;

import com.albelix.accounts.GSAccount;
import com.albelix.config.Config;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.MFRequest;
import com.albelix.utils.MFResponseFactory;

public class GSActivityRequest extends MFRequest {

    protected com.albelix.module.Module module;
    /**
     * Subclasses set this to true to require stored account credentials.
     */
    protected boolean isRequiredCredentials = false;

    private GSErrorLog serverLog;

    public MFResponseFactory.GSResponseServerLog serverLogCallback = new MFResponseFactory.GSResponseServerLog() {
        @Override
        public void logSuccessResponse() {
            triggerServerLog(null);
        }

        @Override
        public void logErrorResponse(MFResponseFactory.GSResponseError error) {
            triggerServerLog(error);
        }
    };


    public GSActivityRequest(String uri, MFResponseFactory response, com.albelix.module.Module module) {
        super(uri, response);
        this.module = module;

    }

    @Override
    public void fire() {

        // Without stored credentials the request is never sent: the response gets type 101 and an
        // error callback with a null error.
        if (isRequiredCredentials) {
            if (! GSAccount.getInstance().hasCredentials()) {
                response.responseType = 101;
                response.didReceiveErrorResponse(null);
                return;
            }
            GSCredentials credentials = GSAccount.getInstance().getCredentials();
            addParam("user",credentials.getUsername());
            addParam("pw",credentials.getPassword() );
        }

        response.setResponseServerLog(serverLogCallback);

        super.fire();
    }

    private void triggerServerLog(MFResponseFactory.GSResponseError error) {

        // The URL is set before the error parameter is added and the log is fired.
        willSendServerLog(getServerLog(),error);
        if (error != null) {
            getServerLog().getRequest().addParam("err", error.getErrorSummary());
        }
        getServerLog().fire();
    }



    /**
     * Creates the log lazily and keeps it, so repeated calls on one request reuse a single
     * GSErrorLog.
     */
    private GSErrorLog getServerLog() {
        if (serverLog == null) {
            serverLog = new GSErrorLog(module);
        }
        return serverLog;
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();

        addHeader("AuthenticationKey", Config.getInstance().getGSApiKey());
    }


    /**
     * Receives the same object getServerLog returns and sets its URL to this request's url.
     */
    public void willSendServerLog(GSErrorLog serverLog, MFResponseFactory.GSResponseError error) {

        getServerLog().setURL(url);
    }

}
