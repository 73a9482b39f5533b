/*
 * Draws a horizontally scrolling strip of day cells, each with a week label over a day label,
 * under a header band that shows a sliding month name. An adapter supplies the row count, each
 * row's texts and a linked chain of month spans, and every draw reads them again. Touch goes
 * through a gesture detector: drags store a delta in mDistanceX that the next draw subtracts from
 * mCurrentOrigin.x, flings run an OverScroller whose position computeScroll copies into the
 * origin, and taps become a cell index from the origin and the cell width. setAdapter must be
 * called before the first draw, because drawing calls the adapter before any null check.
 */
package com.albelix.gsActivity.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.albelix.gsActivity.utils.GSSingleton;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

public class DayPickerView extends View {
    /**
     * Texts for one cell: week is drawn just below the header band and day near the bottom edge.
     */
    public static class DayPickerRow{
        public String week;
        public String day;
    }
    public interface DidSelectDayListener{
        void onClick(int index);
    }
    /**
     * getMonths must return at least one entry, because the first draw takes element 0 as the
     * starting month.
     */
    public interface DayPickerAdapter{
        int getNumberOfRows();
        DayPickerRow getRow(int index);
        ArrayList<MonthDisplay> getMonths();
    }
    /**
     * One month span counted in cells: daysPassed is the index of its first cell and daysInMonth
     * its length. prev and next link neighbours, so the header can step from month to month while
     * scrolling.
     */
    public static class MonthDisplay{
        public int daysPassed;
        public int daysInMonth;
        public String month;
        public MonthDisplay prev;
        public MonthDisplay next;
    }
    private Paint mHeaderWeekPaint;
    private Paint mHeaderDayPaint;
    private Paint mHeaderMonthPaint;
    private float mHeaderColumnWidth;
    /**
     * Set together with the scroll direction when a drag begins; onFling starts the scroller only
     * when it is horizontal.
     */
    private Direction mCurrentFlingDirection=Direction.NONE;
    /**
     * Pending horizontal delta from the latest onScroll; the draw subtracts it from the origin
     * once and then zeroes it.
     */
    private float mDistanceX = 0f;
    private Paint mHeaderColumnBackgroundPaint;
    private GestureDetectorCompat mGestureDetector;
    private OverScroller mScroller;
    private Scroller mStickyScroller;
    private float mMonthViewBottomPadding;
    private float mMonthViewTextHeight=0f;
    private int mFirstDayOfWeek = 2;
    private int mHeaderColumnPadding = 10;
    private int mHeaderColumnTextColor = Color.BLACK;
    /**
     * Number of whole cells that fit the width, recomputed on every draw and capped at the row
     * count.
     */
    private int mNumberOfVisibleRoes=6;
    private float mWidthPerDay;
    private float mWeekTopPadding;
    private float mWeekTextHeight;
    private Paint mSlotBgPaint;
    /**
     * Index of the rightmost cell painted in the last draw; onScroll checks it before accepting a
     * leftward drag.
     */
    private int lastVisibleSection=0;
    private Paint mCellOnClickBG;
    private Paint selectedMonthBgPaint;
    /**
     * Confirmed selection, painted with the selected colour on every draw; it is 0 until a tap is
     * confirmed.
     */
    private int lastSelectIndex = 0;
    private float mMonthTopPadding=0;
    private float mDayBottomPadding;
    private Paint preSelectedMonthBgPaint;
    private float weekPaddingLeftAndRight = 0;
    private float weekTextWidth = 0;
    private DayPickerAdapter adapter;
    private DidSelectDayListener didSelectDayListener;
    private MonthDisplay monthDisplay;
    /**
     * Highlight index set on tap-up; the draw paints it once and then resets it to MAX_VALUE,
     * which matches no row, so the highlight lasts a single frame.
     */
    private int lastClickedIndex= Integer.MAX_VALUE;


    private enum Direction {
        NONE(false),
        VERTICAL(false),
        LEFT(true),
        RIGHT(true);
        private boolean isHorizontal;
        Direction(boolean isHorizontal) {
            this.isHorizontal = isHorizontal;
        }
        public boolean isHorizontal() {
            return isHorizontal;
        }

    }

    /**
     * x is the scroll offset in pixels, kept at zero or below by the draw, so -x is how far the
     * strip has scrolled past the first cell.
     */
    private PointF mCurrentOrigin = new PointF(0f, 0f);
    private Direction mCurrentScrollDirection= Direction.NONE;

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            boolean ret = false;

            // The direction is chosen only while it is NONE. A positive distanceX means the finger
            // moved left, giving LEFT. A vertical-dominant move leaves it NONE, so the next event
            // tests again.
            if(mCurrentScrollDirection == Direction.NONE) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (distanceX > 0) {
                        mCurrentScrollDirection = Direction.LEFT;
                    } else {
                        mCurrentScrollDirection = Direction.RIGHT;
                    }
                    mCurrentFlingDirection= mCurrentScrollDirection;
                } else {
                    mCurrentFlingDirection= Direction.NONE;
                    mCurrentScrollDirection=Direction.NONE;
                }
            }
            if (mCurrentScrollDirection ==  Direction.VERTICAL || (mCurrentScrollDirection == Direction.RIGHT && mCurrentOrigin.x >= 0) || (mCurrentScrollDirection == Direction.LEFT && (lastVisibleSection) >=
                    (adapter.getNumberOfRows()))){
                // scrolling past either end is ignored
            } else{
                // The delta is only stored here. A NONE direction also reaches this branch, but
                // the draw applies the delta only for a horizontal direction.
                mDistanceX = distanceX;
                invalidate();
                ret = true;
            }
            return ret;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Stopping both scrollers first makes the new fling start from the current origin
            // rather than from a running animation.
            mScroller.forceFinished(true); mStickyScroller.forceFinished(true);
            if(mCurrentFlingDirection.isHorizontal()) {
                // The x bounds are open; the draw clamps the origin to 0 at the start and to the
                // last full page at the end.
                mScroller.fling((int) mCurrentOrigin.x, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }

            ViewCompat.postInvalidateOnAnimation(DayPickerView.this);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps inside the header band return false and mark no cell.
            float headerHeight  = mMonthViewTextHeight+2 * mMonthViewBottomPadding;
            if(e.getY()<headerHeight) return false;
                // Cell index is (scrolled distance + tap x - header column width) / cell width.
                // Origin -150, width 50, header column 20 and x 30 give 3.2, truncated to 3.
                lastClickedIndex = (int)((-1 * mCurrentOrigin.x + e.getX() - mHeaderColumnWidth) / mWidthPerDay);
                // The redraw paints the pre-selected highlight for this index for one frame.
                invalidate();
                return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float headerHeight  = mMonthViewTextHeight+2 * mMonthViewBottomPadding;
            if(e.getY()<headerHeight) return false;
                // Same index formula as onSingleTapUp, but this runs once the detector has ruled
                // out a double tap, so it sets the lasting selection and notifies the listener.
                lastSelectIndex = (int)((-1 * mCurrentOrigin.x + e.getX() - mHeaderColumnWidth) / mWidthPerDay);
                invalidate();
                if(didSelectDayListener != null){
                    didSelectDayListener.onClick(lastSelectIndex);
                }
                return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching during a fling halts it. Returning true is needed for the detector to
            // deliver the scroll, fling and tap events that follow.
            mScroller.forceFinished(true); mStickyScroller.forceFinished(true);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    };
    private final Context mContext;


    public DayPickerView(Context context) {
        this(context, null);
    }
    public DayPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Two attributes are read by index, each falling back to the field's current value; the
        // array is recycled in finally even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GSMulitDaySlotPickerView, 0, 0);
        try {
            mFirstDayOfWeek = a.getInteger(7, mFirstDayOfWeek);
            mHeaderColumnPadding = a.getDimensionPixelSize(9, mHeaderColumnPadding);
        } finally {
            a.recycle();
        }
        init();
    }

    /**
     * Builds the detector, the scrollers and every paint, and measures sample strings once to get
     * text heights and the base cell width used by the draw.
     */
    private void init() {
        mGestureDetector = new GestureDetectorCompat(mContext, mGestureListener);
        mScroller = new OverScroller(mContext);
        mStickyScroller = new Scroller(mContext);


        Rect textBounds = new Rect();

        mSlotBgPaint  = new Paint();
        mSlotBgPaint.setColor(Color.MAGENTA);

        mHeaderWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderWeekPaint.setColor(Color.DKGRAY);
        mHeaderWeekPaint.setTextAlign(Paint.Align.CENTER);
        mHeaderWeekPaint.setTextSize(App.instance().getResources().
                getDimension(com.albelix.tckempen.R.dimen.slot_picker_week_text_size));
        mHeaderWeekPaint.setTypeface(GSSingleton.getInstance().getRobotoRegular());
        String dummyWeek = "Thu";
        mHeaderWeekPaint.getTextBounds(dummyWeek,0,dummyWeek.length(),textBounds);
        // The sample's width sets the base cell width in the draw: 2 × weekPaddingLeftAndRight +
        // weekTextWidth.
        mWeekTextHeight = textBounds.height();
        weekTextWidth = textBounds.width();


        mHeaderDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderDayPaint.setColor(mHeaderColumnTextColor);
        mHeaderDayPaint.setTextAlign(Paint.Align.CENTER);
        mHeaderDayPaint.setTextSize(App.instance().getResources().
                getDimension(com.albelix.tckempen.R.dimen.slot_picker_month_name_size));
        mHeaderDayPaint.setTypeface(GSSingleton.getInstance().getRobotoBold());
        String dummyDay = "00";
        mHeaderDayPaint.getTextBounds(dummyDay,0,dummyDay.length(),textBounds);

        mHeaderMonthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderMonthPaint.setColor(mHeaderColumnTextColor);
        mHeaderMonthPaint.setTextAlign(Paint.Align.LEFT);
        mHeaderMonthPaint.setTextSize(App.instance().getResources().
                getDimension(com.albelix.tckempen.R.dimen.slot_picker_month_name_size));
        mHeaderMonthPaint.setTypeface(GSSingleton.getInstance().getRobotoBold());
        String dummyMonth = "Jan";
        mHeaderMonthPaint.getTextBounds(dummyMonth,0,dummyMonth.length(),textBounds);
        // This height sets the header band; taps above it are ignored and cell backgrounds start
        // below it.
        mMonthViewTextHeight = textBounds.height();

        mHeaderColumnBackgroundPaint = new Paint();
        mHeaderColumnBackgroundPaint.setColor(Color.WHITE);

        mCellOnClickBG  = new Paint();
        mCellOnClickBG.setColor(App.instance().getResources().getColor(com.albelix.tckempen.R.color.slot_picker_slot_bg_selected));

        selectedMonthBgPaint  = new Paint();
        selectedMonthBgPaint.setColor(App.instance().getResources().getColor(com.albelix.tckempen.R.color.gs_activity_slot_picker_day_selected_bg));

        preSelectedMonthBgPaint  = new Paint();
        preSelectedMonthBgPaint.setColor(App.instance().getResources().getColor(com.albelix.tckempen.R.color.gs_activity_slot_picker_day_pre_selected_bg));

        mWeekTopPadding = App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_picker_week_top_padding);
        mMonthTopPadding = App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.four_dp);
        mMonthViewBottomPadding = App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.four_dp);
        mDayBottomPadding = App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_picker_day_bottom_padding);
        weekPaddingLeftAndRight = App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.seven_dp);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHeaderRowAndEvents(canvas);
    }

    private void drawHeaderRowAndEvents(Canvas canvas) {
        // The header column width shifts every cell right and is subtracted again when a tap is
        // turned into an index.
        mHeaderColumnWidth = mHeaderColumnPadding*2;
        mWidthPerDay = (weekPaddingLeftAndRight * 2)+ weekTextWidth;
        int numberOfRows = adapter.getNumberOfRows();
        if(numberOfRows==0)return;
        // Base width 60 and view width 400 give 6 cells; with 20 rows the count stays 6, and the
        // integer division on the next lines makes each cell 400/6 = 66 pixels wide.
        mNumberOfVisibleRoes = (int) (getWidth()/ mWidthPerDay);
        mNumberOfVisibleRoes = Math.min(mNumberOfVisibleRoes, numberOfRows);
        mWidthPerDay = getWidth()/mNumberOfVisibleRoes;


        if(adapter == null ||  adapter.getNumberOfRows()==0)
        return;
        canvas.save();
        float headerHeight  = mMonthViewTextHeight+mMonthTopPadding + mMonthViewBottomPadding;
        // Applying the pending delta here, then zeroing it, means each onScroll moves the strip
        // exactly once.
        if(mCurrentScrollDirection.isHorizontal()) { mCurrentOrigin.x -= mDistanceX; mDistanceX = 0f; }
        if(mCurrentOrigin.x > 0) mCurrentOrigin.x = 0;
        // Index of the first cell that is at least partly visible: origin -150 and width 66 give
        // ceil(-2.27) = -2, so index 2, whose span 132–198 covers the scroll offset 150.
        int leftDaysWithGaps = (int)-Math.ceil(mCurrentOrigin.x / mWidthPerDay);
        // Near the far end the window is snapped so the last page shows exactly the final cells:
        // 20 rows and 6 visible give first index 14 and origin -924.
        if( numberOfRows<leftDaysWithGaps+mNumberOfVisibleRoes+1){
            leftDaysWithGaps = numberOfRows-mNumberOfVisibleRoes;
            mCurrentOrigin.x = -leftDaysWithGaps*mWidthPerDay;
        }
        // Screen x of the first drawn cell's left edge: with the numbers above, -150 + 132 + 20 =
        // 2.
        float startPixel = mCurrentOrigin.x + leftDaysWithGaps*mWidthPerDay+ mHeaderColumnWidth;
        // One extra cell is looped so a partly shown cell at the right edge is drawn; indices at
        // or past the row count are skipped.
        for (int dayNumber = leftDaysWithGaps; dayNumber <= leftDaysWithGaps + mNumberOfVisibleRoes; dayNumber ++) {

            if(dayNumber<numberOfRows){
                DayPickerRow row = adapter.getRow(dayNumber);

              // Backgrounds are painted before the texts, with the one-frame highlight over the
              // selection, so the labels stay on top.
              if(dayNumber == lastSelectIndex){
                  canvas.drawRect(startPixel,headerHeight,startPixel+ mWidthPerDay,getHeight(),selectedMonthBgPaint);
              }
                if(lastClickedIndex == dayNumber){
                    canvas.drawRect(startPixel,headerHeight,startPixel+ mWidthPerDay,getHeight(),preSelectedMonthBgPaint);
                    lastClickedIndex = Integer.MAX_VALUE;
                }
                canvas.drawText(row.week, startPixel+ mWidthPerDay/2, mWeekTextHeight+headerHeight+ mWeekTopPadding, mHeaderWeekPaint);
               canvas.drawText(row.day, startPixel+ mWidthPerDay/2, getHeight()- mDayBottomPadding, mHeaderDayPaint);
                startPixel += mWidthPerDay;
                lastVisibleSection = dayNumber;
            }

        }
        // monthDisplay persists between draws and moves at most one link per frame as the strip
        // scrolls.
        ArrayList<MonthDisplay> months = adapter.getMonths();
        if(monthDisplay ==null) monthDisplay = months.get(0);

        float currentOriginX = -1 * mCurrentOrigin.x;
        float padding = 100;
        // Scroll offset at which this month's label starts sliding out, 100 pixels before its last
        // cell ends: width 66, daysPassed 0 and 31 days give 2046 - 100 = 1946.
        float monthEndX = mWidthPerDay*(monthDisplay.daysPassed+monthDisplay.daysInMonth)-padding;
        float nextMonthStartX = mWidthPerDay*(monthDisplay.daysPassed)+mMonthTopPadding;
        float movingX = mMonthTopPadding;
        // Past that point the label slides left by the excess; with top padding 4, offset 2000
        // puts it at -50, and offset 2060 gives -110, below -100, so the next month takes over
        // with the label reset.
        if(monthEndX<=currentOriginX){
            movingX = movingX-(currentOriginX-monthEndX);
            if(movingX<-padding){
                monthDisplay=monthDisplay.next;
               movingX = mMonthTopPadding;
            }
        }else if(nextMonthStartX>=currentOriginX) {
            if (monthDisplay.prev != null) {
                monthDisplay = monthDisplay.prev;
                monthEndX = mWidthPerDay*(monthDisplay.daysPassed+monthDisplay.daysInMonth)-padding;
                if(monthEndX<=currentOriginX) movingX = movingX - (currentOriginX - monthEndX);
            }
        }
        try {
            canvas.drawText(monthDisplay.month, movingX, mMonthTopPadding+mMonthViewTextHeight, mHeaderMonthPaint);

            // The next month's name appears once its first cell scrolls into view. It is drawn at
            // that cell's screen x plus the top padding, never further left than the padding. If
            // next is null, the exception is caught and only the current label shows.
            float startXOfLastMonth = mWidthPerDay*monthDisplay.next.daysPassed;
            if(startXOfLastMonth <= getWidth()+currentOriginX){
                float pixelsHiddenLeft = getWidth()+currentOriginX-startXOfLastMonth;
                float pixelToBeDraw = getWidth()-pixelsHiddenLeft+ mMonthTopPadding;
               pixelToBeDraw = Math.max(mMonthTopPadding,pixelToBeDraw);
                canvas.drawText(monthDisplay.next.month, pixelToBeDraw, mMonthTopPadding+mMonthViewTextHeight, mHeaderMonthPaint);
            }
        }catch (Exception e){

        }


        try {
            canvas.restore();
        } catch (IllegalStateException e) {
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP && mCurrentScrollDirection.isHorizontal()){
        }
         // Every event goes to the gesture detector, and its result decides whether the view keeps
         // receiving the gesture.
         return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {

            // When less than one cell's width is left before the fling's final x, and the fling
            // moved at all, it is stopped early. The origin keeps the value from the last frame.
            if (Math.abs(mScroller.getFinalX()-mScroller.getCurrX()) < mWidthPerDay && Math.abs(mScroller.getFinalX() - mScroller.getStartX()) != 0) {
                mScroller.forceFinished(true);
                float cX = Math.round(mCurrentOrigin.x / mWidthPerDay);
                float targetX = 0f;
                if (mCurrentScrollDirection == Direction.LEFT) targetX = cX - 1;
                else targetX = cX + 1;

                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                if (mCurrentFlingDirection == Direction.VERTICAL)
                    mCurrentOrigin.y = mScroller.getCurrY();
                else
                    mCurrentOrigin.x = mScroller.getCurrX();
                ViewCompat.postInvalidateOnAnimation(this);
            }

            // Resetting the direction lets the next drag choose a new one.
            mCurrentScrollDirection = Direction.NONE;
        }
        if (mStickyScroller.computeScrollOffset()) {
            // While the sticky scroller runs, its x overrides the origin for each frame.
            mCurrentOrigin.x = mStickyScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setDidSelectDayListener(DidSelectDayListener didSelectDayListener) {
        this.didSelectDayListener = didSelectDayListener;
    }

    /**
     * Only a redraw is needed, because the draw reads the row count, the rows and the months from
     * the adapter on every pass.
     */
    public void notifyDatasetChanged(){
        invalidate();
    }
    /**
     * No redraw is requested here; call notifyDatasetChanged or wait for the next draw to show the
     * new data.
     */
    public void setAdapter(DayPickerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getLastSelectIndex() {
        return lastSelectIndex;
    }
}
