/*
 * Lets a grid RecyclerView play a GridLayoutAnimationController. The controller needs each child's
 * row and column, which RecyclerView does not supply. attachLayoutAnimationParameters fills them
 * in from the child index and the GridLayoutManager's span count. Otherwise it defers to the
 * default ViewGroup behaviour. The constructor installs a staggered fade when no layout animation
 * was set.
 */
package com.albelix.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.GridLayoutAnimationController;

/**
 * A RecyclerView whose layout animation (scheduleLayoutAnimation) runs cell by cell over a grid:
 * it gives each child its row and column. Without a layout animation from XML it fades the
 * cells in.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        this(context, null);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The superclass constructor has already applied any layoutAnimation attribute from XML,
        // so the default only fills the gap.
        if (getLayoutAnimation() == null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            // Each column and each row step delays by 0.15 × 300 = 45 ms, so the cell at row 1,
            // column 2 starts at 3 × 45 = 135 ms.
            setLayoutAnimation(new GridLayoutAnimationController(fadeIn, 0.15f, 0.15f));
        }
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // Without an adapter or with a non-grid layout manager there is no span count, so the
        // plain ViewGroup parameters are used.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Ceiling division: 7 children in 3 columns give 3 rows, and index 4 lands on row 1,
            // column 1.
            animationParams.rowsCount = (count + columns - 1) / columns;
            animationParams.column = index % columns;
            animationParams.row = index / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
