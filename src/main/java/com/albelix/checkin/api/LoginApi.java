/*
 * Turns a login reply into an InterFitUser or an error for the listener. A nonzero error code from
 * the base handling, a responseCode other than AUTH_OK, or a JSON parse failure all end in
 * handleErrorResponse. That method fills in any missing title and description with the
 * pass-authentication strings before calling listener.onErrorResponse.
 */
package com.albelix.checkin.api;

import com.albelix.checkin.InterFitUser;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi extends InterFitBaseAPI {
    public LoginApi(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    public void handleSuccessResponse(JSONObject response)
    {
        super.handleSuccessResponse(response);

        // The base call may already have set a nonzero code; in that case the reply body is never
        // parsed.
        if(getError().getCode()!=0)
        {
            this.handleErrorResponse(getError());;
        }else{

            InterFitUser interFitUser=null;

            if(response instanceof JSONObject) {

                try {

                    // Only AUTH_OK yields a user. Any other code puts the auth texts on the shared
                    // error and leaves interFitUser null, and a missing key throws JSONException,
                    // which is caught below.
                    if(response.getString("responseCode").equals("AUTH_OK")){
                    JSONObject data = response.getJSONObject("data");
                    interFitUser = new InterFitUser(data);
                    }else{
                        this.getError().setTitle(R.string.check_in_pass_auth_error_title);
                        this.getError().setDescription(R.string.check_in_pass_auth_error_message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Null here covers a non-AUTH_OK code, a missing or malformed data object, or a
            // JSONException.
            if(interFitUser==null)
            {

                this.handleErrorResponse(getError());
            }else{
                listener.onSuccessResponse(this, interFitUser);
            }

        }

    }

    public void handleErrorResponse(MFResponseError error) {
        // The auth texts are written to getError(), while the error argument is what reaches the
        // listener; that argument gets the same texts below only where it lacks a title or
        // description.
        if(error.getCode()== MFResponseError.AUTHENTICATION_ERROR)
        {
            this.getError().setTitle(R.string.check_in_pass_auth_error_title);
            this.getError().setDescription(R.string.check_in_pass_auth_error_message);
        }
        if(!error.hasErrorTitle())
            error.setTitle(R.string.check_in_pass_auth_error_title);
        if(!error.hasErrorDescription())
            error.setDescription(R.string.check_in_pass_auth_error_message);

        listener.onErrorResponse(this, error);
    }
}
