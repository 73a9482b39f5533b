/*
 * Shows the signed-in user's bookings in a list with two tabs, upcoming and history, loaded from
 * the server and refreshed by pull-down. The first load is posted once the view exists; later
 * loads follow a login result, a details screen returning while the shared GSBus flag is set, a
 * pull-down, or the page becoming visible with that flag set. loadDateFromServer clears that flag,
 * checks credentials, and either fires a MyBookings request or sends the user to login. The
 * response listener fills the adapter and globalInfo, then didChangeListViewData shows or hides
 * the empty-state message. isLoading blocks a second request until either listener callback has
 * run.
 */
package com.albelix.gsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albelix.accounts.GSAccount;
import com.albelix.gsActivity.adapter.MyBookingsListAdapter;
import com.albelix.gsActivity.api.MyBookings;
import com.albelix.gsActivity.extend.ActivityBaseFragment;
import com.albelix.gsActivity.responseAdapter.GSActivityBookingsResponse;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.GSActivityModule;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.MFResponseFactory;
import com.albelix.utils.MFStyle;

import org.parceler.Parcels;

public class MyBookingsListFragment extends ActivityBaseFragment
{
    /**
     * Request code for the schedule details screen; onActivityResult uses it to decide whether the
     * list must be reloaded.
     */
    public static final int ACTIVITY_OPENED_FROM_MY_BOOKINGS = 14;

    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    MyBookingsListAdapter adapter;
    /**
     * Set only by pageDidLoad; decides whether a missing login opens the login screen at once or
     * only shows the login message.
     */
    boolean isVisible = false;
    /**
     * True from firing a request until either listener callback runs; while true,
     * loadDateFromServer does nothing.
     */
    boolean isLoading = false;
    private TabLayout mSlidingTabLayout;
    FlashMessage flashMessage;

    private GSGlobalInfo globalInfo;

    /**
     * Packs the module and club id into the arguments bundle, under the same keys this class later
     * puts into the login intent.
     */
    static MyBookingsListFragment newInstance(com.albelix.module.Module module, int clubId)
    {
        MyBookingsListFragment f = new MyBookingsListFragment();

        Bundle args = new Bundle();
        args.putParcelable("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module));
        args.putInt("ModelHomeScreen_PARCEL_KEY", clubId);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.gs_my_bookings_list, container, false);
        // Needed so onCreateOptionsMenu is called, which sets the page title.
        setHasOptionsMenu(true);

        listView = (ListView) v.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Every adapter row is cast to GSScheduleItem, so the adapter must only hand out
                // such items.
                Object row = adapter.getItem(position);
                GSScheduleItem item = (GSScheduleItem) row;

                Intent intent = new Intent(getActivity(), GSActivityScheduleDetails.class);
                intent.putExtra("GSScheduleItem.PARCEL_KEY", Parcels.wrap(GSScheduleItem.class, item));
                intent.putExtra("Module_PARCEL_KEY",Parcels.wrap(com.albelix.module.Module.class, getModule()));
                intent.putExtra("from", GSActivityScheduleDetails.CalledFrom.GS_MY_BOOKINGS);
                intent.putExtra("clubid",clubId);
                // globalInfo is taken from the last successful bookings response.
                intent.putExtra("GSGlobalInfo.PARCEL_KEY",Parcels.wrap(globalInfo));

                // category type 2 opens the resource detail, anything else the activity detail
                if (item.categoryType == 2)
                    intent.putExtra("GS_DETAIL_TYPE_PARCEL_KEY", 333);
                else
                    intent.putExtra("GS_DETAIL_TYPE_PARCEL_KEY", 332);
                // Started for a result so onActivityResult can reload the list when the details
                // screen has set the GSBus flag.
                startActivityForResult(intent,ACTIVITY_OPENED_FROM_MY_BOOKINGS);
            }
        });
        adapter = new MyBookingsListAdapter(getActivity());
        listView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        updateRefreshColor(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadDateFromServer();

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is enabled only while the first row is visible, so pulling down
                // in a scrolled list scrolls it instead of reloading.
                if (firstVisibleItem == 0)
                    swipeRefreshLayout.setEnabled(true);
                else
                    swipeRefreshLayout.setEnabled(false);

            }
        });

        // The tab bar is set to visible only after a successful response, in the listener below.
        mSlidingTabLayout = (TabLayout) v.findViewById(R.id.group_by);
        mSlidingTabLayout.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        mSlidingTabLayout.setTabTextColors(MFStyle.getInstance().getThemeContrastColor(),MFStyle.getInstance().getThemeContrastColor());
        mSlidingTabLayout.setSelectedTabIndicatorColor(MFStyle.getInstance().getThemeContrastColor());

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Switching tabs only changes the adapter's grouping of data already loaded; it fires no
        // request. Tab 0 is upcoming, any other tab history.
        mSlidingTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Failures here are ignored so that the grouping still changes.
                try {
                    listView.bringToFront();
                    flashMessage.hide(false);
                } catch (Exception e) {

                }

                if (tab.getPosition() == 0) {
                    adapter.updateGroupBy(MyBookingsListAdapter.BookingListGrouping.UPCOMING);
                } else {
                    adapter.updateGroupBy(MyBookingsListAdapter.BookingListGrouping.HISTORY);
                }

                didChangeListViewData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The message view is looked up before the first load is posted, because the listener
        // callbacks use it.
        flashMessage = (FlashMessage) view.findViewById(R.id.flash_message);
        // Posting defers the first load until the layout is attached, so the refresh spinner can
        // be shown.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadDateFromServer();
            }
        });

    }

    @Override
    public void pageDidLoad() {
        isVisible = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case GSLoginActivity.GS_LOGIN_REQUEST_FLAG:

                // A successful login hides the login message and reloads; any other result shows
                // the login message again.
                if (resultCode == GSLoginActivity.GS_ACTIVITY_LOGIN_RESULT_SUCCESS)
                {
                    flashMessage.hide(false);
                    swipeRefreshLayout.setRefreshing(true);
                    loadDateFromServer();
                } else
                    showLoginFlashMessage();
                break;

            case ACTIVITY_OPENED_FROM_MY_BOOKINGS:
                // Reloads only when the shared flag asks for it; loadDateFromServer clears the
                // flag.
                if (GSBus.getInstance().isNeedToUpdateBookingsList())
                {
                    loadDateFromServer();
                    swipeRefreshLayout.setRefreshing(true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // If this runs before onCreateView has set the views, the NullPointerException is
            // swallowed.
            try
            {
                if (GSBus.getInstance().isNeedToUpdateBookingsList())
                {
                    loadDateFromServer();
                    swipeRefreshLayout.setRefreshing(true);
                }
            } catch (NullPointerException e)
            {

            }
        }

    }

    @Override
   public GSActivityModule getModule() {
        // Narrows the base class's module to GSActivityModule for the request and intents.
        return (GSActivityModule)super.getModule();
    }

    @Override
     protected void userDidClickOnLoginButton() {
        openLoginActivity();
    }

    /**
     * With no rows in the current grouping, shows a message whose subtitle depends on upcoming or
     * history; both use the same title. Otherwise the message is hidden.
     */
    public void didChangeListViewData() {
        if (adapter.getCount() == 0) {
            try {

                if (adapter.getGroupBy() == MyBookingsListAdapter.BookingListGrouping.UPCOMING) {
                    flashMessage.setTitleText(getString(R.string.gs_activity_booking_history_nodata_found_title));
                    flashMessage.setSubTitleText(getString(R.string.gs_activity_booking_upcomming_nodata_found));
                    flashMessage.hideButton();
                } else {
                    flashMessage.setTitleText(getString(R.string.gs_activity_booking_history_nodata_found_title));
                    flashMessage.setSubTitleText(getString(R.string.gs_activity_booking_history_nodata_found_summary));
                    flashMessage.hideButton();
                }

                flashMessage.present();
            } catch (NullPointerException exc) {

            }
        } else {
            flashMessage.hide(false);
        }
    }

    private void loadDateFromServer() {
        // The flag is cleared before the isLoading check, so a request already running also counts
        // as the reload the flag asked for.
        GSBus.getInstance().setNeedToUpdateBookingsList(false);

        if (!isLoading)
        {
            try
            {
                // Without credentials no request is made: login opens at once if the page has
                // loaded, otherwise the login message appears, and the spinner stops.
                if (!GSAccount.getInstance().hasCredentials())
                {
                    if (isVisible) {
                        openLoginActivity();
                    } else {
                        showLoginFlashMessage();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }else
                {
                    MyBookings request = new MyBookings(new GSActivityBookingsResponse(myBookingsResponse), getModule());
                    // One request also asks for past bookings and global info, and both tabs are
                    // grouped from this one response.
                    request.addParam("includePast", 1);
                    request.addParam("globalInfo", 1);
                    request.fire();
                    isLoading=true;
                }
            }catch (NullPointerException e)
            {

            }
        }
    }

    /**
     * Receives the bookings response; both callbacks end by clearing isLoading so later loads can
     * run.
     */
    MFResponseFactory.Listener<MyBookingsListAdapter.BookingsData> myBookingsResponse = new MFResponseFactory.Listener<MyBookingsListAdapter.BookingsData>() {
       @Override
       public void onSuccessResponse(MFResponseFactory factory, MyBookingsListAdapter.BookingsData response) {
           // A null response skips the update of data, tab bar and spinner, but still refreshes
           // the empty-state message.
           if(response != null ) {
               globalInfo = response.globalInfo;
             adapter.setData(response);
             mSlidingTabLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
           }
           didChangeListViewData();
           isLoading=false;

       }

       @Override
       public void onErrorResponse(MFResponseFactory.GSResponseError error) {
           swipeRefreshLayout.setRefreshing(false);
           // 101: user is not logged in
           if (error.getErrorType() == 101) {
               if (isVisible) {
                   openLoginActivity();
               } else {
                   showLoginFlashMessage();
               }
           } else {
               // Other errors show the server's title and summary with a retry button; retry
               // removes the message view from this fragment's root view and reloads.
               flashMessage.setTitleText(error.getErrorTitle());
               flashMessage.setSubTitleText(error.getErrorSummary());
               flashMessage.showRetryButton();
               flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                   @Override
                   public void onClicked(FlashMessage view) {
                       try {
                           ViewGroup container = (ViewGroup) getView();
                           container.removeView(view);
                           swipeRefreshLayout.setRefreshing(true);

                           loadDateFromServer();
                       } catch (Exception e) {

                       }
                       flashMessage.hide(true);
                   }
               });
               flashMessage.present();
           }
           isLoading=false;
       }


    };

    /**
     * The result comes back in onActivityResult under GS_LOGIN_REQUEST_FLAG, where a successful
     * login reloads the list.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(getActivity(), GSLoginActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(com.albelix.module.Module.class, getModule()));
        intent.putExtra("ModelHomeScreen_PARCEL_KEY", clubId);

        startActivityForResult(intent, GSLoginActivity.GS_LOGIN_REQUEST_FLAG);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setTitle(getString(R.string.gs_tab_my_bookings));
    }

    /**
     * The button calls userDidClickOnLoginButton, which opens the login screen, then hides the
     * message; any exception, such as a message view not yet found, is ignored.
     */
    @Override
    public void showLoginFlashMessage()
    {

        try
        {
            flashMessage.setTitleText(getString(R.string.gs_activity_booking_list_not_logged_in_error_description));

            flashMessage.setButtonText(getString(R.string.gs_activity_login_title));

            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage view) {
                    try {
                        userDidClickOnLoginButton();
                    } catch (Exception e) {

                    }
                    flashMessage.hide(true);
                }
            });
            flashMessage.hideButtonIcon();
            flashMessage.present();
        } catch (Exception e)
        {

        }
    }
}
