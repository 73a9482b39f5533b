/*
 * Shows a horizontally scrolling strip of tabs for a `ViewPager`, drawn by the inner `TabStrip`.
 * `setViewPager` hooks one `InternalPageListener` to the pager and builds one tab per adapter
 * page. As the pager scrolls, the listener feeds the page position and fraction to `TabStrip`,
 * which slides its indicator. The listener also scrolls this view so the current tab sits near the
 * left edge, and it forwards every event to the optional outside listener. `setCustomTabView` and
 * `setCustomTabColorizer` should be called before `setViewPager`, since tabs are built only there.
 */
package com.albelix.gsActivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page, titled with the adapter's page titles. A tap on a
 * tab shows its page; an indicator under the tabs follows the pager as it scrolls. Its only child
 * (getChildAt(0)) is the LinearLayout holding the tab views.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours of the indicator under a tab and of the divider after it.
     */
    public interface TabColorizer {
        /**
         * Called on every draw with the tab's index.
         */
        int getIndicatorColor(int position);

        /**
         * Asked for each tab except the last, because no divider follows the last tab.
         */
        int getDividerColor(int position);
    }

    /**
     * Left margin kept before a scrolled-to tab, converted to pixels in the constructor.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_PADDING_DIPS = 16;

    private final int titleOffset;
    private final TabStrip tabStrip;
    /**
     * 0 means plain bold `TextView` tabs are built.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single instance, so `setViewPager` can remove exactly this listener from the previous
     * pager.
     */
    private final InternalPageListener internalPageListener = new InternalPageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width so the equal-weight tabs can share it.
        setFillViewport(true);
        titleOffset = dp(TITLE_OFFSET_DIPS);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.colorizer = colorizer;
        // Redraws so the new colours show at once.
        tabStrip.invalidate();
    }

    /**
     * Told of the pager's page changes; may be set before or after setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Each tab is inflated from layoutResId; textViewId is the title TextView in it, or 0 when the
     * layout's root is that TextView.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Read only in `populateTabStrip`, so a change after `setViewPager` takes effect only on
        // the next `setViewPager` call.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Call after the pager has its adapter.
     */
    public void setViewPager(ViewPager pager) {
        // Old tabs are dropped even when `pager` is null, which leaves an empty strip.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            // Detaches from the old pager so it no longer moves this strip.
            viewPager.removeOnPageChangeListener(internalPageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(internalPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter no tabs are built, and adding one later needs another `setViewPager`
        // call.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView title;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                title = (TextView) (tabViewTextViewId != 0 ? tabView.findViewById(tabViewTextViewId) : tabView);
            } else {
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(dp(TAB_PADDING_DIPS), dp(TAB_PADDING_DIPS), dp(TAB_PADDING_DIPS), dp(TAB_PADDING_DIPS));
                tabView = title;
            }
            title.setText(adapter.getPageTitle(i));
            // A final copy is needed so each click listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Marks the pager's current page and puts the indicator fully under its tab.
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Only the tab at `position` is selected, so a state-list background or text colour
            // marks it.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        tabStrip.onPageChanged(position, 0f);
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selected = tabStrip.getChildAt(tabIndex);
        if (selected != null) {
            int target = selected.getLeft() + positionOffset;
            // Every tab but the first, unless mid-scroll, keeps `titleOffset` free to its left.
            // With 24 dp at density 2 (48 px), a tab at left 400 scrolls to 352, while tab 0 with
            // offset 0 scrolls to 0.
            if (tabIndex > 0 || positionOffset > 0) {
                target -= titleOffset;
            }
            scrollTo(target, 0);
        }
    }

    private int dp(int value) {
        // For example, 16 dp at density 1.5 gives 24.0, which becomes 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        /**
         * Last value from `onPageScrollStateChanged`, used by `onPageSelected`.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips positions past the last tab, such as when the adapter gained pages after the
            // tabs were built.
            if (position < tabStrip.getChildCount()) {
                tabStrip.onPageChanged(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                // The page fraction is turned into pixels of the current tab. Offset 0.5 on a 200
                // px tab adds 100 px, so the strip follows the drag.
                scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // Only when idle; during a drag or settle, `onPageScrolled` already keeps the scroll
            // position.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Holds the tabs and draws the indicator under the selected one (sliding between tabs while
     * the pager scrolls) and a divider between tabs.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * ARGB values, used when no colorizer is set.
         */
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
        private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;

        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private final int dividerWidth;
        private TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // `LinearLayout` skips `onDraw` by default, and the dividers and indicator are drawn
            // there.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            // 3 dp rounded, so density 2 gives 6 px.
            indicatorHeight = Math.round(3 * density);
            // At least 1 px, even where density rounds to 0.
            dividerWidth = Math.max(1, Math.round(density));
        }

        void onPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        private int indicatorColor(int position) {
            return colorizer != null ? colorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();
            // Nothing is drawn without tabs, which also keeps `getChildAt` below from returning
            // null.
            if (count == 0) {
                return;
            }
            for (int i = 0; i < count - 1; i++) {
                View child = getChildAt(i);
                paint.setColor(colorizer != null ? colorizer.getDividerColor(i) : DEFAULT_DIVIDER_COLOR);
                // Each divider fills the right `dividerWidth` px of a tab over the middle half of
                // the height: for height 48, from 12 to 36.
                canvas.drawRect(child.getRight() - dividerWidth, height / 4, child.getRight(), height * 3 / 4, paint);
            }
            // The index is clamped, so a position past the last tab draws under the last tab.
            View selected = getChildAt(Math.min(selectedPosition, count - 1));
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = indicatorColor(selectedPosition);
            // Blends toward the next tab. With offset 0.25, current tab 0 to 100 and next tab 100
            // to 200, the indicator spans 25 to 125.
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            paint.setColor(color);
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }
    }
}
