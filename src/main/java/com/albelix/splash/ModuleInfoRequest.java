/*
 * Fetches one module's configuration from the server and passes the parsed Module, or an error, to
 * the listener. The response must carry a data object for the module and a config object holding
 * the modulePartOfApp flag.
 */
package com.albelix.splash;

import com.albelix.home.HomeLayout;
import com.albelix.home.HomeTile;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleInfoRequest extends MFBaseRequest
{

    public HomeLayout homeLayout;
    public ArrayList<HomeTile> homeTiles = new ArrayList<HomeTile>();

    public ModuleInfoRequest(MFRpcRequest.Listener listener, Long moduleId)
    {
        super(null,listener);

        String baseURL = Preferences.getActiveHost(App.instance());
        // Module id 42 gives the active host followed by /module/config/42; a null id would be
        // appended as the text null.
        this.uri = baseURL+"/module/config/"+moduleId;
    }

    public ModuleInfoRequest(String uri, MFRpcRequest.Listener successListener)
    {
        super(uri, successListener);
    }

    @Override
    public void willSendRequest()
    {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response)
    {
        com.albelix.module.Module module  = null;

        try
        {
            // A missing data object leaves module null, which becomes an unknown error below.
            JSONObject jModule = response.getJSONObject("data");
            module = com.albelix.module.Module.getModule(jModule);

            // If config or its flag is missing, the module is already built, so the call still
            // succeeds with modulePartOfApp left unset.
            JSONObject config = response.getJSONObject("config");
            boolean modulePartOfApp = config.getBoolean("modulePartOfApp");
            module.setModulePartOfApp(modulePartOfApp);
        }
        catch (JSONException e)
        {

        }

        if(module!=null)
        {
            this.listener.onSuccessResponse(this,module);
        }
        else
        {
            // Reuses the request's error object, marks it unknown and routes it through
            // handleErrorResponse to the listener.
            MFResponseError error = this.getError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);

            this.handleErrorResponse(error);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error)
    {
        this.listener.onErrorResponse(this,error);
    }

    @Override
    public String getErrorMessageFor(int code)
    {
        // Returns the same fixed text for every code.
        return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int code)
    {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

}
