/*
 * Base AppCompat activity. It themes the toolbar, action bar, menu icons and refresh and nav
 * spinners with colors from MFStyle. It also lazily resolves its action bar and the Module passed
 * in its intent. Subclasses call these helpers after setting a layout that holds the view ids they
 * look up.
 */
package com.albelix.myfitapplib;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.albelix.module.Module;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.MFStyle;
import com.albelix.views.MFToolbar;

import org.parceler.Parcels;

public class BaseActionBarActivity extends AppCompatActivity {
    /**
     * Cached after the first getActiveActionBar call, which installs the toolbar through
     * ActionBarUtils before reading it.
     */
    private ActionBar actionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unwrapped from the launching intent by getModule on first use and kept; subclasses can also
     * set it.
     */
    protected Module module;

    public void updateActionBar() {
        // Needs a layout with R.id.toolbar as an MFToolbar. The view_container is optional,
        // because a missing one only raises the NullPointerException caught below.
        getActiveActionBar().setBackgroundDrawable(new ColorDrawable(MFStyle.getInstance().getThemeColor()));
        MFToolbar toolbar = (MFToolbar) findViewById(R.id.toolbar);
        toolbar.setItemColor(MFStyle.getInstance().getThemeContrastColor());

        try {
            ViewGroup container = (ViewGroup) findViewById(R.id.view_container);
            container.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        } catch (NullPointerException e) {
        }
    }

    public void updateMenuColor(Menu menu) {
        // Each icon is wrapped so that DrawableCompat can tint it. Items without an icon are
        // skipped, and a failure on one item does not stop the rest.
        for (int i = 0; i < menu.size(); i++) {
            try {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, MFStyle.getInstance().getThemeContrastColor());
                    menu.getItem(i).setIcon(drawable);
                }
            } catch (Exception e) {
            }
        }
    }

    public ActionBar getActiveActionBar() {
        // The ActionBarUtils setup runs only once; later calls return the same cached bar.
        if (actionBar == null) {
            ActionBarUtils.setActionBar(this, false);
            actionBar = getSupportActionBar();
        }

        return actionBar;

    }

    public Module getModule() {
        if (module == null) {
            // Reads the Parceler-wrapped Module stored under the extra "Module_PARCEL_KEY" and
            // keeps it in module.
            module = (Module) Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        }
        return module;
    }

    public void updateRefreshColor(SwipeRefreshLayout s) {
        s.setColorSchemeResources(R.color.android_violet_dark, R.color.android_red, R.color.android_green_dark);
    }

    public Spinner getActionBarSpinner() {
        final Spinner spinner = (Spinner) findViewById(R.id.spinner_nav);
        return spinner;
    }

    public void setActionBarSpinnerVisibility(int visibility) {

        final Spinner spinner = (Spinner) findViewById(R.id.spinner_nav);
        // The spinner and its wrapper get the same visibility, and the spinner's background is
        // tinted with the contrast color on every call.
        spinner.setVisibility((visibility));
        spinner.getBackground().setColorFilter(MFStyle.getInstance().getThemeContrastColor(), PorterDuff.Mode.SRC_ATOP);
        RelativeLayout spinnerWrapper = (RelativeLayout) findViewById(R.id.spinner_wrapper);
        spinnerWrapper.setVisibility(visibility);
    }
}
