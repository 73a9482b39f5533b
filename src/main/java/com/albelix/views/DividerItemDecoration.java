/*
 * Reserves a one-dp gap below every row but the last and paints a translucent line into that gap.
 * getItemOffsets and onDraw share isLast, so the space and the line always match.
 */
package com.albelix.views;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin grey line under each row of a vertical list except the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int COLOR = 0x1F000000;

    private final Paint paint = new Paint();
    private final int height;

    public DividerItemDecoration() {
        paint.setColor(COLOR);
        paint.setStyle(Paint.Style.FILL);
        // One dp in pixels from system metrics, rounded and at least 1: density 2.625 gives 3 px,
        // and 0.4 would round to 0 and become 1.
        height = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset leaves room under the row so the drawn line does not cover the next row.
        if (!isLast(view, parent, state)) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line attached to a row while item animations move it.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // A child with no adapter position (-1) counts as last only when the item count is 0.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
