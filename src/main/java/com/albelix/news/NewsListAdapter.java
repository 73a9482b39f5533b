/*
 * Feeds a RecyclerView of news rows. Every row uses one layout, picked by the type field from the
 * NewsLayoutOptions ids. Each ViewHolder binds a row's title, thumbnail and publish date. Tapping
 * a row opens NewsDetailActivity with the article and the host activity's module parceled into the
 * intent, so the detail screen can draw it without a request.
 */
package com.albelix.news;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.module.Module;
import com.albelix.tckempen.R;
import com.albelix.utils.DateUtils;
import com.albelix.utils.MFRequestQueue;
import com.albelix.views.MFNetworkImageView;

import java.util.ArrayList;

import org.parceler.Parcels;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    private Context context;

    private ArrayList<News> rows = new ArrayList<>();

    public int type = 0; // view type for every row, one of the NewsLayoutOptions ids


    public NewsListAdapter(Context context, ArrayList<News> rows) {

        this.context = context;
        // Keeps the caller's list itself, so remove changes that same list.
        this.rows = rows;
    }


    /**
     * Returns null instead of throwing for a position out of range or a null list.
     */
    public News getItem(int position) {
        News row = null;
        try {
            row = rows.get(position);
        } catch (Exception e) {

        }
        return row;
    }


    public void setData(ArrayList<News> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after remove the rows below take new ids.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives the same type for every position, so a new type value only applies to rows laid
        // out again.
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any id other than 0, 1 or 2 falls through to the overlay layout.
        if (viewType == NewsLayoutOptions.LIST_VIEW.id) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_list_item, parent, false));
        } else if (viewType == NewsLayoutOptions.GRID_VIEW.id) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_grid_item, parent, false));
        } else if (viewType == NewsLayoutOptions.CARD_VIEW.id) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_card_item, parent, false));
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_card_overlay_item, parent, false);
            TextView title = (TextView) v.findViewById(android.support.design.R.id.title);
            // 0xffffffff is opaque white in ARGB.
            title.setTextColor(0xffffffff);
            return new ViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        News row = getItem(position);
        holder.bindRow(row);
    }

    public void remove(int position) {
        // The position must be in range, or List.remove throws. Only that row is animated out.
        rows.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public int getItemCount() {
        int size = 0;
        try {
            // A null list counts as zero rows.
            size = rows.size();
        } catch (NullPointerException e) {

        }
        return size;
    }

    /**
     * Looks up the three views once per inflated layout. publishDateView may be null, which
     * bindRow checks.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        MFNetworkImageView imageView;
        TextView publishDateView;
        private News row;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(android.support.design.R.id.title);
            imageView = (MFNetworkImageView) view.findViewById(android.support.design.R.id.image);
            publishDateView = (TextView) view.findViewById(R.id.date);
            view.setOnClickListener(this);
        }


        public void bindRow(News e) {
            row = e;
            // Title and image share one try, so a failure on the title also skips the image. The
            // date is bound separately. A null row makes both blocks fail and print their traces.
            try {

                title.setText(row.getTitle());
                imageView.setImageUrl(row.getThumbImageUrl(), MFRequestQueue.getImageLoader());

            } catch (Exception E) {
                E.printStackTrace();
            }
            try {
                if (publishDateView != null)
                    publishDateView.setText(DateUtils.getLocalDateString(row.getPublishDate(), true));
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {

            android.content.Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(Module.class, ((NewsListViewActivity) context).getModule()));
            intent.putExtra("News_PARCEL_KEY", Parcels.wrap(News.class, row));
            v.getContext().startActivity(intent);
        }
    }


}
