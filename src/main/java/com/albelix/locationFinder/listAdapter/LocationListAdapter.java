/*
 * Shows a list of locations with name, address and distance, and opens the detail screen for the
 * tapped one. setData swaps the whole list and redraws every row.
 */
package com.albelix.locationFinder.listAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.locationFinder.Location;
import com.albelix.locationFinder.LocationDetailView;
import com.albelix.tckempen.R;

import java.util.ArrayList;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.ViewHolder> {

    private ArrayList<Location> locations = new ArrayList<Location>();

    Activity context;

    public LocationListAdapter(Activity context, ArrayList<Location> locations) {
        this.context = context;
        this.locations = locations;
    }

    /**
     * Returns null for a position outside the list or when the list is null.
     */
    public Location getItem(int position) {
        Location location = null;
        try {
            location = locations.get(position);
        } catch (Exception e) {
        }
        return location;
    }

    public void setData(ArrayList<Location> locations)
    {
        this.locations = locations;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Location location = getItem(position);
        holder.bindRow(location);


    }

    @Override
    public int getItemCount() {
        int itemCount=0;
        try {
            // Reports 0 items when a null list was given.
            itemCount = locations.size();
        } catch (NullPointerException e) {

        }
        return itemCount;
    }

    /**
     * Non-static so the click handler can use the adapter's activity to open the detail view.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Location location;

        TextView title;
        TextView address;
        TextView distance;

        ViewHolder(View view) {
            super(view);

            // Registered once per holder; the location field changes on each bindRow, so a tap
            // always opens the location last bound here.
            view.setOnClickListener(this);

            title = (TextView)view.findViewById(android.support.design.R.id.title);
            address = (TextView)view.findViewById(R.id.address);
            distance = (TextView)view.findViewById(R.id.distance);
        }

        public void bindRow(Location location) {
            this.location = location;
            // A null location makes the first getName call throw, and the catch leaves the texts
            // from the previous bind.
            try {
                title.setText(this.location.getName());
                address.setText(this.location.getAddress());
                distance.setText(location.getPrintableDistance());
            } catch (NullPointerException e) {

            }
        }

        @Override
        public void onClick(View v) {
            // Passes the stored location, which is null if this holder was bound to a position
            // outside the list.
            LocationDetailView.call(context, this.location);
        }
    }
}
