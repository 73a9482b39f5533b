/*
 * Base activity that sets up the support action bar on first use and caches it. It lets subclasses
 * show an up arrow with a blank title, and it exposes a navigation spinner and its wrapper from
 * the layout.
 */
package com.albelix.extend;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.albelix.module.Module;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;

public class BaseActionBarActivity extends AppCompatActivity {

    protected Module module;
    private  ActionBar actionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void updateActionBar()
    {
        this.getActiveActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActiveActionBar().setTitle("");
    }

    protected ActionBar getActiveActionBar()
    {
        // The first call runs ActionBarUtils.setActionBar before reading getSupportActionBar, so
        // later calls return the same cached bar without repeating that setup.
        if(actionBar == null)
        {
            ActionBarUtils.setActionBar(this,false);
            actionBar = this.getSupportActionBar();
        }
        return actionBar;
    }

    public Spinner getActionBarSpinner()
    {
        Spinner spinner = (Spinner) findViewById(R.id.spinner_nav);
        return spinner;
    }

    public void setActionBarSpinnerVisibility(int visibility)
    {
        // The spinner and its RelativeLayout wrapper both get the same value, so View.GONE hides
        // the whole area; the current layout must contain both ids.
        Spinner spinner = (Spinner) findViewById(R.id.spinner_nav);
        spinner.setVisibility(visibility);
        RelativeLayout spinnerWrapper = (RelativeLayout) findViewById(R.id.spinner_wrapper);
        spinnerWrapper.setVisibility(visibility);
    }
}
