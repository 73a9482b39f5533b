/*
 * Shows a module's news list in a recycler view that switches between a one-column layout and a
 * two-column grid. On creation it shows the refresh spinner and fetches the list through
 * NewsRequest. Pull-to-refresh and the retry button fetch again with a forced refresh. A result
 * fills the adapter and re-applies the current layout, while a failure shows the flash message
 * with a retry button. The first menu item steps currentLayout through the module's supported
 * layouts and saves the choice per module id in Config, and getDefaultLayout reads that choice
 * back on the next start.
 */
package com.albelix.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.albelix.config.Config;
import com.albelix.module.NewsModule;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.ServerLogRequest;
import com.albelix.views.GridRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public class NewsListViewActivity extends BaseActivity
{
    // swipe refresh layout for refresh control
    private SwipeRefreshLayout swipeRefreshLayout;

    // list or grid view
    GridRecyclerView listView;

    // news list adapter
    private NewsListAdapter newsListAdapter;

    // track layout switch state
    NewsLayoutOptions currentLayout;

    /**
     * Read from the launching intent in onCreate, and stays 0 when the extra is missing.
     */
    private int clubId = 0;

    /**
     * Captured in onCreateOptionsMenu and null before then, so every use of item 0 (the layout
     * switch) first checks it.
     */
    private Menu menu;
    private NewsModule module;

    /** To display the flash message **/
    private FlashMessage flashMessage;

    /**
     * Life Cycle Method - when activity gets created
     *
     * @param savedInstanceState - the previously saved instance state, if any.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);

        clubId = getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", 0);
        setContentView(R.layout.news_list);
        ActionBarUtils.setActionBar(this, true);

        getActiveActionBar().setTitle(getModule().getName());

        updateActionBar();

        listView = (GridRecyclerView) this.findViewById(R.id.recycler_view);
        currentLayout = getDefaultLayout();
        // Starts with no data; each server response later replaces the list through setData.
        newsListAdapter = new NewsListAdapter(this,null);
        listView.setAdapter(newsListAdapter);
        listView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        updateRefreshColor(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadDataFromServer(true);
            }
        });

        /** Flash message initialization **/
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        // Posted so it runs once the layout is attached, which lets the spinner actually show; the
        // first load passes false, while pull-to-refresh and retry pass true.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadDataFromServer(false);
            }
        });



        // checking user subscription
        isSubscribedClub();


    }

    /**
     * This method is used for fetching remote data from the server
     *
     * @param isLoadRemoteData - which is used to hold flag for passing to Request class to process data forcefully
     */
    private void loadDataFromServer(boolean isLoadRemoteData)
    {
        // NewsRequest builds its URL from the module id and reports back through exactly one of
        // these two callbacks per parsed response.
        NewsRequest request = new NewsRequest(new MFRpcRequest.Listener<ArrayList<News>>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, ArrayList<News> response)
            {

                try
                {
                    swipeRefreshLayout.setRefreshing(false);

                    newsListAdapter.setData(response);
                    // This also calls setLayoutIcon, which can make the switch visible again, so
                    // the empty-list checks below must run after it to hide it.
                    setLayout(false);

                    flashMessage.hide(false);

                    if(menu != null){
                        menu.getItem(0).setVisible(((NewsModule)getModule()).supportedLayoutOptions.size() > 1);
                        if(response == null||response.size() == 0){
                            menu.getItem(0).setVisible(false);
                        }
                    }

                    if(response == null||response.size() == 0)
                    {
                        flashMessage.setSubTitleText(getString(R.string.No_News_found_));
                        flashMessage.present();
                    }

                }catch (NullPointerException e) {e.printStackTrace();}
                hideProgressWheel(true);
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error)
            {
                try
                {
                    // Clears any list left from an earlier load so only the error message is
                    // shown.
                    newsListAdapter.setData(new ArrayList<News>());

                    swipeRefreshLayout.setRefreshing(false);
                    // NewsRequest also calls this when it parses no items, and then passes its
                    // no-data title and description.
                    flashMessage.setTitleText(error.getTitle());
                    flashMessage.setSubTitleText(error.getDescription());
                    flashMessage.setReTryButtonText(getString(R.string.re_try));
                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                        @Override
                        public void onClicked(FlashMessage v) {
                            // Retry hides the message, forces a fresh fetch and shows the progress
                            // wheel until a callback hides it again.
                            flashMessage.hide(true);
                            loadDataFromServer(true);
                            showProgressWheel();
                        }
                    });
                    flashMessage.present();

                } catch (NullPointerException e) { }

                hideProgressWheel(true);
            }
        }, getModule().getId());

        request.setForceRefresh(isLoadRemoteData);
        request.fire();
    }

    // get default layout option
    private NewsLayoutOptions getDefaultLayout() {
        // Returns the saved layout only when it matches, by toString, one of the module's
        // supported options; otherwise it falls back to module.defaultLayout, including when
        // nothing was saved.
        NewsModule module = (NewsModule)getModule();
        String rememberLayoutString = Config.getInstance().getActiveModuleLayout(module.getId());
        NewsLayoutOptions layout = null;

        if (rememberLayoutString != null) {
            for (NewsLayoutOptions temp : module.supportedLayoutOptions) {
                if (temp.toString().equals(rememberLayoutString)) {
                    layout = temp;
                    return  layout;
                }
            }
            layout =  module.defaultLayout;
            return  layout;
        } else {
            layout = module.defaultLayout;
            return  layout;
        }
    }

    // get next layout
    private NewsLayoutOptions getNextLayout(){
        NewsModule module = (NewsModule)getModule();
        // Wraps around the list: with options [LIST, GRID] and current GRID, index 1 equals
        // size-1, so it returns LIST. A current layout that is not in the list gives -1 and then
        // moves to index 0.
        int nextIndex = module.supportedLayoutOptions.indexOf(currentLayout);
        if(nextIndex == module.supportedLayoutOptions.size() - 1) {
            nextIndex = 0;
        } else {
            nextIndex += 1;
        }

        NewsLayoutOptions nextLayout = module.supportedLayoutOptions.get(nextIndex);

        return nextLayout;
    }


    // set layout and loading
    private void setLayout (boolean animation){

        // Only GRID_VIEW gets two columns; every other layout gets one. A new manager is installed
        // on each call.
        int layoutManagerColumnNum = 1;

        if (currentLayout == NewsLayoutOptions.GRID_VIEW) {
            layoutManagerColumnNum = 2;
        }

        try {
            GridLayoutManager gridManager = new GridLayoutManager(this, layoutManagerColumnNum);
            listView.setLayoutManager(gridManager);

            // The view type is set before notifyDataSetChanged so that every rebound row uses the
            // new layout.
            newsListAdapter.type = currentLayout.id;
            newsListAdapter.notifyDataSetChanged();

            if(animation) {
                //Starts the layout animation
                listView.scheduleLayoutAnimation();
            }

            //Checks the existing menu and updates their icon
            setLayoutIcon();
        }catch (Exception e){}

    }

    // set layout icon
    private void setLayoutIcon(){
         if(menu == null) return;

         // The icon shows the layout the next tap would switch to, not the one currently shown.
         NewsLayoutOptions nextLayout = getNextLayout();
         menu.getItem(0).setIcon(nextLayout.icon);
         updateMenuColor(menu);

        if(((NewsModule)getModule()).supportedLayoutOptions.size() <= 1){
            menu.getItem(0).setVisible(false);
        }else{
            menu.getItem(0).setVisible(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.news_switch, menu);

        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean returnValue = false;
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                returnValue = super.onOptionsItemSelected(item);
                break;
            case R.id.news_switch:
                currentLayout = getNextLayout();
                // Saved under the module id so that getDefaultLayout restores this choice when the
                // screen is next opened.
                Config.getInstance().setActiveModuleLayout(getModule().getId(), currentLayout.name);
                // Fades out over 100 ms, swaps the layout while the list is invisible, and then
                // fades back in.
                listView.animate().alpha(0.0f)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setLayout(true);
                                listView.animate().alpha(1.0f)
                                        .setDuration(100)
                                        .setListener(null);
                            }
                        });
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }


}
