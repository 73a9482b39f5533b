package com.albelix.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.albelix.swipe.SwipeItemManager;

/**
 * A RecyclerView adapter whose rows hold a SwipeLayout. Subclasses call
 * mItemManger.bindView(itemView, position) in onBindViewHolder.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected SwipeItemManager mItemManger = new SwipeItemManager(this);

    /**
     * The id of the SwipeLayout in the row at this position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }
}
