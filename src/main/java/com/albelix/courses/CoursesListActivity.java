/*
 * Shows a week of courses as seven Monday-first pages in a tabbed ViewPager, each page a
 * CourseListFragment. onCreate wires up the pager, tabs, banner and swipe refresh, then posts the
 * first CoursesRequest. Its success callback stores the courses, banners and shareFriends, splits
 * the courses into per-day lists in courseLists, and makes the pager rebuild every page from them.
 * On the first load the pager jumps to today's page, and each page change swaps in the banner
 * stored for that page. Errors show a flash message with a retry button that fires the request
 * again.
 */
package com.albelix.courses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albelix.gsActivity.SlidingTabLayout;
import com.albelix.gsActivity.views.GSViewPager;
import com.albelix.myfitapplib.model.ShareFriends;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.MFStyle;
import com.albelix.utils.ServerLogRequest;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursesListActivity extends BaseActivity {
    private static final String TAG = CoursesListActivity.class.getName();
    private CoursePagerAdapter adapter;
    /**
     * Monday-first tab titles. The length of 7 sets both the page count and the size of
     * courseLists, and index i here is page i.
     */
    private static int[] week_days = {
            R.string.Mon,
            R.string.Tue,
            R.string.Wed,
            R.string.Thu,
            R.string.Fri,
            R.string.Sat,
            R.string.Sun
    };


    private FlashMessage flashMessage;
    private GSViewPager mViewPager;
    private RelativeLayout banner;
    private SlidingTabLayout mSlidingTabLayout;
    private TextView bannerText;
    private String bannerLink = null;
    private boolean start;
    private SwipeRefreshLayout swipeRefreshLayout;

    ArrayList<CourseItem> courseList = null;
    JSONObject bannerList = null;
    public ShareFriends shareFriends = null;

    int pageKey =  7;
    /**
     * The elements stay null until the first successful load, so pages built before then get a
     * null list.
     */
    ArrayList<CourseItem>[] courseLists = new ArrayList[week_days.length];
    JSONObject bannerLists = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courses_list_activity);
        getActiveActionBar().setTitle(getModule().getName());
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        mViewPager = (GSViewPager) findViewById(R.id.viewpager);
        banner = (RelativeLayout)findViewById(R.id.banner);
        bannerText = (TextView)findViewById(R.id.banner_text);

        // View Pager
        mViewPager.setOffscreenPageLimit(1);
        adapter = new CoursePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        banner.setBackgroundColor(MFStyle.getInstance().getThemeLightColor());
        TextView view = (TextView)findViewById(R.id.banner_text);
        view.setTextColor(MFStyle.getInstance().getThemeLightContrastColor());
        ImageView icon = (ImageView)findViewById(R.id.arrow_icon);
        icon.setColorFilter(MFStyle.getInstance().getThemeLightContrastColor());
        mSlidingTabLayout.setCustomTabView(R.layout.course_custom_tab, 0);
        mSlidingTabLayout.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return MFStyle.getInstance().getThemeContrastColor();
            }

            @Override
            public int getDividerColor(int position) {
                return 0;
            }

        });

        mSlidingTabLayout.setViewPager(mViewPager);
        // Each page selection, whether by swipe or tab tap, refreshes the banner for that page's
        // key.
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                callBanner(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Marks the next loaded list as the first, so updateCourseList jumps to today's page only
        // once.
        start = true;
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        updateRefreshColor(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataFromServer(false);
            }
        });
        // This is posted to the view's queue, so the spinner and first load start after onCreate
        // has finished setting up the views.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadDataFromServer(false);
            }
        });
        this.flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressWheel();
                openDeepLink(bannerLink);
            }
        });

        // Colors the tab labels. Any child that isn't a TextView throws ClassCastException and is
        // skipped by the empty catch.
        LinearLayout mTabsLinearLayout = ((LinearLayout) mSlidingTabLayout.getChildAt(0));
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            try{

                TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
                tv.setTextColor(MFStyle.getInstance().getThemeContrastColor());
            }catch (Exception e){

            }
        }
    }

    private void loadDataFromServer(boolean force){
        CoursesRequest request = new CoursesRequest(clubAPIListener, getModule().getId());
        request.fire();
    }

    /**
     * Banners are keyed by page index as a string; for example, position 2 reads key "2". A
     * missing key makes get throw JSONException and leaves banner null. A null banner or an empty
     * title hides the strip. The cast relies on CoursesRequest storing Banner objects under these
     * keys.
     */
    public void callBanner(int position){
        Banner banner = null;
        try{
            banner  = (Banner)bannerLists.get(String.valueOf(position));
        } catch (JSONException e){
            e.printStackTrace();
        }
        if(banner != null && banner.getTitle().length() > 0){
            showBanner(banner.getTitle(),banner.getUrl());
        } else {
            hideBanner();
        }
    }

    public void  showBanner(String message, String url){
        // With a null message or url nothing changes, so the strip keeps whatever visibility and
        // link it already had.
        if(message != null && url != null) {
            banner.setVisibility(View.VISIBLE);
            bannerLink = url;
            bannerText.setText(message);
        }
    }

    public void hideBanner(){
        banner.setVisibility(View.GONE);
    }

    // Call Back method to fetch course details from server
    MFRpcRequest.Listener clubAPIListener = new MFRpcRequest.Listener<CoursesRequest>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, final CoursesRequest response) {
            courseList = response.courses;
            bannerLists = response.banners;
            shareFriends = response.shareFriends;

            // Clears any earlier error or empty message before deciding whether to show the empty
            // message again.
            flashMessage.hide(false);
            //Check course list
            if (response.courses == null || response.courses.size() == 0) {
                flashMessage.setSubTitleText(getString(R.string.No_Course_found));
                flashMessage.present();
            }
            try {
                // The spinner stops here only if updateCourseList finishes; a NullPointerException
                // inside it is printed instead.
                updateCourseList(courseList);
                swipeRefreshLayout.setRefreshing(false);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.setTitleText(error.getTitle());
            flashMessage.setSubTitleText(error.getDescription());
            flashMessage.setReTryButtonText(getString(R.string.re_try));
            // Retry shows the spinner, hides the message and fires a new request, whose result
            // comes back into these same callbacks.
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener(){
                @Override
                public void onClicked(FlashMessage v) {
                    swipeRefreshLayout.setRefreshing(true);
                    flashMessage.hide(true);
                    loadDataFromServer(true);
                }
            });
            flashMessage.present();
        }
    };

    /**
     * Each page's list calls this on scroll, so pull-to-refresh works only when that list is at
     * its top.
     */
    public void updateScrollingMode(boolean enable){
        swipeRefreshLayout.setEnabled(enable);
    }

    private void updateCourseList(ArrayList<CourseItem> courseList){
        this.courseList = courseList;
        // New empty buckets are made on each load, so a refresh replaces the previous courses
        // instead of adding to them.
        courseLists = new ArrayList[week_days.length];
        for(int i=0; i< week_days.length; i++) {
            courseLists[i] = new ArrayList<>();
        }
        for(CourseItem c: courseList){
            // Maps dowInt to a Monday-first page: 1 goes to 0 (Mon), 3 to 2 (Wed), and 0 to 6
            // (Sun). dowInt is expected to lie between 0 and 7.
            int wd = c.dowInt - 1;
            if(wd == -1)
                wd = 6;

            courseLists[wd].add(c);
        }
        pageKey = 100;
        if(start){
            // Calendar counts Sunday as 1 and Monday as 2, so subtracting 2 gives the Monday-first
            // index. Wednesday (4) becomes 2, and Sunday (1) becomes -1, which wraps to 6.
            int adow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            adow = adow - 2;
            if(adow < 0)
                adow = 6;
            mViewPager.setCurrentItem(adow);
            // Called directly because setCurrentItem fires no page-selected callback when today's
            // page is already current, for example on a Monday with page 0 showing.
            callBanner(adow);
            start = false;
        }
        try {
            // Together with POSITION_NONE in the adapter, this makes the pager drop its fragments
            // and rebuild them from the new courseLists.
            adapter.notifyDataSetChanged();
        } catch (NullPointerException e){
        }
    }

    class CoursePagerAdapter extends FragmentStatePagerAdapter {

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            int i = 0;
            try {
                i = week_days.length;
            } catch (Exception e){
            }
            return i;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged recreate all fragments.
            // Each fragment holds its list only in the arguments it was given at creation.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(week_days[position]);
        }

        /**
         * Builds a fresh fragment from the current day bucket and shareFriends. Before the first
         * load the bucket is null, which gives a fragment with no list.
         */
        @Override
        public Fragment getItem(int i) {
            ArrayList<CourseItem> courseItems = null;
            ShareFriends share = null;
            try{
                courseItems = courseLists[i];
                share = shareFriends;
            }catch (NullPointerException e){}
            CourseListFragment fragment = CourseListFragment.newInstance(courseItems, share);
            return fragment;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The menu's refresh item does the same reload as a swipe, showing the spinner first.
        if(item.getItemId() == R.id.refresh) {
            swipeRefreshLayout.setRefreshing(true);
            loadDataFromServer(false);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
