package com.albelix.beacon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's configuration for one beacon: where it stands and the events it fires.
 */
public class BeaconConfig {

    private Long id;
    private Long locationId;
    private String uuid;
    private Integer major;
    private Integer minor;
    private final List<BeaconEvent> events = new ArrayList<>();

    /**
     * A missing key leaves its value null (events empty).
     */
    public BeaconConfig(JSONObject in) throws JSONException {
        if (!in.isNull("id")) id = in.getLong("id");
        if (!in.isNull("locationId")) locationId = in.getLong("locationId");
        uuid = in.optString("uuid", null);
        if (!in.isNull("major")) major = in.getInt("major");
        if (!in.isNull("minor")) minor = in.getInt("minor");
        JSONArray eventsJson = in.optJSONArray("events");
        if (eventsJson != null) {
            for (int i = 0; i < eventsJson.length(); i++) {
                events.add(new BeaconEvent(eventsJson.getJSONObject(i)));
            }
        }
    }

    public Long getId() {
        return id;
    }

    public Long getLocationId() {
        return locationId;
    }

    public String getUuid() {
        return uuid;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public List<BeaconEvent> getEvents() {
        return events;
    }
}
