/*
 * Hosts the activity module's tab screen. It sets the log event type before super.onCreate, reads
 * the club id from the intent, and adds a TabFragment carrying the module and club id only on a
 * fresh start, since a restored fragment manager already holds it. It then sets up the action bar
 * and calls loginGs when the config says the user id is not synced.
 */
package com.albelix.gsActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.albelix.config.Config;
import com.albelix.gsClass.GSBaseActivity;
import com.albelix.module.GSActivityModule;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.ServerLogRequest;

import org.parceler.Parcels;

public class TabActivity extends GSBaseActivity {
    private int clubId;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the type is already in place while the base class's
        // onCreate runs.
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the starter put no club id.
        clubId = getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", 0);
        this.setContentView(R.layout.activity_tabs);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            TabFragment fragment = new TabFragment();
            Bundle arg = new Bundle();
            arg.putParcelable("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, getModule()));
            arg.putInt("ModelHomeScreen_PARCEL_KEY", clubId);
            fragment.setArguments(arg);
            ft.replace(R.id.default_content_fragment, fragment);
            ft.commit();
        }

        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        if(!Config.getInstance().isGSSyncUserId()) {
            loginGs();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

}
