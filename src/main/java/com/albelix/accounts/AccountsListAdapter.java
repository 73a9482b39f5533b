/*
 * Shows a list of Accounts in a RecyclerView, one text row per account holding that account's
 * logout button title. The adapter keeps the list it is given, so removals through remove also
 * change the caller's list. getItem, remove and getItemCount absorb bad positions or a null list
 * instead of throwing.
 */
package com.albelix.accounts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.tckempen.R;

import java.util.ArrayList;

public class AccountsListAdapter extends RecyclerView.Adapter<AccountsListAdapter.ViewHolder>
{
    private ArrayList<Accounts> rows = new ArrayList<Accounts>();
    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ViewHolder(View v) {
            super(v);
            title = ((TextView) v.findViewById(R.id.club_list_item_title));
        }
    }

    public AccountsListAdapter(Context _context, ArrayList<Accounts> _rows)
    {
        this.context=_context;
        this.rows=_rows;
    }

    /**
     * Returns null for a position outside the list, since the lookup exception is swallowed;
     * onBindViewHolder checks for that null.
     */
    public Accounts getItem(int position)
    {
        Accounts row = null;
        try{
            row = rows.get(position);
        }catch (Exception e){

        }
        return row ;
    }

    /**
     * Drops the row and tells the RecyclerView to animate that one removal; an out-of-range index
     * changes nothing.
     */
    public void remove(int idx) {
        try{
            rows.remove(idx);
            if (idx == 0)
            {
                notifyItemRemoved(0);
            }
            else
            {
                notifyItemRemoved(idx);
            }
        }
        catch (IndexOutOfBoundsException exc) {}
    }


    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift after a removal.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View oView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.simple_list_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(oView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Accounts accountRow = getItem(i);
        if(accountRow!=null)
        {
            // Populate data views here.
            try{viewHolder.title.setText(accountRow.logoutButtonTitle());}
            catch (NullPointerException e){}
        }
    }

    @Override
    public int getItemCount() {

        try{
            return rows.size();
        }catch(NullPointerException e)
        {return 0;}
    }


}
