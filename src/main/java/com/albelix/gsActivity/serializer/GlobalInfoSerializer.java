package com.albelix.gsActivity.serializer;

import com.albelix.myfitapplib.model.gs.GSGlobalInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "globalInfo" block of a /api/globalInfo reply into globalInfo.
 */
public class GlobalInfoSerializer {
    public GSGlobalInfo globalInfo;

    /**
     * A missing or unreadable block leaves globalInfo null.
     */
    public GSGlobalInfo jsonDeserialize(JSONObject remoteObject) {
        try {
            globalInfo = new GSGlobalInfo(remoteObject.getJSONObject("globalInfo"));
        } catch (JSONException | IOException | NullPointerException e) {
        }
        return globalInfo;
    }
}
