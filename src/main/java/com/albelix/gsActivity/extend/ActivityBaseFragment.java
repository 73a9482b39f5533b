package com.albelix.gsActivity.extend;

import android.os.Bundle;

/**
 * Subclasses must supply pageDidLoad and the login button handler.
 */
public abstract class ActivityBaseFragment extends BaseFragment {

    protected int clubId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoginFlashMessage()
    {
        // Turns off the home and up buttons on the framework action bar.
        this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        this.getActivity().getActionBar().setDisplayShowHomeEnabled(false);
    }

    public abstract void pageDidLoad();

    protected abstract void userDidClickOnLoginButton();


}
