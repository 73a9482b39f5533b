/*
 * Fetches a module's courses, banners and share-friends data from the active host and parses them
 * into public fields. The listener reads these fields from the request object itself. Banners are
 * stored as Banner objects keyed by Monday-first page index, and courses are kept in server order.
 * The listener hears of success only after both are parsed; a missing course array reports a
 * generic error instead.
 */
package com.albelix.courses;

import com.albelix.config.Config;
import com.albelix.home.HomeLayout;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.model.ShareFriends;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursesRequest extends MFBaseRequest {

    public HomeLayout homeLayout;
    public ArrayList<CourseItem> courses = new ArrayList<>();
    public JSONObject banners = new JSONObject();

    public ShareFriends shareFriends = null;

    public CoursesRequest(MFRpcRequest.Listener listener, long moduleId) {
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        // With moduleId 42, the path is the active host followed by /json/courseItems/42.
        uri = baseURL + "/json/courseItems/" + Long.toString(moduleId);
    }

    public CoursesRequest(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        // Adds the app id parameter just before the request is sent.
        addParam("appid", Config.getAppId());
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try{
            // Share data is optional: if parsing throws, shareFriends stays null and parsing goes
            // on.
            shareFriends = new ShareFriends(response);
        }catch (JSONException e){
        }catch (IOException e){
            e.printStackTrace();
        }
        try {
            // parse banners, keyed by weekday page index
            JSONArray bannersList = response.getJSONArray("banners");
            int bannerCount = bannersList.length();
            for (int i = 0; i < bannerCount; i++) {
                JSONObject row = bannersList.getJSONObject(i);
                try {
                    Banner banner = new Banner(row);
                    // Uses the same mapping as the activity's course pages: dowInt 1 becomes key 0
                    // (Mon) and 0 becomes 6 (Sun). A later banner for the same day replaces the
                    // earlier one.
                    int key = banner.getDowInt() - 1;
                    if(key == -1)
                        key = 6;
                    banners.put(String.valueOf(key), banner);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException ignored) { }
        try {
            JSONArray coursesList = response.getJSONArray("courseItemJSONDTOList");
            int count = coursesList.length();
            for (int i = 0; i < count; i++) {
                JSONObject row = coursesList.getJSONObject(i);
                try {
                    // A row whose CourseItem throws IOException is printed and skipped. A row that
                    // isn't a JSON object throws JSONException and sends the whole request down
                    // the error path.
                    CourseItem club = new CourseItem(row);
                    courses.add(club);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (listener != null) {
                listener.onSuccessResponse(this, this);
            }

        } catch (JSONException e) {
            // The error gets a fixed title and text from the two methods below, which ignore the
            // code passed to them.
            MFResponseError error = getError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            error.setTitle(getErrorTitleFor(error.getCode()));
            error.setDescription(getErrorMessageFor(error.getCode()));
            handleErrorResponse(error);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

        listener.onErrorResponse(this, error);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
