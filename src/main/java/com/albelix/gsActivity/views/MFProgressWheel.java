package com.albelix.gsActivity.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.albelix.utils.MFStyle;

/**
 * A full-size overlay with a spinner in the theme colour. While it is shown it takes the touches
 * meant for the views under it.
 */
public class MFProgressWheel extends FrameLayout {

    public MFProgressWheel(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(0x66FFFFFF);
        setClickable(true);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(MFStyle.getInstance().getThemeColor()));
        }
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
