/*
 * Lists the BL favourites stored in Realm and keeps the list and its empty message in step with
 * the store. The adapter shares the `list` instance, so `loadFavourites` refills that same list
 * and notifies the adapter instead of replacing it. The list is reloaded on create and after every
 * activity result. A row removed in the adapter only logs an event here and rechecks the empty
 * state.
 */
package com.albelix.blClass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelix.blClass.adapter.BLFavouriteListAdapter;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFFavourite;
import com.albelix.utils.ServerLogRequest;
import com.albelix.views.DividerItemDecoration;

import java.util.ArrayList;

/**
 * The saved BL schedules (Realm MFFavourite of type 1). A row opens the schedule with its filters;
 * a swipe shows the delete button.
 */
public class BLFavouriteList extends BLBaseActivity {

    BLFavouriteListAdapter adapter;
    ArrayList<MFFavourite> list = new ArrayList<>();
    private FlashMessage flashMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_schedule_list_activity);
        // `getModule` is null without a BL module, and the title is then left as it is.
        if (getModule() != null) {
            setTitle(getModule().getName());
        }

        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        // The layout is shared with the schedule list, so its grouping control and pull-to-refresh
        // are turned off here because this list has nothing to refresh from a server.
        findViewById(R.id.group_by).setVisibility(View.GONE);
        findViewById(R.id.swipe_container).setEnabled(false);
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // `loadFavourites` needs this adapter and `flashMessage` already set, because it calls
        // `notifyDataSetChanged` and `updateFlashMessage`.
        adapter = new BLFavouriteListAdapter(this, list, getModule());
        adapter.setFavouritesListAdapterListener(new BLFavouriteListAdapter.FavouritesListAdapterListener() {
            @Override
            public void didRemoveRow() {
                // `updateFlashMessage` reads `adapter.getItemCount()`, so removing the last row
                // brings up the empty message.
                logBLEvent(KinesisEventLog.ServerLogEventType.BL_FAVOURITE_REMOVED, null, null, null);
                updateFlashMessage();
            }
        });
        recyclerView.setAdapter(adapter);

        loadFavourites();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for every `requestCode` and `resultCode`, not only for request 15.
        super.onActivityResult(requestCode, resultCode, data);
        // the schedule opened from a row (request 15) may have removed its favourite
        loadFavourites();
    }

    private void loadFavourites() {
        // Cleared first so that a reload never appends the same favourites twice.
        list.clear();
        list.addAll(App.getRealmInstance().where(MFFavourite.class)
                .equalTo("type", MFFavourite.FAVOURITE_TYPE_BL).findAll());
        adapter.notifyDataSetChanged();
        updateFlashMessage();
    }

    private void updateFlashMessage() {
        // With no rows it shows the no-data title and summary without a button; otherwise it hides
        // the message.
        if (adapter.getItemCount() == 0) {
            flashMessage.setTitleText(getString(R.string.gs_activity_favorites_nodata_title));
            flashMessage.setSubTitleText(getString(R.string.gs_activity_favorites_nodata_summary));
            flashMessage.hideButton();
            flashMessage.present();
        } else {
            flashMessage.hide(false);
        }
    }
}
