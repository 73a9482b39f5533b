/*
 * Supplies rows for a picker of bookable items, inflating one layout per row and showing each
 * item's name. The constructor passes items to ArrayAdapter, but getItem and getView read the
 * separate rows list, which starts empty and is replaced as a whole by setData.
 */
package com.albelix.gsClass.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.tckempen.R;

import java.util.ArrayList;

public class BookableItemPickerAdapter extends ArrayAdapter
{
    boolean isChecked;
    private Context context;
    private ArrayList<BookableItem> rows = new ArrayList<>();

    public BookableItemPickerAdapter(Activity context, int textViewResourceId, ArrayList<BookableItem> items) {
        super(context, textViewResourceId, items);

        this.context = context;
    }

    /**
     * Returns null instead of throwing when the position is out of range or rows is null.
     */
    public BookableItem getItem(int position){
        BookableItem row = null;
        try{
            row = rows.get(position);
        }
        catch (Exception e){
        }
        return row;
    }

    public void setData(ArrayList<BookableItem> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        BookableItem o = getItem(position);
        // A row view is inflated only when none is recycled; its title view is cached in a
        // ViewHandle tag so later binds skip findViewById.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.gs_activity_details_bookableitem, null);
            ViewHandle vh = new ViewHandle();
            vh.titleView = (TextView) v.findViewById(R.id.title_view);
            v.setTag(vh);
        }
        ViewHandle vh = (ViewHandle) v.getTag();

        vh.titleView.setText(o.getName());

        return v;
    }
    class ViewHandle {

        public TextView titleView;
    }
}
