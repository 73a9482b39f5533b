/*
 * Shows the stored clubs through ClubListAdapter and offers a floating button that opens club
 * search. The list is read from persistent storage when the view is created and read again in
 * onActivityResult, so clubs added in the search screen can appear on return. The button's ripple
 * and tint use the accent color from MFStyle, and the options-menu callback sets the screen title.
 */
package com.albelix.clubs;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelix.clubsearch.ClubSearchActivity;
import com.albelix.config.Club;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseFragment;
import com.albelix.utils.MFStyle;
import com.albelix.views.DividerItemDecoration;

import java.util.ArrayList;

public class ClubListFragment extends BaseFragment {
    private static final String TAG = ClubListFragment.class.getName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    RecyclerView listView;
    private ClubListAdapter adapter;
    /**
     * Set to true when the search screen is launched from the button.
     */
    protected boolean didFinishActivity = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        return inflater.inflate(R.layout.club_list_frament, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RecyclerView) view.findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The activity is passed as the adapter context, and the adapter casts it to MainActivity
        // on row taps, so the host must be a MainActivity.
        adapter = new ClubListAdapter(getActivity(), getData());
        listView.setAdapter(adapter);
        listView.setLongClickable(true);

        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floating_action_button);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didFinishActivity = true;
                Intent clubsActivity = new Intent(ClubListFragment.this.getActivity(), ClubSearchActivity.class);
                clubsActivity.putExtra("HAS_PARENT_ACTIVITY", true);
                // Launched through the activity, so the result first reaches the activity's
                // onActivityResult; this fragment reloads only if that result is passed on to it.
                getActivity().startActivityForResult(clubsActivity, ClubSearchActivity.CLUBS_SEARCH_REQUEST);
            }
        });

        floatingActionButton.setRippleColor(MFStyle.getInstance().getAccentColor());
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(MFStyle.getInstance().getAccentColor()));
        listView.addItemDecoration(new DividerItemDecoration());
    }

    /**
     * A storage failure is logged and yields an empty list, so the adapter never gets null from
     * here.
     */
    private ArrayList<Club> getData() {
        ArrayList<Club> clubList;
        try {
            clubList = Club.getAll();
        } catch (Exception err) {
            Log.e(TAG, "Unable to load club list from persistent storage!", err);
            clubList = new ArrayList<>(0);
        }
        return clubList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the requestCode or resultCode.
        adapter.setData(this.getData());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The title is set each time the options menu is built.
        this.setTitle(this.getString(R.string.my_clubs));
    }
}
