/*
 * Shows the user's favourite schedule items as swipeable rows and keeps the row list, the
 * favourites store and the swipe state in step. onBindViewHolder fills each cell's texts. It also
 * wires two actions: the trash button calls remove, and tapping the row starts a schedule list or
 * details screen through the fragment. remove deletes the item from FavouritesDataSource and then
 * from the in-memory list. It refreshes the shifted rows, closes every open swipe and then tells
 * the listener.
 */
package com.albelix.gsActivity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelix.gsActivity.extend.ActivityBaseFragment;
import com.albelix.gsActivity.utils.FavouritesDataSource;
import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.gsClass.GSActivityScheduleList;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.GSActivityModule;
import com.albelix.module.Module;
import com.albelix.swipe.SwipeLayout;
import com.albelix.swipe.adapters.RecyclerSwipeAdapter;
import com.albelix.tckempen.R;

import java.util.ArrayList;

import org.parceler.Parcels;

public class FavouritesListAdapter extends RecyclerSwipeAdapter<FavouritesListAdapter.ViewHolder> {


    /**
     * Optional callback, run only after remove has finished without an exception; when it is null,
     * removal happens silently.
     */
    private FavouritesListAdapterListener favouritesListAdapterListener;

    private static final int DELETE_BUTTON_TAG = 3899 ;

    /**
     * Holds the very list passed to the constructor or setData, not a copy, so remove() also
     * shrinks the caller's list.
     */
    private ArrayList<GSScheduleItem> rows = new ArrayList<GSScheduleItem>();

    Activity context;
    Module module;
    ActivityBaseFragment fragment;
    public FavouritesListAdapter(Activity context,ArrayList<GSScheduleItem> rows, Module module, ActivityBaseFragment fragment) {
        this.context = context;
        this.rows = rows;
        this.module = module;
        this.fragment = fragment;
    }

    /**
     * Returns null instead of throwing: an out-of-range index or a null list raises an exception
     * inside get, which is swallowed here.
     */
    public GSScheduleItem getItem(int row){
        GSScheduleItem item = null;
        try{
            item = rows.get(row);
        }
        catch (Exception e){

        }
        return item;
    }

    /**
     * Swaps the list reference and redraws every row; the old list is no longer touched by
     * remove().
     */
    public void setData(ArrayList<GSScheduleItem> clubs)
    {
        rows = clubs;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever a row above it is removed.
        return position;
    }

    @Override
    public FavouritesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gs_activity_favourites_list_view_cell,parent , false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GSScheduleItem row = getItem(position);
        // Cells are recycled, so these two fields are cleared first; otherwise a row whose site or
        // type name is null would keep the previous row's text.
        holder.location.setText("");
        holder.activityType.setText("");

        // A null row, site or type throws here and is caught, leaving whatever fields were already
        // set; the title is set before the site and type lookups, so a missing site still shows
        // the title.
        try {
            Log.d("setOnClickListener",row.getTitle());
            holder.title.setText(row.getTitle());
            if(row.getSite().getName() != null){
                holder.location.setText(row.getSite().getName());
            }
            if(row.getType().getName() != null){
                holder.activityType.setText(row.getType().getName());
            }

        }
        catch (NullPointerException e){
            Log.d("setOnClickListener",e.getMessage());
        }
        // The position is stored on the button and read back at click time; remove() rebinds the
        // following rows, which refreshes their tags after a shift.
        holder.trash.setTag(position);
        holder.trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int)view.getTag();
                remove(pos);
                Log.d("setOnClickListener",Integer.toString(pos));
            }
        });
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // items with a reservation open the schedule list, others open the details screen
                if (row.getReservationId() != null){
                    Intent intent = new Intent(context, GSActivityScheduleList.class);
                    // Mutates the shared module object, so its name stays set to this row's title
                    // after the click.
                    module.setName(row.getTitle());
                    intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module));
                    intent.putExtra("GS_LIST_RESERVATION_ITEM_PARCEL_KEY",row.getReservationId());
                    // Both branches start the activity through the fragment with request code 15,
                    // so the result comes back to the fragment rather than to the activity.
                    fragment.startActivityForResult(intent, 15);
                }
                else {
                    Intent articleDetail = new Intent(context, GSActivityScheduleDetails.class);
                    articleDetail.putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module));
                    articleDetail.putExtra("detail_view_article_id", row.getId());
                    articleDetail.putExtra("GS_DETAIL_TYPE_PARCEL_KEY",333);
                    fragment.startActivityForResult(articleDetail, 15);
                }
            }
        });

        // Lets the swipe item manager track the open or closed state of this position's swipe
        // layout.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // Stays 0 when the list is null, because the NullPointerException from size() is
        // swallowed.
        int count = 0;
        try {

                count = rows.size();

        }
        catch (NullPointerException e){

        }

        return count;
    }

    /**
     * Deletes from the database first and the list second; an out-of-range position leaves the
     * list untouched, and the exception skips the notifications and the listener.
     */
    public void remove(final int position) {
        try {

            final GSScheduleItem activity = getItem(position);
            FavouritesDataSource db = new FavouritesDataSource(context);
            db.delete(activity);
            rows.remove(position);
            notifyItemRemoved(position);
            // Rebinds every row from the removed index onward so their position tags and ids match
            // their new places.
            notifyItemRangeChanged(position, rows.size());
            // Closes all swipes, because an open swipe state recorded for a position would
            // otherwise show on whichever row shifted into it.
            mItemManger.closeAllItems();


            if (favouritesListAdapterListener != null) {
                favouritesListAdapterListener.didRemoveRow();
            }

        }
        catch (IndexOutOfBoundsException e){

        }
        catch (NullPointerException e){

        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every cell uses the same swipe layout id, which the item manager uses to find the layout
        // it controls.
        return R.id.swipe;
    }

    /**
     * Looks up each cell's views once when the cell is inflated, so binding does not search the
     * view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        SwipeLayout swipeLayout;
        TextView title;
        TextView location;
        TextView activityType;
        ImageButton trash;
        LinearLayout parentView;

        ViewHolder(View view) {

            super(view);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            title = (TextView)view.findViewById(R.id.title);
            location = (TextView) view.findViewById(R.id.location);
            activityType = (TextView) view.findViewById(R.id.activity_type);
            parentView = (LinearLayout) view.findViewById(R.id.item_container);
            trash = (ImageButton)view.findViewById(R.id.trash);
        }

    }


    public void setFavouritesListAdapterListener(FavouritesListAdapterListener favouritesListAdapterListener) {
        this.favouritesListAdapterListener = favouritesListAdapterListener;
    }


    /**
     * Implemented by the screen that owns the list, to react after a favourite row has been
     * deleted.
     */
    public interface FavouritesListAdapterListener<E> {
        void didRemoveRow();
    }
}
