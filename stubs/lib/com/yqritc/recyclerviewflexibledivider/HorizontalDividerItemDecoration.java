// Stand-in for recyclerview-flexibledivider (not served): draws a horizontal line under each row but the last,
// with the given paint, or a 1 px light grey line.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The builder ignores its context, which the library uses to look up default resources, so the
 * default line is always the fixed light grey paint from build.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint;

    private HorizontalDividerItemDecoration(Paint paint) {
        this.paint = paint;
    }

    private int thickness() {
        return Math.max(1, (int) Math.ceil(paint.getStrokeWidth()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
        outRect.set(0, 0, 0, position == last ? 0 : thickness());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) {
                continue;
            }
            float y = child.getBottom() + thickness() / 2f;
            canvas.drawLine(left, y, right, y, paint);
        }
    }

    public static class Builder {
        private Paint paint;

        public Builder(Context context) {
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            Paint p = paint;
            if (p == null) {
                p = new Paint();
                p.setColor(Color.LTGRAY);
                p.setStrokeWidth(1);
            }
            return new HorizontalDividerItemDecoration(p);
        }
    }
}
