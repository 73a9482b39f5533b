/*
 * Backs an expandable list whose groups are ActivitySection entries and whose children are the
 * GSScheduleItem lists stored in filteredActivities under each section's id. setData replaces both
 * collections together and records whether a search is running and how many sections exist.
 * getGroupView uses those values to force each group open or closed. onGroupExpanded and
 * onGroupCollapsed write the open state back into each section's isExpanded flag. sectionType
 * picks which detail the child rows show under the title.
 */
package com.albelix.gsActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.albelix.extend.MFRobotoTextView;
import com.albelix.gsActivity.entity.ActivitySection;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.tckempen.R;

import java.util.HashMap;
import java.util.List;

/*
Adapter for the sorting by day of week or location

 */
public class ActivityExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ActivitySection> sectionList;
    private HashMap<String, List<GSScheduleItem>> filteredActivities;
    /**
     * A value of 1 shows each item's type name and hides the pin; any other value shows the site
     * name with the pin visible.
     */
    private int sectionType=0;
    /**
     * Set only by setData, so it stays 0 until setData is first called.
     */
    private int numberOfRows;
    private String listBy;
    private boolean isSearching;

    public ActivityExpandableListAdapter(Context context, List<ActivitySection> sectionList, HashMap<String,List<GSScheduleItem>> filteredActivities) {

        this.context = context;
        this.sectionList = sectionList;
        this.filteredActivities = filteredActivities;

    }

    public void changeSectionType(int type) {
        this.sectionType=type;
    }

    /**
     * The map must be keyed by the same ids the sections return from getId, otherwise a section
     * finds no children.
     */
    public void setData(List<ActivitySection> sections, HashMap<String, List<GSScheduleItem>> activities, boolean isSearching) {
        this.sectionList = sections;
        this.filteredActivities = activities;
        this.isSearching = isSearching;
        this.numberOfRows= sections.size();

         notifyDataSetChanged();

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        Object child = null;

        // Any failure, such as a bad position or no list for the section id, returns null instead
        // of throwing.
        try{
            ActivitySection gsSection = sectionList.get(groupPosition);
            List<GSScheduleItem> childList = filteredActivities.get(gsSection.getId());
              child =  childList.get(childPosition);
        }catch(Exception e){
        }
        return child;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
         GSScheduleItem childText = (GSScheduleItem) getChild(groupPosition,childPosition);
        // Child rows all share one layout, so a recycled view is reused and only its texts and pin
        // are reset.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.gs_activity_activity_cell,null);
        }

        // When no child is found, the view is returned unchanged.
        if(childText != null){
            MFRobotoTextView title = (MFRobotoTextView) convertView.findViewById(R.id.title);
            MFRobotoTextView subTitle = (MFRobotoTextView) convertView.findViewById(R.id.subtitle);

            title.setText(childText.getTitle());
            ImageView pin = (ImageView) convertView.findViewById(R.id.pin);

            if(sectionType==1){
                subTitle.setText(childText.getType().getName());
                pin.setVisibility(View.GONE);
            }else{
                subTitle.setText(childText.getSite().getName());
                pin.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count=0;
        // A section without an entry in the map counts 0 children. The missing key makes get
        // return null, size then throws, and the catch leaves count at 0.
        try{
            ActivitySection gsSection = sectionList.get(groupPosition);
            List<GSScheduleItem> childList = filteredActivities.get(gsSection.getId());
            count=childList.size();

        }catch(Exception e){
        }


        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        ActivitySection gsSection = sectionList.get(groupPosition);
        return gsSection;
    }

    @Override
    public int getGroupCount() {
        int count = 0;

        // A null section list yields 0 groups.
        try {
            count = sectionList.size();

        } catch (NullPointerException e) {

        }

        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

       ActivitySection  groupText = (ActivitySection) getGroup(groupPosition);


        if (convertView == null) {


            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.gs_activity_activity_section, null);
        }



        // Expansion is re-applied from the data on every bind: a group opens when its section is
        // marked expanded, when a search is active, or when there is only one section, and closes
        // otherwise. expandGroup and collapseGroup call back into onGroupExpanded and
        // onGroupCollapsed below.
        if ( groupText.isExpanded || this.isSearching || this.numberOfRows == 1) {

            // The parent is cast to ExpandableListView, so this adapter works only when attached
            // to one.
            ExpandableListView mExpandableListView = (ExpandableListView) parent;
            mExpandableListView.expandGroup(groupPosition);

        } else {
            ExpandableListView mExpandableListView = (ExpandableListView) parent;
            mExpandableListView.collapseGroup(groupPosition);
        }






        MFRobotoTextView lblListHeader = (MFRobotoTextView) convertView.findViewById(R.id.section);
        MFRobotoTextView numberOfCells = (MFRobotoTextView) convertView.findViewById(R.id.numberOfCells);

        // The header count uses the same lookup as the children, so a section without a map entry
        // shows 0.
        int count = getChildrenCount(groupPosition);

        numberOfCells.setText(Integer.toString(count));
        lblListHeader.setText(groupText.getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        ActivitySection  groupText = ( ActivitySection) getGroup(groupPosition);
        // A single section is always forced open, so its flag is left untouched; the same rule
        // applies on collapse.
        if(this.numberOfRows != 1) {
            groupText.isExpanded = true;
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        ActivitySection  groupText = ( ActivitySection) getGroup(groupPosition);
        if(this.numberOfRows != 1) {
            groupText.isExpanded = false;
        }
    }
}
