package com.albelix.gsClass.modal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cashless top-up package of /api/gettopups ({"id", "name"}, both required).
 */
public class GSTopUp {
    private String id;
    private String name;

    public GSTopUp(JSONObject json) throws JSONException {
        id = json.getString("id");
        name = json.getString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
