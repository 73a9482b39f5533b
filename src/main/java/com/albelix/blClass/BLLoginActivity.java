/*
 * Runs the login screen for the BL provider. It builds its LoginModal from the module's login
 * settings. When the base class calls postSubmit, it sends the typed username and password as a
 * BLLogin request, and the outcome arrives in loginRequest. On success it hands control to
 * loginDidCompleted and logs a success event; on failure it shows the server's error and logs an
 * error event. Other screens open it through call, which passes the module and event source as
 * parcels and waits for a result under LOGIN_REQUEST_FLAG.
 */
package com.albelix.blClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.albelix.blClass.api.BLLogin;
import com.albelix.login.BaseLoginActivity;
import com.albelix.login.LoginModal;
import com.albelix.modal.ApiUser;
import com.albelix.module.BLModule;
import com.albelix.module.Module;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;

import org.parceler.Parcels;

public class BLLoginActivity extends BaseLoginActivity {
    private BLModule module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The modal is set before super.onCreate, so anything the base setup reads from it already
        // carries this module's login settings.
        LoginModal model = new LoginModal();
        model.setLoginSettings(getModule().getLoginSettings());
        setLoginModal(model);
        super.onCreate(savedInstanceState);
    }



    MFRpcRequest.Listener loginRequest = new MFRpcRequest.Listener<ApiUser>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, ApiUser response) {
            loginDidCompleted();
            ApiUser apiUser = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);
            KinesisEventLog eventLog = getEventLogger();
            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.BL_LOGIN_SUCCESS.getValue());
            eventLog.addHeaderParam("sourceId", null);
            // The member id logged here comes from the login response itself, not from the stored
            // user.
            eventLog.addHeaderParam("externalIdentityId", response.getMemberId());
            eventLog.addApiParam("duration", request.executionTime);
            eventLog.addApiParam("url", request.getUrl());
            eventLog.addApiParam("success", true);
            eventLog.addApiParam("httpStatus", 200);
            eventLog.save();
            eventLog.submit();
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            // The wheel is hidden first. Any IllegalArgumentException or IllegalStateException
            // from showDialog is swallowed, so the error event below is still logged.
            hideProgressWheel(true);
            try {
                showDialog(error.getTitle(), error.getDescription());
            }catch (IllegalArgumentException e){

            }catch (IllegalStateException e){
                //ignore this error in case
            }

            KinesisEventLog eventLog = getEventLogger();
            eventLog.setApiError(error);
            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.BL_LOGIN_ERROR.getValue());
            eventLog.addHeaderParam("sourceId", null);
            eventLog.addApiParam("duration", request.executionTime);
            eventLog.addApiParam("url", request.getUrl());
            eventLog.save();
            eventLog.submit();
        }
    };


    @Override
    public String getExternalId() {
        // Returns the stored BL user's member id, or null when no BL user is stored yet.
        ApiUser user = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);
        if (null != user) {
            return user.getMemberId();
        }
        return null;
    }

    @Override
    public String getUserName() {
        return usernameText;
    }

    @Override
    public void postSubmit() {
        // The module is cast to BLModule for its base URL and API key, and the response is routed
        // to loginRequest above.
        BLLogin login = new BLLogin(((BLModule)getModule()).getBaseUrl(),loginRequest);
        login.setRequestMethod(1);
        login.setUsername(usernameText);
        login.setPassword(passwordText);
        login.addHeader("apikey",((BLModule)getModule()).getApiKey());
        login.setProviderId(getModule().getIdentityProviderId());
        login.fire();
    }

    public static void call(Activity context, Module module, EventSourceType sourceType) {
        // The module is wrapped as a BLModule parcel under "Module_PARCEL_KEY". The activity
        // starts for result with LOGIN_REQUEST_FLAG, which BLMyBookingsViewActivity matches in
        // onActivityResult together with LOGIN_RESULT_SUCCESS.
        Intent intent = new Intent(context,BLLoginActivity.class);

        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(BLModule.class,module));
        intent.putExtra(EventSourceType.PARCEL_KEY,Parcels.wrap(sourceType));
        context.startActivityForResult(intent,LOGIN_REQUEST_FLAG);
    }
}
