/*
 * Groups schedule items into one expandable-list group per calendar day in each item's site time
 * zone, then draws groups as date headers and children as session rows. setData sorts the items,
 * buckets them by a weekday-plus-date string in first-seen order, copies the buckets into the cats
 * array and notifies the view. Every other method indexes into cats by group and child position.
 * cats is null until setData runs, so setData must be called before the adapter is attached to a
 * list.
 */
package com.albelix.myfitapplib.ez;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.ez.EZScheduleItem;
import com.albelix.myfitapplib.model.ez.EZSessionStatusType;

import de.fenvemex.android.utils.DateTimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SimpleTimeZone;

public class EZAdapterScheduleList extends BaseExpandableListAdapter
{
    private static final String TAG = EZAdapterScheduleList.class.getName();
    
    private final Activity context;
    /**
     * Day groups in display order, rebuilt by each setData call.
     */
    private ScheduleCat[] cats;
    
    /**
     * Short time format for row times, which are formatted in the site zone.
     */
    private DateFormat tf = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
    
    /**
     * One day group: its header text and its sessions in sorted order.
     */
    class ScheduleCat
    {
        String date;
        ArrayList<EZScheduleItem> scheduleItems;
    }
    
    public EZAdapterScheduleList(Activity parent)
    {
        this.context = parent;
    }
    
    public void setData(List<EZScheduleItem> scheduleItems)
    {
        // The formats are built on each call in the default locale; the "EEEE" pattern gives the
        // full weekday name.
        DateFormat df = DateFormat.getDateInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        
        // LinkedHashMap keeps insertion order, and the items are sorted first, so groups appear in
        // the order their first items reach them.
        LinkedHashMap<String, ScheduleCat> cat_map = new LinkedHashMap<String, ScheduleCat>();
        
        // Sorts the caller's list in place, so the activity's list field is reordered too.
        Collections.sort(scheduleItems);
        
        for(EZScheduleItem item : scheduleItems)
        {
            // One group per day, as the site sees it: siteTimeZone is the site's offset in minutes.
            SimpleTimeZone tz = new SimpleTimeZone(item.siteTimeZone * 60 * 1000, "GMT");
            // For siteTimeZone -300 the offset is -300*60*1000 = -18,000,000 ms, i.e. UTC-5, so a
            // session at 02:00 UTC on a Tuesday falls into the Monday group as 21:00 the day
            // before.
            String date = DateTimeUtil.getTimeZoneAdjustedDateString(sdf, tz, item.startTimeUTC) + ", "
                    + DateTimeUtil.getTimeZoneAdjustedDateString(df, tz, item.startTimeUTC);
            ScheduleCat cat = cat_map.get(date);
            if(cat == null)
            {
                cat = new ScheduleCat();
                cat.date = date;
                cat.scheduleItems = new ArrayList<EZScheduleItem>();
                cat_map.put(date, cat);
            }
            cat.scheduleItems.add(item);
        }
        
        // Copies the map values into an array so the getters can reach groups by position.
        cats = new ScheduleCat[cat_map.size()];
        
        int i=0;
        for(ScheduleCat sc : cat_map.values())
        {
            cats[i] = sc;
            i++;
        }
        
        notifyDataSetChanged();
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return cats[groupPosition].scheduleItems.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are plain positions, which matches hasStableIds returning false.
        return (long)childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return cats[groupPosition].scheduleItems.size();
    }

    /**
     * Builds a full-width TextView 64 pixels high with left padding.
     */
    public TextView getGenericView()
    {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 64);
        
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(20, 0, 0, 0);
        return textView;
    }    
    
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent)
    {
        ViewHandleInfoItem vh;
        // View holder pattern: a new row is inflated and its TextViews cached in the tag, while a
        // recycled row reuses the cached views.
        if (v == null)
        {            
            v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ez_schedule_list_item, null);

            vh = new ViewHandleInfoItem();
            
            vh.title = (TextView) v.findViewById(R.id.ez_schedule_list_item_title);
            vh.time =(TextView) v.findViewById(R.id.ez_schedule_list_item_time);            
            vh.desc = (TextView) v.findViewById(R.id.ez_schedule_list_item_desc);
            vh.loc = (TextView) v.findViewById(R.id.ez_schedule_list_item_loc);
            vh.slots = (TextView) v.findViewById(R.id.ez_schedule_list_item_slots);
            vh.status = (TextView) v.findViewById(R.id.ez_schedule_list_item_status);
            
            v.setTag(vh);
        }
        else
        {
            vh = (ViewHandleInfoItem) v.getTag();
        }

        EZScheduleItem ii = cats[groupPosition].scheduleItems.get(childPosition); 
        vh.title.setText(ii.title);
        // Row time uses the site zone, like the group header, so a row's time and its day header
        // agree.
        vh.time.setText(DateTimeUtil.getTimeZoneAdjustedDateString(tf, new SimpleTimeZone(ii.siteTimeZone * 60 * 1000, "GMT"), ii.startTimeUTC));
        vh.desc.setText(ii.type);
        vh.loc.setText(ii.resourceName);
        // Concatenation turns the int count into text; setText with a bare int would read it as a
        // resource id.
        vh.slots.setText(""+ii.slotsAvailable);
        
        // A status shows only for a real booking state; NOT_BOOKED and UNKNOWN hide it.
        if(ii.myBookingStatus!=EZSessionStatusType.NOT_BOOKED && ii.myBookingStatus!=EZSessionStatusType.UNKNOWN)
        {
            vh.status.setText(ii.myBookingStatus.getName());
            vh.status.setTextColor(ii.myBookingStatus.getColor());
            vh.status.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not a status
            // shows.
            vh.status.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    class ViewHandleInfoItem
    {
        TextView title;
        TextView time;
        TextView desc;
        TextView loc;
        TextView slots;
        TextView status;
    }

    
    
    @Override
    public Object getGroup(int groupPosition)
    {
        return cats[groupPosition];
    }

    @Override
    public int getGroupCount()
    {
        return cats.length;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return (long)groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent)
    {
        // Group rows cache the title TextView itself as the tag instead of a holder object.
        TextView vh;
        if (v == null)
        {
            v = ((LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.info_list_group, null);
            vh = (TextView) v.findViewById(R.id.title);
            v.setTag(vh);
        }
        else
        {
            vh = (TextView) v.getTag();
        }

        vh.setText(cats[groupPosition].date);
        return v;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every row is selectable, which ExpandableListView requires before it passes child clicks
        // to the activity's listener.
        return true;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }
}
