/*
 * Backs a list of the user's bookings. Each data list mixes String section headings with booking
 * entries, which are GSSlot or GSScheduleItem objects. groupBy picks whether the upcoming or the
 * history list of the current BookingsData is shown. Count, item and view-type lookups all go
 * through getList, so they follow that choice. getItemViewType sorts an entry by its runtime type,
 * getView inflates the matching layout and fills it, and isEnabled makes headings unclickable.
 * setData and updateGroupBy both call notifyDataSetChanged so the list redraws from the new state.
 */
package com.albelix.gsActivity.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.myfitapplib.model.gs.GSSessionStatusType;
import com.albelix.tckempen.R;

import java.util.ArrayList;

public class MyBookingsListAdapter extends BaseAdapter {
    /**
     * Both lists are raw ArrayLists in which String entries render as section headings and every
     * other entry renders as a booking cell.
     */
    public static class BookingsData {
        public ArrayList upcoming = new ArrayList();
        public ArrayList history = new ArrayList();
        public GSGlobalInfo globalInfo;
    }

    /**
     * These values double as Android view types, so they must stay within 0 to getViewTypeCount()
     * - 1: SECTION is 0 and CELL is 1 for a count of 2.
     */
    public static class CellTypes {
        public static int SECTION = 0;
        public static int CELL = 1;
    }

    /**
     * getList compares groupBy only against UPCOMING, so any other value selects the history list.
     */
    public static class BookingListGrouping {
        public static int UPCOMING = 0;
        public static int HISTORY = 1;
    }

    BookingsData myBookings;

    public int groupBy = BookingListGrouping.UPCOMING;

    public View.OnClickListener buttonClickListener;

    private Context context;
    public MyBookingsListAdapter(Context context) {
        this.context = context;
    }

    public void setData(BookingsData myBookings) {
        // getList still reads the previous myBookings at this point, so the logged size is that of
        // the list being replaced.
        Log.d("onSuccessResponse",Integer.toString(getList().size()));

        this.myBookings = myBookings;
        notifyDataSetChanged();
    }

    public void updateGroupBy(int grouping) {
        groupBy = grouping;
        notifyDataSetChanged();
    }

    public int getGroupBy() {
        return groupBy;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // With no data set, getList returns an empty list. If the selected list inside
            // BookingsData is null, the size call throws and the count stays 0.
            count = getList().size();
        } catch(Exception ex){ }

        return count;
    }

    /**
     * Returns the live list held in BookingsData, not a copy, so changes to it appear after the
     * next notifyDataSetChanged.
     */
    public ArrayList getList() {
        ArrayList retVal = new ArrayList();
        if(myBookings == null) {
            return retVal;
        }
        retVal =  groupBy == BookingListGrouping.UPCOMING ?  myBookings.upcoming : myBookings.history;
        return retVal;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh view and ignores convertView, so each row starts from its
        // layout's defaults rather than from a previous row's visibility and text.
        Object obj = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int objType = getItemViewType(position);
        View view = null;

        if(CellTypes.SECTION == objType) {
            // The root of the section layout must be a TextView, because the inflated view is cast
            // directly and given the heading string.
            view = mInflater.inflate(R.layout.gs_activity_booking_list_section, null);
            ((TextView) view).setText((String) obj);
        } else if(CellTypes.CELL == objType) {
            view = mInflater.inflate(R.layout.gs_activity_bookings_cell, null);

            TextView time = (TextView)view.findViewById(R.id.time);
            TextView timeMeridiem = (TextView)view.findViewById(R.id.gs_schedule_list_item_time_meridiem);
            TextView activityName = (TextView) view.findViewById(R.id.activity_name);
            TextView activitySite = (TextView) view.findViewById(R.id.activity_site);
            TextView itemName = (TextView) view.findViewById(R.id.item_name);
            TextView activityBookingStatus = (TextView)view.findViewById(R.id.booking_status);
            TextView waitingListCount = (TextView) view.findViewById(R.id.waiting_list_count);
            TextView waitingListPos = (TextView) view.findViewById(R.id.waiting_list_pos);

            if(obj instanceof GSSlot) {

                GSSlot activitySlot = (GSSlot)obj;

                time.setText(activitySlot.getTimeForList(time.getContext()));
                if(!DateFormat.is24HourFormat(timeMeridiem.getContext())) {
                    timeMeridiem.setVisibility(View.VISIBLE);
                    timeMeridiem.setText(activitySlot.getMeridiem());
                }else {
                    timeMeridiem.setVisibility(View.GONE);
                }

                activityName.setText(activitySlot.getActivity().getTitle());
                activitySite.setText(activitySlot.getActivity().getSite().getName());
                itemName.setText(activitySlot.getBookableItem().getName());

                // GSSlot bookings never show waiting-list details, so both waiting-list labels are
                // hidden.
                waitingListPos.setVisibility(View.GONE);
                waitingListCount.setVisibility(View.GONE);



                // The status label's background must be a GradientDrawable, whose fill colour is
                // set from the slot's booking status.
                activityBookingStatus.setText(activitySlot.getBookingStatusDisplayShortName());
                ((GradientDrawable)activityBookingStatus.getBackground()).setColor(activitySlot.getBookingStatusBg());

            } else {
                // Any entry that is neither a String nor a GSSlot is cast to GSScheduleItem, and
                // any other type throws ClassCastException here.
                final GSScheduleItem activitySlot = (GSScheduleItem) obj;

                time.setText(activitySlot.getTimeForBookingsList(time.getContext()));

                if(!DateFormat.is24HourFormat(timeMeridiem.getContext())) {
                    timeMeridiem.setVisibility(View.VISIBLE);
                    timeMeridiem.setText(activitySlot.getMeridiem());
                }else {
                    timeMeridiem.setVisibility(View.GONE);
                }

                activityName.setText(activitySlot.title);
                // When the item has no site, the NullPointerException is swallowed and the site
                // label keeps the layout's text.
                try {
                    activitySite.setText(activitySlot.getSite().getName());
                } catch(NullPointerException  npe) {

                }
                itemName.setText(activitySlot.getType().getName());

                // Waitlisted bookings swap the status badge for count and position badges tinted
                // from colour resources. Every other status shows the status badge and hides both
                // waiting-list badges.
                if(activitySlot.getBookingStatus() == GSSessionStatusType.BOOKED_WAITLIST) {
                    waitingListCount.setText(activitySlot.getWaitingListCountString());
                    ((GradientDrawable)waitingListCount.getBackground()).setColor(App.instance().getResources().getColor(R.color.booking_waiting_list_count_bg));
                    waitingListPos.setText(activitySlot.getWaitingListPositionStatus());
                    ((GradientDrawable)waitingListPos.getBackground()).setColor(App.instance().getResources().getColor(R.color.booking_waiting_list_pos_bg));
                    activityBookingStatus.setVisibility(View.GONE);

                } else {
                    activityBookingStatus.setText(activitySlot.getBookingStatusDisplayShortName());
                    ((GradientDrawable)activityBookingStatus.getBackground()).setColor(activitySlot.getBookingStatusBgColor());
                    waitingListPos.setVisibility(View.GONE);
                    waitingListCount.setVisibility(View.GONE);
                }
            }
        }  else {
            // Reached when getItemViewType returns -1 for a position outside the list, which
            // yields an empty booking cell.
            view = mInflater.inflate(R.layout.gs_activity_bookings_cell, null);
        }

        return view;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        try {
            int objType = getItemViewType(position);
            // A position outside the list gets type -1 and therefore counts as enabled.
            if (CellTypes.SECTION == objType) {
                return false;
            }
        } catch (IndexOutOfBoundsException e) {
            // do nothing
        }

        return true;
    }

    public int getItemViewType(int position) {
        int type = -1;
        try {
            Object obj = getList().get(position);

            if(obj instanceof String) {
                type = CellTypes.SECTION;
            } else {
                type = CellTypes.CELL;
            }
        } catch (IndexOutOfBoundsException e) {
            // do nothing
        }

        return type;
    }

    public Object getItem(int position) {
        // Returns null for a position outside the list or when the selected list is null.
        Object retVal = null;
        try {
            retVal = getList().get(position);
        } catch(Exception ex) {

        }

        return retVal;
    }
}
