/*
 * ViewDragHelper moves the surface sideways between left 0 (closed) and minus the bottom view's
 * width (open). On release a drag settles at one end, and open and close either animate through
 * the same helper or jump at once. The open flag changes, and listeners are told, only when the
 * surface comes to rest. onLayout places the surface from that flag.
 */
package com.albelix.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list cell that slides open sideways. The last child is the surface (the row itself); the
 * first child is the bottom view, laid at the right edge under the surface, which a swipe to the
 * left uncovers (e.g. a delete button).
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * Whether the surface rests away from 0; it changes only through setOpen.
     */
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean smooth) {
        moveTo(-getDragDistance(), smooth);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /**
     * Example: a bottom view 120px wide gives 120, so an open row has its surface at left -120.
     * With a single child the distance is 0, and no drag is captured.
     */
    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private void moveTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // A smooth move needs a laid-out view and a helper that has somewhere to go; otherwise the
        // surface jumps. After a smooth move, setOpen runs once the drag state returns to idle.
        if (smooth && ViewCompat.isLaidOut(this) && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            // Offsets by the difference: from -120 to 0, the surface moves 120px to the right.
            surface.offsetLeftAndRight(left - surface.getLeft());
            setOpen(left != 0);
        }
    }

    private void setOpen(boolean nowOpen) {
        if (nowOpen == open) {
            return;
        }
        open = nowOpen;
        // Iterates over a copy, so a listener may add listeners while it is being notified.
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View bottom = getBottomView();
        if (bottom != null) {
            bottom.layout(width - bottom.getMeasuredWidth(), 0, width, bottom.getMeasuredHeight());
        }
        View surface = getSurfaceView();
        if (surface != null) {
            // Placed from the open flag, so a new layout pass keeps an open row open.
            int left = open ? -getDragDistance() : 0;
            surface.layout(left, 0, left + surface.getMeasuredWidth(), surface.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface can be dragged, and only when a bottom view gives it room.
            return child == getSurfaceView() && getDragDistance() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left within -D..0: with D 120, -200 becomes -120 and 30 becomes 0.
            return Math.max(-getDragDistance(), Math.min(0, left));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Stops the parent, such as a scrolling list, from taking over the gesture mid-swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float minFling = dragHelper.getMinVelocity();
            // A fast fling left opens the row and a fast fling right closes it. Otherwise the row
            // opens only when dragged past half way: with D 120, left -70 opens and -50 closes.
            boolean toOpen = xvel < -minFling || (xvel <= minFling && releasedChild.getLeft() < -getDragDistance() / 2);
            dragHelper.settleCapturedViewAt(toOpen ? -getDragDistance() : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            View surface = getSurfaceView();
            if (state == ViewDragHelper.STATE_IDLE && surface != null) {
                // The open state and the listeners follow where the surface came to rest.
                setOpen(surface.getLeft() != 0);
            }
        }
    }
}
