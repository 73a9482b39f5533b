package com.albelix.blClass;

import android.os.Bundle;

import com.albelix.blClass.api.BLLogin;
import com.albelix.modal.ApiUser;
import com.albelix.module.BLModule;
import com.albelix.module.Module;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;

/**
 * Base of the BL screens: BL headers on requests, BL Kinesis events, and a token refresh that logs
 * in again with the stored BL user. A screen that gets 1007 calls refreshToken() and repeats its
 * request in didUpdatedToken().
 */
public class BLBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sourceType == null) {
            sourceType = EventSourceType.NATURAL;
        }
    }

    /**
     * Null when the screen was opened without a BL module, e.g. by a deep link without moduleId.
     */
    @Override
    public BLModule getModule() {
        Module m = super.getModule();
        return m instanceof BLModule ? (BLModule) m : null;
    }

    /**
     * Adds the module's api key and, when a BL user is stored, its token.
     */
    protected void addBLHeaders(MFRpcRequest request) {
        request.addHeader("apikey", getModule().getApiKey());
        ApiUser user = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);
        if (user != null) {
            request.addHeader("token", user.getToken());
        }
    }

    public void refreshToken() {
        ApiUser user = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);
        if (user == null || getModule() == null) {
            MFResponseError error = new MFResponseError();
            error.setCode(MFResponseError.AUTHENTICATION_ERROR);
            error.setTitle(R.string.bl_unauthorised_request_title);
            error.setDescription(R.string.bl_unauthorised_request_description);
            didFailedToUpdatedToken(error);
            return;
        }
        showProgressWheel();
        BLLogin login = new BLLogin(getModule().getBaseUrl(), tokenListener);
        login.setRequestMethod(1);
        login.setUsername(user.getUserName());
        login.setPassword(user.getPassword());
        login.addHeader("apikey", getModule().getApiKey());
        // the stored provider id keeps the saved user's primary key, so the new token replaces the old
        login.setProviderId(user.getProviderId() != null ? user.getProviderId() : getModule().getIdentityProviderId());
        login.fire();
    }

    private MFRpcRequest.Listener tokenListener = new MFRpcRequest.Listener<ApiUser>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, ApiUser response) {
            hideProgressWheel(true);
            didUpdatedToken();
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_TOKEN_REFRESH_FAILURE, null, request, error);
            didFailedToUpdatedToken(error);
        }
    };

    /**
     * Called once the stored BL user has a new token.
     */
    public void didUpdatedToken() {
    }

    public void didFailedToUpdatedToken(MFResponseError error) {
        hideProgressWheel(true);
    }

    /**
     * Saves and submits one BL Kinesis event. With a request, its duration and URL are logged, and
     * the error (if any) decides the outcome.
     */
    protected void logBLEvent(KinesisEventLog.ServerLogEventType type, String sourceId, MFRpcRequest request, MFResponseError error) {
        KinesisEventLog eventLog = new KinesisEventLog();
        eventLog.setModule(getModule());
        eventLog.addHeaderParam("eventType", type.getValue());
        eventLog.addHeaderParam("sourceId", sourceId);
        eventLog.addHeaderParam("sourceTypeId", sourceType.getValue());
        if (getModule() != null) {
            eventLog.addHeaderParam("externalIdentityProvider", getModule().getIdentityProviderId());
        }
        ApiUser user = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);
        if (user != null) {
            eventLog.addHeaderParam("externalIdentityId", user.getMemberId());
        }
        if (request != null) {
            eventLog.addApiParam("duration", request.executionTime);
            eventLog.addApiParam("url", request.getUrl());
            if (error == null) {
                eventLog.addApiParam("success", true);
                eventLog.addApiParam("httpStatus", 200);
            }
        }
        eventLog.setApiError(error);
        eventLog.save();
        eventLog.submit();
    }
}
