/*
 * Fragment base class that, on creation, reads a module and a club id from its arguments bundle
 * for subclasses, and logs the module's name.
 */
package com.albelix.locationFinder.responseAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.albelix.module.Module;

public class LocationBaseFragment extends Fragment {

    protected Module module;
    protected int clubId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        module = (Module) getArguments().getParcelable("Module_PARCEL_KEY");
        // getInt returns 0 when the key is absent.
        clubId = getArguments().getInt("ModelHomeScreen_PARCEL_KEY");


        Log.d("MODULE", module.getName());

    }

}
