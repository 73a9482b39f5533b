/*
 * Shows the module's activity tabs in a view pager with a sliding tab strip. Each tab id from the
 * module's tab list maps to the discovery, favourites or bookings list fragment, and an unknown id
 * falls back to discovery. The club id from the arguments is passed to every page fragment. After
 * the adapter is set, the module's default tab is selected and the strip is hidden when there is
 * only one tab.
 */
package com.albelix.gsActivity;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devspark.robototextview.style.RobotoTypefaceSpan;
import com.albelix.gsActivity.extend.BaseFragment;
import com.albelix.gsActivity.views.GSViewPager;
import com.albelix.module.GSActivityModule;
import com.albelix.tckempen.R;

public class TabFragment extends BaseFragment {
    /**
     * A custom {@link android.support.v4.view.ViewPager} title strip which looks much like Tabs present in Android v4.0 and
     * above, but is designed to give continuous feedback to the user when scrolling.
     */
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * A {@link android.support.v4.view.ViewPager} which will be used in conjunction with the {@link SlidingTabLayout} above.
     */
    private GSViewPager mViewPager;
    static final String LOG_TAG = "SlidingTabsBasicFragment";
    private SamplePagerAdapter adapter;
    private int clubId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set by TabActivity; read here so it is ready before the pager builds its pages.
        clubId = getArguments().getInt("ModelHomeScreen_PARCEL_KEY");
        return inflater.inflate(R.layout.activity_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        mViewPager = (GSViewPager) view.findViewById(R.id.viewpager);
        // Built on the activity's fragment manager, not this fragment's child manager.
        adapter = new SamplePagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setPagingEnabled(false);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);

        if(this.getModule() != null && this.getModule().getTabDefault() != null) {
            // Finds the default tab's position: with tabs DISCOVERY, FAVS, MYBOOKINGS and default
            // FAVS, index reaches 1 and that page is shown; an id not in the list leaves the pager
            // on page 0.
            int index = 0;
            int tabsCount = this.getModule().getActivityTabs().size();
            if(tabsCount > 1) {
                for (String id : this.getModule().getActivityTabs()) {
                    if (id.equals(this.getModule().getTabDefault().toString())) {
                        mViewPager.setCurrentItem(index);
                        break;
                    }
                    index += 1;
                }
            }
        }

        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
        // it's PagerAdapter set.
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.activity_tab_layout, 0);
        mSlidingTabLayout.setViewPager(mViewPager);

        // A null module or tab list is caught here, and the strip then stays visible.
        try {
            int tabsCount = this.getModule().getActivityTabs().size();
            if (tabsCount == 1) {
                mSlidingTabLayout.setVisibility(View.GONE);
            }
        }catch (NullPointerException e){}


    }

    @Override
    public GSActivityModule getModule(){
        // The module must be a GSActivityModule or this cast throws.
        return (GSActivityModule) super.getModule();
    }

    /**
     * The {@link android.support.v4.view.PagerAdapter} that supplies one page per activity tab of the module.
     * {@link #getPageTitle(int)} builds the icon and label shown in the {@link SlidingTabLayout}.
     */
    class SamplePagerAdapter extends FragmentPagerAdapter{

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Any failure reading the tabs, such as a null module, gives 0 pages.
            int tabsCount = 0;
            try {
                tabsCount = TabFragment.this.getModule().getActivityTabs().size();
            } catch (Exception e){

            }
            return  tabsCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tabId = TabFragment.this.getModule().getActivityTabs().get(position);
            String tabDisplayName = "";
            Drawable tabDrawable = null;
            // Every id other than FAVS and MYBOOKINGS gets the discover label and icon, matching
            // getItem's fallback.
            if(tabId.equals("DISCOVERY") || (!tabId.equals("FAVS") && !tabId.equals("MYBOOKINGS"))) {
                try {
                    tabDisplayName = getActivity().getResources().getString(R.string.gs_tab_discover);
                    tabDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_search_white_36dp);
                }catch (NullPointerException e){

                }
            } else if (tabId.equals("FAVS")) {
                try {
                    tabDisplayName = getActivity().getResources().getString(R.string.gs_tab_favourites);
                    tabDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_border_white_36dp);
                }catch (NullPointerException e){

                }
            } else if (tabId.equals("MYBOOKINGS")) {
                try {
                    tabDisplayName = getActivity().getResources().getString(R.string.gs_tab_my_bookings);
                    tabDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_style_white_36dp);
                }catch (NullPointerException e){

                }
            }

            // The icon is tinted and given its intrinsic size, which an ImageSpan needs to lay it
            // out.
            tabDrawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gs_activity_details_clock_bg), PorterDuff.Mode.SRC_IN);
            tabDrawable.setBounds(0, 0, tabDrawable.getIntrinsicWidth(), tabDrawable.getIntrinsicHeight());
            // The leading space is a placeholder the icon span replaces, and the newline puts the
            // label under the icon.
            SpannableString sb = new SpannableString(" \n" + tabDisplayName);
            ImageSpan imageSpan = new ImageSpan(tabDrawable,ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            RobotoTypefaceSpan customFontSpannable = new RobotoTypefaceSpan(getActivity(), 2);
            sb.setSpan(customFontSpannable,0,sb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return sb;
        }


        @Override
        public Fragment getItem(int i) {
            // Ids are matched exactly; anything else falls through to the discovery list below.
            String tabId = TabFragment.this.getModule().getActivityTabs().get(i);
            if(tabId.equals("DISCOVERY"))
                return ActivityListViewFragment.newInstance(TabFragment.this.getModule(), TabFragment.this.clubId);
            else if(tabId.equals("FAVS"))
                return FavouritesListFragment.newInstance(TabFragment.this.getModule(), TabFragment.this.clubId);
            else if(tabId.equals("MYBOOKINGS"))
                return MyBookingsListFragment.newInstance(TabFragment.this.getModule() , TabFragment.this.clubId);

            return ActivityListViewFragment.newInstance(TabFragment.this.getModule(), TabFragment.this.clubId);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only logs; super is not called, so FragmentPagerAdapter does not detach the page's
            // fragment.
            Log.d(LOG_TAG, "destroyItem() [position: " + position + "]");
        }
    }
    public int getClubId() {
        return clubId;
    }

    /**
     * onCreateView overwrites this with the value from the arguments.
     */
    public void setClubId(int clubId) {
        this.clubId = clubId;
    }
}
