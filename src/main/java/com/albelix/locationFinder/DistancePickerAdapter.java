/*
 * Supplies distance labels to a spinner in the platform's simple spinner item layout, recolouring
 * only the view of the chosen entry.
 */
package com.albelix.locationFinder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albelix.utils.MFStyle;

/**
 * Distance labels for the action-bar spinner. The shown choice takes the toolbar's contrast colour.
 */
public class DistancePickerAdapter extends ArrayAdapter<String> {

    public DistancePickerAdapter(Context context, String[] distances) {
        super(context, android.R.layout.simple_spinner_item, distances);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows come from getDropDownView, which is not overridden, so they keep the
        // default colour.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(MFStyle.getInstance().getThemeContrastColor());
        return view;
    }
}
