/*
 * Shows the user's stored favourites in a RecyclerView and an empty-state flash message when there
 * are none. The adapter starts with no data and is refilled from a new FavouritesDataSource in
 * onActivityCreated, after any activity result, and each time the page becomes visible. After
 * every reload, and whenever the adapter reports a removed row, updateFlashMessage shows or hides
 * the empty-state message.
 */
package com.albelix.gsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelix.gsActivity.adapter.FavouritesListAdapter;
import com.albelix.gsActivity.extend.ActivityBaseFragment;
import com.albelix.gsActivity.utils.FavouritesDataSource;
import com.albelix.module.Module;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.parceler.Parcels;

public class FavouritesListFragment extends ActivityBaseFragment
{
    RecyclerView listView;
    FavouritesListAdapter adapter;
    /**
     * Set to true once a reload triggered by the page becoming visible has completed.
     */
    boolean _areLecturesLoaded = false;
    private FlashMessage flashMessage;

    static FavouritesListFragment newInstance(Module module , int id)
    {
        FavouritesListFragment f = new FavouritesListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Module_PARCEL_KEY",Parcels.wrap(Module.class,module));
        bundle.putInt("ModelHomeScreen_PARCEL_KEY",id);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void userDidClickOnLoginButton()
    {

    }

    @Override
    public void pageDidLoad()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.gs_favourites_bookings_list, container, false);
        setHasOptionsMenu(true);

        listView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Built with null data and this fragment; the rows arrive later through setData.
        adapter = new FavouritesListAdapter(getActivity(), null, getModule(),this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());

        // Removing a row can empty the list, so the empty-state message is checked again.
        adapter.setFavouritesListAdapterListener(new FavouritesListAdapter.FavouritesListAdapterListener()
        {
            @Override
            public void didRemoveRow()
            {
                updateFlashMessage();
            }
        });
        flashMessage = (FlashMessage) v.findViewById(R.id.flash_message);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the adapter already exists when the stored favourites
        // are loaded into it.
        FavouritesDataSource db = new FavouritesDataSource(getActivity());

        adapter.setData(db.getAll());

        updateFlashMessage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A screen opened from this list may have added or removed favourites, so the list is
        // reloaded from storage when it returns.
        super.onActivityResult(requestCode, resultCode, data);

        FavouritesDataSource db = new FavouritesDataSource(getActivity());

        adapter.setData(db.getAll());

        updateFlashMessage();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // In a pager this can be called before onCreateView, when adapter or the activity is still
        // null; the resulting NullPointerException is swallowed, and the data is then loaded by
        // onActivityCreated.
        if (isVisibleToUser == true)
        {
            try
            {
                FavouritesDataSource db = new FavouritesDataSource(getActivity());

                adapter.setData(db.getAll());

                _areLecturesLoaded = true;

                updateFlashMessage();
            }

            catch (NullPointerException e)
            {
            }
        }
    }


    @Override
    public Module getModule()
    {
        return super.getModule();
    }

    /**
     * Does nothing without a view, since flashMessage belongs to the inflated layout. With no
     * adapter or zero items it fills in the no-favourites title and summary, assigns the view id
     * and presents the message; otherwise it hides the message.
     */
    private void updateFlashMessage()
    {
        if(getView()!=null)
        {
            if (adapter == null || adapter.getItemCount() == 0)
            {

                // Show a message to the user notifying them no favourites are stored

                flashMessage.setTitleText(getResources().getString(R.string.gs_activity_favorites_nodata_title));
                flashMessage.setSubTitleText(getResources().getString(R.string.gs_activity_favorites_nodata_summary));

                flashMessage.setId(R.id.flash_message_view_id);
                flashMessage.present();
            } else
            {
                // hide the notification
                flashMessage.hide(false);
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Sets the favourites title after the base class has built the menu.
        setTitle(getString(R.string.gs_tab_favourites));
    }
}
