/*
 * Shows the signed-in BL user's bookings in two tabs, upcoming and history, fetched with
 * BLMyBookingsRequest and drawn by one RecyclerView. Each tab's last result is cached in
 * upComingList or historyList, and BookingLoadedInitially records whether that cache has been
 * filled. The adapter always draws the shared list, which is refilled in place from a cache or a
 * response and then notified. isLoading allows one request at a time and blocks tab taps
 * meanwhile. With no stored BL user the screen opens BLLoginActivity or shows a login prompt, and
 * an expired token triggers refreshToken. Results from login, token refresh and the details screen
 * all lead back into loadDataFromServer.
 */
package com.albelix.blClass;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.albelix.blClass.adapter.BLMyBookingListAdapter;
import com.albelix.blClass.api.BLMyBookingsRequest;
import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.gsActivity.adapter.MyBookingsListAdapter;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.modal.ApiUser;
import com.albelix.module.BLModule;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.MFStyle;
import com.albelix.utils.RecyclerItemClickListener;
import com.albelix.utils.ServerLogRequest;
import com.albelix.views.DividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

import org.parceler.Parcels;

public class BLMyBookingsViewActivity extends BLBaseActivity{

    /**
     * Request code for the details screen; onActivityResult uses it to decide whether to refetch.
     */
    public static final int ACTIVITY_OPENED_FROM_MY_BOOKINGS = 14;
    /**
     * When no BL user is stored, this chooses between opening the login screen (true) and showing
     * the login prompt (false).
     */
    boolean isVisible = false;
    private TabLayout mSlidingTabLayout;
    BLMyBookingListAdapter adapter;
    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from the moment a request is fired until its success or error callback runs. While it
     * is true, new loads return early and touches on the tabs are consumed.
     */
    boolean isLoading = false;
    /**
     * Holds the current tab, 0 for upcoming and 1 for history. It is also sent as the showHistory
     * request parameter, and the response callback reads it to pick which cache to fill.
     */
    public int groupBy = BookingListGrouping.UPCOMING;
    public BookingLoadedInitially loaded = new BookingLoadedInitially();
    public ArrayList<BLScheduleItem> upComingList = new ArrayList<>();
    public ArrayList<BLScheduleItem> historyList = new ArrayList<>();
    /**
     * The one list the adapter holds. It is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged picks up the new rows.
     */
    public ArrayList<BLScheduleItem> list = new ArrayList<>();

    FlashMessage flashMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_schedule_list_activity);

        setTitle(getModule().getName());

        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        /***********tabs**********/
        findViewById(R.id.group_by).setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BLMyBookingListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(list);
        // The sticky headers are drawn from the same adapter, so they follow its data.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads the current tab without the progress wheel, because the
                // swipe spinner is already showing.
                loadDataFromServer(false);
            }
        });

        updateRefreshColor(swipeRefreshLayout);

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);


        // Tapping a row opens its details, passing the item and the module as parcels. It is
        // started for result so that onActivityResult can refetch after a booking change.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BLScheduleItem item = adapter.getItem(position);
                Intent intent = new Intent(BLMyBookingsViewActivity.this, BLActivityScheduleDetails.class);
                intent.putExtra("BLScheduleItem_PARCEL_KEY", Parcels.wrap(BLScheduleItem.class,item));
                intent.putExtra("Module_PARCEL_KEY",Parcels.wrap(BLModule.class,getModule()));
                intent.putExtra("from", BLActivityScheduleDetails.CalledFrom.BL_MY_BOOKINGS);
                startActivityForResult(intent, ACTIVITY_OPENED_FROM_MY_BOOKINGS);
            }
        }));

        mSlidingTabLayout = (TabLayout) findViewById(R.id.group_by);
        mSlidingTabLayout.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        mSlidingTabLayout.setTabTextColors(MFStyle.getInstance().getThemeContrastColor(),MFStyle.getInstance().getThemeContrastColor());
        mSlidingTabLayout.setSelectedTabIndicatorColor(MFStyle.getInstance().getThemeContrastColor());

        try {

            // Relies on the TabLayout's first child being the strip that holds the tab views. If
            // that child is missing, the NullPointerException is swallowed and the tabs stay
            // tappable during loads.
            LinearLayout tabStrip = ((LinearLayout) mSlidingTabLayout.getChildAt(0));
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes the touch, so the tab cannot change while a
                        // request is pending and the response lands in the cache of the tab that
                        // asked for it.
                        return isLoading;
                    }
                });
            }
        }catch (NullPointerException e) {

        }
        mSlidingTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Clears any no-data or error overlay left by the previous tab before the new
                    // rows appear.
                    recyclerView.bringToFront();
                    flashMessage.hide(false);
                }catch (Exception e){

                }
                // Position 0 is upcoming; every other position is history. The first visit to a
                // tab fetches with the wheel, and later visits copy the cache into list without a
                // request.
                if(tab.getPosition() == 0){
                    groupBy = BookingListGrouping.UPCOMING;
                    if(!loaded.UPCOMING){
                        loadDataFromServer(true);
                    }else {
                        list.clear();
                        list.addAll(upComingList);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    groupBy = MyBookingsListAdapter.BookingListGrouping.HISTORY;
                    if(!loaded.HISTORY){
                        loadDataFromServer(true);
                    }else {
                        list.clear();
                        list.addAll(historyList);
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The first load uses the default groupBy, so the upcoming tab is fetched first.
        loadDataFromServer(true);

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GSBus gsBus = GSBus.getInstance();

        // Coming back from details refetches silently only when GSBus reports the list changed.
        // Coming back from login refetches on success and otherwise shows the login prompt.
        switch (requestCode) {
            case BLMyBookingsViewActivity.ACTIVITY_OPENED_FROM_MY_BOOKINGS:
                if (gsBus.isNeedToUpdateBookingsList()) {
                    loadDataFromServer(false);
                    swipeRefreshLayout.setRefreshing(true);
                }
                break;
            case BLLoginActivity.LOGIN_REQUEST_FLAG:
                if (resultCode == BLLoginActivity.LOGIN_RESULT_SUCCESS){
                    flashMessage.hide(false);
                    swipeRefreshLayout.setRefreshing(true);
                    loadDataFromServer(false);
                }else {
                    showLoginFlashMessage();
                }
                break;
        }

        // Java reads this as (details request and booking changed) or (login success for any
        // request code). A booking change seen from the history tab also marks upcoming as stale,
        // so switching back refetches it. If the switch above already fired a request, isLoading
        // makes this call return at once while that request is pending.
        if (requestCode == ACTIVITY_OPENED_FROM_MY_BOOKINGS && resultCode == BLActivityScheduleDetails.RESULT_BOOKING_CHANGED || resultCode == BLLoginActivity.LOGIN_RESULT_SUCCESS){
            if(groupBy == BookingListGrouping.HISTORY){
                loaded.UPCOMING = false;
            }
            loadDataFromServer(true);
        }


    }


    public int getGroupBy() {
        return groupBy;
    }

    /**
     * Narrows the return type to BLModule so the base URL and API key can be read without a cast.
     */
    @Override
    public BLModule getModule() {
        return super.getModule();
    }

    protected void userDidClickOnLoginButton() {
        openLoginActivity();
    }

    /**
     * Called after each successful load. With zero rows it presents a no-data message for the
     * current tab (both branches use the same title string); otherwise it hides the flash message.
     */
    public void didChangeListViewData() {

        if (adapter.getItemCount() == 0) {
            try {
                if (getGroupBy() == BookingListGrouping.UPCOMING) {
                    // show error Upcoming
                    flashMessage.setTitleText(getString(R.string.gs_activity_booking_history_nodata_found_title));
                    flashMessage.setSubTitleText(getString(R.string.gs_activity_booking_upcomming_nodata_found));
                    flashMessage.hideButton();
                } else {
                    // show error on History
                    flashMessage.setTitleText(getString(R.string.gs_activity_booking_history_nodata_found_title));
                    flashMessage.setSubTitleText(getString(R.string.gs_activity_booking_history_nodata_found_summary));
                    flashMessage.hideButton();
                }
                flashMessage.present();
            } catch (NullPointerException e) {

            }

        } else {
            flashMessage.hide(false);

        }
    }

    /**
     * Does nothing while a request is pending. With no BL user it routes to login and stops the
     * swipe spinner; otherwise it fires the request and sets isLoading. A NullPointerException
     * anywhere in here is swallowed and leaves isLoading unchanged.
     */
    private void loadDataFromServer(boolean showLoader) {
        if (isLoading) {
            return;
        }
        try {

            if (ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL) == null) {
                if (isVisible) {
                    openLoginActivity();
                } else {
                    showLoginFlashMessage();

                }
                swipeRefreshLayout.setRefreshing(false);
            } else {
                if(showLoader){
                    showProgressWheel();
                }
                BLMyBookingsRequest request = new BLMyBookingsRequest(getModule().getBaseUrl(), listener);
                // Example: on the history tab groupBy is 1, so showHistory=1 is sent; on the
                // upcoming tab it sends 0.
                request.addParam("showHistory", getGroupBy());
                request.addHeader("apikey", getModule().getApiKey());
                if (ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL) != null) {
                    request.addHeader("token",ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL).getToken());
                }

                request.fire();
                isLoading = true;
            }
        } catch (NullPointerException e) {

        }
    }

    private void openLoginActivity() {
        BLLoginActivity.call(this,getModule(),sourceType);
    }


    public void showLoginFlashMessage() {
        try {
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
        } catch (Exception e) {

        }
    }



    MFRpcRequest.Listener listener = new MFRpcRequest.Listener<BLMyBookingsRequest>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, BLMyBookingsRequest response) {

            // The cache to fill is chosen by groupBy at response time, which matches the request
            // because tab touches are blocked while loading. A null response leaves the lists, the
            // loaded flags and the swipe spinner as they were, but still ends the load.
            if(response != null){
                if(getGroupBy() == BookingListGrouping.UPCOMING){
                    upComingList.clear();
                    upComingList.addAll(response.list);
                    loaded.UPCOMING = true;
                }else {
                    historyList.clear();
                    historyList.addAll(response.list);
                    loaded.HISTORY = true;
                }
                list.clear();
                list.addAll(response.list);
                adapter.notifyDataSetChanged();
                mSlidingTabLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }

            // isLoading is cleared last, so a refresh can start again.
            didChangeListViewData();
            hideProgressWheel(false);
            isLoading = false;
        }




        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
             swipeRefreshLayout.setRefreshing(false);
            // Only the current tab's cache is emptied. A loaded flag that is already true stays
            // true, so a later visit to that tab shows it empty without fetching.
            if(getGroupBy() == BookingListGrouping.UPCOMING){
                upComingList.clear();
            }else {
                historyList.clear();
            }
            list.clear();
            adapter.notifyDataSetChanged();
             hideProgressWheel(false);
            // 1007: the session token has expired
            if(error.getCode() == MFResponseError.AUTHENTICATION_ERROR){
                refreshToken();
            }else {
                // Any error other than authentication shows its title and description, with a
                // retry button that reloads silently under the swipe spinner.
                flashMessage.setTitleText(error.getTitle());
                flashMessage.setSubTitleText(error.getDescription());
                flashMessage.setReTryButtonText(getString(R.string.re_try));
                flashMessage.showButtonIcon();

                flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                    @Override
                    public void onClicked(FlashMessage view) {

                            try {
                                flashMessage.hide(true);
                                swipeRefreshLayout.setRefreshing(true);
                                loadDataFromServer(false);

                            }catch (Exception e){

                            }
                            flashMessage.hide(true);
                    }
                });
                flashMessage.present();
            }
            // isLoading is reset in both branches, so a reload after a token refresh is not
            // blocked.
            isLoading = false;

        }
    };


    @Override
    public void didFailedToUpdatedToken(MFResponseError error) {
        super.didFailedToUpdatedToken(error);
        // On a failure other than a network error, the stored BL user is dropped, so the load that
        // follows finds no user and routes to login, and the login screen is opened here as well.
        // On a network error, a retry prompt reloads with the wheel.
        if(!error.isANetWorkError()){
            ApiUser.removeUserByProvider(ApiUser.ApiUserProvider.BL);
            loadDataFromServer(true);
            openLoginActivity();
        }else {
            flashMessage.setTitleText(error.getTitle());
            flashMessage.setSubTitleText(error.getDescription());
            flashMessage.setReTryButtonText(getString(R.string.re_try));
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage v) {
                    swipeRefreshLayout.setRefreshing(true);
                    loadDataFromServer(true);
                    flashMessage.hide(true);
                }
            });
            flashMessage.present();
        }
    }

    @Override
    public void didUpdatedToken() {
        // With a fresh token, the current tab is fetched again with the wheel.
        loadDataFromServer(true);
    }

    /**
     * Per-tab flags that turn true after the first successful fetch; false means the next visit to
     * that tab fetches. onActivityResult sets UPCOMING back to false after a change seen from
     * history.
     */
    public static class BookingLoadedInitially {
        protected boolean UPCOMING = false;
        protected boolean HISTORY = false;
    }
    /**
     * Holds the tab positions and showHistory values: 0 for upcoming, 1 for history.
     */
    public static class BookingListGrouping {
        public static int UPCOMING = 0;
        public static int HISTORY = 1;
    }
}
