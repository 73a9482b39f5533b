/*
 * Shows saved favourites in a swipeable RecyclerView list and acts on them. Each bound row shows
 * the favourite's name and first meta value. Its trash button deletes the matching Realm record
 * and then the list entry. Tapping the row copies the name and second meta value into the shared
 * BLModule and opens BLActivityScheduleList for a result. The row position travels in the trash
 * button's tag, so after a removal the rows below are rebound to keep those tags in step, and a
 * registered listener hears about each completed removal.
 */
package com.albelix.blClass.adapter;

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

import com.albelix.blClass.BLActivityScheduleList;
import com.albelix.gsActivity.extend.ActivityBaseFragment;
import com.albelix.module.BLModule;
import com.albelix.myfitapplib.App;
import com.albelix.swipe.SwipeLayout;
import com.albelix.swipe.adapters.RecyclerSwipeAdapter;
import com.albelix.tckempen.R;
import com.albelix.utils.MFFavourite;

import io.realm.Realm;

import java.util.ArrayList;

import org.parceler.Parcels;

public class BLFavouriteListAdapter extends com.albelix.swipe.adapters.RecyclerSwipeAdapter<BLFavouriteListAdapter.ViewHolder> {

    ActivityBaseFragment fragment;
    Activity context;
    /**
     * Holds the caller's list itself, not a copy, so remove() also shrinks the list that was
     * passed in.
     */
    private ArrayList<MFFavourite> rows = new ArrayList<>();
    private static final int DELETE_BUTTON_TAG = 3899;
    private FavouritesListAdapterListener favouritesListAdapterListener;
    private Realm mRealm;
    /**
     * One module object is shared by every row, and each row tap overwrites its name and filters
     * before it is sent on.
     */
    BLModule module;

    public BLFavouriteListAdapter(Activity context, ArrayList<MFFavourite> items, BLModule module) {
        this.context = context;
        this.rows = items;
        this.module=module;

    }

    /**
     * Any failure, such as an index outside the list or a null list, is swallowed and yields null.
     */
    public MFFavourite getItem(int i) {

        MFFavourite vo = null;
        try {
            vo = rows.get(i);
        } catch (Exception e) {
        }
        return vo;
    }

    public void setData(ArrayList<MFFavourite> clubs) {
        this.rows = clubs;
        notifyDataSetChanged();
    }

    /**
     * Ids are simply positions, so they shift when a row is removed.
     */
    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_activity_favourites_list_view_cell, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        MFFavourite row = getItem(position);

        try {
            Log.d("setOnClickListener", row.getName());

            viewHolder.title.setText(row.getName());


            // When meta1 is null, the location text is left as it was.
            if(row.getMeta1()!=null){
                viewHolder.location.setText(row.getMeta1());

            }

        } catch (NullPointerException e) {
            Log.d("setOnClickListener", e.getMessage());

        }

        // the delete button carries the row position it belongs to
        viewHolder.trash.setTag(position);

        // The position is read from the tag at tap time, so it is the one stored at the last bind.
        viewHolder.trash.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    int id = (int) v.getTag();
                                                    remove(id);
                                                    Log.d("setOnClickListener", Integer.toString(id));
                                                }
                                            }
        );


        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         Intent intentSchedule = new Intent(context,
                                                                 BLActivityScheduleList.class);
                                                         // meta2 is copied into both filter fields of the
                                                         // module before the module is wrapped into the
                                                         // intent.
                                                         module.setName(row.getName());
                                                         module.setFilters(row.getMeta2());
                                                         module.setFavouriteFilters(row.getMeta2());

                                                         intentSchedule.putExtra("Module_PARCEL_KEY", Parcels.wrap(BLModule.class, module));
                                                         // Request code 15 lets the host activity recognise
                                                         // the result coming back from the schedule list.
                                                         context.startActivityForResult(intentSchedule, 15);
                                                     }
                                                 }
        );

        // Registers this row view and its position with the item manager inherited from the swipe
        // adapter base class.
        mItemManger.bindView(viewHolder.itemView, position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int ret = 0;
        try {
            ret = rows.size();
        } catch (NullPointerException e) {
        }
        return ret;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView location;
        TextView activityType;
        LinearLayout parentView;
        ImageButton trash;
        SwipeLayout swipeLayout;

        ViewHolder(View v) {
            super(v);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);

            title = (TextView) v.findViewById(R.id.title);
            location = (TextView) v.findViewById(R.id.location);
            activityType = (TextView) v.findViewById(R.id.activity_type);
            parentView = (LinearLayout) v.findViewById(R.id.item_container);
            trash = (ImageButton) v.findViewById(R.id.trash);
        }
    }

    public void remove(int id) {
        try {
            mRealm = App.getRealmInstance();

            // Looks up the stored favourite with this row's id and type 1. If none matches,
            // findFirst gives null and deleteFromRealm throws NullPointerException inside the open
            // transaction, which the finally block cancels, leaving the list untouched.
            MFFavourite fav = mRealm.where(MFFavourite.class).equalTo("id", rows.get(id).getId()).equalTo("type", 1).findFirst();
            mRealm.beginTransaction();
            fav.deleteFromRealm();
            mRealm.commitTransaction();
            mRealm.close();

            // The list entry is removed only after the Realm delete has committed.
            rows.remove(id);
            notifyItemRemoved(id);
            // Rebinds every row from the removed index on, so each trash tag gets its new
            // position. For example, removing index 2 from five rows leaves four, and the row that
            // was at 3 is rebound with tag 2.
            notifyItemRangeChanged(id, rows.size());
            // Closes any row left swiped open.
            mItemManger.closeAllItems();
            if (favouritesListAdapterListener != null) {

                favouritesListAdapterListener.didRemoveRow();
            }


        } catch (IndexOutOfBoundsException e) {
        } catch (NullPointerException e) {
        } finally {
            // Cleans up after a failed delete by cancelling an open transaction before closing.
            // After a successful delete the instance is already closed, so this is skipped.
            if (mRealm != null && !mRealm.isClosed()) {
                if (mRealm.isInTransaction()) {
                    mRealm.cancelTransaction();
                }
                mRealm.close();
            }
        }

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {

        return R.id.swipe;
    }

    public void setFavouritesListAdapterListener(FavouritesListAdapterListener favouritesListAdapterListener) {
        this.favouritesListAdapterListener = favouritesListAdapterListener;
    }


    /**
     * Callback told after a favourite has been deleted and its row removed.
     */
    public interface FavouritesListAdapterListener<E> {
        public void didRemoveRow();
    }
}
