/*
 * Shows an info module's rows in a RecyclerView and lets the user cycle through the module's
 * supported layouts from the action bar. On create it picks the saved or default layout, attaches
 * an empty adapter and posts a first load that does not force a refresh. Pull-to-refresh and the
 * error retry button reload with a forced refresh. A successful load fills the adapter and builds
 * the layout manager, but a response of exactly one header and one item jumps straight to that
 * item's detail screen instead. The chosen layout is saved per module through Config and drives
 * both the adapter's view type and the grid span count.
 */
package com.albelix.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.albelix.config.Config;
import com.albelix.module.InfoModule;
import com.albelix.module.Module;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.ServerLogRequest;
import com.albelix.views.GridRecyclerView;

import java.util.ArrayList;

import org.parceler.Parcels;

public class InfoListViewActivity extends BaseActivity{

    private InfoListAdapter infoListAdapter;
    GridRecyclerView listView;
    private Menu menu;
    private FlashMessage flashMessage;

    /**
     * Layout shown now; read by setLayout, by getNextLayout and, through it, by the menu icon.
     */
    InfoLayoutOptions currentLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private InfoModule module;

    private int clubId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);

        super.onCreate(savedInstanceState);
        clubId = getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", 0);
        setContentView(R.layout.news_list);
        ActionBarUtils.setActionBar(this, true);
        getActiveActionBar().setTitle(getModule().getName());
        updateActionBar();

        listView = (GridRecyclerView) findViewById(R.id.recycler_view);



        currentLayout = getDefaultLayout();



        // Rows start null, so the adapter reports no items until the first response arrives.
        infoListAdapter = new InfoListAdapter(this, null);
        listView.setAdapter(infoListAdapter);
        listView.setHasFixedSize(true);



        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        updateRefreshColor(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            loadDataFromServer(true);
            }
        });

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);


        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);
                loadDataFromServer(false);

            }
        };

        // Runs on the view's message queue after the current setup finishes; this first load does
        // not force a refresh, unlike a pull.
        swipeRefreshLayout.post(runnable);

        isSubscribedClub();
    }

    private void loadDataFromServer(boolean isForce) {


        InfoRequest request = new InfoRequest(new MFRpcRequest.Listener<ArrayList<Info>>(){
            @Override
            public void onSuccessResponse(MFRpcRequest request, ArrayList<Info> response) {

                // Exactly one header followed by one item: when redirectForSingleItem is set, the
                // detail screen replaces this list, and finishing keeps Back from returning to a
                // one-row list.
                if(response.size() == 2 && response.get(0).getIsHeader() && !response.get(1).getIsHeader() && redirectForSingleItem){
                    // there is only one item. just open the detail view of that item
                    Intent intent = new Intent(InfoListViewActivity.this, InfoDetailActivity.class);
                    intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(Module.class, getModule()));
                    intent.putExtra("Info_PARCEL_KEY", Parcels.wrap(Info.class, response.get(1)));

                    startActivity(intent);

                    InfoListViewActivity.this.finish();
                    return;
                }

                try{
                    infoListAdapter.setData(response);
                    // The layout manager is built only after the data is set, because its span
                    // lookup reads rows through getItem.
                    setLayout(false);
                    swipeRefreshLayout.setRefreshing(false);



                    flashMessage.hide(false);
                    hideProgressWheel(true);
                    // An empty list still clears the spinner and progress wheel and then shows the
                    // no-results message.
                    if(response == null || response.size() == 0){
                        flashMessage.setSubTitleText(getString(R.string.No_News_found_));
                        flashMessage.present();
                    }
                }
                catch (NullPointerException e){
                    e.printStackTrace();
                }





            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {


                try{
                    // Clears the rows so the failed state shows only the message and its retry
                    // button.
                    infoListAdapter.setData(new ArrayList<Info>());
                    swipeRefreshLayout.setRefreshing(false);
                    flashMessage.setTitleText(error.getTitle());
                    flashMessage.setSubTitleText(error.getDescription());
                    flashMessage.setReTryButtonText(getString(R.string.re_try));

                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                        @Override
                        public void onClicked(FlashMessage v) {

                            flashMessage.hide(true);
                            // Retry always forces a refresh.
                            loadDataFromServer(true);
                            showProgressWheel();
                        }
                    });

                    flashMessage.present();

                    hideProgressWheel(true);
                }
                catch (NullPointerException e){
                    e.printStackTrace();
                }


            }
        }, getModule().getId());

        request.setForceRefresh(isForce);
        request.fire();
    }



    /**
     * Matches the layout name saved for this module against the module's supported options by
     * toString. A name that was never saved, or one that is no longer supported, falls back to the
     * module's default layout.
     */
    private InfoLayoutOptions getDefaultLayout(){

        InfoLayoutOptions layoutOption = null;

        InfoModule module = (InfoModule) getModule();

        String activeLayout = Config.getInstance().getActiveModuleLayout(module.getId());


        if(activeLayout != null){

            for(InfoLayoutOptions value: module.supportedLayoutOptions){
                if(value.toString().equals(activeLayout)){
                    layoutOption = value;
                    break;
                }
            }

            if(layoutOption == null){
                layoutOption = module.defaultLayout;
            }
        }
        else{
            layoutOption = module.defaultLayout;
        }

        return layoutOption;
    }

    private InfoLayoutOptions getNextLayout(){

        InfoModule module = (InfoModule) getModule();

        InfoLayoutOptions layoutOption = null;

        // Cycles through the supported options; with three options, index 2 wraps to 0. If
        // currentLayout is not in a non-empty list, indexOf gives -1 and the first option is
        // chosen.
        int currentIndex = module.supportedLayoutOptions.indexOf(currentLayout);
        int nextIndex;

        if(currentIndex == (module.supportedLayoutOptions.size() - 1)){
            nextIndex = 0;
        }
        else{
            nextIndex = currentIndex + 1;
        }

        layoutOption = module.supportedLayoutOptions.get(nextIndex);
        return layoutOption;
    }

    private void setLayout(boolean animation) {


        // Grid shows two columns; every other layout shows one.
        int spanCount = currentLayout == InfoLayoutOptions.GRID_VIEW? 2 : 1;

         final GridLayoutManager layoutManager =
                new GridLayoutManager(this, spanCount);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span the full row, so in the grid a header takes both columns while each
                // item takes one.
                return infoListAdapter.getItem(position).getIsHeader()? layoutManager.getSpanCount(): 1;
            }
        });
        listView.setLayoutManager(layoutManager);




        // Non-header rows take this id as their view type, and notifyDataSetChanged makes the
        // RecyclerView inflate holders for the new layout.
        infoListAdapter.type = currentLayout.id;
        infoListAdapter.notifyDataSetChanged();

        if(animation){
            listView.scheduleLayoutAnimation();
        }

        // Rebuilds the menu so the switch icon shows the layout that comes next.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.news_switch, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        InfoLayoutOptions nextLayout = getNextLayout();

        // Item 0 is the layout switch from news_switch. Its icon previews the layout a tap moves
        // to, and it is hidden when the module supports one layout or none.
        menu.getItem(0).setIcon(nextLayout.icon);
        updateMenuColor(menu);

        InfoModule module = (InfoModule) getModule();

        if(module.supportedLayoutOptions.size() <= 1){
            menu.getItem(0).setVisible(false);
        }
        else{
            menu.getItem(0).setVisible(true);
        }


        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.news_switch:


                // Saves the new choice under the module id so that getDefaultLayout restores it on
                // the next open.
                currentLayout = getNextLayout();
                Config.getInstance().setActiveModuleLayout(getModule().getId(), currentLayout.name);

                // animate layout switch

                listView.animate()
                        .alpha(0.0f)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            // The layout is swapped while the list is invisible, between a 100 ms
                            // fade-out and a 100 ms fade-in.
                            @Override
                            public void onAnimationEnd(Animator animation) {

                                setLayout(true);

                                // Clearing the listener stops the end of the fade-in from calling
                                // setLayout again, since the listener stays on the view's
                                // animator.
                                listView.animate()
                                        .alpha(1.0f)
                                        .setDuration(100)
                                        .setListener(null);

                            }
                        });
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


}
