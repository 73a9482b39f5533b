/*
 * Adapts a list of Club objects for a list view, showing each club's name and an address line
 * built from its city and street. setDat swaps in a new list and tells the view to redraw. A null
 * list counts as empty, so getCount returns 0 and getItem returns null.
 */
package com.albelix.myfitapplib;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albelix.config.Club;
import com.albelix.utils.Utils;

import java.util.ArrayList;

public class AdapterClubSearchList  extends BaseAdapter {

    private Context context;
    private ArrayList<Club> clubs = new ArrayList<Club>();

    public AdapterClubSearchList(Context context, ArrayList<Club> clubs ) {
        this.context = context;
        this.clubs=clubs;
    }

    /**
     * Stores the given list itself, logs it and then notifies the view.
     */
    public void setDat(ArrayList<Club> clubs) {
        this.clubs=clubs;
        Utils.log(this.clubs);

        this.notifyDataSetChanged();
    }

    @Override
    public Club getItem(int position) {
        Club club=null;
        try {
            club = this.clubs.get(position);
        } catch (NullPointerException e) {
            //Ignore
        }
        return club;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            count = this.clubs.size();
        } catch (NullPointerException e) {
            //Ignore
        }
       return count;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        Club row = getItem(position);
        // Inflates a new row only when no recycled one is given; a reused row keeps its old text
        // wherever a try block below stops early.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            rowView = inflater.inflate(R.layout.club_search_list_item, null);
        }

        // Club name
        try {
            TextView title = (TextView) rowView.findViewById(R.id.club_list_item_title);
            title.setText(row.getName());

        } catch (NullPointerException e) {
            //Ignore

        }

        // Club description: city and street, skipping missing parts
        try {
            // Null parts are skipped before joining. City Bern with street Main 1 gives "Bern,
            // Main 1", city alone gives "Bern", and neither gives an empty line.
            TextView city = (TextView) rowView.findViewById(R.id.club_list_item_desc);
            ArrayList<String> addressComponents = new ArrayList<String>();
            if (row.getCity() != null) {
                addressComponents.add(row.getCity());
            }
            if (row.getStreet() != null) {
                addressComponents.add(row.getStreet());
            }
            String joinedAddress = TextUtils.join(", ", addressComponents);
            city.setText(joinedAddress);


        } catch (NullPointerException e) {
            //Ignore

        }

       return rowView;
    }


}
