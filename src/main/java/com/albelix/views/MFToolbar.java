/*
 * Keeps one optional item colour and applies it to the title, subtitle, navigation icon and
 * overflow icon. Both icon setters are overridden to pass through tint, so icons set later also
 * get the colour. setItemColor re-sets the current icons to recolour them.
 */
package com.albelix.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * A Toolbar whose title, subtitle, navigation and overflow icons take one item colour, also for
 * icons set after the colour.
 */
public class MFToolbar extends Toolbar {
    /**
     * Null means no colour chosen; it is also null while the Toolbar constructor runs, so tint
     * leaves icons unchanged then.
     */
    private Integer itemColor;

    public MFToolbar(Context context) {
        super(context);
    }

    public MFToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemColor(int color) {
        itemColor = color;
        setTitleTextColor(color);
        setSubtitleTextColor(color);
        // Re-setting the current icons routes them through the overridden setters, which apply the
        // new colour.
        setNavigationIcon(getNavigationIcon());
        setOverflowIcon(getOverflowIcon());
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(tint(icon));
    }

    @Override
    public void setOverflowIcon(Drawable icon) {
        super.setOverflowIcon(tint(icon));
    }

    private Drawable tint(Drawable icon) {
        if (icon == null || itemColor == null) {
            return icon;
        }
        // mutate keeps the colour filter from changing other drawables that share this icon's
        // state.
        Drawable d = icon.mutate();
        d.setColorFilter(itemColor, PorterDuff.Mode.SRC_ATOP);
        return d;
    }
}
