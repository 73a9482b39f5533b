package com.albelix.gsActivity.extend;

import android.app.ActionBar;
import android.os.Bundle;

/**
 * Subclasses must supply pageDidLoad and the login button handler.
 */
public abstract class ActivityBaseFragment extends BaseFragment {

    protected int clubId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clubId = getArguments().getInt("ModelHomeScreen_PARCEL_KEY");
    }

    public void showLoginFlashMessage()
    {
        // Turns off the home and up buttons on the framework action bar, when there is one.
        ActionBar actionBar = this.getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    public abstract void pageDidLoad();

    protected abstract void userDidClickOnLoginButton();


}
