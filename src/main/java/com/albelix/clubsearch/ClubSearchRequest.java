/*
 * Builds the club search call from the active host plus the URL-encoded query and adds the app id
 * just before sending. The reply's klubJSONDTOList array is converted into Club objects for the
 * listener. Parsing failures and server errors both end in handleErrorResponse, which fills in a
 * default title and message before calling onErrorResponse.
 */
package com.albelix.clubsearch;

import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.home.HomeLayout;
import com.albelix.home.HomeTile;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubSearchRequest extends MFBaseRequest {

    public HomeLayout homeLayout;
    public ArrayList<HomeTile> homeTiles = new ArrayList<>();

    public ClubSearchRequest(MFRpcRequest.Listener listener, String query) {
        // The URI is assigned below because it needs the encoded query, so null is passed first.
        super(null, listener);

        String baseURL = Preferences.getActiveHost(App.instance());
        try {
            // URLEncoder uses form encoding, so "fit club" becomes "fit+club"; if UTF-8 were
            // unsupported, the raw query would be used.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // For example, host H and query "a b" give H/json/klubSearch/a+b.
        uri = baseURL + "/json/klubSearch/" + query;
    }

    public ClubSearchRequest(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        // Added on every send, after the base class has prepared the request.
        addParam("appid", Config.getAppId());
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        ArrayList<Club> clubs = new ArrayList<>();


        try{

            // A missing array or a non-object element throws JSONException, so the listener gets
            // an error instead of a partial list.
            JSONArray clubList = response.getJSONArray("klubJSONDTOList");
            int count = clubList.length();
            for (int i = 0; i < count; i++) {

                JSONObject row = clubList.getJSONObject(i);
                Club club = new Club(row);
                clubs.add(club);

            }

            if (listener != null) {
                listener.onSuccessResponse(this, clubs);
            }

        } catch (JSONException e) {
            // Reuses the request's error object, marked as unknown so the default texts apply.
            MFResponseError error = getError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(error);
        }


    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

        // Server-provided texts are kept; only missing ones are filled from resources.
        if (!error.hasErrorTitle()) {
            error.setTitle(getErrorTitleFor(error.getCode()));
        }

        if (!error.hasErrorDescription()) {
            error.setDescription(getErrorMessageFor(error.getCode()));
        }

        listener.onErrorResponse(this, error);
    }

    @Override
    public String getErrorTitleFor(int errorType) {

            // errorType is ignored, so every error code gets the same title.
            return App.instance().getString(R.string.club_search_default_error_message_title);


    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
