package com.albelix.utils;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.albelix.myfitapplib.R;

public class ActionBarUtils {

    /**
     * Installs the layout's toolbar (id toolbar) as the activity's action bar, once. A true flag
     * shows the up arrow; false leaves the arrow as it was, so a later setActionBar(a, false)
     * (as getActiveActionBar does) does not undo an earlier true.
     */
    public static void setActionBar(AppCompatActivity activity, boolean showHomeAsUp) {
        if (activity.getSupportActionBar() == null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if (toolbar == null) {
                return;
            }
            activity.setSupportActionBar(toolbar);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null && showHomeAsUp) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
