/*
 * Feeds a location filter list whose first row is a synthetic show all entry, followed by the
 * given ActivitySite entries, each with a canShow selection flag. The constructor reconciles those
 * flags: any selected site switches show all off, and when every site is selected the selection
 * moves to show all and each site is cleared. getView then ticks either show all alone or the
 * selected sites.
 */
package com.albelix.gsActivity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelix.gsActivity.entity.ActivitySection;
import com.albelix.gsActivity.entity.ActivitySite;
import com.albelix.tckempen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityLocationListAdapter
 * Adapter for location list filter
 */
public class ActivityLocationListAdapter extends ArrayAdapter {

    /**
     * Id of the synthetic entry, which lets callers tell it apart from real sites.
     */
    public static final String SHOW_ALL_LOCATION_ID = "SHOW_ALL_LOCATION_ID";
    private ActivitySite showAll = null;
    private Context context;

    private List<ActivitySite> listData;

    public ActivityLocationListAdapter(Context context ,List<ActivitySite> listData) {
        super(context, R.layout.gs_activity_location_filter_cell);
        this.context = context;

        // A new list with show all prepended, so each position here is one more than in the
        // caller's list. The site objects themselves are shared, so clearing canShow below also
        // changes the caller's sites.
        this.listData = new ArrayList<>();
        this.listData.add(getShowAll());

        this.listData.addAll(listData);
        boolean flagLocationFiltered =false;
        boolean isAllEnabled = true;

        // Worked cases: sites {true, false} turn show all off. Sites {true, true} turn it off,
        // then back on, and clear both sites. Sites {false, false} leave show all at its initial
        // true, and an empty list keeps it true.
        for(ActivitySite site : listData){
            if(site.canShow == true ){
                flagLocationFiltered = true;

            }else{
                isAllEnabled=false;
            }


        }

        //Clear the select All filter as there is a location filter selected
        if(flagLocationFiltered){
            getShowAll().canShow = false;
        }

        //Set "show all" flag to true if as all location have been selected
        if(isAllEnabled){
            getShowAll().canShow = true;
            for(ActivitySite site : listData){
                site.canShow = false;

            }
        }


    }

    /**
     * Replaces the list, keeping the select all entry as the first row
     * @param data
     */
    public void setData(List<ActivitySite> data) {
        // Rebuilds the list around the same show all instance but does not repeat the
        // constructor's flag reconciliation.
        this.listData = new ArrayList<>();

        this.listData.add(getShowAll());
        this.listData.addAll(data);

        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        int count = listData.size();
        return count;
    }

    /**
     * Lazily creates the select all entry
     * @return
     */
    public ActivitySite getShowAll() {
        // Returns null when the context is null, yet getView dereferences showAll directly.
        if (showAll == null && context != null) {
            showAll = new ActivitySite();
            showAll.setName(context.getResources().getString(R.string.select_all_location));
            showAll.canShow = true;
            showAll.setId(SHOW_ALL_LOCATION_ID);
        }

        return showAll;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public ActivitySection getItem(int position) {
        // Reads the private list rather than ArrayAdapter's own storage, which this adapter never
        // fills. Each site is returned as its ActivitySection supertype.
        return listData.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if(view == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.gs_activity_location_filter_cell, null);
        }

        TextView title = (TextView) view.findViewById(R.id.title);
        ActivitySection item = getItem(position);
        title.setText(item.getName());

        ImageView tickView = (ImageView) view.findViewById(R.id.pin);

        // select all, first row
        if (position == 0 && showAll.canShow) {
            tickView.setVisibility(View.VISIBLE);
            title.setTextColor(Color.BLACK);
        } else if (item.canShow && !showAll.canShow) {
            tickView.setVisibility(View.VISIBLE);
            title.setTextColor(Color.BLUE);
        } else {
            tickView.setVisibility(View.INVISIBLE);
            title.setTextColor(Color.BLACK);
        }

        return view;
    }
}
