/*
 * Hosts the location finder screen: TabFragment plus a distance spinner in the action bar.
 * Choosing a new distance stores the index and calls every registered DistanceFilerChangeListener
 * in order. Permission results are passed on to the single LocationPermissionChangeListener, if
 * one is set.
 */
package com.albelix.locationFinder;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;

import java.util.ArrayList;

import org.parceler.Parcels;

public class TabActivity extends BaseActivity {
    /**
     * Index into the distance arrays used until the user picks another radius.
     */
    public static final int DEFAULT_DISTANCE_INDEX = 1;

    public interface LocationPermissionChangeListener {
        public void didChangePermission();
    }

    public interface DistanceFilerChangeListener<E> {
        public void distanceDidChange(int index);

    }

    public LocationPermissionChangeListener locationPermissionChangeListener;
    /**
     * Listeners notified on each distance change. addDistanceFilerChangeListener refuses
     * duplicates.
     */
    private ArrayList<DistanceFilerChangeListener> distanceFilerChangeListener = new ArrayList<DistanceFilerChangeListener>();
    protected int lastSelectedDistanceIndex = DEFAULT_DISTANCE_INDEX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_finder_tabs);

        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        // On recreation the fragment manager restores TabFragment, so it is added only on first
        // creation.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            TabFragment tabFragment = new TabFragment();
            Bundle b = new Bundle();
            b.putParcelable("Module_PARCEL_KEY", Parcels.wrap(this.getModule().getClass(), this.getModule()));
            // The fragment receives the module through Parceler together with the clubId provided
            // by the base activity.
            b.putInt("ModelHomeScreen_PARCEL_KEY", clubId);
            tabFragment.setArguments(b);
            transaction.replace(R.id.default_content_fragment, tabFragment);
            transaction.commit();

        }

        DistancePickerAdapter mAdapter = new DistancePickerAdapter(this, getResources().getStringArray(R.array.distance_key));
        mAdapter.setDropDownViewResource(R.layout.action_bar_layout_drop_list);
        getActionBarSpinner().setAdapter(mAdapter);
        getActionBarSpinner().setSelection(lastSelectedDistanceIndex, false);
        getActionBarSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Selecting the already stored index is ignored, so listeners only hear about real
                // changes.
                if (lastSelectedDistanceIndex != position) {
                    lastSelectedDistanceIndex = position;
                    int mySize = distanceFilerChangeListener.size();
                    for (int i = 0; i < mySize; i++) {
                        DistanceFilerChangeListener listener = distanceFilerChangeListener.get(i);
                        listener.distanceDidChange(position);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void addDistanceFilerChangeListener(DistanceFilerChangeListener obj) {
        if (!distanceFilerChangeListener.contains(obj)) {
            distanceFilerChangeListener.add(obj);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("onRequestPermissionsResult", "onRequestPermissionsResult ...");
        // The listener is told about every permission result, whatever its request code or
        // outcome.
        if (locationPermissionChangeListener != null) {
            locationPermissionChangeListener.didChangePermission();
        }
    }
}
