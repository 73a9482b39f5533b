package com.albelix.views;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The app's network image view: Volley's NetworkImageView, loaded through MFRequestQueue's image
 * loader by its callers.
 */
public class MFNetworkImageView extends NetworkImageView {

    public MFNetworkImageView(Context context) {
        super(context);
    }

    public MFNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
