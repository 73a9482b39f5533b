/*
 * A Module that also carries the names of the tabs to show and which tab opens first. readIO runs
 * the base Module parsing, then reads the tabs array and the tabdefault name from the same JSON
 * object.
 */
package com.albelix.home;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class LocationFinderModule extends com.albelix.module.Module {
    /**
     * toString returns the same text as name(), so either can be used where the constant's name is
     * needed.
     */
    public enum Tab {
        MAP("MAP"),
        FAVOURITES("FAVOURITES");

        private final String text;
        private Tab(final String text) {
            this.text = text;
        }
        public String toString() {
            return text;
        }
    }

    private Tab tabDefault;
    /**
     * Starts empty so JSON parsing can append; setTabs, for example from a parcel read, may
     * replace it with null.
     */
    private List<String> tabs = new ArrayList<>();
    //
    // MARK: - Constructors
    //
    public LocationFinderModule(){
        super();
    }
    public LocationFinderModule(JSONObject jsonObject) throws IOException, JSONException{
        super();
        this.readIO(jsonObject);
    }

    //
    // MARK: - IO
    //
    public final void readIO(JSONObject jsonObject) throws IOException, JSONException{
        super.readIO(jsonObject);
        try {
            // optJSONArray gives null when tabs is missing, and the resulting exception is caught,
            // leaving the list unchanged. Entries read before a failing element are kept. The list
            // is not cleared first, so a second readIO appends.
            JSONArray activityTabsAr = jsonObject.optJSONArray("tabs");
            int rlistSize = activityTabsAr.length();
            for (int i = 0; i < rlistSize; i++) {
                String tab = activityTabsAr.getString(i);
                if (tab != null){
                    tabs.add(tab);
                }
            }

        }
        catch (Exception ignored){
        }

        // Defaults to MAP when missing. Names must match exactly; any other value, including
        // "map", also falls back to MAP.
        try {
            this.tabDefault= Tab.valueOf(jsonObject.optString("tabdefault", "MAP"));
        } catch (IllegalArgumentException e) {
            this.tabDefault = Tab.MAP;
        }

    }
    public Tab getTabDefault() {
        return tabDefault;
    }

    public void setTabDefault(Tab tabDefault) {
        this.tabDefault = tabDefault;
    }

    public List<String> getTabs() {
        return tabs;
    }

    public void setTabs(List<String> tabs) {
        this.tabs = tabs;
    }
}
