/*
 * Holds the activity-screen settings of a Module: list grouping, tabs and default tab, expand
 * mode, and several string lists for site, type and activity filtering. The JSON constructor runs
 * readIO, which lets Module read its own part first and then fills these fields. readIO falls back
 * to defaults for missing or unknown enum values and skips any list whose JSON is absent or
 * malformed. The @Parcel FIELD annotation lets GSActivityModule$$Parcelable read and write these
 * public fields directly, so the no-argument constructor and the field set must stay in step with
 * it.
 */
package com.albelix.module;

import com.albelix.gsClass.modal.GSLoginSettings;
import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class GSActivityModule extends Module implements JSONReadable {

    /**
     * Its text values equal the constant names, so toString and name() give the same string.
     */
    public enum ListGrouping {
        SITES("SITES"),
        TYPES("TYPES");

        private String text;

        ListGrouping(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

    /**
     * toString returns the text, such as FAVS, while parceling stores name(), such as FAVORITES;
     * fromString matches the text, not the constant name.
     */
    public enum Tab {
        DISCOVERY("DISCOVERY"),
        FAVORITES("FAVS"),
        MY_BOOKINGS("MYBOOKINGS");

        private final String name;

        Tab(String name) {
            this.name = name;
        }

        // Returns null when no tab matches
        public static Tab fromString(String text) {
            if (text != null) {
                for (Tab tab : Tab.values()) {
                    // Matching ignores case, e.g. "favs" returns FAVORITES, but "FAVORITES"
                    // returns null because it is compared with the text FAVS.
                    if (text.equalsIgnoreCase(tab.name)) {
                        return tab;
                    }
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }


    public ListGrouping defaultGrouping;
    /**
     * The lists start empty, not null, so readIO can append to them; the parcel path can still set
     * them to null when a null list was written.
     */
    public List<String> activityTabs = new ArrayList<>();
    public Tab tabDefault;
    public List<String> activitySiteFilters = new ArrayList<>();
    public List<String> activityTypeFilters = new ArrayList<>();
    public List<String> defaultFilteredSites = new ArrayList<>();
    public List<String> activityBlacklist = new ArrayList<>();
    public List<String> activityList = new ArrayList<>();

    public enum ExpandMode {
        EXPAND_ALL("EXPAND_ALL"),
        COLLAPSE_ALL("COLLAPSE_ALL"),
        NONE("NONE");

        private final String text;

        ExpandMode(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

    public ExpandMode expandMode;

    /**
     * Used when rebuilding from a parcel; the fields then come from the parcel rather than from
     * JSON.
     */
    public GSActivityModule() {
    }


    /**
     * Throws whatever readIO throws; the instance is fully populated before the constructor
     * returns.
     */
    public GSActivityModule(JSONObject i) throws IOException, JSONException {
        readIO(i);

    }



    /**
     * Final, so a subclass cannot change what the JSON constructor runs. List entries are appended
     * to the existing lists, so calling this twice on one instance keeps the first call's entries
     * as well. tabDefault becomes null when "tabdefault" matches no tab text.
     */
    @Override
    public final void readIO(JSONObject i) throws IOException, JSONException {
        super.readIO(i);

        try {
            // A missing key yields SITES. Otherwise the value must be the exact constant name:
            // "TYPES" gives TYPES, while "types" throws and is replaced by SITES.
            defaultGrouping = ListGrouping.valueOf(i.optString("defaultGrouping", "SITES"));
        } catch (IllegalArgumentException e) {
            defaultGrouping = ListGrouping.SITES;
        }

        try {
            // The login settings go into the object returned by GSLoginSettings.getInstance(), not
            // into this module's loginSettings field; a missing loginSettings object leaves that
            // object untouched.
            JSONObject ls = i.getJSONObject("loginSettings");
            GSLoginSettings.getInstance().readFromJson(ls);
        } catch (JSONException e) {
        }

        // activities tab setup
        try {
            JSONArray activityTabsAr = i.optJSONArray("tabs");
            // optJSONArray gives null for a missing key, so length() throws and the catch leaves
            // the list as it was; an error part-way through keeps the entries added so far.
            int nElements = activityTabsAr.length();
            for (int activityIndex = 0; activityIndex < nElements; activityIndex++) {
                String tab = activityTabsAr.getString(activityIndex);
                if (tab != null)
                    activityTabs.add(tab);
            }
        } catch (Exception ignored) {
        }

        // activity type filters
        try {
            // Each of the five lists under activityScope looks it up again in its own try block,
            // so a missing array skips only that list, while a missing activityScope skips all
            // five.
            JSONArray activityTypesAr = i.getJSONObject("activityScope").getJSONArray("typeFilter");
            int nElements = activityTypesAr.length();
            for (int activityIndex = 0; activityIndex < nElements; activityIndex++) {
                String activity = activityTypesAr.getString(activityIndex);
                if (activity != null)
                    activityTypeFilters.add(activity);
            }
        } catch (Exception ignored) {
        }

        // activity site filters
        try {
            JSONArray activitySitesAr = i.getJSONObject("activityScope").getJSONArray("siteFilter");
            int nElements = activitySitesAr.length();
            for (int activityIndex = 0; activityIndex < nElements; activityIndex++) {
                String activity = activitySitesAr.getString(activityIndex);
                if (activity != null)
                    activitySiteFilters.add(activity);
            }
        } catch (Exception ignored) {
        }

        // default site filter
        try {
            JSONArray activitySitesFilterAr = i.getJSONObject("activityScope").getJSONArray("siteDefaultFilter");
            int nElements = activitySitesFilterAr.length();
            for (int activityIndex = 0; activityIndex < nElements; activityIndex++) {
                String site = activitySitesFilterAr.getString(activityIndex);
                if (site != null)
                    defaultFilteredSites.add(site);
            }
        } catch (Exception ignored) {
        }


        // activity blacklist
        try {
            JSONArray activityBlacklistJson = i.getJSONObject("activityScope").getJSONArray("activityBlacklist");
            int nElements = activityBlacklistJson.length();
            for (int activityIndex = 0; activityIndex < nElements; activityIndex++) {
                String site = activityBlacklistJson.getString(activityIndex);
                if (site != null)
                    activityBlacklist.add(site);
            }
        } catch (Exception ignored) {
        }

        // activity list
        try {
            JSONArray activityBlacklistJson = i.getJSONObject("activityScope").getJSONArray("activityList");
            int nElements = activityBlacklistJson.length();
            for (int activityIndex = 0; activityIndex < nElements; activityIndex++) {
                String site = activityBlacklistJson.getString(activityIndex);
                if (site != null)
                    activityList.add(site);
            }
        } catch (Exception ignored) {
        }

        // default tab
        tabDefault = Tab.fromString(i.optString("tabdefault", "DISCOVERY"));

        //expand mode
        try {
            // An absent key gives EXPAND_ALL, and a value that names no constant, including one in
            // different case, also falls back to EXPAND_ALL.
            expandMode = ExpandMode.valueOf(i.optString("expandMode", "EXPAND_ALL"));
        } catch (IllegalArgumentException e) {
            expandMode = ExpandMode.EXPAND_ALL;
        }
    }

    public ListGrouping getDefaultGrouping() {
        return defaultGrouping;
    }

    public void setDefaultGrouping(ListGrouping defaultGrouping) {
        this.defaultGrouping = defaultGrouping;
    }

    /**
     * Returns the live list, so changes made by the caller alter this module and what gets
     * parceled.
     */
    public List<String> getActivityTabs() {
        return activityTabs;
    }

    /**
     * Null is accepted; it is written to a parcel as a count of -1 and read back as null.
     */
    public void setActivityTabs(List<String> activityTabs) {
        this.activityTabs = activityTabs;
    }

    public Tab getTabDefault() {
        return tabDefault;
    }

    public void setTabDefault(Tab tabDefault) {
        this.tabDefault = tabDefault;
    }

    public List<String> getActivitySiteFilters() {
        return activitySiteFilters;
    }

    public void setActivitySiteFilters(List<String> activitySiteFilters) {
        this.activitySiteFilters = activitySiteFilters;
    }

    public List<String> getActivityTypeFilters() {
        return activityTypeFilters;
    }

    public void setActivityTypeFilters(List<String> activityTypeFilters) {
        this.activityTypeFilters = activityTypeFilters;
    }

    public List<String> getDefaultFilteredSites() {
        return defaultFilteredSites;
    }

    public void setDefaultFilteredSites(List<String> defaultFilteredSites) {
        this.defaultFilteredSites = defaultFilteredSites;
    }

    public List<String> getActivityBlacklist() {
        return activityBlacklist;
    }

    public void setActivityBlacklist(List<String> activityBlacklist) {
        this.activityBlacklist = activityBlacklist;
    }

    public List<String> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<String> activityList) {
        this.activityList = activityList;
    }

    public ExpandMode getExpandMode() {
        return expandMode;
    }

    public void setExpandMode(ExpandMode expandMode) {
        this.expandMode = expandMode;
    }
}
