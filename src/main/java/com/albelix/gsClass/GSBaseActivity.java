/*
 * Base activity that links the user's stored GS credentials to an account record through three
 * requests in a fixed order. loginGs sends the credentials with GSLogin, but only when credentials
 * are stored. A successful login passes the returned User to syncUserId, which stores it in
 * gsUserOb and posts GSAddUserAccountApi. Once that succeeds, logSyncUser reports the sync through
 * LogGsLoginApi. Errors from the first two steps are ignored, so the chain simply stops.
 */
package com.albelix.gsClass;

import android.os.Bundle;

import com.albelix.accounts.GSAccount;
import com.albelix.accounts.User;
import com.albelix.config.Config;
import com.albelix.gsActivity.api.GSLogin;
import com.albelix.gsClass.api.GSAddUserAccountApi;
import com.albelix.gsClass.api.LogGsLoginApi;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;

public class GSBaseActivity extends BaseActivity{
    /**
     * Set by syncUserId and read by its success callback; each new sync overwrites it.
     */
    private User gsUserOb =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Without stored credentials no request is fired and nothing happens.
     */
    protected void loginGs(){
        GSLogin request = new GSLogin(new MFRpcRequest.Listener<User>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, User response) {
                syncUserId(response);
            }
            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            }
        });

        if (GSAccount.getInstance().hasCredentials()) {
            GSCredentials credentials = GSAccount.getInstance().getCredentials();
            // The config picks whether the credentials travel as headers or as request parameters;
            // both ways use the same "user" and "pw" names.
            if (Config.getInstance().isAcceptsAuthViaHeader()) {
                request.addHeader("user", credentials.getUsername());
                request.addHeader("pw", credentials.getPassword());
            } else {
                request.addParam("user", credentials.getUsername());
                request.addParam("pw", credentials.getPassword());
            }

            request.fire();
        }
    }
    private void syncUserId(User user){
        gsUserOb = user;
        GSAddUserAccountApi request = new GSAddUserAccountApi(new MFRpcRequest.Listener<Object>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, Object response) {
                // Passing null as providedId makes logSyncUser fall back to the module's identity
                // provider.
                logSyncUser(gsUserOb, null, EventSourceType.MIGRATION);
            }
            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            }
        });
        // A null user leaves externalId out of the request, but the request still fires.
        if(user!=null){
            request.addParam("externalId", user.getUserId());
        }

        if(getModule()!=null){
            request.addParam("providerId", getModule().getIdentityProviderId());
        }

        if (GSAccount.getInstance().hasCredentials()) {
            request.addParam("username", GSAccount.getInstance().getCredentials().getUsername());
        }
        request.addParam("sourceType",EventSourceType.MIGRATION.getValue());
        request.fire();
    }
    protected void logSyncUser(User gsUser, Integer providedId, EventSourceType sourceType){
        // An explicit providedId wins over the module's, and a module's id is looked up only when
        // the module is present.
        if(providedId==null&&getModule()!=null){
            providedId = getModule().getIdentityProviderId();
         }
        LogGsLoginApi request = new LogGsLoginApi(null);
        if(gsUser!=null){
            request.addParam("externalId", gsUser.getUserId());
        }

        // Only positive ids are sent; for example, a fallback id of 0 leaves providerId out of the
        // request.
        if(providedId!=null && providedId>0){
            request.addParam("providerId", providedId.intValue());
        }

        if (GSAccount.getInstance().hasCredentials()) {
            request.addParam("username", GSAccount.getInstance().getCredentials().getUsername());
        }
        // A null sourceType defaults to MIGRATION, the same value syncUserId sends.
        if(sourceType!=null){
            request.addParam("sourceType",sourceType.getValue());
        }else{
            request.addParam("sourceType",EventSourceType.MIGRATION.getValue());
        }
        request.fire();
    }
}
