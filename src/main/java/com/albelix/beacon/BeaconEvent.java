/*
 * Describes one action a beacon configuration attaches to entering or leaving a region: the
 * notification title, message and link, and how many seconds must pass before it may fire again
 * within a named scope. The JSON constructor reads each key in its own try block, so a missing or
 * wrongly typed key leaves just that field null while the rest still load.
 */
package com.albelix.beacon;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconEvent {
    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Constants must match the JSON event string exactly; valueOf throws IllegalArgumentException
     * for anything else, which is not caught and escapes the constructor.
     */
    enum Event {
        ENTER,LEAVE
    }
    private BeaconEvent.Event event;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String title;
    private String message;
    private String url;

    public Integer getRefireAfter() {
        return refireAfter;
    }

    public void setRefireAfter(Integer refireAfter) {
        this.refireAfter = refireAfter;
    }

    /**
     * Seconds; MFBeaconManager subtracts it from the current time to get the refire window.
     */
    private Integer refireAfter;

    public String getRefireAfterScope() {
        return refireAfterScope;
    }

    public void setRefireAfterScope(String refireAfterScope) {
        this.refireAfterScope = refireAfterScope;
    }

    /**
     * Logs sharing this string suppress each other in MFBeaconManager, regardless of which beacon
     * wrote them.
     */
    private String refireAfterScope;

    public BeaconEvent(JSONObject in){
        try{
            this.setEvent(BeaconEvent.Event.valueOf(in.getString("event")));
        }catch(JSONException e){

        }
        try{
            this.setTitle(in.getString("title"));
        }catch(JSONException e){

        }
        try{
            this.setMessage(in.getString("message"));
        }catch(JSONException e){

        }
        try{
            this.setUrl(in.getString("url"));
        }catch(JSONException e){

        }
        try{
            this.setRefireAfter(in.getInt("refireAfter"));
        }catch(JSONException e){

        }
        try{
            this.setRefireAfterScope(in.getString("refireAfterScope"));
        }catch(JSONException e){

        }
    }
}
