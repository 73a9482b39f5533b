/*
 * Shows the stored favourite locations in a list with dashed dividers. The list is reloaded from
 * LocationsDataSource when the fragment becomes visible, when the options menu is prepared, or
 * when a local "LOCATION_DETAIL" broadcast arrives. Each reload replaces the adapter's data and
 * presents the FlashMessage no-data notice when the list is empty; the menu and broadcast paths
 * also hide the notice when rows exist. The broadcast receiver is registered in onCreateView and
 * unregistered in onDestroy or onLowMemory. The first time a non-empty list is prepared, a
 * full-screen coach-mark dialog is shown, and a SharedPreferences flag records that it has been
 * shown.
 */
package com.albelix.locationFinder;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.albelix.locationFinder.listAdapter.LocationFavouritesListAdapter;
import com.albelix.locationFinder.requests.LocationsDataSource;
import com.albelix.module.Module;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.parceler.Parcels;

public class FavouritesListFragment extends Fragment{
    LocationFavouritesListAdapter adapter;
    RecyclerView listView;
    ArrayList<Location> locations;
    private FlashMessage flashMessage;

    /**
     * Wraps the Module with Parceler and stores it in the arguments bundle under
     * "Module_PARCEL_KEY", so it is kept with the fragment's arguments.
     */
    static FavouritesListFragment newInstance(Module module) {
        FavouritesListFragment favouritesListFragment = new FavouritesListFragment();

        Bundle args = new Bundle();
        args.putParcelable("Module_PARCEL_KEY", Parcels.wrap(Module.class, module));
        favouritesListFragment.setArguments(args);
        return favouritesListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        setHasOptionsMenu(true);
        // Reloads the list whenever a local "LOCATION_DETAIL" broadcast is sent. It is paired with
        // unregisterReceiver in onDestroy and onLowMemory.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateUIReceiver,
                new IntentFilter("LOCATION_DETAIL"));

        return inflater.inflate(R.layout.location_favourites_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        listView = (RecyclerView)view.findViewById(R.id.recycler_view);
        // Divider paint: a 2-unit light-grey anti-aliased stroke, dashed as 25-unit dashes with
        // 25-unit gaps, starting at phase 0.
        Paint myPaint=new Paint();
        myPaint.setStrokeWidth(2);
        myPaint.setColor(Color.LTGRAY);
        myPaint.setAntiAlias(true);
        float[] intervals = {25,25};
        DashPathEffect dashPath = new DashPathEffect(intervals, 0);
        myPaint.setPathEffect(dashPath);

        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .paint(myPaint).build();

        listView.addItemDecoration(dividerItemDecoration);
        listView.setHasFixedSize(true);
        // The adapter starts with null data. Rows are filled later by setData in
        // setUserVisibleHint, onPrepareOptionsMenu or the receiver.
        adapter = new LocationFavouritesListAdapter(getActivity(), null);

        // After a row is removed, presents the empty-state message once the count reaches zero.
        // For example, deleting the only favourite shows the no-data notice at once.
        adapter.setLocationFavouritesListAdapterListener(new LocationFavouritesListAdapter.LocationFavouritesListAdapterListener() {
            @Override
            public void didRemoveRow() {
                if (adapter.getItemCount() == 0) {
                    presentFlashMessage();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        super.onViewCreated(view,savedInstanceState);

        // flashMessage is assigned only here, so every present or hide call relies on
        // onViewCreated having already run.
        flashMessage = (FlashMessage) view.findViewById(R.id.flash_message);
    }

    /**
     * The visibility hint can arrive before the view is created, while adapter is still null. In
     * that case the reload is skipped, and onPrepareOptionsMenu loads the data instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            LocationsDataSource modal = new LocationsDataSource(getActivity());
            if(adapter != null) {
                adapter.setData(modal.getAll());
                if(adapter.getItemCount() == 0) {
                    presentFlashMessage();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each menu selection counts as handled here and nothing
        // else acts on it.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Reloads from the data source each time the menu is prepared, so the rows match what is
        // currently stored.
        LocationsDataSource modal = new LocationsDataSource(getActivity());
        adapter.setData(modal.getAll());

        // The && short-circuits, so didShowHelperView, and its one-time flag write, runs only when
        // the list has rows. An empty list does not use up the coach mark.
        if(adapter.getItemCount() > 0 && didShowHelperView()) {
            onCoachMark();
        }

        if(adapter.getItemCount() == 0) {
            presentFlashMessage();
        } else {
            // The list is not empty at this point.
            flashMessage.hide(false);
        }

        ((BaseActivity)getActivity()).setActionBarSpinnerVisibility(View.GONE);


    }

    /**
     * Sets the no-data title and summary from string resources before presenting, because the same
     * FlashMessage view is hidden and shown again by the other paths.
     */
    private void presentFlashMessage() {


        flashMessage.setTitleText(getResources().getString(R.string.location_favorites_nodata_title));
        flashMessage.setSubTitleText(getResources().getString(R.string.location_favorites_nodata_summary));
        flashMessage.present();
    }

    /**
     * Shows a full-screen, title-less dialog with a transparent background. Tapping root_view or
     * anywhere outside the dialog dismisses it.
     */
    public void onCoachMark() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.location_favourites_helper);
        dialog.setCanceledOnTouchOutside(true);

        View masterView = (View)dialog.findViewById(R.id.root_view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        dialog.getWindow().setAttributes(params);

        masterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Returns true only when the stored flag is absent or false, which happens the first time. It
     * then writes true with a synchronous commit, so every later call returns false.
     */
    public boolean didShowHelperView() {
        SharedPreferences sp =  getActivity().getSharedPreferences("com.myfitapp",Context.MODE_PRIVATE);
        boolean temp = sp.getBoolean("didShowLocationHelperViewee",false);
        if(temp == false) {
            SharedPreferences.Editor spe = sp.edit();
            spe.putBoolean("didShowLocationHelperViewee", true);
            spe.commit();
            return true;
        }else {
            return false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateUIReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops the broadcast reloads under memory pressure. Another registration happens only in the
     * next onCreateView.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateUIReceiver);
    }

    /**
     * Runs the same reload as setUserVisibleHint, using getActivity() as the data source context.
     * Unlike that method, it also hides the notice when rows exist.
     */
    private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LocationsDataSource modal = new LocationsDataSource(getActivity());
            if(adapter != null) {
                adapter.setData(modal.getAll());
                if(adapter.getItemCount() == 0) {
                    presentFlashMessage();
                } else {
                    flashMessage.hide(false);
                }
            }
        }
    };
}
