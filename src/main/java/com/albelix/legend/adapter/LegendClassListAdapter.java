/*
 * Turns a list of LegendScheduleItem into list rows grouped under sticky section headers. setData
 * swaps in the backing list, which may be null. getItemCount and getItem treat a null list or a
 * bad position as zero items and a null row. Header ids and titles come from each row's section
 * fields. The view holder fills in the title, time, site, resource, a meridiem label in 12-hour
 * mode, an availability badge and a booking-status badge.
 */
package com.albelix.legend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.model.gs.GSSessionStatusType;
import com.albelix.tckempen.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class LegendClassListAdapter extends RecyclerView.Adapter<LegendClassListAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * May be null after setData(null). Every read goes through getItem or getItemCount, which
     * tolerate that.
     */
    private ArrayList<LegendScheduleItem> rows;
    private Context context;
    public GSScheduleItem lastSelectedSchool;

    public LegendClassListAdapter(Context context) {

        rows = new ArrayList<>();
        this.context = context;
    }

    /**
     * Catches any exception from the lookup, so a null list or an out-of-range index gives null
     * instead of crashing.
     */
    public LegendScheduleItem getItem(int position) {
        LegendScheduleItem row = null;

        try {
            row = rows.get(position);
        } catch (Exception e) {

        }


        return row;
    }


    /**
     * Keeps the caller's list rather than a copy and redraws everything, since no finer change is
     * known.
     */
    public void setData(ArrayList<LegendScheduleItem> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it names a slot and not a particular item.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_schedule_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        LegendScheduleItem row = getItem(position);
        vh.bindRow(row);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        try {
            count = rows.size();
        } catch (NullPointerException e) {

        }
        return count;
    }

    /**
     * Consecutive rows with equal section ids share one header. For example, ids 5, 5, 7 give two
     * headers, over rows 0–1 and row 2.
     */
    @Override
    public long getHeaderId(int position) {
        LegendScheduleItem row = getItem(position);
        return row.getListSectionId();
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_view, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The section_view layout's root must be a TextView, because itemView is cast to one
        // directly.
        final TextView titleView = (TextView) viewholder.itemView;
        LegendScheduleItem row = getItem(position);
        titleView.setText(row.getSectionTitle());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView desc;
        TextView time;
        TextView timeMeridiem;
        TextView waitStatus;
        TextView loc;
        TextView bookingStatus;
        private LegendScheduleItem row;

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

        public void bindRow(LegendScheduleItem row) {
            this.row = row;
            // Each text field is set in its own try block, so a missing value leaves that view
            // alone. desc alone is reset to "", so a recycled holder does not keep an old site
            // name when the site is null.
            try {
                title.setText(row.getTitle());
            } catch (NullPointerException e) {
            }

            try {
                time.setText(row.getTimeForList(time.getContext()));
            } catch (NullPointerException e) {
            }
            try {
                desc.setText(row.getSite().getName());
            } catch (NullPointerException e) {
                desc.setText("");
            }

            try {
                loc.setText(row.getResourceName());
            } catch (NullPointerException e) {
            }

            // The meridiem label is shown only when the device uses 12-hour time; in 24-hour mode
            // it is removed from the layout.
            if (!DateFormat.is24HourFormat(timeMeridiem.getContext())) {
                timeMeridiem.setVisibility(View.VISIBLE);
                timeMeridiem.setText(row.getMeridiem());
            } else {
                timeMeridiem.setVisibility(View.GONE);
            }
            // Availability is shown for every status except BOOKED_PAID and BOOKED_UNPAID, so
            // waitlisted and unbooked rows both get it.
            if(showAvailabilityInfo(row.getBookingStatus())) {
                waitStatus.setBackgroundResource(getAvailabilityBgDrawable(row));
                waitStatus.setText(getAvailabilityText(row));
                waitStatus.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the badge's space, so row layout does not shift between states.
                waitStatus.setVisibility(View.INVISIBLE);
            }
            if (row.getBookingStatus() == GSSessionStatusType.BOOKED_PAID) {
                bookingStatus.setText(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID);
                bookingStatus.setBackgroundResource(R.drawable.gs_list_slots_green_bg);
                bookingStatus.setVisibility(View.VISIBLE);

            } else if (row.getBookingStatus() == GSSessionStatusType.BOOKED_UNPAID) {
                bookingStatus.setText(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_UNPAID);
                bookingStatus.setBackgroundResource(R.drawable.gs_list_slots_purple_bg);
                bookingStatus.setVisibility(View.VISIBLE);
            } else if (row.getBookingStatus() == GSSessionStatusType.BOOKED_WAITLIST) {
                // Position 0 shows the generic waiting-list text. Any other position is appended:
                // position 3 gives the waiting-list string plus " 3".
                if (row.getWaitListPos() == 0) {
                    bookingStatus.setText(context.getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_ON_WAITING_LIST));
                } else {
                    String waitingStatus = context.getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST) + " " + row.getWaitListPos();
                    bookingStatus.setText(waitingStatus);
                }
                bookingStatus.setBackgroundResource(R.drawable.gs_list_slots_blue_bg);
                bookingStatus.setVisibility(View.VISIBLE);
            } else {
                // Statuses other than the three booked ones hide the badge but keep its space.
                bookingStatus.setVisibility(View.INVISIBLE);

            }

        }

        private boolean showAvailabilityInfo(GSSessionStatusType myBookingStatus) {
            return !((myBookingStatus == GSSessionStatusType.BOOKED_PAID) || (myBookingStatus == GSSessionStatusType.BOOKED_UNPAID));
        }

        private int getAvailabilityBgDrawable(LegendScheduleItem row){
            // Zero or negative slots give the red background; 1 or more give grey.
            return row.slotsAvailable < 1 ? R.drawable.gs_list_slots_red_bg : R.drawable.gs_list_slots_grey_bg;
        }

        private String getAvailabilityText(LegendScheduleItem row){
            // For example, 4 slots gives "4 avail". The text is fixed English, not a string
            // resource.
            return row.slotsAvailable + " avail";
        }
    }


}
