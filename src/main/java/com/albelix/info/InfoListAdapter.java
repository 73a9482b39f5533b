/*
 * Feeds a flat list of Info rows, with header rows and item rows interleaved, into a RecyclerView.
 * Header rows get the header view type, and every other row gets the view type held in the public
 * type field, which the owning activity sets to the id of the chosen layout option.
 * onCreateViewHolder maps that id to a list, grid, card or overlay layout. Each ViewHolder shows
 * its row's title and thumbnail, and a tap on a non-header row opens the detail screen with that
 * row and the activity's module.
 */
package com.albelix.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.module.Module;
import com.albelix.tckempen.R;
import com.albelix.utils.MFRequestQueue;
import com.albelix.views.MFNetworkImageView;

import java.util.ArrayList;

import org.parceler.Parcels;

public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.ViewHolder>  {


    // View type for section headers.
    private static final int HEADER_TYPE = -1;
    private ArrayList<Info> rows = new ArrayList<Info>();
    /**
     * View type returned for non-header rows; an id that matches no list, grid or card option
     * falls through to the overlay layout.
     */
    public int type = 0;
    private Context context;

    public InfoListAdapter(Context context, ArrayList<Info> rows) {
        this.context = context;
        this.rows = rows;
    }

    /**
     * Returns null instead of throwing when the position is out of range or rows is null.
     */
    public Info getItem(int position) {
        Info info = null;

        try{
            info = this.rows.get(position);
        }
        catch (Exception e){}


        return info;
    }

    /**
     * Replaces the backing list as given and redraws every row; a null list makes getItemCount
     * report 0.
     */
    public void setData(ArrayList<Info> announcements) {
        this.rows = announcements;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        Info info = rows.get(position);

        return (info.getIsHeader())?InfoListAdapter.HEADER_TYPE:type;
    }

    @Override
    public InfoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        InfoListAdapter.ViewHolder holder;

        if(viewType == InfoListAdapter.HEADER_TYPE){
            holder = new InfoListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_group, parent, false));
        }
        else if(viewType == InfoLayoutOptions.LIST_VIEW.id) {
            holder = new InfoListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_list_item, parent, false));
        }
        else if(viewType == InfoLayoutOptions.GRID_VIEW.id) {
            holder = new InfoListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_grid_item, parent, false));
        }
        else if(viewType == InfoLayoutOptions.CARD_VIEW.id){
            holder = new InfoListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_card_item, parent, false));
        }
        else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_card_overlay_item, parent, false);
            ((TextView)v.findViewById(R.id.title)).setTextColor(Color.WHITE);

            holder = new InfoListAdapter.ViewHolder(v);
        }



        return holder;
    }

    @Override
    public void onBindViewHolder(InfoListAdapter.ViewHolder vh, int position) {

        Info row = getItem(position);
        vh.bindRow(row);
    }

    public void remove(int position) {
        rows.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // rows may be null, as when the adapter is built before any data arrives, and the count is
        // then 0.
        int size = 0;

        try{
            size = rows.size();
        }
        catch (NullPointerException e){}

        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;

        MFNetworkImageView imageView;
        private Info row;

        ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            imageView = (MFNetworkImageView) v.findViewById(R.id.image);
            TextView date = (TextView) v.findViewById(R.id.date);

            // The date view, where a layout has one, is hidden.
            if(date != null){
                date.setVisibility(View.GONE);
            }



            v.setOnClickListener(this);

        }

        public void bindRow(Info row){
            this.row = row;

            // If a layout lacks the image view, imageView is null and the image call throws; the
            // catch keeps the title that was already set.
            try{
                title.setText(row.getTitle());
                imageView.setImageUrl(row.getThumbImageUrl(), MFRequestQueue.getImageLoader());
            }
            catch (Exception e){}


        }

        @Override
        public void onClick(View view) {

            // Header rows ignore taps. The module comes from the adapter's context, so the adapter
            // must be built with an InfoListViewActivity.
            if(!this.row.getIsHeader()){
                Intent intent = new Intent(view.getContext(), InfoDetailActivity.class);
                intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(Module.class, ((InfoListViewActivity)InfoListAdapter.this.context).getModule()));
                intent.putExtra("Info_PARCEL_KEY", Parcels.wrap(Info.class, this.row));
                view.getContext().startActivity(intent);
            }

        }
    }
}
