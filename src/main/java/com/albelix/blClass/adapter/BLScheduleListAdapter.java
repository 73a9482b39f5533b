/*
 * Lists schedule items in a RecyclerView under sticky section headers, using the same row layout
 * and binding steps as the bookings list. The adapter reads each position's item for both its row
 * and its header: rows sharing a list section id are grouped, and the header shows that item's
 * section title. The ViewHolder remembers the item it last bound so a click can pass it, wrapped
 * with Parceler, to the details screen.
 */
package com.albelix.blClass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.blClass.BLActivityScheduleDetails;
import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.blClass.model.BLSessionStatusType;
import com.albelix.tckempen.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

import org.parceler.Parcels;

public class BLScheduleListAdapter extends RecyclerView.Adapter<BLScheduleListAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>{

    /**
     * Set by setData to the caller's own list; getItem and getItemCount cope with it being null.
     */
    private ArrayList<BLScheduleItem> rows = new ArrayList<>();
    private Context context;
    public BLScheduleItem lastSelectedSchool;

    public BLScheduleListAdapter(Context c) {
        this.context = c;
    }

    public BLScheduleItem getItem(int i) {
        BLScheduleItem vo = null;
        try {
            vo = rows.get(i);
        } catch (Exception e) {
        }
        return vo;
    }

    public void setData(ArrayList<BLScheduleItem> clubs) {
        // Replaces the list and redraws all rows, with no finer-grained change reported to the
        // RecyclerView.
        this.rows = clubs;
        notifyDataSetChanged();
    }

    /**
     * Positions double as ids.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    
    @Override
    public BLScheduleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_schedule_list_item, parent, false);
        return new BLScheduleListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BLScheduleListAdapter.ViewHolder viewHolder, int position) {
        BLScheduleItem row = getItem(position);
        viewHolder.bindRow(row);
    }

    
    @Override
    public int getItemCount() {
        int ret = 0;
        try {
            ret = rows.size();
        } catch (NullPointerException e){}
        return ret;
    }

    /**
     * Header grouping follows each row's section id, so rows of one section need to sit next to
     * each other to share a header.
     */
    @Override
    public long getHeaderId (int position) {
        BLScheduleItem row = getItem(position);
        return row.getListSectionId();

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder (ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_view, parent, false);
        // The inflated section view itself is the TextView filled in onBindHeaderViewHolder.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder (RecyclerView.ViewHolder holder, int position) {
        final TextView textView = (TextView) holder.itemView;
        BLScheduleItem row = getItem(position);
        textView.setText(row.getSectionTitle());
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The item last passed to bindRow, used by onClick.
         */
        private BLScheduleItem row;
        TextView title;
        TextView desc;
        TextView time;
        TextView timeMeridiem;
        TextView waitStatus;
        TextView loc;
        TextView bookingStatus;
        /**
         * Looks up the seven row views once per holder from the shared schedule item layout.
         */
        ViewHolder(View v) {
            super(v);
            title =  (TextView)v.findViewById(R.id.bl_schedule_list_item_title);
            desc =   (TextView)v.findViewById(R.id.bl_schedule_list_item_desc);
            time =   (TextView)v.findViewById(R.id.bl_schedule_list_item_time);
            timeMeridiem = (TextView)v.findViewById(R.id.bl_schedule_list_item_time_meridiem);
            waitStatus= (TextView)v.findViewById(R.id.bl_schedule_list_item_wait_status);
            loc =     (TextView)v.findViewById(R.id.bl_schedule_list_item_loc);
            bookingStatus = (TextView)v.findViewById(R.id.bl_schedule_list_item_booking_status);
        }

        public void bindRow(BLScheduleItem row) {
            this.row = row;
            // Title, time, description and location each have their own guard, so a null value
            // affects only its own field.
            try {
                title.setText(row.getTitle());

            } catch (NullPointerException e){}

            try{
                time.setText(row.getTimeForList(time.getContext()));
            } catch (NullPointerException e){}

            try {
                // No site means a NullPointerException here, and the description is cleared.
                desc.setText(row.getSite().getName());
            } catch (NullPointerException e){ desc.setText(""); }
            try {
                loc.setText(row.getResourceName());
            } catch (NullPointerException e){}

            // Follows the device's 12/24-hour setting: the AM/PM label is shown only in 12-hour
            // mode and collapsed with GONE otherwise.
            if (!DateFormat.is24HourFormat(timeMeridiem.getContext())) {
                timeMeridiem.setVisibility(View.VISIBLE);
                timeMeridiem.setText(row.getMeridiem());
            } else {
                timeMeridiem.setVisibility(View.GONE);
            }

            // Badges use INVISIBLE rather than GONE, so hiding them keeps the row layout fixed.
            String wListStr = row.getWaitingListCountString();
            if ( wListStr != null ) {
                waitStatus.setBackgroundResource(row.getAvailabilityBgDrawable());
                waitStatus.setText(wListStr);
                waitStatus.setVisibility(View.VISIBLE);
            } else {
                waitStatus.setVisibility(View.INVISIBLE);
            }

            if ( row.getBookingStatusDisplayShortName() != null ) {
                bookingStatus.setText(row.getBookingStatusDisplayShortName());
                bookingStatus.setBackgroundResource(row.getBookingStatusBgResource());
                bookingStatus.setVisibility(View.VISIBLE);
            } else {
                bookingStatus.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            // Opens BLActivityScheduleDetails with the bound item under BLScheduleItem_PARCEL_KEY.
            Intent intent = new Intent(v.getContext(), BLActivityScheduleDetails.class);
            intent.putExtra("BLScheduleItem_PARCEL_KEY", Parcels.wrap(BLScheduleItem.class,row));
            v.getContext().startActivity(intent);

        }

        /**
         * False for BOOKED, true for any other status or null.
         */
        private boolean showAvailabilityInfo(BLSessionStatusType myBookingStatus) {
           boolean status;
            if(myBookingStatus==BLSessionStatusType.BOOKED || myBookingStatus==BLSessionStatusType.BOOKED){
                status=false;
               }
            else {
                status=true;
            }
            return status;

        }


    }


}
