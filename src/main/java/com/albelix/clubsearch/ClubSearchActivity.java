/*
 * Lets the user find a club by name and make it the default. A submitted or configured query is
 * sent as a ClubSearchRequest, and clubAPIListener receives either the parsed Club list or an
 * error. The adapter or a FlashMessage then shows the outcome. queryString is the shared state:
 * search submit, the automatic startup search, pull-to-refresh and the retry button all call
 * loadClubs, which resends whatever query was stored last. Tapping a result stores it as the
 * default club, opens MainActivity and finishes this activity together with those beneath it that
 * share its affinity.
 */
package com.albelix.clubsearch;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.AdapterClubSearchList;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.LogManager;
import com.albelix.utils.MFStyle;
import com.albelix.utils.ServerLogRequest;
import com.albelix.utils.Utils;

import java.util.ArrayList;

public class ClubSearchActivity extends BaseActivity {
    private static final String TAG = ClubSearchActivity.class.getName();
    public static final int CLUBS_SEARCH_REQUEST = 11;
    public static final int CLUBS_SEARCH_RESULT = 12;
    private SearchView searchView;
    /**
     * Last submitted or auto-filled query; loadClubs sends nothing while it is null or empty.
     */
    private String queryString = null;
    /**
     * Latest search result, replaced on every successful response and handed to the adapter by
     * updateTable.
     */
    private ArrayList<Club> clubList = null;
    protected ListView mList;
    private AdapterClubSearchList adapter;
    private ImageView backgroundImage = null;
    private boolean hasParentActivity = false;
    private FlashMessage flashMessage;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_search);
        this.getActiveActionBar().setTitle(this.getString(R.string.Select_Your_Club));

        // True when at least one club is already stored in Realm; passed to the action bar setup.
        final boolean clubsFound = Club.getAll().size()>0;

        ActionBarUtils.setActionBar(this, clubsFound);
        updateActionBar();

        // Any failure reading the extra is swallowed, leaving hasParentActivity false.
        try {
            hasParentActivity = this.getIntent().getBooleanExtra("HAS_PARENT_ACTIVITY", false);
        }catch (Exception e) {
        }

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        mList = (ListView) this.findViewById(R.id.list_view);

        // The adapter starts with an empty list; results arrive later through updateTable.
        adapter = new AdapterClubSearchList(this, new ArrayList<Club>());
        mList.setAdapter(adapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Club item = adapter.getItem(position);
                try {
                    // The pick is persisted first; if that throws, the error is logged and the
                    // activity stays open without navigating.
                    Club.setAsDefaultClub(item);

                    Intent intent = new Intent(ClubSearchActivity.this, MainActivity.class);
                    startActivity(intent);
                    try {
                        // finishAffinity ends this activity and those below it with the same
                        // affinity, so Back from MainActivity does not return here; if it throws,
                        // only this activity is finished.
                        ActivityCompat.finishAffinity(ClubSearchActivity.this);
                    } catch (Exception e) {
                        ClubSearchActivity.this.finish();
                    }

                } catch (Exception err) {
                    Log.e(TAG, "Unable to add club to club list on persistent storage!", err);
                }


            }
        });

        // Setup refresh listener which triggers loadClubs request
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        updateRefreshColor(swipeRefreshLayout);
        // Pull-to-refresh repeats the stored query; with no query, loadClubs just stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadClubs();
            }
        });

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        // The image is tinted with the theme colour at 20% opacity, and both response handlers
        // hide it once a search returns.
        backgroundImage.setColorFilter(MFStyle.getInstance().getThemeColor());
        backgroundImage.setAlpha(0.2f);

        initSearch();

    }

    private void initSearch() {
        searchView = (SearchView) findViewById(R.id.searchView);
        // Whitens the search field's plate, which is looked up by the design library's view id.
        LinearLayout textView = (LinearLayout) searchView.findViewById(android.support.design.R.id.search_plate);
        textView.setBackgroundColor(this.getResources().getColor(R.color.white));
        Utils.log(searchView);

        final String autoSearchTerm = Config.getInstance().getAutoSearchTerm();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is stored before loading because loadClubs reads the field, not this
                // argument.
                queryString = query;
                swipeRefreshLayout.setRefreshing(true);
                loadClubs();
                // Logs the typed query together with the configured auto-search term, which may be
                // null.
                LogManager.logEvent(ServerLogRequest.EventType.CLUB_SEARCH, null, null, EventSourceType.NATURAL, null, queryString, autoSearchTerm);
                // Returning false lets SearchView carry out its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; only submit does.
                return false;
            }
        });

        if (autoSearchTerm != null && autoSearchTerm.length() > 0) {
            queryString = autoSearchTerm;
            // Passing false fills the box without firing onQueryTextSubmit, so the search below is
            // started directly and is not logged as a typed search.
            searchView.setQuery(queryString, false); //fill the default value
            searchView.setFocusable(false);

            // run the automatic search through the layout's message queue
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    loadClubs();
                }
            });


        }
    }

    private void loadClubs() {
        // For example, the query "gym" fires a request, while null or "" ends the refresh at once,
        // since no response would arrive to clear it.
        if (queryString != null && queryString.length() > 0) {
            ClubSearchRequest request = new ClubSearchRequest(clubAPIListener, queryString);
            request.fire();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Both callbacks stop the refresh spinner and hide the placeholder image.
     */
    MFRpcRequest.Listener clubAPIListener = new MFRpcRequest.Listener<ArrayList<Club>>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, ArrayList<Club> clubList) {
            backgroundImage.setVisibility(View.INVISIBLE);
            ClubSearchActivity.this.clubList = clubList;
            flashMessage.hide(false);
            // A null or empty result shows a subtitle-only message without a button; updateTable
            // still runs so the previous rows are replaced.
            if (clubList == null || clubList.size() == 0) {
                flashMessage.setSubTitleText(getString(R.string.No_Clubs_are_found));
                flashMessage.setTitleText(null);
                flashMessage.hideButton();
                flashMessage.present();
            }
            updateTable();
            swipeRefreshLayout.setRefreshing(false);

        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {

            backgroundImage.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setRefreshing(false);


            // Title and description come from the error; ClubSearchRequest fills default texts
            // when the server gave none.
            flashMessage.setTitleText(error.getTitle());
            flashMessage.setSubTitleText(error.getDescription());
            flashMessage.setReTryButtonText("Try again");
            // Retry hides the message, shows the spinner and repeats the same stored query.
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage fm) {
                    swipeRefreshLayout.setRefreshing(true);
                    flashMessage.hide(true);
                    loadClubs();
                }
            });
            flashMessage.present();
        }
    };

    private void updateTable() {
        // The list is passed as is, null included.
        adapter.setDat(clubList);
    }

    @Override
    public void onResume() {
        // The app is notified before the base class resumes.
        App.instance().appActivityResumed();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        ArrayList<Club> clubs = Club.getAll();
        // With no stored club there is nothing to return to, so the whole affinity is finished;
        // finish below runs either way.
        if (clubs.size() == 0) {
            try {
                ActivityCompat.finishAffinity(this);
            } catch (Exception e) {

            }
        }
        finish();
    }
}
