/*
 * Feeds a RecyclerView with schedule items grouped under sticky section headers. Each position's
 * item supplies both its row content and its header: the header id comes from the item's list
 * section id and the header text from its section title. A ViewHolder keeps the item it last bound
 * so its click handler can hand that item, wrapped with Parceler, to the details screen.
 * Waiting-list and booking-status badges are shown or hidden from values the item computes.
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

public class BLMyBookingListAdapter extends RecyclerView.Adapter<BLMyBookingListAdapter.ViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by setData; a null list makes getItemCount return 0.
     */
    private ArrayList<BLScheduleItem> rows = new ArrayList<>();
    private Context context;

    public BLMyBookingListAdapter(Context c) {
        context = c;

    }

    /**
     * Returns null instead of throwing when the index is out of range or the list is null.
     */
    public BLScheduleItem getItem(int i) {

        BLScheduleItem vo = null;
        try {
            vo = rows.get(i);
        } catch (Exception e) {
        }
        return vo;
    }

    public void setData(ArrayList<BLScheduleItem> clubs) {
        this.rows = clubs;
        notifyDataSetChanged();
    }

    /**
     * Ids are positions, not tied to the item.
     */
    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_schedule_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        BLScheduleItem row = getItem(position);

        viewHolder.bindRow(row);
    }


    @Override
    public int getItemCount() {
        int ret = 0;
        try {
            ret = rows.size();
        } catch (NullPointerException e) {
        }
        return ret;
    }

    /**
     * Adjacent rows with the same section id share one sticky header, so rows of one section must
     * sit together to appear under a single header.
     */
    @Override
    public long getHeaderId(int position) {
        BLScheduleItem row = getItem(position);
        return row.getListSectionId();

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_view, parent, false);
        // The header layout's root view is the TextView that onBindHeaderViewHolder casts and
        // fills, so an empty anonymous holder suffices.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TextView textView = (TextView) holder.itemView;
        BLScheduleItem row = getItem(position);
        textView.setText(row.getSectionTitle());
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Kept from the last bindRow so that onClick opens the item currently shown.
         */
        private BLScheduleItem row;
        TextView title;
        TextView desc;
        TextView time;
        TextView timeMeridiem;
        TextView waitStatus;
        TextView loc;
        TextView bookingStatus;

        ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.bl_schedule_list_item_title);
            desc = (TextView) v.findViewById(R.id.bl_schedule_list_item_desc);
            time = (TextView) v.findViewById(R.id.bl_schedule_list_item_time);
            timeMeridiem = (TextView) v.findViewById(R.id.bl_schedule_list_item_time_meridiem);
            waitStatus = (TextView) v.findViewById(R.id.bl_schedule_list_item_wait_status);
            loc = (TextView) v.findViewById(R.id.bl_schedule_list_item_loc);
            bookingStatus = (TextView) v.findViewById(R.id.bl_schedule_list_item_booking_status);
        }

        public void bindRow(BLScheduleItem row) {
            this.row = row;
            // Each field is guarded on its own, so one missing value does not stop the rest of the
            // row from binding.
            try {
                title.setText(row.getTitle());

            } catch (NullPointerException e) {
            }

            try {
                time.setText(row.getTimeForList(time.getContext()));
            } catch (NullPointerException e) {
            }

            // A row without a site makes getSite().getName() throw, which blanks the description
            // rather than leaving a recycled value.
            try {
                desc.setText(row.getSite().getName());
            } catch (NullPointerException e) {
                desc.setText("");
            }
            try {
                loc.setText(row.getResourceName());
            } catch (NullPointerException e) {
            }

            // The meridiem label appears only when the device uses 12-hour time and is removed
            // from layout otherwise.
            if (!DateFormat.is24HourFormat(timeMeridiem.getContext())) {
                timeMeridiem.setVisibility(View.VISIBLE);
                timeMeridiem.setText(row.getMeridiem());
            } else {
                timeMeridiem.setVisibility(View.GONE);
            }

            // A null string hides the badge with INVISIBLE, which keeps its space so the other row
            // views do not shift.
            String wListStr = row.getWaitingListCountString();
            if (wListStr != null) {
                waitStatus.setBackgroundResource(row.getAvailabilityBgDrawable());
                waitStatus.setText(wListStr);
                waitStatus.setVisibility(View.VISIBLE);
            } else {
                waitStatus.setVisibility(View.INVISIBLE);
            }

            // The booking status badge follows the same visible-or-invisible rule, with its text
            // and background both taken from the item.
            if (row.getBookingStatusDisplayShortName() != null) {
                bookingStatus.setText(row.getBookingStatusDisplayShortName());
                bookingStatus.setBackgroundResource(row.getBookingStatusBgResource());
                bookingStatus.setVisibility(View.VISIBLE);
            } else {
                bookingStatus.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            // The item goes to BLActivityScheduleDetails under the key BLScheduleItem_PARCEL_KEY.
            Intent intent = new Intent(v.getContext(), BLActivityScheduleDetails.class);
            intent.putExtra("BLScheduleItem_PARCEL_KEY", Parcels.wrap(BLScheduleItem.class, row));
            v.getContext().startActivity(intent);

        }

        /**
         * Returns false for the BOOKED status and true for every other status, including null.
         */
        private boolean showAvailabilityInfo(BLSessionStatusType myBookingStatus) {
            boolean status;
            if (myBookingStatus == BLSessionStatusType.BOOKED || myBookingStatus == BLSessionStatusType.BOOKED) {
                status = false;
            } else {
                status = true;
            }
            return status;
        }

        private int getAvailabilityBgDrawable(BLScheduleItem row) {
            // Red when no slots remain, for example slotsAvailable 0, and grey for 1 or more.
            int resId = row.slotsAvailable < 1 ? R.drawable.gs_list_slots_red_bg : R.drawable.gs_list_slots_grey_bg;
            return resId;
        }

        private String getAvailabilityText(BLScheduleItem row) {
            String displayStr;
            // A wait count of -1 falls through to the slot ratio. With 0 of 10 available, a count
            // of -1 shows "0 / 10" and a count of 4 shows the wait label then 4, while 3 of 10
            // available shows "3 / 10".
            if (row.slotsAvailable < 1 && row.waitListCount != -1) {
                // show [wait count]
                displayStr = context.getResources().getString(R.string.GS_LIST_AVAILBADGE_WAIT) + " " + row.waitListCount;
            } else {
                // show [available_slots] / [total_slots]
                displayStr = row.slotsAvailable + " / " + row.slotsTotal;
            }
            return displayStr;
        }
    }
}
