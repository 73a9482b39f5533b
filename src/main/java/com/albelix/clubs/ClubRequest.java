/*
 * Fetches one club's info by id, saves it, and hands it to the listener. handleSuccessResponse
 * builds a Club from the data object and stores it only when it has a name. Otherwise it reports
 * MF_RESPONSE_UNKNOWN_ERROR through handleErrorResponse, which fills in any missing title and
 * description with fixed strings.
 */
package com.albelix.clubs;

import com.albelix.config.Club;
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

public class ClubRequest extends MFBaseRequest {


    public HomeLayout homeLayout;
    public ArrayList<HomeTile> homeTiles = new ArrayList<HomeTile>();

    public ClubRequest(MFRpcRequest.Listener listener, int clubId) {
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        // The host is read once at construction; the club id is appended to the info path.
        uri = baseURL + "/club/info/" + clubId;
    }

    public ClubRequest(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }


    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        Club club = null;
        try {
            JSONObject clubJson = response.getJSONObject("data");
            club = new Club(clubJson);
            // A club without a name is neither stored nor returned.
            if (club.getName() != null) {
                Club.addClub(club);
            }
        } catch (JSONException jee) {
        }
        // With a null listener this goes to handleErrorResponse, which also does nothing without
        // one.
        if (listener != null && club != null && club.getName() != null) {
            listener.onSuccessResponse(this, club);
        } else {
            MFResponseError error = this.getError();
            // Overwrites any earlier code on the shared error.
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            this.handleErrorResponse(error);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (!error.hasErrorTitle()) {
            error.setTitle(getErrorTitleFor(error.getCode()));
        }
        if (!error.hasErrorDescription()) {
            error.setDescription(getErrorMessageFor(error.getCode()));
        }
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    /**
     * Both overrides return fixed strings whatever errorType is.
     */
    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
