/*
 * Builds the activity catalogue for a listing screen from a reply that nests activities under
 * sites under types. readIO walks types, then each type's sites, then each site's acts, applying
 * the filters of the optional GSActivityModule at every level. It collects the results into the
 * GSActivityList held in the response field, and getModal returns that same object. Sites are
 * shared across types by id, only sites that end up with at least one activity are kept, and
 * rowsSort orders them by name. getResponseType only checks for a types array, and the error
 * getters return list-level strings.
 */
package com.albelix.gsActivity.responseAdapter;

import com.albelix.gsActivity.entity.ActivitySection;
import com.albelix.gsActivity.entity.ActivitySite;
import com.albelix.gsActivity.entity.ActivityType;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.GSActivityModule;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFResponseFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSActivityResponse extends MFResponseFactory{

    /**
     * Orders sites by name using String.compareTo, which is case-sensitive, so "Zeta" sorts before
     * "alpha".
     */
    public static Comparator<ActivitySection> rowsSort = new Comparator<ActivitySection>() {
        @Override
        public int compare(ActivitySection r1, ActivitySection r2) {
            return r1.getName().compareTo(r2.getName());
        }
    };

    /**
     * May be null; every filter check tests it first, so a null module means no filtering at all.
     */
    private GSActivityModule module;


    public GSActivityResponse(Listener listener, GSActivityModule module) {
        super(listener);
        this.module = module;
    }

    /**
     * One list per adapter. readIO only appends, so calling it twice adds each type, site and
     * activity again.
     */
    GSActivityList response = new GSActivityList();

    /**
     * Output of readIO: types in reply order after filtering, sites deduplicated and sorted, and
     * activities each linked to their site and type.
     */
    public class GSActivityList {
        public ArrayList<ActivityType> types = new ArrayList<>();
        public ArrayList<ActivitySite> sites = new ArrayList<>();
        public List<GSScheduleItem> activities = new ArrayList<>();
    }


    @Override
    public int getResponseType(JSONObject obj) {

        int resultCode = GSResponseType.SUCCESS;



        // No ERROR_RESPONSE or errorCode lookup is done here, so an invalid login is reported as
        // UNKNOWN_ERROR too.
        if (!(obj instanceof JSONObject) || obj.optJSONArray("types") == null) {
            // no activity types in the response
            resultCode = GSResponseType.UNKNOWN_ERROR;

        }






        return resultCode;
    }

    @Override
    public Object getModal(JSONObject response) {
        return this.response;
    }

    @Override
    public void readIO(JSONObject json) throws IOException, JSONException {
        // Starts empty, so a reply without types skips the loop instead of failing.
        JSONArray types = new JSONArray();

        // Holds every distinct site seen across all types, including those later dropped for
        // having no activities.
        ArrayList<ActivitySite> sitesTemp = new ArrayList<>();

        try {
            types = json.getJSONArray("types");
        } catch (JSONException e) {
        }
        for (int i = 0; i < types.length(); i++) {
            try {
                JSONObject jsnOb = types.getJSONObject(i);


                // A missing or empty type filter lets all types through; otherwise only types
                // whose id string is in the filter are kept.
                if(module!=null && module.getActivityTypeFilters()!=null && module.getActivityTypeFilters().size()>0)
                {
                    boolean canContinue = false;
                    String typeID = jsnOb.getString("id");

                    if(module.getActivityTypeFilters().contains(typeID))
                    {
                        canContinue = true;
                    }
                    if(!canContinue)
                    {
                        continue;
                    }
                }


                // The type is added before its sites are read. A type whose sites array is missing
                // or broken therefore stays in types with no activities.
                ActivityType typeOb = new ActivityType(jsnOb);

                this.response.types.add(typeOb);

                JSONArray tempSites = jsnOb.getJSONArray("sites");


                for (int j = 0; j < tempSites.length(); j++) {

                    // a broken site is skipped, the remaining sites are still read
                    try {
                        JSONObject obTxTemp = tempSites.getJSONObject(j);
                        // Works like the type filter: applied only when the site filter is
                        // non-empty, and matched on the site id string.
                        String id = obTxTemp.getString("id");

                        if(module!=null
                           && module.getActivitySiteFilters()!=null
                           && module.getActivitySiteFilters().size()>0
                           && !module.getActivitySiteFilters().contains(id))
                        {
                            continue;
                        }

                        ActivitySite siteOb = null;

                        // Finds a site already created under an earlier type, so the same site id
                        // in two types yields one ActivitySite. Example: type A lists site S1 with
                        // acts x and y, and type B lists S1 with act z; all three activities point
                        // to the same S1 object.
                        for (ActivitySite item : sitesTemp) {
                            if (item.getId().equals(id)) {
                                siteOb = item;
                            }
                        }

                        if (siteOb == null) {
                            siteOb = new ActivitySite(obTxTemp);
                            sitesTemp.add(siteOb);

                            // canShow is set only when the site is first created, taken from the
                            // module's default site list.
                            if(module!=null
                               && module.getDefaultFilteredSites()!=null
                               && module.getDefaultFilteredSites().size()>0
                               && module.getDefaultFilteredSites().contains(siteOb.getId())){
                                siteOb.canShow = true;
                            }




                        }


                        JSONArray tempActivities = obTxTemp.getJSONArray("acts");

                        // A non-empty activity list acts as a whitelist. When this flag is true
                        // the module is known to be non-null, which the whitelist check below
                        // relies on.
                        boolean activitiesOverWhiteListed = false;

                        if(module!=null && module.getActivityList()!=null && module.getActivityList().size()>0)
                        {
                            activitiesOverWhiteListed = true;
                        }

                        for (int k = 0; k < tempActivities.length(); k++) {

                            try {
                                JSONObject actObjectTemp = tempActivities.getJSONObject(k);

                                GSScheduleItem activityOb = new GSScheduleItem();

                                activityOb.readFromActivity(actObjectTemp);


                                // Whitelist first, then blacklist, so an id in both is dropped. An
                                // activity that fails readFromActivity is skipped by the inner
                                // catch.
                                if(activitiesOverWhiteListed && !module.getActivityList().contains(activityOb.getId()))
                                {
                                    continue;
                                }

                                if(module!=null && module.getActivityBlacklist()!=null && module.getActivityBlacklist().size()>0 && module.getActivityBlacklist().contains(activityOb.getId()))
                                {
                                    continue;
                                }

                                activityOb.setSite(siteOb);
                                activityOb.setType(typeOb);
                                // Marks the site so it survives the final filter below.
                                siteOb.setHasActivities(true);
                                this.response.activities.add(activityOb);

                            } catch (JSONException e) {

                            }
                        }
                    } catch (JSONException e) {

                    }

                }
            } catch (JSONException e) {

            }
        }

        // add those sites that have activities.


        for(ActivitySite item:sitesTemp)
        {
            // Only sites with at least one kept activity reach the output; a site whose activities
            // were all filtered out is dropped.
            if(item.hasActivities())
            {
                this.response.sites.add(item);
            }
        }

        // Sorted after collection, so site order does not follow the reply.
        Collections.sort(this.response.sites, rowsSort);
    }

    @Override
    public String getErrorMessageFor(int ERROR_TYPE) {

        String errorString;
        // Only NETWORK_ERROR has its own text; every other code, including INVALID_AUTHENTICATION,
        // shows the unknown-error summary.
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_list_network_error_summary);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        } else {
            errorString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_summary);
        }
        return errorString;
    }

    @Override
    public String getErrorTitleFor(int ERROR_TYPE) {

        String errorTitleString;
        if (ERROR_TYPE == GSResponseType.NETWORK_ERROR) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_network_error_title);
        } else if (ERROR_TYPE == GSResponseType.INVALID_AUTHENTICATION) {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        } else {
            errorTitleString = App.instance().getResources().getString(R.string.gs_activity_list_unknown_error_title);
        }
        return errorTitleString;
    }
}
