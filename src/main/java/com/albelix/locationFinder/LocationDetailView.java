/*
 * Shows one Location handed over in the launching intent. call parcels the location under
 * PARCEL_KEY. After installing the toolbar, onCreate unwraps the location under the same key and
 * fills the screen from it: the title, the description when there is one, and a list whose rows
 * LocationDetailAdapter builds. onPause sends the broadcast only when the activity is finishing.
 */
package com.albelix.locationFinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albelix.locationFinder.listAdapter.LocationDetailAdapter;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;

import org.parceler.Parcels;

/**
 * Details of one location: call, website, save as favourite, and rows to navigate, call, open the
 * website or write an e-mail (LocationDetailAdapter). On leaving it sends "LOCATION_DETAIL", so
 * the favourites list reloads whatever was saved or removed here.
 */
public class LocationDetailView extends BaseActivity {

    /**
     * Extra key shared by call, which writes the wrapped location, and onCreate, which reads it
     * back.
     */
    public static final String PARCEL_KEY = "PARCEL_KEY_Location";

    private Location location;

    public static void call(Activity activity, Location location) {
        Intent intent = new Intent(activity, LocationDetailView.class);
        intent.putExtra(PARCEL_KEY, Parcels.wrap(Location.class, location));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_finder_detail_view);
        // Runs after setContentView, because installing the toolbar looks it up in the layout that
        // call just set.
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        // Precondition: the intent carries a Location under PARCEL_KEY, as call puts it there; the
        // title line below reads it at once.
        location = Parcels.unwrap(getIntent().getParcelableExtra(PARCEL_KEY));
        getActiveActionBar().setTitle(location.getName());

        TextView description = (TextView) findViewById(R.id.description);
        // A null or empty description hides the view with GONE, so it takes no space in the
        // layout.
        if (location.getDescription() != null && location.getDescription().length() > 0) {
            description.setText(location.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        RecyclerView listView = (RecyclerView) findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new LocationDetailAdapter(this, location));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing is false when the activity is only covered or recreated, so the broadcast
        // goes out once, when the user really leaves.
        if (isFinishing()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LOCATION_DETAIL"));
        }
    }
}
