/*
 * Base fragment that manages a lazily created progress wheel, a Module unwrapped from its
 * arguments, and shared action bar and menu styling. showProgressWheel detaches the wheel from any
 * previous parent before adding it to the given view. hideProgressWheel removes the wheel and
 * drops the instance, so the next show creates a fresh one. onCreateOptionsMenu tints the menu
 * icons with the theme contrast color before the base class handles the menu.
 */
package com.albelix.gsActivity.extend;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albelix.gsActivity.TabActivity;
import com.albelix.gsActivity.views.MFProgressWheel;
import com.albelix.module.Module;
import com.albelix.tckempen.R;
import com.albelix.utils.MFStyle;

import org.parceler.Parcels;

public class BaseFragment extends Fragment {

    private MFProgressWheel progress;
    private Module module;


    protected void showProgressWheel(ViewGroup view) {

        // A view can have only one parent, and Android's addView throws if the child is still
        // attached, so the wheel is first removed from any earlier container.
        final ViewGroup parent = (ViewGroup) this.getProgress().getParent();
        if (parent != null) {
            parent.removeView(this.getProgress());
        }

        FrameLayout root = (FrameLayout) getActivity().findViewById(android.R.id.content);

        view.addView(getProgress());
    }

    protected void hideProgressWheel(boolean showError) {
        final ViewGroup parent = (ViewGroup) this.getProgress().getParent();
        if (parent != null) {
            parent.removeView(this.getProgress());
            // The instance is discarded only when it was attached; an unattached wheel is kept for
            // reuse.
            this.progress = null;
        }
    }

    public MFProgressWheel getProgress() {
        if (progress == null) {
            progress = new MFProgressWheel(this.getActivity());
        }
        return progress;
    }

    public Module getModule() {
        if (this.module == null) {
            // Unwrapped once from the Module_PARCEL_KEY argument and cached; later calls return
            // the same object.
            this.module = (Module) Parcels.unwrap(this.getArguments().getParcelable("Module_PARCEL_KEY"));

        }

        return module;

    }

    protected void showErrorToast(int text,int length)
    {
    }
    public void setTitle(String title)
    {
        // The cast requires the host activity to be a TabActivity; the transparent icon keeps any
        // action bar icon from showing beside the title.
        ActionBar actionBar=((TabActivity)getActivity()).getSupportActionBar();
        actionBar.setIcon(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)));
        actionBar.setTitle(title);
    }
    public void updateRefreshColor(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(
                R.color.android_violet_dark,
                R.color.android_red,
                R.color.android_green_dark);
    }
    public void updateMenuColor(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            // An exception on one item is swallowed, so the remaining items are still tinted.
            try {
                Drawable drawable = menu.getItem(i).getIcon();

                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, MFStyle.getInstance().getThemeContrastColor());
                menu.getItem(i).setIcon(drawable);
            } catch (Exception e) {

            }
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.updateMenuColor(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
