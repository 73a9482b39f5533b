/*
 * Draws a scrollable grid of slots, with one column per section and one row per row supplied by a
 * SlotPickerAdapter, under a header row of section titles. Touches go to a GestureDetectorCompat
 * whose listener locks a scroll direction, stores scroll distances, starts flings and maps taps to
 * a column and row. onDraw applies those distances to mCurrentOrigin and paints the visible cells
 * and titles. computeScroll advances the OverScroller for flings and, near the end of a horizontal
 * fling, hands over to a second Scroller that snaps the origin to a column boundary. The adapter
 * must be set before the first draw or touch, because drawing, sizing and tap mapping all call it.
 */
package com.albelix.gsActivity.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.Scroller;
import android.widget.TableRow;
import android.widget.TextView;

import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.utils.GSSingleton;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.Calendar;

public class GSSingleDaySlotPickerView extends GSSlotPicker {

    private final Context mContext;
    private OverScroller mScroller;
    private float headerHeight;
    private float mHeaderTextHeight;
    private Scroller mStickyScroller;
    /**
     * Scroll offset of the grid in pixels. The draw pass and the vertical fling bounds keep it at
     * or below zero, so more negative values move the content further left or up.
     */
    private PointF mCurrentOrigin = new PointF(0f, 0f);
    /**
     * Locked by the first onScroll of a gesture. It is reset to NONE on ACTION_UP and after each
     * fling step, which stops the draw pass from re-applying stale distances.
     */
    private Direction mCurrentScrollDirection = Direction.NONE;
    private float mHeaderMargin =0;
    private Paint mHeaderBackgroundPaint,mHeaderColumnBackgroundPaint;
    private TextPaint mHeaderBookableItemPaint;
    private float mHeaderColumnWidth;
    private int mHeaderColumnPadding;
    private GestureDetectorCompat mGestureDetector;
    private DidSelectSlotListener didSelectSlotListener;
    /**
     * Latest onScroll deltas. The draw pass subtracts them from the origin only while the scroll
     * direction matches their axis.
     */
    private float mDistanceY=0;
    private float mDistanceX=0;

    /**
     * Outlives the gesture that set it, so onFling and computeScroll can pick the fling axis and
     * the snap direction after ACTION_UP has cleared mCurrentScrollDirection.
     */
    private Direction mCurrentFlingDirection = Direction.NONE;

    /**
     * Row height in pixels. Rows step by mHourHeight + mColumnGap, both in drawing and in tap
     * mapping.
     */
    private int mHourHeight=0;
    private SlotPickerAdapter slotPickerAdapter;
    private TextView bookableItemTextView;
    private int mFirstDayOfWeek=Calendar.MONDAY;
    private float mWidthPerDay;
    private int mHeaderRowPadding=10;
    /**
     * Index of the rightmost header column drawn in the last pass, which onScroll reads.
     */
    private int lastVisibleSection=0;
    /**
     * Width used for the last layout computation. updateHeaderHeight recomputes when the current
     * width differs from it.
     */
    private int lastScreenWidth;
    /**
     * How far the content can scroll up: the height of all rows plus the header, minus the view
     * height. It is negative when every row fits on screen.
     */
    private float maxY=0;
    /**
     * Cell painted with mCellOnClickBG. Integer.MAX_VALUE means no cell has been tapped yet.
     */
    private int lastTapRow=Integer.MAX_VALUE,lastTapColumn=Integer.MAX_VALUE;


    /**
     * Data source for the grid: a column is a section index and a row is a slot index. getSlot is
     * dereferenced for every drawn cell, so it must not return null for any row below getRowCount.
     */
    public interface SlotPickerAdapter{
        String getSection(int column);
        int getNumberOfSections();
        SlotDisplay getSlot(int column, int row);
        int getRowCount();
        GSSlot.GsActivitySlotStatus getStatus(int column,int row);
    }

    /**
     * Called from onSingleTapConfirmed, only for a cell whose status is
     * GS_ACTIVITY_SLOT_AVAILABLE.
     */
    public interface DidSelectSlotListener{
        void didSelectSlot(int column,int row);
    }

    /**
     * Content and paints for one cell. text, amPm and price may each be null and are then skipped.
     * The paint matching each non-null string must be set, and mSlotBgPaint is used for every
     * drawn cell except the tapped one.
     */
    public static class SlotDisplay
    {
        public String text;
        public String amPm;
        public String price;
        public Paint mSlotAmPmPaint;
        public Paint mSlotTextPaint;
        public Paint mSlotBgPaint;
    }

    /**
     * isHorizontal is true only for LEFT and RIGHT, which keeps NONE and VERTICAL out of the
     * horizontal branches.
     */
    private enum Direction {
        NONE(false),VERTICAL(false),
        LEFT(true), RIGHT(true);

        private boolean isHorizontal;

        public boolean isHorizontal() {
            return isHorizontal;
        }

        Direction(boolean isHorizontal) {
            this.isHorizontal = isHorizontal;
        }
    }

    public GSSingleDaySlotPickerView(Context context){
        this(context, null);
    }

    public GSSingleDaySlotPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute values fall back to the field defaults above. The TypedArray is recycled in
     * finally, so it is released even if a read throws.
     */
    public GSSingleDaySlotPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        TypedArray attrArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.GSMulitDaySlotPickerView, 0, 0);
        try {
            mFirstDayOfWeek = attrArray.getInteger(R.styleable.GSMulitDaySlotPickerView_firstDayOfWeek, mFirstDayOfWeek);
            mHourHeight = attrArray.getDimensionPixelSize(R.styleable.GSMulitDaySlotPickerView_hourHeight, mHourHeight);

            mHeaderColumnPadding = attrArray.getDimensionPixelSize(R.styleable.GSMulitDaySlotPickerView_headerColumnPadding, mHeaderColumnPadding);
            mHeaderRowPadding = attrArray.getDimensionPixelSize(R.styleable.GSMulitDaySlotPickerView_headerRowPadding, mHeaderRowPadding);
        } finally {
            attrArray.recycle();
        }

        init();
    }

    /**
     * Builds the gesture detector, both scrollers, the header paints, and an off-screen TextView
     * that lays out wrapped section titles for the header.
     */
    private void init() {
        mGestureDetector = new GestureDetectorCompat(mContext,mGestureListener);
        mScroller = new OverScroller(mContext);
        mStickyScroller = new Scroller(mContext);

        // Measure settings for header row.
        Rect bounds = new Rect();
        mHeaderBookableItemPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mHeaderBookableItemPaint.setColor(Color.DKGRAY);
        mHeaderBookableItemPaint.setTextAlign(Paint.Align.CENTER);
        mHeaderBookableItemPaint.setTextSize(App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_picker_month_name_size));
        mHeaderBookableItemPaint.getTextBounds("Thu", 0, "Thu".length(), bounds);
        mHeaderBookableItemPaint.setTypeface(GSSingleton.getInstance().getRobotoBold());
        // The header text height comes from the sample string's bounds, measured before the bold
        // typeface is applied.
        mHeaderTextHeight = bounds.height();
        mHeaderBackgroundPaint = new Paint();
        mHeaderBackgroundPaint.setColor(App.instance().getResources().getColor(com.albelix.tckempen.R.color.light_gray));

        mHeaderColumnBackgroundPaint = new Paint();
        mHeaderColumnBackgroundPaint.setColor(Color.WHITE);

        // This TextView is never attached to a parent; it is measured, laid out and drawn by hand
        // through its drawing cache. mWidthPerDay is still 0 here, and the real width comes from
        // the measure specs at draw time.
        bookableItemTextView=new TextView(App.instance());
        bookableItemTextView.setTextColor(Color.BLACK);
        bookableItemTextView.setLayoutParams(new TableRow.LayoutParams((int) mWidthPerDay,100));
        bookableItemTextView.setTextSize(App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_picker_bookable_item_text_size));
        bookableItemTextView.setMaxLines(3);
        bookableItemTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        bookableItemTextView.setTypeface(GSSingleton.getInstance().getRobotoCondensedBold());
        bookableItemTextView.setEllipsize(TextUtils.TruncateAt.END);
    }


    /**
     * Cells and header are painted first. The vertical origin change made in drawTimeColumnAndAxes
     * therefore shows on the following frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHeaderRowAndEvents(canvas);
        drawTimeColumnAndAxes(canvas);
    }

    /**
     * Apply the pending vertical scroll distance, keeping the origin
     * within the scrollable range.
     *
     * @param canvas The canvas to draw on.
     */
    private void drawTimeColumnAndAxes(Canvas canvas) {
        // Example: with y = -100, a distance of 30 and maxY = 500, y becomes -130. With y = -10
        // and a distance of -20, the result 10 is above zero, so y is pinned to 0.
        if(mCurrentScrollDirection == Direction.VERTICAL) {
            if (mCurrentOrigin.y - mDistanceY > 0) mCurrentOrigin.y = 0;
            else if (mCurrentOrigin.y - mDistanceY < (-1) * maxY) {
                // When maxY is negative (all rows fit), min(0, -maxY) keeps y at 0.
                mCurrentOrigin.y=Math.min(0, (-1) * maxY);
            }
            else mCurrentOrigin.y -= mDistanceY;
        }
    }

    /**
     * Draw the header row along with the slots behind it. The header row
     * must be drawn over the slots that are scrolling out of the top of the screen.
     *
     * @param canvas The canvas to draw on.
     */
    private void drawHeaderRowAndEvents(Canvas canvas) {

        // With no sections nothing is drawn, and header sizing is skipped too.
        int numberOfColumns=slotPickerAdapter.getNumberOfSections();
        if(numberOfColumns==0)return;
        //get width/height of header view
        updateHeaderHeight(false);

        if(mCurrentScrollDirection.isHorizontal()) {
            mCurrentOrigin.x -= mDistanceX;
        }
        if(mCurrentOrigin.x>0) mCurrentOrigin.x = 0;
        // Whole columns hidden on the left. Example: origin.x = -300 with a pitch of 120 gives
        // ceil(-2.5) = -2, so 2 columns are hidden.
        int leftDaysWithGaps = (int)-Math.ceil(mCurrentOrigin.x/(mWidthPerDay + mColumnGap));
        // Pins the origin so no empty space follows the last column. Example: 6 columns, 4 visible
        // and 2 hidden gives 6 < 7, so 2 columns stay hidden and origin.x snaps from -300 to -240.
        if(numberOfColumns <(leftDaysWithGaps+mNumberOfVisibleDays+1)) {
            leftDaysWithGaps=numberOfColumns-mNumberOfVisibleDays;
            mCurrentOrigin.x=-leftDaysWithGaps*(mWidthPerDay + mColumnGap);
        }
        // Whole rows scrolled above the header. Example: origin.y = -130 with a pitch of 80 gives
        // row 1.
        int firstRow= (int) (-1*mCurrentOrigin.y/(mHourHeight + mColumnGap));

        // Left edge of the first drawn column. Example: origin.x = -250 with 2 hidden columns of
        // pitch 120 gives -10 plus the header column width.
        float startFromPixel = mCurrentOrigin.x + (mWidthPerDay + mColumnGap) * leftDaysWithGaps +
                mHeaderColumnWidth;
        float startPixel = startFromPixel;
        int totalNumberOfRows=slotPickerAdapter.getRowCount();
        // Iterate through each day.
        for(int dayNumber=leftDaysWithGaps;dayNumber <= leftDaysWithGaps + mNumberOfVisibleDays;dayNumber++)
        {
            if(dayNumber <numberOfColumns)
            {
                // Rows that fit below the header, plus one for a row that is partly cut off.
                int maxNumberOfRows=(int) Math.ceil((getHeight() - headerHeight) / (mHourHeight + mColumnGap)) + 1;
                // Offset of the partly scrolled row, in (-pitch, 0]. Example: -130 % 80 = -50, so
                // the first drawn row starts 50px under the header, which is painted over it
                // later.
                float scroll=mCurrentOrigin.y%(mHourHeight + mColumnGap);
                for(int hourNumber=0;hourNumber<maxNumberOfRows;hourNumber++) {
                    float top = headerHeight + scroll + (mHourHeight + mColumnGap) * hourNumber;
                    float textPadding=0;
                    // Stops at the adapter's last row, leaving the rest of the column unpainted.
                    if(slotPickerAdapter!=null && totalNumberOfRows>hourNumber+firstRow) {
                        SlotDisplay slot = slotPickerAdapter.getSlot(dayNumber, hourNumber + firstRow);
                        if(lastTapColumn==dayNumber && lastTapRow==hourNumber+firstRow)
                        canvas.drawRect(startPixel, top, startPixel + mWidthPerDay, top + mHourHeight, mCellOnClickBG);
                        else canvas.drawRect(startPixel, top, startPixel + mWidthPerDay, top + mHourHeight, slot.mSlotBgPaint);
                        // The price sits below the centre line, and textPadding lifts the time
                        // text by the price height plus its spacer so the two do not overlap.
                        if(slot.price !=null)
                        {
                            canvas.drawText(slot.price, startPixel+mWidthPerDay/2, top + mSpacerPrice +
                                            (mHourHeight + mSlotTextHeight+mPriceTextHeight) / 2,
                                    mPriceTextPaint);
                            textPadding=mPriceTextHeight+mSpacerPrice;
                        }
                        // Width of the time text, plus an am/pm suffix and a 2dp gap when present,
                        // used to centre the combined string in the cell.
                        float textNeededWidth=mTimeTextWidth;
                        float twoDp=App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.two_dp);
                        if(slot.amPm!=null)
                            textNeededWidth=mAmPmTextWidth+twoDp+mTimeTextWidth;
                        float slotHourX = startPixel+(mWidthPerDay - textNeededWidth)/2;
                        if(slot.text!=null)
                        {
                            // The text size is set again on the slot's own paint before every draw
                            // of its text.
                            slot.mSlotTextPaint.setTextSize(App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_text_size));
                            canvas.drawText(slot.text,slotHourX,
                                    top + (mHourHeight + mSlotTextHeight - textPadding) / 2, slot.mSlotTextPaint);
                        }
                        if(slot.amPm!=null)
                            canvas.drawText(slot.amPm,slotHourX+mTimeTextWidth+twoDp,
                                    top + (mHourHeight + mSlotTextHeight - textPadding) / 2, slot.mSlotAmPmPaint);
                    }
                }
                startPixel+=mWidthPerDay + mColumnGap;
            }
        }

        //draw header rows
        canvas.drawRect(0,0,getWidth(),headerHeight,mHeaderBackgroundPaint);
        // The header is painted after the cells so that it covers rows scrolled up beneath it.
        startPixel=startFromPixel;
        for(int i=leftDaysWithGaps;i <= leftDaysWithGaps +mNumberOfVisibleDays;i++)
        {
            if(i<numberOfColumns) {
                String section =slotPickerAdapter.getSection(i);
                // White title cell, inset by mColumnGap at the top and bottom of the header band.
                canvas.drawRect(startPixel, mColumnGap, startPixel + mWidthPerDay, headerHeight - mColumnGap, mHeaderColumnBackgroundPaint);
                if(section !=null) {
                    // The shared TextView is measured at the exact column width and at most 200px
                    // high, then laid out at its own origin. Its cache bitmap is drawn at the
                    // column's x and at the header row padding, and the cache is turned off
                    // afterwards so the next title renders fresh.
                    bookableItemTextView.setText(section);
                    bookableItemTextView.setDrawingCacheEnabled(true);
                    bookableItemTextView
                            .measure(MeasureSpec.makeMeasureSpec((int) mWidthPerDay,
                                            MeasureSpec.EXACTLY),
                                    MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST));

                    bookableItemTextView.layout(0, 0,
                            bookableItemTextView.getMeasuredWidth(),
                            bookableItemTextView.getMeasuredHeight());

                    canvas.drawBitmap(bookableItemTextView.getDrawingCache(),startPixel,
                            mHeaderRowPadding,mHeaderBookableItemPaint);


                    bookableItemTextView.setDrawingCacheEnabled(false);
                }
                startPixel += mWidthPerDay + mColumnGap;
                // Ends up as the highest section index drawn, at most numberOfColumns - 1.
                lastVisibleSection=i;
            }
        }

        try {
            canvas.restore();
        } catch (IllegalStateException e) {
        }
    }


    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            mStickyScroller.forceFinished(true);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //If the requested direction is left and we have reached the last visible section and the
            //last column is visible then we can't scroll
            if (mCurrentScrollDirection == Direction.NONE) {
                    // Allow scrolling only in one direction.
                if(Math.abs(distanceX)>Math.abs(distanceY)) {
                    // The direction is chosen only on the first scroll event of a gesture.
                    // Horizontal wins only when |distanceX| is strictly larger, and the fling
                    // direction is copied so onFling uses the same axis.
                    if (distanceX > 0) {
                        mCurrentScrollDirection = Direction.LEFT;
                    } else {
                        mCurrentScrollDirection = Direction.RIGHT;
                    }
                    mCurrentFlingDirection = mCurrentScrollDirection;
                }else{
                    mCurrentFlingDirection=Direction.VERTICAL;
                    mCurrentScrollDirection=Direction.VERTICAL;
                }
            }

            // Refuses the move when scrolling right with origin.x already at or above 0, or
            // scrolling vertically past maxY. The left case compares lastVisibleSection with the
            // section count.
            if( (mCurrentScrollDirection == Direction.RIGHT && mCurrentOrigin.x>=0)
                    || (mCurrentScrollDirection==Direction.LEFT && lastVisibleSection>=slotPickerAdapter.getNumberOfSections())
                    || (mCurrentScrollDirection==Direction.VERTICAL && maxY<-1*mCurrentOrigin.y))
            {
                return false;
            }
            else
            {
                // Only stored here. The next onDraw applies the distances to the origin and clamps
                // the result.
                mDistanceX = distanceX;
                mDistanceY = distanceY;
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Abort any active scrolling.
            mScroller.forceFinished(true);
            mStickyScroller.forceFinished(true);

            // Trigger the fling.
            if(mCurrentFlingDirection.isHorizontal()) {
                // Horizontal flings have no x bounds here. The draw pass clamps the origin, and
                // computeScroll snaps it to a column.
                mScroller.fling((int) mCurrentOrigin.x, 0,(int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
            else if (mCurrentFlingDirection == Direction.VERTICAL){
                // A vertical fling is bounded to y in [min(0, -maxY), 0], matching the clamp used
                // while dragging.
                mScroller.fling(0, (int) mCurrentOrigin.y, 0, (int) velocityY, 0, 0, (int) Math.min(0, -maxY),0);
            }

            // Invalidate to request another redraw
            ViewCompat.postInvalidateOnAnimation(GSSingleDaySlotPickerView.this);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // If the tapped slot is available then highlight it.
            if (headerHeight < e.getY()) {
                // Maps the touch to grid indexes. With origin.x = -240, x = 50, a width of 100, a gap
                // of 20 and no header column, col = 2. With origin.y = -130, y 30px below the header
                // and a row pitch of 80, row = 2.
                int col=(int) ((-1*mCurrentOrigin.x+e.getX()-mHeaderColumnWidth)/ (mWidthPerDay + mColumnGap));
                int row=(int) ((-1*mCurrentOrigin.y+e.getY()-headerHeight)/ (mHourHeight + mColumnGap));
                // Only available cells are highlighted. This fires before onSingleTapConfirmed, so
                // the highlight shows before the listener is called.
                GSSlot.GsActivitySlotStatus slot=slotPickerAdapter.getStatus(col,row);
                if(slot== GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_AVAILABLE) {
                    lastTapColumn=col;
                    lastTapRow=row;
                    invalidate();
                }
                // Any tap below the header is consumed, even when the cell is not available.
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // If the tapped slot is available then trigger the callback.
            if (headerHeight < e.getY()) {
                // Same mapping as in onSingleTapUp. The detector confirms a single tap only once
                // no second tap follows, and didSelectSlotListener must be set by then.
                int col=(int) ((-1*mCurrentOrigin.x+e.getX()-mHeaderColumnWidth)/ (mWidthPerDay + mColumnGap));
                int row=(int) ((-1*mCurrentOrigin.y+e.getY()-headerHeight)/ (mHourHeight + mColumnGap));
                GSSlot.GsActivitySlotStatus slot=slotPickerAdapter.getStatus(col,row);
                if(slot== GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_AVAILABLE)
                    didSelectSlotListener.didSelectSlot(col,row);
                return super.onSingleTapConfirmed(e);
            }
            return false;
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Cleared before the detector sees ACTION_UP, so the next gesture locks its own direction.
        // onFling relies on mCurrentFlingDirection instead.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            mCurrentScrollDirection = Direction.NONE;
        }

        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs once per frame while a fling is active.
        if(mScroller.computeScrollOffset()){
            // Applies to a fling with horizontal travel whose remaining distance is under one
            // column pitch. That fling is cut short and the origin eases to a neighbouring column.
            // Vertical flings have equal start and final x, so they skip this branch.
            if(Math.abs(mScroller.getFinalX()-mScroller.getCurrX())<(mWidthPerDay + mColumnGap) && Math.abs(mScroller.getFinalX()-mScroller.getStartX())!=0){
                mScroller.forceFinished(true);
                // Example: origin.x = -250 with a pitch of 120 rounds to -2. A LEFT fling makes it
                // -3, giving a target of -360 and a scroll of -110; any other direction makes it
                // -1, giving a target of -120 and a scroll of +130.
                float m=Math.round((mCurrentOrigin.x)/ (mWidthPerDay + mColumnGap));
                if(mCurrentFlingDirection==Direction.LEFT)m--;
                else m++;
                mStickyScroller.startScroll((int) mCurrentOrigin.x, 0, (int) (m * (mWidthPerDay + mColumnGap) - mCurrentOrigin.x), 0);
                ViewCompat.postInvalidateOnAnimation(this);
            }
            else {
                // Copies the scroller position onto the fling's axis only.
                if(mCurrentFlingDirection==Direction.VERTICAL)mCurrentOrigin.y = mScroller.getCurrY();
                else mCurrentOrigin.x = mScroller.getCurrX();
                ViewCompat.postInvalidateOnAnimation(this);
            }
            mCurrentScrollDirection = Direction.NONE;
        }
        // The snap scroller moves x only, and keeps requesting frames until it finishes.
        if(mStickyScroller.computeScrollOffset())
        {
            mCurrentOrigin.x = mStickyScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Recompute the visible column count, column width and header height
     * when the view width changed or when forced.
     */
    public void updateHeaderHeight(boolean forceUpdate) {
        if(forceUpdate || lastScreenWidth!=getWidth()) {
            int numberOfColumns = slotPickerAdapter.getNumberOfSections();
            mHeaderColumnWidth = mHeaderColumnPadding * 2;
            mNumberOfVisibleDays = (int) ((getWidth() + mColumnGap) / (slotMinWidth + mColumnGap));
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mNumberOfVisibleDays = Math.min(4, mNumberOfVisibleDays);
            } else {
                mNumberOfVisibleDays = Math.min(6, mNumberOfVisibleDays);
            }
            mNumberOfVisibleDays = Math.min(numberOfColumns, mNumberOfVisibleDays);
            mWidthPerDay = (getWidth() - (mNumberOfVisibleDays-1)*mColumnGap) / (mNumberOfVisibleDays);
            int maxTextHeight = 0;
            // Every section title is measured at the column width with a 400px height cap, so the
            // header fits the tallest title, not just the visible ones.
            for (int i = 0; i < numberOfColumns; i++) {
                String section = slotPickerAdapter.getSection(i);
                bookableItemTextView.setText(section);
                bookableItemTextView.setDrawingCacheEnabled(true);
                bookableItemTextView
                        .measure(MeasureSpec.makeMeasureSpec((int) mWidthPerDay,
                                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
                if (maxTextHeight < bookableItemTextView.getMeasuredHeight()) {
                    maxTextHeight = bookableItemTextView.getMeasuredHeight();
                }
                bookableItemTextView.setDrawingCacheEnabled(false);
            }
            // Header height is the tallest title plus the row padding above and below it, plus
            // mHeaderMargin.
            headerHeight = (2 * mHeaderRowPadding + maxTextHeight) + mHeaderMargin;

            // Depends on headerHeight and the row count, so it is refreshed together with them.
            maxY = (mHourHeight + mColumnGap) * slotPickerAdapter.getRowCount() + headerHeight - getHeight();
            lastScreenWidth=getWidth();
        }
    }

    /**
     * Forces the recompute, because the width check alone does not notice changes in the adapter's
     * sections or rows.
     */
    public void notifyDatasetChanged(){
        updateHeaderHeight(true);
        invalidate();
    }

    /**
     * Does not recompute sizes or redraw; call notifyDatasetChanged afterwards if the view has
     * already been laid out.
     */
    public void setSlotPickerAdapter(SlotPickerAdapter slotPickerAdapter) {
        this.slotPickerAdapter = slotPickerAdapter;
    }

    public void setDidSelectSlotListener(DidSelectSlotListener didSelectSlotListener) {
        this.didSelectSlotListener = didSelectSlotListener;
    }

}
