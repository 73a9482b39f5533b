/*
 * Gives fragments a progress wheel placed in a container they choose. The fragment's Module is
 * read lazily from its arguments, snackbars are shown on rootView, and title and action-bar
 * updates are passed to the hosting BaseActivity.
 */
package com.albelix.utils;

import android.app.Fragment;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albelix.gsActivity.views.MFProgressWheel;
import com.albelix.module.Module;
import com.albelix.tckempen.R;

import org.parceler.Parcels;

public class BaseFragment extends Fragment {

    private Module module;
    private MFProgressWheel progress;
    protected ViewGroup rootView;

    /**
     * Detaches the wheel from any earlier parent, then adds it to the given container rather than
     * to the activity's content frame.
     */
    protected void showProgressWheel(ViewGroup rootContainer) {
        ViewGroup parent = (ViewGroup) getProgress().getParent();
        if (parent != null) {
            parent.removeView(getProgress());
        }
        FrameLayout rootLayout = (FrameLayout) getActivity().findViewById(android.R.id.content);
        rootContainer.addView(getProgress());
    }

    protected void hideProgressWheel(boolean animation) {
        // getProgress creates a wheel if none exists, so hiding one that was never shown creates a
        // wheel and then finds no parent.
        ViewGroup parent = (ViewGroup) getProgress().getParent();
        if (parent != null) {
            parent.removeView(getProgress());
            progress = null;
        }
    }

    public MFProgressWheel getProgress() {
        if (progress == null) {
            progress = new MFProgressWheel(getActivity());
        }
        return progress;
    }


    /**
     * A NullPointerException, such as when the fragment has no activity, is swallowed.
     */
    protected void updateActionBar() {
        try {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.updateActionBar();
        } catch (NullPointerException e) {}
    }

    /**
     * Read once from the "Module_PARCEL_KEY" argument and cached; the fragment needs arguments
     * set.
     */
    public Module getModule() {
        if (module == null)
            module = (Module) Parcels.unwrap(getArguments().getParcelable("Module_PARCEL_KEY"));
        return module;
    }

    public void updateRefreshColor(SwipeRefreshLayout mSwipeRefreshLayout) {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.android_violet_dark, R.color.android_red,
                R.color.android_green_dark);
    }

    protected void showSnackBar(String message) {

        // Nothing is shown until a subclass assigns rootView.
        if(rootView != null) {
            Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    protected  void setTitle(String title){

        // Any exception, including a host that is not a BaseActivity or a missing action bar,
        // leaves the title unchanged.
        try{
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.getActiveActionBar().setTitle(title);
        }catch (Exception e){
        }

    }


}
