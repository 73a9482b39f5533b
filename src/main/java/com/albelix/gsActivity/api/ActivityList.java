/*
 * Loads the activity list and flattens the server's nested types, sites and acts into three public
 * collections: types, sites and activities. The GSActivityModule passed to the constructor can
 * narrow each level with type and site whitelists, an activity whitelist and blacklist, and a list
 * of sites shown by default. A site that appears under several types becomes one shared object.
 * Sites with no kept activity are dropped and the rest are sorted by name. The listener gets the
 * request itself, or a no-activities error when nothing survives.
 */
package com.albelix.gsActivity.api;

import android.util.Log;

import com.albelix.config.Config;
import com.albelix.gsActivity.entity.ActivitySection;
import com.albelix.gsActivity.entity.ActivitySite;
import com.albelix.gsActivity.entity.ActivityType;
import com.albelix.gsClass.api.GSBaseRequest;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.GSActivityModule;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityList extends GSBaseRequest {

    /**
     * Every type that passes the type filter is added here, even if none of its activities is
     * kept; setHasActivities(true) marks the ones that do keep some.
     */
    public ArrayList<ActivityType> types = new ArrayList<ActivityType>();
    /**
     * Filled only at the end of parsing, from the merged sites that kept at least one activity.
     */
    public ArrayList<ActivitySite> sites = new ArrayList<ActivitySite>();
    public List<GSScheduleItem> activities = new ArrayList<>();

    public com.albelix.myfitapplib.model.gs.GSGlobalInfo globalInfo;

    /**
     * With the uri constructor, module stays null, so every null check below switches filtering
     * off and every site becomes visible.
     */
    public ActivityList(MFRpcRequest.Listener listener, GSActivityModule module) {
        super(null, listener);
        String baseURL = Config.getInstance().getGSApi();
        uri = baseURL + "/api/activity/list";
        this.module = module;
    }

    public ActivityList(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    public void willSendRequest() {
        super.willSendRequest();
    }

    private GSActivityModule module;
    public static Comparator<ActivitySection> rowsSort = new Comparator<ActivitySection>() {

        public int compare(ActivitySection r1, ActivitySection r2) {
            return r1.getName().compareTo(r2.getName());
        }
    };

    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

        try {
            globalInfo = new com.albelix.myfitapplib.model.gs.GSGlobalInfo(response.getJSONObject("globalInfo"));
        } catch (JSONException e) {

        }  catch (NullPointerException e) {

        }catch (IOException e) {
            e.printStackTrace();
        }

        // An empty default array means a reply without types skips the loop and ends in the
        // no-activities error.
        JSONArray types = new JSONArray();
        ArrayList<ActivitySite> sitesTemp = new ArrayList<>();
        try {
            types = response.getJSONArray("types");
        } catch (JSONException e) {
        }

        for(int i = 0; i < types.length(); i++) {
            try {
                JSONObject type = types.getJSONObject(i);

                // A null or empty filter means no filtering. Otherwise a type whose id is not
                // listed is skipped together with all its sites; for example, a filter of ["7"]
                // keeps type "7" and drops type "8".
                if (module != null && module.getActivityTypeFilters() != null && module.getActivityTypeFilters().size() > 0) {
                    boolean has = module.getActivityTypeFilters().contains(type.getString("id"));
                    if (!has) {
                        continue;
                    }
                }

                // The type is recorded before its sites are read, so a type without a sites key is
                // still listed, while the JSONException skips to the next type.
                ActivityType typeOb = new ActivityType(type);
                this.types.add(typeOb);

                JSONArray sites = type.getJSONArray("sites");
                for (int j = 0; j < sites.length(); j++) {
                    try {
                        JSONObject site = sites.getJSONObject(j);
                        String siteId = site.getString("id");

                        if (module != null && module.getActivitySiteFilters() != null && module.getActivitySiteFilters().size() > 0) {
                            if (!module.getActivitySiteFilters().contains(siteId)) {
                                continue;
                            }
                        }

                        // reuse a site already seen under another type
                        ActivitySite siteOb = null;
                        // Linear search over the sites built so far. Ids in sitesTemp stay unique,
                        // because a site is only added when no match exists.
                        for (ActivitySite item: sitesTemp) {
                            if (item.getId().equals(siteId)) {
                                siteOb = item;
                            }
                        }
                        if (siteOb == null) {
                            siteOb = new ActivitySite(site);
                            sitesTemp.add(siteOb);

                            // canShow is only set on a newly created site. With a default-site
                            // list, only listed sites become visible; without one, every site
                            // does. A site reused under a later type keeps this first setting.
                            if (module != null && module.getDefaultFilteredSites() != null && module.getDefaultFilteredSites().size() > 0) {
                                if (module.getDefaultFilteredSites().contains(siteOb.getId())) {
                                    siteOb.canShow = true;
                                }

                            } else {
                                siteOb.canShow = true;
                            }


                        }

                        JSONArray tempActivities = site.getJSONArray("acts");
                        // flag records whether a non-empty activity whitelist exists, so the
                        // whitelist is only consulted when flag is true.
                        boolean flag = false;
                        if (module != null && module.getActivityList() != null && module.getActivityList().size() > 0) {
                            flag = true;
                        }
                        for (int k=0; k< tempActivities.length(); k++) {
                            try {
                                // A malformed activity is skipped without affecting the other
                                // activities of the same site.
                                JSONObject activity =  tempActivities.getJSONObject(k);
                                GSScheduleItem activityOb = new GSScheduleItem();
                                activityOb.readFromActivity(activity);

                                // An activity is kept when it passes the whitelist, or no
                                // whitelist is set, and is not on a non-empty blacklist. Example:
                                // with whitelist [A,B] and blacklist [B], A is kept, the blacklist
                                // drops B, and the whitelist drops C.
                                if ( !(flag && !module.getActivityList().contains(activityOb.getId())) &&
                                        !(module != null && module.getActivityBlacklist() != null && module.getActivityBlacklist().size() > 0 && module.getActivityBlacklist().contains(activityOb.getId()))) {
                                    // Each kept activity links back to its site and type and marks
                                    // both as having activities; that mark drives the site pruning
                                    // after the loop.
                                    activityOb.setSite(siteOb);
                                    activityOb.setType(typeOb);
                                    siteOb.setHasActivities(true);
                                    typeOb.setHasActivities(true);
                                    activities.add(activityOb);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (JSONException e) {

            }
        }

        // A site survives only if at least one activity was kept under any of its types.
        for (ActivitySite item: sitesTemp) {
            if (item.hasActivities()) {
                this.sites.add(item);
            }
        }
        // sites here is the public field, because the loop's local sites array is out of scope by
        // now.
        Collections.sort(sites, rowsSort);
        Log.d("WWWWWW", "Response 1");

        // An empty activities list covers a missing types key, everything filtered out, and parse
        // failures; all three get the no-activity texts.
        if (activities.size() == 0) {
            Log.d("WWWWWW", "Response 2");
            getError().setTitle(App.instance().getString(R.string.gs_no_activity_found_title));
            getError().setDescription(App.instance().getString(R.string.gs_no_activity_found_summary));
            handleErrorResponse(getError());
        } else {
            // Success hands the listener the request itself, so it can read types, sites,
            // activities and globalInfo.
            listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

}
