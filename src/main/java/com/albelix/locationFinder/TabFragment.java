/*
 * Hosts a two-kind tab pager for the location finder: each tab name maps to either a map/search
 * page or a favourites page. The tab list comes from the attached module when it names at least
 * one tab, else from the built-in default. onViewCreated wires the pager, the inner adapter and
 * the sliding tab strip, then picks the start page from the module's default tab. The adapter
 * reads the shared tabs list for its page count, titles and page fragments.
 */
package com.albelix.locationFinder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devspark.robototextview.style.RobotoTypefaceSpan;
import com.albelix.gsActivity.SlidingTabLayout;
import com.albelix.gsActivity.extend.BaseFragment;
import com.albelix.gsActivity.views.GSViewPager;
import com.albelix.home.LocationFinderModule;
import com.albelix.tckempen.R;

import java.util.Arrays;
import java.util.List;

public class TabFragment extends BaseFragment {

    private SamplePagerAdapter adapter;
    static final String LOG_TAG = "SlidingTabsBasicFragment";
    private GSViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Read from the fragment arguments in onCreateView, so the arguments bundle must be set before
     * the view is created.
     */
    private int clubId;
    /**
     * The default when the module names no tabs; its order sets page positions.
     */
    public List<String> tabs = Arrays.asList("MAP", "FAVOURITES");

    public TabFragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must not be null here, or this line throws before the layout is inflated.
        clubId = getArguments().getInt("ModelHomeScreen_PARCEL_KEY");

        View v = inflater.inflate(R.layout.activity_tab_fragment, container, false);


        return v;
    }

    public LocationFinderModule getLocationModule() {
        // Casts whatever module the base fragment holds, so the cast fails if the module is not a
        // LocationFinderModule.
        LocationFinderModule module = (LocationFinderModule) super.getModule();
        return module;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (GSViewPager) view.findViewById(R.id.viewpager);
        // An empty module tab list keeps the default tabs, so the pager always has pages when the
        // default is kept.
        if (getModule() != null && getLocationModule().getTabs().size() > 0) {
            tabs = getLocationModule().getTabs();
        }

        adapter = new SamplePagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setPagingEnabled(false);

        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        int startPosition = 0;
        // The start page is the index of the module's default tab within its own tab list, e.g.
        // tabs MAP, FAVOURITES with default FAVOURITES gives 1.
        if(getModule() != null && getLocationModule().getTabDefault() !=null) {
            {
                int count =getLocationModule().getTabs().size();
                // With one tab or none the search is skipped and the pager stays on page 0.
                if(count >1)
                {

                    for(String s: getLocationModule().getTabs())
                    {
                        if(s.equals(getLocationModule().getTabDefault().toString()))
                            break;
                        // If no tab matches, startPosition ends equal to the tab count, one past
                        // the last page.
                        startPosition++;
                    }
                }


            }
        }
        mViewPager.setCurrentItem(startPosition);


        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setOnPageChangeListener(mPageChangeListener);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        // The custom tab view must be set before setViewPager, which builds the tab views from the
        // adapter titles.
        mSlidingTabLayout.setCustomTabView(R.layout.activity_tab_layout, 0);
        mSlidingTabLayout.setViewPager(mViewPager);
        try {
            int count = tabs.size();
            // A single tab needs no tab strip, so it is hidden and only that page shows.
            if (count == 1) {
                mSlidingTabLayout.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
        }
    }


    /**
     * All three callbacks are empty; the listener is registered but does nothing.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


    };


    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    class SamplePagerAdapter extends FragmentPagerAdapter {


        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);

        }


        @Override
        public int getCount() {
            // Falls back to zero pages if reading the tab list throws.
            int count = 0;
            try {
                count = tabs.size();
            } catch (Exception e) {
            }
            return count;

        }

        @Override
        public CharSequence getPageTitle(int position) {

            String tabName = tabs.get(position);
            String title = "";
            Drawable dr = null;
            // Only the exact name MAP gets the search title and icon; every other tab name is
            // shown as favourites.
            if (tabName.equals("MAP")) {
                try {

                    title = getActivity().getResources().getString(R.string.Search);
                    dr = ContextCompat.getDrawable(getActivity(), R.drawable.ic_search_white_36dp);
                } catch (NullPointerException e) {
                }

            } else {
                try {

                    title = getActivity().getResources().getString(R.string.location_tab_favourites);
                    dr = ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_border_white_36dp);
                } catch (NullPointerException e) {
                }

            }

            // SRC_IN tints the icon's opaque pixels with the color and keeps its shape.
            dr.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gs_activity_details_clock_bg), PorterDuff.Mode.SRC_IN);
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            // The leading space is a placeholder at index 0 that the image span below replaces, so
            // the icon sits on the first line and the title on the second.
            SpannableString sb = new SpannableString(" \n" + title);
            ImageSpan imageSpan = new ImageSpan(dr, ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            RobotoTypefaceSpan typefaceSpan = new RobotoTypefaceSpan(getActivity(), 2);
            // The typeface span covers the whole string, the icon placeholder included.
            sb.setSpan(typefaceSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;


        }

        @Override
        public Fragment getItem(int position) {

            // Uses the same MAP rule as getPageTitle, so each tab's title and page kind match.
            if (tabs.get(position).equals("MAP")) {
                return LocationListMapView.newInstance(getLocationModule());

            } else {
                return FavouritesListFragment.newInstance(getLocationModule());
            }


        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Does not call the superclass, so a page's fragment is not detached when it leaves
            // the offscreen range; the call is only logged.
            Log.i(LOG_TAG, "destroyItem() [position: " + position + "]");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to the base fragment first; this method adds only a log line.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("onRequestPermissionsResult", "onRequestPermissionsResult ... ...");
    }


}
