package com.albelix.modal;

import com.albelix.locationFinder.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scanned tag as the server knows it. Its partner location comes under "location" and is
 * null when the tag names none.
 */
public class TagInfo {

    private Location location;

    public TagInfo(JSONObject tag) throws JSONException {
        JSONObject locationJson = tag.optJSONObject("location");
        if (locationJson != null) {
            location = new Location(locationJson);
        }
    }

    public Location getLocation() {
        return location;
    }
}
