/*
 * Shows each top-up option as a button labelled with the option's name; tapping a button opens the
 * payment screen for that option's id. setData replaces the whole list, and a null list counts as
 * zero items.
 */
package com.albelix.gsClass.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSTopUp;
import com.albelix.myfitapplib.gs.GSActivityPayment;
import com.albelix.tckempen.R;

import java.util.ArrayList;
import java.util.List;

public class GSTopUpOptionsAdapter extends RecyclerView.Adapter<GSTopUpOptionsAdapter.ViewHolder> {

    private Activity context;
    public List<GSTopUp> rows = new ArrayList<>();

    public void setData(List<GSTopUp> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    /**
     * The context is cast to Activity, so any other context throws ClassCastException here; the
     * payment screen is launched from this activity.
     */
    public GSTopUpOptionsAdapter(Context context) {
        this.context = (Activity) context;
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        int i = 0;

        // A null list, as set by the activity's error handlers through setData(null), counts as
        // zero rows.
        try {
            i = rows.size();
        } catch (NullPointerException e) {
        }
        return i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_top_up_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GSTopUp row = getItem(position);
        holder.bindRow(row);
    }

    public GSTopUp getItem(int position){
        GSTopUp row = null;
        try{
            row = rows.get(position);
        }
        catch (Exception e){
        }
        return row;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button button;

        ViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.price_view);
            button.setOnClickListener(this);
        }

        /**
         * The row is kept in the button's tag so onClick can read the option back without a
         * position lookup; with a null row the tag becomes null and the caught exception from
         * getName leaves the previous label.
         */
        public void bindRow(GSTopUp row) {

            try {
                button.setTag(row);
                button.setText(row.getName());

            } catch (NullPointerException e) {

            }

        }

        @Override
        public void onClick(View view) {

            // Only the option id varies in the payment URL; the other three arguments are passed
            // as 0.
            String url = Config.getGSPaymentUrl(0, 0, 0, ((GSTopUp) view.getTag()).getId());

            GSActivityPayment.call(context, "Payment", url, null, GSActivityPayment.REQUEST_PAYMENT);
        }

    }
}
