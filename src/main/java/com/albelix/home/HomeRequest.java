/*
 * Fetches the home-screen description for the default club and unpacks it into app-wide settings
 * and a list of tiles. The default constructor builds the request URI from the active host and
 * club id. On reply, handleSuccessResponse maps a server error code to localized text, then reads
 * the account id, layout, GS login settings, base URL, key and capabilities, theme colours and
 * tiles. Each section sits in its own try, so one missing section does not stop the rest. Finally
 * it calls the listener's success callback, or goes through handleErrorResponse when the error
 * code is non-zero.
 */
package com.albelix.home;

import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSApiCapabilities;
import com.albelix.gsClass.modal.GSLoginSettings;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.MFStyle;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeRequest extends MFBaseRequest{

    /**
     * Filled in reply order by handleSuccessResponse; stays empty if the reply has no tiles array.
     */
    public ArrayList<HomeTile> homeTiles = new ArrayList<>();
    /**
     * Null unless the reply holds a layoutAttr object that HomeLayout accepts without throwing.
     */
    public HomeLayout homeLayout;

    //
    // MARK: - Constructors
    //
    public HomeRequest(MFRpcRequest.Listener l){
        super(null, l);
        String baseURL = Preferences.getActiveHost(App.instance());
        // Null is passed to super and the URI is set afterwards; with active host B and default
        // club 12 this gives B/mob/homeScreen/12.
        this.uri = baseURL + "/mob/homeScreen/" + Config.getInstance().getDefaultClubId();
    }
    public HomeRequest(String uri,MFRpcRequest.Listener l){
        super(uri,l);
    }

    //
    // MARK: - Parse Response
    //
    public void willSendRequest(){
        super.willSendRequest();
    }
    public void handleSuccessResponse(JSONObject jsonObject) {

        // Only a responseStatus of exactly ERROR sets a code here; parsing below still runs, and
        // the code decides the callback at the end.
        if (jsonObject.optString("responseStatus") != null && jsonObject.optString("responseStatus").equals("ERROR")){
            // A missing errorId falls back to MF_RESPONSE_UNKNOWN_ERROR, which matches no case
            // below, so title and description stay as they were.
            int errorCode = jsonObject.optInt("errorId", MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            getError().setCode(errorCode);

            switch (errorCode){
                case MFResponseError.API_ERR_CLUB_NOT_FOUND:
                    getError().setTitle(App.instance().getResources().getString(R.string.HOME_ERR_TITLE_CLUB_NOT_FOUND));
                    getError().setDescription(App.instance().getResources().getString(R.string.HOME_ERRMSG_CLUB_NOT_FOUND));
                    break;
                case MFResponseError.API_ERR_ACCOUNT_NOT_ACTIVE:
                    getError().setTitle(App.instance().getResources().getString(R.string.HOME_ERR_TITLE_ACCOUNT_NOT_ACTIVE));
                    getError().setDescription(App.instance().getResources().getString(R.string.HOME_ERRMSG_ACCOUNT_NOT_ACTIVE));
                    break;
                case MFResponseError.API_ERR_CLUB_NO_HOMESCREEN_CONFIGURED:
                    getError().setTitle(App.instance().getResources().getString(R.string.HOME_ERR_TITLE_ACCOUNT_NOT_ACTIVE));
                    getError().setDescription(App.instance().getResources().getString(R.string.HOME_ERRMSG_NO_HOMESCREEN_CONFIGURED));
                    break;
                case MFResponseError.API_ERR_CLUB_NOT_ACTIVE:
                   getError().setTitle(App.instance().getResources().getString(R.string.API_ERR_TITLE_CLUB_NOT_ACTIVE));
                   getError().setDescription(App.instance().getResources().getString(R.string.HOME_ERRMSG_CLUB_NOT_ACTIVE));
                   break;

            }
        }

        try {
            JSONObject account = jsonObject.getJSONObject("account");
            // Stored in the shared Config; a missing account object or id leaves the stored id
            // untouched.
            Config.getInstance().setAccountId(account.getInt("id"));
        }
        catch (JSONException | NullPointerException e){

        }

        try {
            JSONObject layoutAttr = jsonObject.getJSONObject("layoutAttr");
            homeLayout = new HomeLayout(layoutAttr);
        }
        catch (JSONException | IOException e){

        }

        try {
            JSONObject modTypeSettings = jsonObject.getJSONObject("modTypeSettings");

            // The GS settings are keyed by the decimal string of the GS_LIST module type value,
            // e.g. a value of 7 looks up "7".
            String modTypeGsList = Integer.toString(com.albelix.module.Module.ModuleType.GS_LIST.getValue());
            JSONObject modTypeGs = modTypeSettings.getJSONObject(modTypeGsList);

            // Nested so that missing login settings do not stop the base URL, key and capabilities
            // from being read.
            try {
                JSONObject gsLoginSettings = modTypeGs.getJSONObject("loginSettings");
                GSLoginSettings.getInstance().readFromJson(gsLoginSettings);
            }
            catch (JSONException e){

            }

            // getString throws on a missing key, so without baseUrl neither apiKey nor
            // capabilities are set, though login settings read above remain.
            Config.getInstance().setGSApi(      modTypeGs.getString("baseUrl"));
            Config.getInstance().setGSApiKey(   modTypeGs.getString("apiKey"));
            JSONObject gsApiCapabilities = modTypeGs.getJSONObject("apiCapabilities");
            new GSApiCapabilities(gsApiCapabilities);


        }
        catch (JSONException | NullPointerException e){

        }

        try {
            JSONObject theme = jsonObject.getJSONObject("theme");
            JSONObject colors = theme.getJSONObject("colors");
            // Theme colours go to a new MFStyle; a missing theme or colors object skips this step.
            new MFStyle(colors);
        }
        catch (JSONException e){

        }
        catch (NullPointerException e){
            e.printStackTrace();
        }

        try {
            JSONArray tilesJson = jsonObject.getJSONArray("tiles");
            int userSize = tilesJson.length();
            // A tile throwing IOException, or holding a colour that doesn't parse, is skipped. A
            // JSONException ends the loop, but tiles already added are kept.
            for (int i = 0; i < userSize; i++) {

                JSONObject tileJson = tilesJson.getJSONObject(i);

                try {
                    HomeTile tile = new HomeTile(tileJson);
                    homeTiles.add(tile);
                } catch (IOException | IllegalArgumentException ignored) {

                }
            }
        }
        catch (JSONException e){

        }
        catch (NullPointerException e){
            e.printStackTrace();
        }

        // A code of zero counts as success; any code set above, or earlier on the same error
        // object, sends the reply down the error path.
        if (getError().getCode() == 0) {
            this.listener.onSuccessResponse(this, this);
        }
        else {
            handleErrorResponse(getError());
        }
    }
    public void handleErrorResponse(MFResponseError error) {
        // Network and timeout codes replace any description; other codes keep one set earlier, and
        // only a still-missing description gets the generic text.
        if (error.getCode() == MFResponseError.MF_REQUEST_NO_NETWORK){
            getError().setDescription(App.instance().getResources().getString(R.string.HOME_ERRMSG_NETWORKERR));
        }
        else if (error.getCode() == MFResponseError.MF_REQUEST_TIME_OUT) {
            getError().setDescription(App.instance().getResources().getString(R.string.HOME_ERRMSG_NETWORK_UNREACHABLE));
        }
        if (getError().getDescription() == null) {
            getError().setDescription(App.instance().getResources().getString(R.string.default_unknown_error_message));
        }
        this.listener.onErrorResponse(this,error);
    }
    /**
     * Returns the generic message for every code; the code argument is not used.
     */
    public String getErrorMessageFor(int code){
        return App.instance().getString(R.string.default_unknown_error_message);
    }
    /**
     * Likewise returns the generic title whatever the code.
     */
    public String getErrorTitleFor(int code){
        return App.instance().getString(R.string.default_unknown_error_title);
    }

}
