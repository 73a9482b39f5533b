/*
 * Shows a pull-to-refresh expandable list of scheduled activities loaded by one ActivityList
 * request, grouped by site or by type depending on the selected tab. The request's success
 * listener stores sites, types and activities, and applyFilter rebuilds filteredSections and
 * filteredActivities from them; the expandable adapter is given these same two collections.
 * Filtering combines a case-insensitive search query from the action bar with per-site canShow
 * flags toggled in a right-hand location drawer, whose clicks post to tableUpdateHandler so the
 * list is filtered again. Tapping a child row opens GSActivityScheduleDetails, and isLoading stops
 * a second request from starting while one is in flight.
 */
package com.albelix.gsActivity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.albelix.gsActivity.adapter.ActivityExpandableListAdapter;
import com.albelix.gsActivity.adapter.ActivityLocationListAdapter;
import com.albelix.gsActivity.api.ActivityList;
import com.albelix.gsActivity.entity.ActivitySection;
import com.albelix.gsActivity.entity.ActivitySite;
import com.albelix.gsActivity.entity.ActivityType;
import com.albelix.gsActivity.extend.BaseFragment;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.GSActivityModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.MFStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.parceler.Parcels;

public class ActivityListViewFragment extends BaseFragment {
    private TabLayout mSlidingTabLayout;
    /**
     * Orders sections by name with String.compareTo, so the comparison is case-sensitive and
     * "Zumba" sorts before "aerobics"; applyFilter uses it for the group order.
     */
    public static Comparator<ActivitySection> rowsSort = new Comparator<ActivitySection>() {
        @Override
        public int compare(ActivitySection o1, ActivitySection o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    /**
     * Orders the activities inside one section by title, also case-sensitive; applyFilter applies
     * it to each section's list after grouping.
     */
    public static Comparator<GSScheduleItem> sortActivities = new Comparator<GSScheduleItem>() {
        @Override
        public int compare(GSScheduleItem o1, GSScheduleItem o2) {
            return o1.getTitle().compareTo(o2.getTitle());
        }
    };

    /*! Flashing Message f */
    private FlashMessage flashMessage;

    ExpandableListView listView;
    ActivityExpandableListAdapter listAdapter;
    private boolean isLoading;
    /**
     * filteredSections holds the visible groups in display order, and filteredActivities maps each
     * group's id to its rows. Both are passed to the adapter in onCreateView and are then cleared
     * and refilled in place by applyFilter.
     */
    private List<ActivitySection> filteredSections  = new ArrayList<ActivitySection>();
    private HashMap<String, List<GSScheduleItem>> filteredActivities = new HashMap<String, List<GSScheduleItem>>();

    /**
     * 1 groups rows by site and 0 groups them by type; tab position 0 maps to 1 and any other tab
     * maps to 0.
     */
    private int sectionBy = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActivityLocationListAdapter locationListAdapter;
    private GSGlobalInfo globalInfo;
    /**
     * Either null or non-empty: onQueryTextChange turns empty text into null, and applyFilter
     * skips title matching for both.
     */
    private String queryString = null;
    /**
     * Set by the query listener and passed to the adapter by the next applyFilter run, which then
     * clears it, so only runs started by a search pass true.
     */
    private boolean isSearching = false;

    /**
     * Wraps the module as a GSActivityModule parcel, which is the type getModule casts it back to.
     */
    static ActivityListViewFragment newInstance(Module module , int id)
    {
        ActivityListViewFragment f = new ActivityListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Module_PARCEL_KEY",Parcels.wrap(GSActivityModule.class,module));
        bundle.putInt("ModelHomeScreen_PARCEL_KEY",id);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isLoading = false;
        // Initial grouping: SITES gives 1, while any other grouping or no module gives 0.
        // onCreateView sets sectionBy again from defaultSectionType, which treats a missing
        // grouping as SITES.
        if(getModule()!= null && getModule().getDefaultGrouping() != null && getModule().getDefaultGrouping().equals(GSActivityModule.ListGrouping.SITES))
        {
            sectionBy = 1;
        } else {
            sectionBy = 0;
        }
    }

    @Override
    public GSActivityModule getModule()
    {
        return (GSActivityModule) super.getModule();
    }

    /**
     * These three lists stay null until the first successful response; applyFilter, the menu and
     * the drawer check for that before using them.
     */
    public ArrayList<ActivityType> types = null;
    public ArrayList<ActivitySite> sites = null;
    public List<GSScheduleItem> activities = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gs_activity_activity_list, container, false);

        listView = (ExpandableListView) v.findViewById(R.id.list);
        // Reads the tapped row from the adapter and sends it, the module and globalInfo as
        // parcels, together with a fixed detail-type value. The activity is started through the
        // host activity with request code 23, so the result is delivered to that activity.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                GSScheduleItem row = (GSScheduleItem) listAdapter.getChild(groupPosition,childPosition);
                Intent intent = new Intent(view.getContext(), GSActivityScheduleDetails.class);
                intent.putExtra("GSScheduleItem.PARCEL_KEY", Parcels.wrap(GSScheduleItem.class, row));
                intent.putExtra("Module_PARCEL_KEY",Parcels.wrap(Module.class,getModule()));
                intent.putExtra("GSGlobalInfo.PARCEL_KEY",Parcels.wrap(GSGlobalInfo.class,globalInfo));
                intent.putExtra("GS_DETAIL_TYPE_PARCEL_KEY",333);
                getActivity().startActivityForResult(intent ,23);
                return true;
            }
        });
        flashMessage = (FlashMessage) v.findViewById(R.id.flash_message);
        mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
        mDrawerList =  (ListView) v.findViewById(R.id.left_drawer);
        // The toggle is subclassed only to override onDrawerStateChanged; it is set as the
        // drawer's listener below.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                  /* host Activity */
                mDrawerLayout,                  /* DrawerLayout object */
                R.drawable.ic_menu_location,           /* nav drawer icon to replace 'Up' caret */
                R.string.preferences_test_title,
                R.string.preferences_test_title /* "close drawer" description */
        ) {
            @Override
            public void onDrawerStateChanged(int newState) {
                // State 2 is DrawerLayout.STATE_SETTLING, so the location adapter is built from
                // sites the first time the drawer starts moving after data has arrived.
                // loadDateFromServer sets locationListAdapter back to null, so the next opening
                // rebuilds it from the newly loaded sites.
                if (newState == 2 && activities != null && sites.size() > 0 && locationListAdapter == null) {
                    locationListAdapter = new ActivityLocationListAdapter(getActivity(), sites);
                    mDrawerList.setAdapter(locationListAdapter);
                }
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Toggles a site's canShow flag. Tapping a hidden entry turns it on and, unless it is at
        // position 0, turns the show-all entry off; tapping a shown entry turns it off. For
        // example, with sites A and B and show-all on: tap A gives A on and show-all off; tap A
        // again leaves no site on, so show-all is turned back on.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivitySection item = locationListAdapter.getItem(position);
                Log.d("onItemClick", "1");
                if(item.canShow){
                Log.d("onItemClick", "2");
                    item.canShow = false;
                } else{
                Log.d("onItemClick", "3");
                    if(position != 0){
                        locationListAdapter.getShowAll().canShow = false;
                    }
                    item.canShow = true;
                }
                // When show-all is on, every individual site flag is cleared, so the two selection
                // modes never overlap.
                if (locationListAdapter.getShowAll().canShow){
                    for (ActivitySection s: sites) {
                        s.canShow = false;
                    }
                } else{
                    if(item.canShow == false){
                        boolean isShowSomething = false;
                        for (ActivitySection s: sites) {
                            if(s.canShow){
                                isShowSomething = true;
                                break;
                            }
                        }
                        if (!isShowSomething){
                            locationListAdapter.getShowAll().canShow = true;
                        }
                    }


                }
                locationListAdapter.notifyDataSetChanged();
                // Filtering again goes through tableUpdateHandler, which calls applyFilter from
                // its handleMessage.
                tableUpdateHandler.sendEmptyMessage(0);
            }
        });

        setHasOptionsMenu(true);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDateFromServer();
            }
        });
        updateRefreshColor(swipeRefreshLayout);
        listAdapter = new ActivityExpandableListAdapter(getActivity(),filteredSections, filteredActivities);

        listView.setGroupIndicator(null);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is enabled only while the first row is at the top, so a downward swipe
                // in the middle of the list scrolls it instead of starting a reload.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        mSlidingTabLayout = (TabLayout) v.findViewById(R.id.section_types);
        mSlidingTabLayout.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        mSlidingTabLayout.setTabTextColors(MFStyle.getInstance().getThemeContrastColor(), MFStyle.getInstance().getThemeContrastColor());
        mSlidingTabLayout.setSelectedTabIndicatorColor(MFStyle.getInstance().getThemeContrastColor());

        mSlidingTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs regroups the same loaded data without a new request: the adapter
                // is told the new grouping and applyFilter rebuilds the sections.
                if (tab.getPosition() == 0 ){
                    sectionBy = 1;
                } else {
                    sectionBy = 0;
                }
                listAdapter.changeSectionType(sectionBy);
                applyFilter();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // defaultSectionType falls back to SITES when there is no module or grouping, so the site
        // tab is the default.
        if(defaultSectionType() ==
                GSActivityModule.ListGrouping.SITES){
            TabLayout.Tab tab = mSlidingTabLayout.getTabAt(0);
            tab.select();
            sectionBy = 1;
        } else {
            TabLayout.Tab tab = mSlidingTabLayout.getTabAt(1);
            tab.select();
            sectionBy = 0;
        }

        // Posted to the view's queue so the spinner is turned on after the view is attached,
        // rather than during onCreateView.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        // The first load starts here, before tableUpdateHandler is assigned; the success listener
        // calls applyFilter directly and does not use the handler.
        loadDateFromServer();

        // A Handler built with no Looper binds to the current thread's looper, here the main
        // thread that runs onCreateView, so applyFilter runs on the UI thread.
        tableUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                applyFilter();
            }
        };

        return v;
    }

    private Handler tableUpdateHandler;

    /**
     * Does nothing until both activities and sites are set. Each activity must pass the title
     * query and the site filter, and is then added to the group for its site or type depending on
     * sectionBy.
     */
    private void applyFilter() {
        if (activities != null && sites != null){
            filteredSections.clear();
            filteredActivities.clear();
            for (GSScheduleItem activity : activities) {
                if (queryString != null && queryString.length() > 0) {
                    // Pattern.quote makes the query literal, and (?i:.*q.*) matches it anywhere
                    // regardless of case; for example "yog" matches "Morning Yoga", and a query
                    // "a.b" matches only the text "a.b".
                    String regex = String.format("(?i:.*%s.*)", Pattern.quote(queryString));
                    if (!activity.getTitle().matches(regex))
                        continue;
                }
                // && binds tighter than ||, so an activity passes if the drawer adapter exists and
                // show-all is on, or if its own site's canShow is true. Before the drawer adapter
                // is built, only the second test can pass.
                if (locationListAdapter != null && locationListAdapter.getShowAll().canShow || activity.getSite().canShow){
                    ActivitySection section;
                    if (sectionBy == 1) {
                        section = activity.getSite();
                    }else{
                        section = activity.getType();
                    }
                    // The adapter's grouping is set to the current sectionBy again here, before
                    // setData below.
                    listAdapter.changeSectionType(sectionBy);
                    // Sections are keyed by getId(). The first activity seen for an id adds the
                    // section, so each section appears once; they are sorted below.
                    List<GSScheduleItem> sectionActivities = filteredActivities.get(section.getId());
                    if (sectionActivities == null) {
                        sectionActivities = new ArrayList<>();
                        filteredActivities.put(section.getId(), sectionActivities);
                        filteredSections.add(section);
                    }
                    sectionActivities.add(activity);
                }
            }
            // Groups are sorted by name and each group's rows by title, so the order does not
            // depend on the order of the server response.
            Collections.sort(filteredSections, rowsSort);
            for (ActivitySection section : filteredSections) {
                List<GSScheduleItem> sectionActivities = filteredActivities.get(section.getId());
                Collections.sort(sectionActivities, sortActivities);
            }
            // isSearching is cleared after it has been passed on, so later refilters from a tab or
            // drawer change pass false.
            listAdapter.setData(filteredSections, filteredActivities, isSearching);
            isSearching = false;
            // An empty result only sets the no-activity subtitle text; it does not present the
            // flash message.
            if (filteredActivities.size() == 0){
                flashMessage.setSubTitleText(getString(R.string.gs_no_activity_found_summary));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setTitle(getString(R.string.gs_tab_discover));
        menu.clear();
        inflater.inflate(R.menu.activity, menu);


        // Attaches the query listener, then tints the search text, hint and icons with the theme's
        // contrast colours, looking the views up by the support library's SearchView ids.
        SearchView searchView =  (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        if(searchView != null ){
            searchView.setOnQueryTextListener(queryListener);
        }
        int textColor = MFStyle.getInstance().getThemeContrastColor();
        SearchView.SearchAutoComplete searchAutoComplete =
                (SearchView.SearchAutoComplete) searchView.findViewById(android.support.design.R.id.search_src_text);
        searchAutoComplete.setTextColor(textColor);
        searchAutoComplete.setHintTextColor(MFStyle.getInstance().getThemeLightContrastColor());
        ImageView searchIcon = (ImageView) searchView.findViewById(android.support.design.R.id.search_button);
        searchIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        ImageView searchCloseIcon = (ImageView) searchView.findViewById(android.support.design.R.id.search_close_btn);
        searchCloseIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The location filter is shown only after data has loaded and when there is more than one
        // site; the success listener calls invalidateOptionsMenu so this runs again.
        if (activities != null && sites.size() > 1)
            menu.findItem(R.id.location_filter).setVisible(true);
        else
            menu.findItem(R.id.location_filter).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The location item opens or closes the right-hand drawer. Before the first load it is
        // consumed without doing anything, since there are no sites to list.
        switch (item.getItemId()) {
            case R.id.location_filter:
                if (activities == null){
                    return true;
                }else if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                }else{
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Ignored while a request is in flight. Both the success and error callbacks set isLoading
     * back to false, so a pull-to-refresh during a load does not send a second request.
     */
    private void loadDateFromServer() {
        if (isLoading == false ) {
            locationListAdapter = null;
            ActivityList activityList = new ActivityList(listener, getModule());
            activityList.fire();
            isLoading = true;
        }
    }

    MFRpcRequest.Listener listener = new MFRpcRequest.Listener<ActivityList>() {

        @Override
        public void onSuccessResponse(MFRpcRequest request, ActivityList response) {
            // Sets the shared GSBus flag so the bookings list knows it must update.
            GSBus.getInstance().setNeedToUpdateBookingsList(true);
            sites = response.sites;
            types = response.types;
            activities = response.activities;
            globalInfo = response.globalInfo;
            // In EXPAND_ALL mode every site and type is marked expanded before filtering, so each
            // group opens already expanded.
            if (canExpandAll()){
                for(ActivitySection c: response.sites){
                    c.isExpanded = true;
                }

                for(ActivitySection n : response.types){
                    n.isExpanded = true;
                }
            }

            if (sectionBy == 1){
            } else {

            }
            // A NullPointerException from these UI steps, for example getActivity() returning null
            // after the fragment is detached, is caught and printed instead of crashing the
            // callback.
            try
            {
                applyFilter();
                swipeRefreshLayout.setRefreshing(false);
                flashMessage.hide(true);
                isLoading = false;
                mSlidingTabLayout.setVisibility(View.VISIBLE);

                getActivity().invalidateOptionsMenu();
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            Log.d("ActivityListView", "ActivityListViewFragment 4");
            swipeRefreshLayout.setRefreshing(false);
            showErrorMessage(error.getTitle(), error.getDescription());
            isLoading = false;
        }
    };


    protected void userDidClickOnLoginButton()
    {

    }

    /**
     * The subtitle is set only when a description is given, so a null description keeps any
     * subtitle already shown. The retry button hides the message, shows the spinner again and
     * reloads.
     */
    private void showErrorMessage(String error_title, String error_description)
    {
        flashMessage.setTitleText(error_title);

        if (error_description != null)
        {
            flashMessage.setSubTitleText(error_description);
        }

        flashMessage.setReTryButtonText("Try again");
        flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener()
        {
            @Override
            public void onClicked(FlashMessage v)
            {
                flashMessage.hide(true);
                swipeRefreshLayout.setRefreshing(true);
                loadDateFromServer();
            }
        });
        flashMessage.present();
    }

    /**
     * True only when a module is present and its expand mode is EXPAND_ALL.
     */
    public boolean canExpandAll() {
        return getModule()!=null && getModule().getExpandMode() != null && getModule().getExpandMode() == GSActivityModule.ExpandMode.EXPAND_ALL;
    }
    public GSActivityModule.ListGrouping defaultSectionType() {
        return getModule() != null && getModule().getDefaultGrouping() != null ? getModule().getDefaultGrouping() : GSActivityModule.ListGrouping.SITES;
    }

    /**
     * Both callbacks store the query, mark the run as a search and filter again, so the list
     * updates on every keystroke as well as on submit. Returning false lets SearchView also run
     * its default handling.
     */
    private final SearchView.OnQueryTextListener queryListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    if (TextUtils.isEmpty(newText)){
                        queryString = null;
                    } else {
                        queryString = newText;
                    }
                    isSearching = true;
                    applyFilter();
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    queryString = query;
                    isSearching = true;
                    applyFilter();
                    return false;
                }
            };
}
