/*
 * Loads the current module's class schedule, shows it as a list with sticky section headers and
 * pull-to-refresh, and opens a details screen when a row is tapped. onCreate sets up the
 * RecyclerView, adapter, header decoration and refresh layout, then starts the first load.
 * loadFromServer fires a request whose result goes to the shared listener field. The listener
 * fills the adapter, stops the spinner, logs the outcome and shows an empty-state or error
 * message. The details screen is opened with request code 23; on return, the list reloads only if
 * the shared GSBus flag is set, and a successful load clears that flag.
 */
package com.albelix.legend;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.api.GSLogApi;
import com.albelix.legend.adapter.LegendClassListAdapter;
import com.albelix.legend.api.LegendClassRequest;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.RecyclerItemClickListener;
import com.albelix.utils.ServerLogRequest;
import com.albelix.views.DividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.parceler.Parcels;

public class LegendActivityScheduleList extends BaseActivity {


    /**
     * Intent extra key read in onCreate as a plain String into reservationId, not as a parcel.
     */
    public static final String GS_LIST_RESERVATION_ITEM_PARCEL_KEY = "GS_LIST_RESERVATION_ITEM_PARCEL_KEY";

    RecyclerView recyclerView;
    LegendClassListAdapter adapter;
    GSGlobalInfo config;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FlashMessage flashMessage;
    private String reservationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.legend_schedule_list_activity);
        setTitle(getModule().getName());

        reservationId = getIntent().getStringExtra(GS_LIST_RESERVATION_ITEM_PARCEL_KEY);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new LegendClassListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The header decoration takes the same adapter, which supplies each position's header id
        // and header view.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadFromServer(true);
            }
        });
        // Posted rather than called directly so it runs once the layout exists, which makes the
        // spinner show during the first load started at the end of onCreate.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        updateRefreshColor(swipeRefreshLayout);

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // getItem returns null instead of throwing for a position with no row, so
                        // taps that map to nothing are skipped.
                        LegendScheduleItem row = adapter.getItem(position);
                        if (row != null) {
                            Intent intent = new Intent(view.getContext(), LegendActivityScheduleDetails.class);
                            intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, row));
                            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(Module.class, getModule()));
                            intent.putExtra("GSGlobalInfo.PARCEL_KEY", Parcels.wrap(GSGlobalInfo.class, config));
                            // Request code 23 must match the check in onActivityResult.
                            LegendActivityScheduleList.this.startActivityForResult(intent, 23);
                        }
                    }
                })
        );
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadFromServer(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored; whether to reload depends only on the GSBus flag.
        if (requestCode == 23) {
            if (GSBus.getInstance().isNeedToUpdateBookingsList()) {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer(true);
            }

        }
    }

    /**
     * Reads the "url" query parameter from the module's web view URL, decodes it and fires a
     * LegendClassRequest that reports to the listener field. If decoding throws, endURL stays null
     * and the request is still built with it.
     */
    private void loadFromServer(boolean forceLoad) {

        // The request URL is carried in the "url" query parameter of the module's web view URL
        String webViewUrl = ((WebModule) getModule()).getWebViewUrl();
        String endURL=null;
        Uri uri = Uri.parse(webViewUrl);

        try {
            // Uri.getQueryParameter already percent-decodes the value once, and URLDecoder decodes
            // it again, so an escape survives only if double-encoded: "%2520" becomes "%20", then
            // a space.
            endURL = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }
        LegendClassRequest requestList = new LegendClassRequest(
                endURL,
                listener
        );
        requestList.fire();

    }

    /**
     * Holds the latest successful result. It is replaced by the reference in record.list, and that
     * same list is handed to the adapter.
     */
    ArrayList<LegendScheduleItem> list = new ArrayList<>();
    /**
     * One listener serves every request from this screen: the first load, pull-to-refresh, the
     * reload after the details screen, and retries.
     */
    MFRpcRequest.Listener listener = new MFRpcRequest.Listener<LegendClassRequest>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, LegendClassRequest record) {
            list = record.list;

            adapter.setData(list);
            swipeRefreshLayout.setRefreshing(false);

            // Records a LIST_SUCCESS event. The module id is added only when a module is present.
            GSLogApi logRequest = new GSLogApi(null, GSErrorLog.GSActivityLogTypes.LIST_SUCCESS);
            Module m = getModule();
            if (m != null) {
                logRequest.addParam("mod", getModule().getId());
            }
            logRequest.addParam("scopeId", getModule().getParam1());
            logRequest.fire();

            // The empty-state message is shown only for a null or zero-length result. With rows
            // present, an earlier message is hidden.
            if (list == null || list.size() == 0) {
                flashMessage.setTitleText(getString(R.string.GS_LIST_MSGTITLE_EMPTY));
                flashMessage.setSubTitleText(getString(R.string.GS_LIST_MSG_EMPTY));
                flashMessage.hideButton();
                flashMessage.present();
            } else {
                flashMessage.hide(true);
            }

            // Cleared so the next return from the details screen does not reload unless the flag
            // is set again.
            GSBus.getInstance().setNeedToUpdateBookingsList(false);

        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            // Clears the rows at once. The adapter counts a null list as zero items.
            adapter.setData(null);


            // An authentication error fires the same request again straight away, leaving the
            // spinner running and showing no message. Every other error stops the spinner and
            // shows the error's title and description.
            if (error.getCode() == MFResponseError.AUTHENTICATION_ERROR) {
                loadFromServer(true);


            } else {

                swipeRefreshLayout.setRefreshing(false);

                flashMessage.setTitleText(error.getTitle());
                flashMessage.setSubTitleText(error.getDescription());

                // A no-data-found error is shown without a retry button. Any other error gets a
                // "Try again" button.
                if (error.getCode() != MFResponseError.MF_RESPONSE_NO_DATA_FOUND) {
                    // add retry button and set click listener
                    flashMessage.setReTryButtonText("Try again");
                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                        @Override
                        public void onClicked(FlashMessage v) {
                            // Retry restarts the spinner, fires the request again and hides the
                            // message until the new result arrives.
                            swipeRefreshLayout.setRefreshing(true);
                            LegendActivityScheduleList.this.loadFromServer(true);
                            flashMessage.hide(true);
                        }
                    });
                }

                flashMessage.present();
            }


            // Logged for every error, including each authentication retry, with the error
            // description, request URL and scope id.
            GSLogApi logRequest = new GSLogApi(null, GSErrorLog.GSActivityLogTypes.LIST_ERROR);
            Module m = getModule();
            logRequest.addParam("err", error.getDescription());
            logRequest.addParam("rURL", request.getUrl());
            logRequest.addParam("scopeId", getModule().getParam1());
            if (m != null) {
                logRequest.addParam("mod", getModule().getId());
            }
            logRequest.fire();
        }
    };

}
