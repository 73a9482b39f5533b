/*
 * Lists the saved favourite locations as swipeable cells that show a name and a city and street
 * line. Tapping a cell opens the detail screen for that location, and the trash button deletes the
 * location from the favourites store and from the list. The list passed in is kept by reference,
 * so the removal also shrinks the caller's list. An optional listener is told after each
 * successful removal.
 */
package com.albelix.locationFinder.listAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelix.locationFinder.Location;
import com.albelix.locationFinder.LocationDetailView;
import com.albelix.locationFinder.requests.LocationsDataSource;
import com.albelix.swipe.SwipeLayout;
import com.albelix.swipe.adapters.RecyclerSwipeAdapter;
import com.albelix.tckempen.R;

import java.util.ArrayList;

public class LocationFavouritesListAdapter extends RecyclerSwipeAdapter<LocationFavouritesListAdapter.ViewHolder> {

    /**
     * Backing list; replaced by setData and shrunk by remove.
     */
    private ArrayList<Location> rows = new ArrayList<Location>();
    Activity context;
    /**
     * Optional; left null means removals notify nobody.
     */
    private LocationFavouritesListAdapterListener locationFavouritesListAdapterListener;

    public interface LocationFavouritesListAdapterListener<E> {
        void didRemoveRow();
    }

    public LocationFavouritesListAdapter(Activity context, ArrayList<Location> clubs) {
        this.context = context;
        this.rows = clubs;
    }

    public Location getItem(int position) {
        Location location = null;
        try {
            // Out-of-range positions and a null list fall into the catch and give null.
            location = rows.get(position);
        } catch (Exception e) {
        }
        return location;
    }

    public void setData(ArrayList<Location> clubs)
    {
        this.rows = clubs;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when an earlier row is removed.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_favourite_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Location row = getItem(position);
        try {
            holder.title.setText(row.getName());
            ArrayList<String> builder = new ArrayList<>();
            // City comes before street, each only when non-null: "Springfield" and "Main St" give
            // "Springfield, Main St", only a city gives "Springfield", neither gives "".
            if (row.getCity() != null) {
                builder.add(row.getCity());
            }
            if (row.getStreet() != null) {
                builder.add(row.getStreet());
            }

            String joinedString = TextUtils.join(", ", builder);
            holder.subtitle.setText(joinedString);
        } catch (NullPointerException exception) {
        }


        holder.trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // use the current position, rows shift after earlier removals
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    remove(adapterPosition);
                }
                Log.d("setOnClickListener", "setOnClickListener");
            }
        });

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the location captured when this holder was bound.
                LocationDetailView.call(context, row);
            }
        });



        // Hands the item view and position to the swipe adapter's item manager.
        mItemManger.bindView(holder.itemView, position);


    }


    @Override
    public int getItemCount() {
        int itemCount=0;
        try {
            itemCount = rows.size();
        } catch (NullPointerException e) {

        }
        return itemCount;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Field initialisers run after super(view), so itemView is already set here.
         */
        SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        TextView title;
        TextView subtitle;
        LinearLayout parentView;
        ImageButton trash;

        ViewHolder(View view) {
            super(view);

            title = (TextView)view.findViewById(R.id.club_list_item_title);
            subtitle = (TextView)view.findViewById(R.id.club_list_item_desc);
            parentView = (LinearLayout)view.findViewById(R.id.item_container);
            trash = (ImageButton)view.findViewById(R.id.trash);
        }
    }

    /**
     * Deletes from the store first, then from the list, then notifies the view, so the store and
     * the list both lose the row before the listener runs.
     */
    public void remove(int position){
        try
        {
            Location row = getItem(position);

            LocationsDataSource modal = new LocationsDataSource(context);
            modal.delete(row);
            // Position must be re-read by the caller after earlier removals, because this shifts
            // every later row down by one.
            rows.remove(position);

            if (position == 0)
            {
                notifyItemRemoved(position);

            } else
            {
                notifyItemRemoved(position);
            }
            if (locationFavouritesListAdapterListener != null) {
                this.locationFavouritesListAdapterListener.didRemoveRow();
            }
        } catch (IndexOutOfBoundsException e)
        {
        } catch (NullPointerException e)
        {
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every cell uses the same layout, so the swipe id is the same for every position.
        return R.id.swipe;
    }

    public void setLocationFavouritesListAdapterListener(LocationFavouritesListAdapterListener locationFavouritesListAdapterListener) {
        this.locationFavouritesListAdapterListener = locationFavouritesListAdapterListener;
    }
}
