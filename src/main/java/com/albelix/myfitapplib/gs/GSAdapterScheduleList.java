/*
 * Feeds an expandable list of schedule slots, with one group per calendar day in each slot's site
 * time zone. setData sorts the items, groups them under a weekday-plus-date heading and stores the
 * groups in an array that every group and child accessor indexes by position. getGroupView shows
 * the heading, while getChildView fills a recycled row with the start time, title, type, location
 * and two badges whose text and colour depend on free places and the user's booking status.
 * setData must run before the list asks for counts, because the group array is null until then.
 */
package com.albelix.myfitapplib.gs;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.gs.GSSessionStatusType;

import de.fenvemex.android.utils.DateTimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class GSAdapterScheduleList extends BaseExpandableListAdapter {

    private static final String TAG = GSAdapterScheduleList.class.getName();
    /**
     * The activity is used for inflating rows, reading string resources and checking the
     * 12/24-hour setting.
     */
    private final Activity context;
    /**
     * One entry per day, in the order each day first appears in the sorted data.
     */
    private ScheduleCat[] cats;
    /**
     * Rebuilt on every getChildView call so it follows the current 12/24-hour setting.
     */
    private DateFormat tf;
    /**
     * The pattern "a" yields only the AM/PM marker, which is shown next to a 12-hour time.
     */
    private DateFormat tfMeridiem = new SimpleDateFormat("a", Locale.getDefault());
    public GSAdapterScheduleList(Activity parent) {
        this.context = parent;
    }

    /**
     * The caller's list is sorted in place and must not be null.
     */
    public void setData(List<GSScheduleItem> data) {
        DateFormat df = DateFormat.getDateInstance();
        SimpleDateFormat wdn = new SimpleDateFormat("EEEE");

        // Need to group the data by dates, but order by time
        LinkedHashMap<String, ScheduleCat> cat_map = new LinkedHashMap<String, ScheduleCat>();
        // Sorting first puts items into their natural order inside each day, and because the
        // LinkedHashMap keeps insertion order, the days are ordered by their first item.
        Collections.sort(data);

        for(GSScheduleItem si : data) {
            // The group key is the default-format date of the start time in the site's time zone,
            // so a 09:00 slot and an 18:00 slot on the same local day fall into one group.
            String date = DateTimeUtil.getTimeZoneAdjustedDateString(df, si.getSite().getTimeZone(), si.getSlot().getStartTime());

            ScheduleCat sc = cat_map.get(date);
            if (sc == null) {
                sc = new ScheduleCat();
                // The heading adds the full weekday name to the key, giving text such as "Monday,
                // " followed by the date string.
                sc.date = DateTimeUtil.getTimeZoneAdjustedDateString(wdn, si.getSite().getTimeZone(), si.getSlot().getStartTime()) + ", " + date;
                sc.scheduleItems = new ArrayList<GSScheduleItem>();
                cat_map.put(date, sc);
            }
            sc.scheduleItems.add(si);
        }

        // The map values are copied into an array so that groups can be fetched by position in
        // constant time.
        cats = new ScheduleCat[cat_map.size()];
        int i = 0;
        for(ScheduleCat sc : cat_map.values())
            cats[i++] = sc;

        notifyDataSetChanged();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cats[groupPosition].scheduleItems.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return cats[groupPosition].scheduleItems.size();
    }


    /**
     * Builds a full-width TextView 64 pixels tall, with its text vertically centred and indented
     * 20 pixels from the left.
     */
    public TextView getGenericView() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 64);

        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(20, 0, 0, 0);
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        ViewHandleInfoItem vh;

        // A new row is inflated and its child views are looked up once, and recycled rows reuse
        // the holder stored in the tag.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.gs_schedule_list_item, null);
            vh = new ViewHandleInfoItem();
            vh.title = (TextView) v.findViewById(R.id.gs_schedule_list_item_title);
            vh.time = (TextView) v.findViewById(R.id.gs_schedule_list_item_time);
            vh.timeMeridiem = (TextView) v.findViewById(R.id.gs_schedule_list_item_time_meridiem);
            vh.desc = (TextView) v.findViewById(R.id.gs_schedule_list_item_desc);
            vh.loc = (TextView) v.findViewById(R.id.gs_schedule_list_item_loc);

            vh.waitStatus = (TextView) v.findViewById(R.id.gs_schedule_list_item_wait_status);
            vh.bookingStatus = (TextView) v.findViewById(R.id.gs_schedule_list_item_booking_status);

            vh.time.setTypeface(App.instance().getFont("HelveticaNeue-CondensedBold"));
            vh.timeMeridiem.setTypeface(App.instance().getFont("HelveticaNeue-CondensedBold"));
            vh.waitStatus.setTypeface(App.instance().getFont("HelveticaNeue-CondensedBold"));
            vh.bookingStatus.setTypeface(App.instance().getFont("HelveticaNeue-CondensedBold"));
            v.setTag(vh);
        }

        // For a start at 18:30, "HH:mm" shows 18:30, while "hh:mm" shows 06:30 and the meridiem
        // view adds PM.
        String timeFormat = "HH:mm"; //24 hour format
        if(!android.text.format.DateFormat.is24HourFormat(context))
            timeFormat = "hh:mm"; //12 hour format

        tf = new SimpleDateFormat(timeFormat, Locale.getDefault());

        vh = (ViewHandleInfoItem)v.getTag();
        GSScheduleItem ii = cats[groupPosition].scheduleItems.get(childPosition);
        vh.title.setText(ii.title);
        // Times are formatted in the site's time zone, the same zone that decided the row's day
        // group.
        vh.time.setText(DateTimeUtil.getTimeZoneAdjustedDateString(tf, ii.getSite().getTimeZone(), ii.getSlot().getStartTime()));
        vh.timeMeridiem.setText(DateTimeUtil.getTimeZoneAdjustedDateString(tfMeridiem, ii.getSite().getTimeZone(), ii.getSlot().getStartTime()));
        if(!android.text.format.DateFormat.is24HourFormat(context))
            vh.timeMeridiem.setVisibility(View.VISIBLE);
        else
            vh.timeMeridiem.setVisibility(View.GONE);
        vh.desc.setText(ii.getType().getName());
        vh.loc.setText(ii.resourceName);

        // Set up the availability badge and the booking status badge flags
        // Showing the availability depend on if the user
        // has already paid/unpaid a booking for this slot or not
        if (showAvailabilityInfo(ii.getBookingStatus())) {
            vh.waitStatus.setBackgroundResource(getAvailabilityBgDrawable(ii));
            vh.waitStatus.setText(getAvailabilityText(ii));
            vh.waitStatus.setVisibility(View.VISIBLE);
        }
        else {
            vh.waitStatus.setVisibility(View.INVISIBLE);
        }

        // Show the status badge only when there is a
        // valid status of a booking for this slot
        if (ii.getBookingStatus() == GSSessionStatusType.BOOKED_PAID) {
            vh.bookingStatus.setText(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID);
            vh.bookingStatus.setBackgroundResource(R.drawable.gs_list_slots_green_bg);
            vh.bookingStatus.setVisibility(View.VISIBLE);
        }
        else if (ii.getBookingStatus() == GSSessionStatusType.BOOKED_UNPAID) {
            vh.bookingStatus.setText(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_UNPAID);
            vh.bookingStatus.setBackgroundResource(R.drawable.gs_list_slots_purple_bg);
            vh.bookingStatus.setVisibility(View.VISIBLE);
        }
        else if (ii.getBookingStatus() == GSSessionStatusType.BOOKED_WAITLIST) {
            // Position 0 shows the generic waiting-list text, and any other value is appended, so
            // position 3 shows the waiting-list text followed by " 3".
            if (ii.waitListPos == 0)
                vh.bookingStatus.setText(context.getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_ON_WAITING_LIST));
            else
                vh.bookingStatus.setText(context.getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST) + " " + ii.waitListPos);

            vh.bookingStatus.setBackgroundResource(R.drawable.gs_list_slots_blue_bg);
            vh.bookingStatus.setVisibility(View.VISIBLE);
        }
        else {
            // Every other status, including null, hides the booking badge.
            vh.bookingStatus.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    // Show the wait list size when no free slots are left (and a wait list
    // exists), otherwise the free slots against the total number of slots
    private String getAvailabilityText(GSScheduleItem ii) {
        String text;

        // With 0 places free and 4 waiting, the text is the wait label plus " 4"; with 2 of 10
        // free it is "2 / 10"; with 0 free and a negative wait count it falls back to "0 / 10".
        if (ii.slotsAvailable < 1 && ii.waitListCount >= 0)
            text = context.getResources().getString(R.string.GS_LIST_AVAILBADGE_WAIT ) + " " + ii.waitListCount;
        else
            text = ii.slotsAvailable + " / " + ii.slotsTotal;

        return text;
    }

    // Use red background drawable resource when there are no free spaces
    // available on a certain slot, grey when regular total available slots
    // information is shown
    private int getAvailabilityBgDrawable(GSScheduleItem ii) {
        int drawable;

        // Any value below 1, negative included, picks red, so a full slot without a wait list
        // shows red with "0 / total".
        if (ii.slotsAvailable < 1)
            drawable = R.drawable.gs_list_slots_red_bg;
        else
            drawable = R.drawable.gs_list_slots_grey_bg;

        return drawable;
    }

    // Showing the availability depend on if the user
    // has already paid/unpaid a booking for this slot or not
    private boolean showAvailabilityInfo(GSSessionStatusType myBookingStatus) {
        // Any other status, including BOOKED_WAITLIST and null, still shows the availability
        // badge.
        return (myBookingStatus != GSSessionStatusType.BOOKED_PAID
                && myBookingStatus != GSSessionStatusType.BOOKED_UNPAID);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cats[groupPosition];
    }

    @Override
    public int getGroupCount() {
        // This reads the array that setData builds, so it fails if setData has not been called.
        return cats.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        TextView vh;
        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.info_list_group, null);
            TextView textView = (TextView)v.findViewById(R.id.title);
            vh = textView;
            // A group row's tag is the title TextView itself, not a holder object.
            v.setTag(vh);

        }
        vh = (TextView)v.getTag();
        vh.setText(cats[groupPosition].date);
        return v;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Holds a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    class ViewHandleInfoItem {
        TextView title;
        TextView time;
        TextView timeMeridiem;
        TextView desc;
        TextView loc;
        TextView slots;

        // Hold a text view for wait and booking status of a slot
        TextView waitStatus;
        TextView bookingStatus;
    }

    /**
     * One day group, holding its heading text and that day's items in sorted order.
     */
    class ScheduleCat {
        String date;
        ArrayList<GSScheduleItem> scheduleItems;
    }

}
