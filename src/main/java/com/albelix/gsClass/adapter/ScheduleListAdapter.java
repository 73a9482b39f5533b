/*
 * Binds schedule sessions into list rows grouped under sticky section headers, as the
 * StickyRecyclerHeadersAdapter interface requires. getHeaderId gives each item's section id, and
 * the header for a position is a TextView set to that item's section title. Each row shows title,
 * time, type name and resource name, plus two badges chosen from the booking status: an
 * availability badge with free slots or waiting-list count, and a status badge for paid, unpaid or
 * waitlisted bookings.
 */
package com.albelix.gsClass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.myfitapplib.model.gs.GSSessionStatusType;
import com.albelix.tckempen.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<GSScheduleItem> rows = new ArrayList<>();
    public GSScheduleItem lastSelectedSchool;

    public ScheduleListAdapter(Context context) {
        this.context = context;
    }

    public GSScheduleItem getItem(int position){
        GSScheduleItem row = null;
        try{
            row = rows.get(position);
        }
        catch (Exception e){
        }
        return row;
    }

    /**
     * Replaces the list and redraws everything; a null list counts as zero rows in getItemCount.
     */
    public void setData(ArrayList<GSScheduleItem> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_schedule_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        GSScheduleItem row = getItem(position);
        holder.bindRow(row);
    }

    @Override
    public int getItemCount() {
        int i = 0;

        try {
            i = rows.size();
        } catch (NullPointerException e) {
        }
        return i;
    }

    /**
     * Consecutive items with the same section id share one sticky header. The position must be in
     * range, since getItem returns null otherwise and getListSectionId is then called on null.
     */
    @Override
    public long getHeaderId(int position) {

        GSScheduleItem row = getItem(position);
        return row.getListSectionId();

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_view, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The root of the section_view layout is cast straight to TextView, so it must be one.
        TextView titleView = (TextView) viewholder.itemView;

        GSScheduleItem row = getItem(position);
        titleView.setText(row.getSectionTitle());
    }

    class ViewHolder extends RecyclerView.ViewHolder   {
        private GSScheduleItem row;
        TextView title;
        TextView desc;
        TextView time;
        TextView timeMeridiem;
        TextView waitStatus;
        TextView loc;
        TextView bookingStatus;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.gs_schedule_list_item_title);
            desc = (TextView) itemView.findViewById(R.id.gs_schedule_list_item_desc);
            time = (TextView) itemView.findViewById(R.id.gs_schedule_list_item_time);
            timeMeridiem = (TextView) itemView.findViewById(R.id.gs_schedule_list_item_time_meridiem);
            waitStatus = (TextView) itemView.findViewById(R.id.gs_schedule_list_item_wait_status);
            loc = (TextView) itemView.findViewById(R.id.gs_schedule_list_item_loc);
            bookingStatus = (TextView) itemView.findViewById(R.id.gs_schedule_list_item_booking_status);
        }

        /**
         * Each text field is set in its own try block, so a null row value or null type skips only
         * that field; a skipped field keeps the text the recycled view showed before.
         */
        public void bindRow(GSScheduleItem row) {

            this.row = row;

            try {
                title.setText(row.getTitle());
            } catch (NullPointerException e) {

            }

            try {
                time.setText(row.getTimeForList(time.getContext()));
            } catch (NullPointerException e) {

            }

            try {
                desc.setText(row.getType().getName());
            } catch (NullPointerException e) {

            }

            try {
                loc.setText(row.getResourceName());
            } catch (NullPointerException e) {

            }

            // The AM/PM label is needed only when the device uses a 12-hour clock; with 24-hour
            // time it is removed from the layout.
            if (!DateFormat.is24HourFormat(timeMeridiem.getContext()))
            {
                timeMeridiem.setVisibility(View.VISIBLE);
                String meridiem =  row.getMeridiem();
                timeMeridiem.setText(meridiem);
            } else {
                timeMeridiem.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the badge's space in the layout when it is hidden.
            if (showAvailabilityInfo(row.getBookingStatus())) {

                waitStatus.setBackgroundResource(getAvailabilityBgDrawable(row));
                waitStatus.setText(getAvailabilityText(row));
                waitStatus.setVisibility(View.VISIBLE);
            } else {
                waitStatus.setVisibility(View.INVISIBLE);
            }

            // Paid bookings get a green badge, unpaid purple and waitlisted blue; any other status
            // hides the badge but keeps its space.
            if (row.getBookingStatus() == GSSessionStatusType.BOOKED_PAID) {
                bookingStatus.setText(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID);
                bookingStatus.setBackgroundResource(R.drawable.gs_list_slots_green_bg);
                bookingStatus.setVisibility(View.VISIBLE);
            } else if (row.getBookingStatus() == GSSessionStatusType.BOOKED_UNPAID) {
                bookingStatus.setText(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_UNPAID);
                bookingStatus.setBackgroundResource(R.drawable.gs_list_slots_purple_bg);
                bookingStatus.setVisibility(View.VISIBLE);
            }
            else if (row.getBookingStatus() == GSSessionStatusType.BOOKED_WAITLIST) {

                // A waiting-list position of 0 shows the generic waiting-list label; otherwise the
                // position is appended, so position 3 gives the waiting-list string followed by "
                // 3".
                if(row.getWaitListPos()==0)
                {
                    bookingStatus.setText(context.getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_ON_WAITING_LIST));
                }
                else
                {
                    String s="";
                    s=context.getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST);
                    s+=" "+row.getWaitListPos();
                    bookingStatus.setText(s);
                }
                bookingStatus.setBackgroundResource(R.drawable.gs_list_slots_blue_bg);
                bookingStatus.setVisibility(View.VISIBLE);
            }  else {
                bookingStatus.setVisibility(View.INVISIBLE);
            }

        }




        /**
         * Returns false only for paid and unpaid bookings, so every other status, waitlisted
         * included, still shows free slots or the waiting-list count.
         */
        private boolean showAvailabilityInfo(GSSessionStatusType myBookingStatus) {
            if (myBookingStatus == GSSessionStatusType.BOOKED_PAID
                    || myBookingStatus == GSSessionStatusType.BOOKED_UNPAID

            ) return false;

            return true;
        }

        private int getAvailabilityBgDrawable(GSScheduleItem row) {
            // Zero or fewer free slots picks the red background, one or more the grey one.
            if (row.slotsAvailable < 1) {
                return R.drawable.gs_list_slots_red_bg;
            } else {
                return R.drawable.gs_list_slots_grey_bg;
            }
        }

        private String getAvailabilityText(GSScheduleItem row) {
            String availText = "";
            // With no free slots and a waitListCount other than -1, the badge reads the wait label
            // and count, e.g. 0 free and 4 waiting gives the label then " 4"; with 0 free and a
            // count of -1 it falls through to the slot ratio, e.g. "0 / 12".
            if (row.slotsAvailable  <1 && row.waitListCount !=-1 )
            {
                String waitlistDisplayName = context.getResources().getString(R.string.GS_LIST_AVAILBADGE_WAIT);
                availText += waitlistDisplayName +" "+ row.waitListCount;

            } else {
                //Show available/total slots
                availText = row.slotsAvailable + " / " + row.slotsTotal;
            }
            return availText;
        }
    }
}
