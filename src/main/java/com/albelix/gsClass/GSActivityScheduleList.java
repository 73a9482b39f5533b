/*
 * Shows a list of schedule items fetched from the server, with sticky section headers, dividers
 * and pull-to-refresh. onCreate builds the views and fires the first load, and it starts a GS
 * login only when the config says the user id is not yet synced. Each load goes through the shared
 * listener field. On success the listener replaces list and config, fills the adapter, logs the
 * result and shows an empty-state message when there are no items. On error it clears the adapter,
 * retries once on an authentication error, otherwise shows the error with an optional retry
 * button, and logs. Tapping a row opens the details screen for a result, and the list reloads
 * afterwards only if GSBus flags that bookings changed.
 */
package com.albelix.gsClass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelix.config.Config;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.adapter.ScheduleListAdapter;
import com.albelix.gsClass.api.GSClassRequest;
import com.albelix.gsClass.api.GSLogApi;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.Module;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.RecyclerItemClickListener;
import com.albelix.utils.ServerLogRequest;
import com.albelix.views.DividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

import org.parceler.Parcels;

public class GSActivityScheduleList extends GSBaseActivity {
    /**
     * Intent extra key under which the caller passes the reservation id as a String.
     */
    public static final String GS_LIST_RESERVATION_ITEM_PARCEL_KEY = "GS_LIST_RESERVATION_ITEM_PARCEL_KEY";
    RecyclerView recyclerView;
    ScheduleListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<GSScheduleItem> list = new ArrayList<>();
    private FlashMessage flashMessage;
    private String reservationId;
    GSGlobalInfo config;
    /**
     * Allows one automatic reload per authentication error; a successful load resets it.
     */
    private boolean reloadedAfterLoginError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gs_schedule_list_activity);
        setTitle(getModule().getName());
        // May be null when the launching intent has no such extra; it is then sent as-is in the
        // request.
        reservationId =  getIntent().getStringExtra(GS_LIST_RESERVATION_ITEM_PARCEL_KEY);

        ActionBarUtils.setActionBar(this, true);

        updateActionBar();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration());



        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // specify an adapter
        adapter = new ScheduleListAdapter(this);
        recyclerView.setAdapter(adapter);

        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFromServer(true);
            }
        });
        // Posted to the view's queue so the spinner for the initial load, fired below, turns on
        // after the layout has been attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        updateRefreshColor(swipeRefreshLayout);

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions for which the adapter returns null are ignored.
                GSScheduleItem row =   adapter.getItem(position);

                if (row != null) {
                    Intent intent = new Intent(view.getContext(), GSActivityScheduleDetails.class);
                    intent.putExtra("GSScheduleItem.PARCEL_KEY", Parcels.wrap(GSScheduleItem.class, row));
                    intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(Module.class, getModule()));
                    // config comes from the most recent successful response; before any success it
                    // is still null.
                    intent.putExtra("GSGlobalInfo.PARCEL_KEY", Parcels.wrap(GSGlobalInfo.class, config));
                    // Request code 23 is the one onActivityResult checks.
                    startActivityForResult(intent, 23);
                }

            }
        }));
        loadFromServer(true);

        // Runs alongside the list load, not after it.
        if(!Config.getInstance().isGSSyncUserId()){
            loginGs();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are ignored; only the GSBus flag decides whether to reload, and
        // a successful load clears that flag.
        if(requestCode==23 && GSBus.getInstance().isNeedToUpdateBookingsList()) {
            swipeRefreshLayout.setRefreshing(true);
            loadFromServer(true);
        }

    }

    private void loadFromServer(boolean force) {

        GSClassRequest request = new GSClassRequest(listener);
        // A null module parameter is sent as an empty scopeIds value instead of being left out.
        if(getModule().getParam1()==null){
            request.addParam("scopeIds", "");
        }else{
            request.addParam("scopeIds", getModule().getParam1());
        }

        request.addParam("reservationId", reservationId);
        request.addParam("globalInfo", "1");
        request.fire();
    }

    /**
     * Field initializer, so it exists before onCreate; its callbacks touch views that onCreate
     * assigns, so they rely on a load having been started from there.
     */
    MFRpcRequest.Listener listener = new MFRpcRequest.Listener<GSClassRequest>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, GSClassRequest response) {
            // Both fields are replaced wholesale, and list may be null; the empty check below
            // covers that.
            list = response.list;
            config = response.config;
            reloadedAfterLoginError = false;
            adapter.setData(list);
            swipeRefreshLayout.setRefreshing(false);

            // Logging request with no listener, so its outcome is ignored.
            GSLogApi logRequest = new GSLogApi(null, GSErrorLog.GSActivityLogTypes.LIST_SUCCESS);
            final Module mod =getModule();

            if (mod!=null) {
                logRequest.addParam("mod",getModule().getId());
            }
            logRequest.addParam("scopeId",getModule().getParam1());
            logRequest.fire();

            if(list==null||list.size()==0){
                flashMessage.setTitleText(getString(R.string.GS_LIST_MSGTITLE_EMPTY));
                flashMessage.setSubTitleText(getString(R.string.GS_LIST_MSG_EMPTY));
                flashMessage.hideButton();
                flashMessage.present();
            } else {
                flashMessage.hide(true);
            }
            // Cleared so that returning from details does not reload again until something sets
            // the flag.
            GSBus.getInstance().setNeedToUpdateBookingsList(false);

        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            // The list is emptied on every error, including the silent authentication retry.
            adapter.setData(null);

            // The first 1007 since the last success reloads at once and leaves the spinner on; no
            // flash message is shown for it. A second one is shown like any other error.
            if (error.getCode() == MFResponseError.AUTHENTICATION_ERROR && !reloadedAfterLoginError) {
                reloadedAfterLoginError = true;
                loadFromServer(true);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                flashMessage.setTitleText(error.getTitle());
                flashMessage.setSubTitleText(error.getDescription());
                // A no-data-found error gets no retry button; every other error gets a button that
                // restarts the spinner, reloads and hides the message.
                if(error.getCode()!=MFResponseError.MF_RESPONSE_NO_DATA_FOUND){
                    flashMessage.setReTryButtonText("Try again");
                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                        @Override
                        public void onClicked(FlashMessage v) {
                            swipeRefreshLayout.setRefreshing(true);
                            loadFromServer(true);
                            flashMessage.hide(true);
                        }
                    });
                }

                flashMessage.present();
            }
            // Logged for every error, including the first authentication error that was retried
            // silently.
            GSLogApi logRequest = new GSLogApi(null, GSErrorLog.GSActivityLogTypes.LIST_ERROR);
            final Module mod =getModule();

            logRequest.addParam("err", error.getDescription());
            logRequest.addParam("rURL",request.getUrl());

            logRequest.addParam("scopeId",getModule().getParam1());
            if (mod!=null) {
                logRequest.addParam("mod",getModule().getId());
            }
            logRequest.fire();

        }
    };
}
