/*
 * Draws a grid of bookable slots that scrolls both ways, with one column per section and one row
 * per slot index, under a header that shows the weekday, the day number and a sliding month label.
 * Touches go to a gesture detector. Its listener either stores scroll distances or starts a fling
 * on the OverScroller. computeScroll copies fling positions into mCurrentOrigin. Each draw applies
 * any pending distance to mCurrentOrigin, clamps it and paints the visible cells from the
 * SlotPickerAdapter, which has to be set before the first draw because onDraw reads it directly.
 * When drawing reaches the last loaded column while records are still pending, a rotating loading
 * bitmap appears and the end-of-page listener fires once, until notifyDatasetChanged re-arms it.
 */
package com.albelix.gsActivity.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.utils.GSSingleton;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

/**
 * mCurrentOrigin, mHourHeight, mColumnGap, slotMinWidth, mNumberOfVisibleDays and the slot paints
 * are not declared here, so they come from GSSlotPicker or a class above it. mCurrentOrigin is
 * zero or negative on both axes and holds how far the content is scrolled.
 */
public class GSMulitDaySlotPickerView extends GSSlotPicker {
    private final Context mContext;

    private GestureDetectorCompat mGestureDetector;
    private OverScroller mScroller;
    private Scroller mStickyScroller;
    private DidSelectSlotListener didSelectSlotListener;
    private SlotPickerAdapter slotPickerAdapter;
    private DidReachedEndOfPageListener didReachedEndOfPageListener;
    /**
     * Chosen once per gesture in onScroll and reset to NONE on ACTION_DOWN and on every fling step
     * in computeScroll. The draw methods read it to decide which axis's pending distance to apply.
     */
    private Direction mCurrentScrollDirection = Direction.NONE;
    private Paint mHeaderBackgroundPaint;
    private Paint mHeaderColumnBackgroundPaint;
    private Paint mHeaderWeekPaint;
    private Paint mHeaderDayPaint;
    private Paint mHeaderMonthPaint;
    private Bitmap bitmap;

    private float mHeaderDayTextHeight;
    private float mHeaderWeekTextHeight;
    private float mMonthTextHeight;
    //distance scrolled by the user
    private float mDistanceY = 0f;
    /**
     * Pending distances from onScroll that the next draw applies to mCurrentOrigin and then sets
     * back to zero, so no distance is applied twice.
     */
    private float mDistanceX = 0f;
    private float mHeaderColumnWidth;
    private float mWidthPerDay;
    /**
     * Unlike the scroll direction, this is not reset on ACTION_DOWN. onFling and computeScroll
     * read it after the drag ends to pick the axis to animate.
     */
    private Direction mCurrentFlingDirection = Direction.NONE;
    private int mHeaderColumnPadding;
    private int mHeaderColumnTextColor = Color.BLACK;
    private int mHeaderRowPadding = 10;
    /**
     * Index of the rightmost header column drawn in the last frame. onScroll compares it with the
     * section count before it allows a leftward scroll.
     */
    private int lastVisibleSection = 0;
    /**
     * Recomputed on each onDraw as the furthest the y origin may go below zero. Example: a row
     * pitch of 110, 20 rows, a header of 130 and a view height of 800 give 2200+130-800 = 1530.
     * When the content is shorter than the view it is negative, and the clamps use min(0, -maxY) =
     * 0.
     */
    private float maxY = 0;
    private float mSpaceBetweenDayAndWeek;
    /**
     * While this is false, one extra column is reserved for the loading spinner and reaching it
     * can request the next page.
     */
    public boolean didLoadAllRecords = false;
    private Handler handler;
    private float lastScreenWidth;
    /**
     * Spinner angle in degrees, increased by 10 on each frame that draws the spinner.
     */
    int rotation = 0;
    /**
     * The month shown as the sticky label. It persists across frames and moves along the next and
     * prev links as the user scrolls.
     */
    private MonthDisplay monthDisplay;
    /**
     * Keeps the end-of-page listener to one call per page. notifyDatasetChanged clears it.
     */
    private boolean didFireForNextPage = false;

    /**
     * Cell highlighted after a tap up on an available slot. Integer.MAX_VALUE never matches a
     * drawn cell, so it means no highlight.
     */
    private int lastTapRow=Integer.MAX_VALUE,lastTapColumn = Integer.MAX_VALUE;

    /**
     * To check if user is scrolling vertically or sideways
     */
    private enum Direction {
        NONE(false),
        VERTICAL(false),
        LEFT(true),
        RIGHT(true);
        /**
         * True only for LEFT and RIGHT, so a single check covers both horizontal directions.
         */
        private boolean isHorizontal;

        public boolean isHorizontal()
        {
            return isHorizontal;
        }
        Direction(boolean isHorizontal) {
            this.isHorizontal = isHorizontal;
        }
    };

    /**
     * The same total as headerHeight in drawHeaderRowAndEvents: two paddings above and two below,
     * plus the month, week and day text heights and the day/week gap. Example: padding 10, text
     * heights 30, 20 and 30, and a gap of 10 give 20+30+20+30+10+20 = 130. The tap handlers use it
     * to ignore header touches and to offset their row math.
     */
    public float getHeaderHeight(){
        return mHeaderRowPadding*2+mMonthTextHeight+mHeaderWeekTextHeight+mHeaderDayTextHeight+mSpaceBetweenDayAndWeek+mHeaderRowPadding*2;
    }

    public GSMulitDaySlotPickerView(Context context) {
        this(context, null);
    }

    public GSMulitDaySlotPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads three dimensions from the styleable array by position. Each read falls back to the
     * field's current value when the attribute is absent.
     */
    public GSMulitDaySlotPickerView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        // Get the attribute values (if any): hour height, header column padding, header row padding
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.GSMulitDaySlotPickerView, 0, 0);

        try
        {
            mHourHeight = a.getDimensionPixelSize(13, mHourHeight);
            mHeaderColumnPadding = a.getDimensionPixelSize(9,mHeaderColumnPadding);
            mHeaderRowPadding = a.getDimensionPixelSize(12,mHeaderRowPadding);
        }
        finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            a.recycle();
        }
        init();
    }

    /**
     * Builds the gesture detector, the two scrollers and the header paints. Each text height is
     * measured once from a sample string, and those heights fix the header layout for the life of
     * the view.
     */
    private void init(){

        mGestureDetector = new GestureDetectorCompat(mContext, mGestureListener);
        mScroller = new OverScroller(mContext);
        mStickyScroller = new Scroller(mContext);

        Rect rect = new Rect();

        mHeaderWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderWeekPaint.setColor(Color.DKGRAY);
        mHeaderWeekPaint.setTextAlign(Paint.Align.CENTER);
        mHeaderWeekPaint.setTextSize(App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_picker_week_text_size));
        mHeaderWeekPaint.setTypeface(GSSingleton.getInstance().getRobotoRegular());
        mHeaderWeekPaint.getTextBounds("Thu", 0, "Thu".length(), rect);
        mHeaderWeekTextHeight = rect.height();

        mHeaderDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderDayPaint.setColor(mHeaderColumnTextColor);
        mHeaderDayPaint.setTextAlign(Paint.Align.CENTER);
        mHeaderDayPaint.setTextSize(App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_picker_month_name_size));
        mHeaderDayPaint.setTypeface(GSSingleton.getInstance().getRobotoBold());
        mHeaderDayPaint.getTextBounds("00", 0, "00".length(), rect);
        mHeaderDayTextHeight = rect.height();

        mHeaderMonthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderMonthPaint.setColor(mHeaderColumnTextColor);
        mHeaderMonthPaint.setTextAlign(Paint.Align.LEFT);
        mHeaderMonthPaint.setTextSize(App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_picker_month_name_size));
        mHeaderMonthPaint.setTypeface(GSSingleton.getInstance().getRobotoBold());
        mHeaderMonthPaint.getTextBounds("Jan", 0, "Jan".length(), rect);
        mMonthTextHeight = rect.height();

        mHeaderBackgroundPaint = new Paint();
        mHeaderBackgroundPaint.setColor(Color.WHITE);

        mHeaderColumnBackgroundPaint = new Paint();
        mHeaderColumnBackgroundPaint.setColor(Color.WHITE);

        // The spinner image drawn, rotating, in the extra column while more pages are pending.
        bitmap= BitmapFactory.decodeResource(getResources(),com.albelix.tckempen.R.drawable.loading);
        // Schedules the delayed redraws that animate the spinner.
        handler = new Handler();
        mSpaceBetweenDayAndWeek = App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_space_between_day_and_week);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // maxY has to be current before drawTimeColumnAndAxes clamps against it. Cells are drawn
        // with the old y, so a vertical drag shows up on the frame after the one that consumes it.
        maxY = (mHourHeight + mColumnGap) * slotPickerAdapter.getRowCount()+getHeaderHeight() - getHeight();
        //Draw the header row and the slots
        drawHeaderRowAndEvents(canvas);

        //Apply the vertical scroll, clamped to the content bounds.
        drawTimeColumnAndAxes(canvas);
    }


    /**
     * Applies the pending vertical distance and clamps y to the range from min(0, -maxY) to 0.
     * Example: y = -50 and distanceY = -80 give 30, which is above 0, so y becomes 0. mDistanceY
     * is then cleared.
     */
    private void drawTimeColumnAndAxes(Canvas canvas) {
        if(mCurrentScrollDirection == Direction.VERTICAL ){
            if(mCurrentOrigin.y - mDistanceY>0f){
                mCurrentOrigin.y = 0f;
            }
            else if(mCurrentOrigin.y - mDistanceY< -maxY){
                mCurrentOrigin.y = Math.min(0, -maxY);
            }
            else{
                mCurrentOrigin.y -=mDistanceY;
            }
            mDistanceY = 0f;
        }
    }

    /**
     * Runs only when the width has changed. Example: width 1090, gap 10 and slotMinWidth 200 give
     * 1100/210 = 5 columns, capped to 4 in portrait, so each column is (1090-30)/4 = 265 wide.
     */
    private void updateSlotWidth(){
        if(lastScreenWidth != getWidth()){
            mNumberOfVisibleDays = (int)((getWidth()+mColumnGap)/(slotMinWidth+mColumnGap));
            boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            if( isPortrait){
                mNumberOfVisibleDays = Math.min(4,mNumberOfVisibleDays);

            }else {
                mNumberOfVisibleDays = Math.min(6,mNumberOfVisibleDays);

            }

            mWidthPerDay = (getWidth()-((mNumberOfVisibleDays-1)*(mColumnGap)))/mNumberOfVisibleDays;
            lastScreenWidth = getWidth();
        }
    }
    /**
     * Applies the horizontal scroll, clamps it, works out the first visible column and row, draws
     * the cells, then the header over them, the month labels and, at the end of the loaded data,
     * the spinner.
     */
    private void drawHeaderRowAndEvents(Canvas canvas) {

        // Width reserved for the header column.
        mHeaderColumnWidth = mHeaderColumnPadding * 2;

        int numberOfColumns = slotPickerAdapter.getNumberOfSections();
        int maxNumberOfColumns = numberOfColumns;
        // With no sections nothing is drawn, not even the header background.
        if (maxNumberOfColumns == 0){
            return;
        }

        updateSlotWidth();

        // While more pages are pending, add one extra column for the loading indicator.
        if(!didLoadAllRecords){
            maxNumberOfColumns+=1;
        }

        // Text baselines. The week line sits below the month line, and the day number sits below
        // the week line plus the gap.
        float weekY = mHeaderRowPadding*2+mMonthTextHeight+mHeaderWeekTextHeight;
        float dayY = weekY+mHeaderDayTextHeight+mSpaceBetweenDayAndWeek;
        float headerHeight = dayY+mHeaderRowPadding*2;

        // The horizontal distance is applied here without the left and right clamps below having
        // run yet.
        if(mCurrentScrollDirection.isHorizontal()){
            mCurrentOrigin.x -= mDistanceX;
            mDistanceX = 0f;
        }

        //border on left
        if(mCurrentOrigin.x>0){
            mCurrentOrigin.x = 0;
        }

        //border on right
        int startDay = (int) -Math.ceil(mCurrentOrigin.x/(mWidthPerDay+mColumnGap));

        // startDay is -ceil(x/pitch). For example, x = -600 with a pitch of 275 gives -ceil(-2.18)
        // = 2. When the view would run past the last column, including the spinner column,
        // startDay is pulled back and x snapped to it. For example, with 10 columns, 4 visible and
        // a computed startDay of 7, the check 10 < 12 moves startDay to 6 and x to -1650.
        if(maxNumberOfColumns<startDay+ mNumberOfVisibleDays+1){
            startDay = maxNumberOfColumns- mNumberOfVisibleDays ;
            mCurrentOrigin.x = -startDay*(mWidthPerDay+mColumnGap);
        }

        // First data row. For example, y = -230 with a pitch of 110 truncates to 2.
        int startRow = (int) (-1f*mCurrentOrigin.y/ (mHourHeight + mColumnGap));
        // Screen x of column startDay, within one pitch left of the header column width. For x =
        // -600 and startDay 2 that is -50 plus the header width, so the first column is partly
        // visible.
        float startFromPixel = mCurrentOrigin.x+ (mWidthPerDay+mColumnGap)*startDay+mHeaderColumnWidth;
        float startPixel = startFromPixel;

        int spacer = 0;
        // When the right edge reaches the spinner column, both loops draw one column fewer to
        // leave its space free.
        if(startDay+ mNumberOfVisibleDays+1>=maxNumberOfColumns){
                if(!didLoadAllRecords){
                    spacer = 1;
                }

                }

        {
            int maxNumberOfRows = slotPickerAdapter.getRowCount();
            // The ceiling plus one covers rows that are only partly visible at the top and bottom.
            // For example, (800-130)/110 = 6.09 becomes 7, plus 1 gives 8.
            int visibleNumberOfRows = (int) Math.ceil((getHeight()-headerHeight) / (mHourHeight + mColumnGap))+1;

            boolean isInBottom = false;
            // Near the bottom, startRow is pinned so the last rows fill the view and the
            // partial-row offset is dropped. For example, 20 rows, startRow 14 and 8 visible rows
            // give 6 < 7, so startRow becomes 12.
            if(maxNumberOfRows - startRow < visibleNumberOfRows -1){
                startRow = Math.max(maxNumberOfRows - visibleNumberOfRows,0);
                isInBottom = true;
            }


            for(int dayNumber = startDay; dayNumber <= (startDay + mNumberOfVisibleDays)-spacer; dayNumber++){
                //Skip columns beyond the loaded sections
                if( dayNumber >= numberOfColumns) {
                    continue;
                }


                float scroll = 0;
                if(!isInBottom){
                    // Java's % keeps the sign, so y = -230 with a pitch of 110 gives -10. Rows
                    // then start 10 pixels up under the header, which is painted over them later.
                    scroll = mCurrentOrigin.y % (mHourHeight + mColumnGap);
                }

                for (int hourNumber = 0; hourNumber < visibleNumberOfRows; hourNumber++) {

                    float top = headerHeight +scroll  + (mHourHeight + mColumnGap) * hourNumber;

                    float spacerPrice = 0;
                    // Positions past the adapter's row count get no cell.
                    if(slotPickerAdapter!=null&&maxNumberOfRows>hourNumber+startRow) {
                        SlotDisplay slotDisplay = slotPickerAdapter.getSlot(dayNumber, hourNumber+startRow);
                        // The tapped cell is drawn with the click background instead of the slot's
                        // own paint.
                        if(lastTapColumn == dayNumber && lastTapRow == hourNumber+startRow){
                            canvas.drawRect(startPixel, top, startPixel + mWidthPerDay, top + mHourHeight, mCellOnClickBG);
                        }else {
                            canvas.drawRect(startPixel, top, startPixel + mWidthPerDay, top + mHourHeight, slotDisplay.mSlotBgPaint);
                        }

                        // A price is drawn in the lower half, and spacerPrice lifts the time text
                        // by the price height plus its gap.
                        if(slotDisplay.price !=null){

                            canvas.drawText(slotDisplay.price, startPixel+mWidthPerDay/2, top + (mHourHeight+mSlotTextHeight+mPriceTextHeight)/2+mSpacerPrice, mPriceTextPaint);
                            spacerPrice = mPriceTextHeight + mSpacerPrice;
                        }
                        // The time text, plus am/pm when present, is centred as a block using
                        // fixed widths rather than widths measured per string.
                        float width =mTimeTextWidth;
                        float spacingBetweenTexts = App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.two_dp);
                        if(slotDisplay.amPm!=null){
                            width = mAmPmTextWidth+spacingBetweenTexts+mTimeTextWidth;
                        }
                        float xPadding = (mWidthPerDay - width)/2;


                        if(slotDisplay.text!=null){
                            //reset the text size from resources
                            slotDisplay.mSlotTextPaint.setTextSize(App.instance().getResources().getDimension(com.albelix.tckempen.R.dimen.slot_text_size));
                            canvas.drawText(slotDisplay.text, startPixel + +xPadding, (mHourHeight+mSlotTextHeight-spacerPrice)/2 + top, slotDisplay.mSlotTextPaint);
                        }
                        if(slotDisplay.amPm!=null) {
                            // The am/pm text starts right after the fixed time width plus a
                            // spacing of two dp.
                            canvas.drawText(slotDisplay.amPm, startPixel + xPadding + mTimeTextWidth + spacingBetweenTexts, (mHourHeight+mSlotTextHeight-spacerPrice)/2 + top, slotDisplay.mSlotAmPmPaint);
                        }
                    }
                }
                startPixel += mWidthPerDay+mColumnGap;
            }
        }

        // The header background is painted after the cells, so it covers rows that have scrolled
        // up beneath it.
        startPixel = startFromPixel;
        canvas.drawRect(0, 0, getWidth(), headerHeight, mHeaderBackgroundPaint);

        for(int dayNumber = startDay; dayNumber <= (startDay + mNumberOfVisibleDays)-spacer; dayNumber++){
            //Skip columns beyond the loaded sections
            if( dayNumber >= numberOfColumns) {
                continue;
            }

            SectionDisplay sectionHeader = slotPickerAdapter.getSection(dayNumber);
            canvas.drawText(sectionHeader.dayOfWeek,  startPixel+mWidthPerDay/2, weekY, mHeaderWeekPaint);
            canvas.drawText(sectionHeader.day,  startPixel+mWidthPerDay/2, dayY, mHeaderDayPaint);
            startPixel += mWidthPerDay+mColumnGap;
            // Ends as the rightmost drawn section, which onScroll reads.
            lastVisibleSection = dayNumber;
        }

        // Sticky label for the current month and floating label for the next one
        ArrayList<MonthDisplay> months = slotPickerAdapter.getMonths();
        // The first frame starts at the first month, so getMonths has to return at least one
        // entry.
        if(monthDisplay ==null){
            monthDisplay = months.get(0);
        }

        // Horizontal scroll in pixels as a positive number, in content coordinates.
        float startXForLeftMonth = -1*mCurrentOrigin.x;
        float startP = mHeaderRowPadding;
        float space = 100;

        // l is the point, `space` pixels before the current month's last column ends, where the
        // sticky label starts being pushed left. s is startP pixels after the month's first
        // column, where scrolling back returns to the previous month.
        float l = (mWidthPerDay+mColumnGap)*(monthDisplay.daysPassed+monthDisplay.daysInMonth)-space;
        float s = (mWidthPerDay+mColumnGap)*monthDisplay.daysPassed+startP;

        float startX = startP;
        // Example: a pitch of 275, daysPassed 0 and 30 days give l = 8250-100 = 8150. At a scroll
        // of 8200 the label moves to 10-50 = -40. Past a scroll of 8260 it would sit left of -100,
        // so the view switches to the next month and resets the label.
        if(l<=startXForLeftMonth ){
                startX-=startXForLeftMonth-l;
                if(startX<-space){
                    monthDisplay = monthDisplay.next;
                    startX = startP;
                }
        }else if(s>=startXForLeftMonth){
            if(monthDisplay.prev!=null) {
                monthDisplay = monthDisplay.prev;
                l = (mWidthPerDay+mColumnGap)*(monthDisplay.daysPassed+monthDisplay.daysInMonth)-space;
                if(l<=startXForLeftMonth) startX -= startXForLeftMonth - l;
            }
        }
        canvas.drawText(monthDisplay.month,startX,mHeaderRowPadding + mMonthTextHeight,mHeaderMonthPaint);

        // r is the content x of the next month's first column. Once it enters the view, the label
        // is drawn at r - scroll + startP, but never left of startP. monthDisplay.next is
        // dereferenced here, so every month reached needs a next entry.
        float r = monthDisplay.next.daysPassed*(mWidthPerDay+mColumnGap);
        if(r <= (startXForLeftMonth+getWidth())){
            float delta = getWidth() - (getWidth()+startXForLeftMonth - r)+startP;
            delta = Math.max(startP,delta);
            canvas.drawText(monthDisplay.next.month,delta,mHeaderRowPadding + mMonthTextHeight,mHeaderMonthPaint);
        }

        // Reached the end of the loaded slots: show the spinner and request the next page
        if(spacer ==1 && !didLoadAllRecords) {
            // Moves the bitmap centre to the origin, rotates it, then places it at the centre of
            // the spinner column and halfway down the view.
            Matrix matrix = new Matrix();
            float scale = 10;
            rotation += scale;
            float px  = startPixel+mWidthPerDay/2;
            float py = getHeight()/2;
            matrix.postTranslate( -bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            matrix.postRotate( rotation);
            matrix.postTranslate( px,py);
            canvas.drawBitmap(bitmap, matrix, null);
            // Redraws after 25 ms so the spinner keeps turning for as long as this branch is
            // reached.
            handler.postDelayed(runnable,25);
            // Requests the next page only once, and requires the end-of-page listener to be set.
            if(!didFireForNextPage){
                didReachedEndOfPageListener.didReachedEndOfPage();
                didFireForNextPage = true;
            }
        }

        try {
            if (android.os.Build.VERSION.SDK_INT != 23) {
                canvas.restore();
            }
        }catch(IllegalStateException e){

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean val = false;
        // A new touch clears the direction so the next onScroll picks the axis again.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            mCurrentScrollDirection = Direction.NONE;
        }
        val = mGestureDetector.onTouchEvent(event);
        return val;
    }
    @Override
    public void computeScroll() {
        super.computeScroll();


        // A fling that has moved and is within one column pitch of its end is stopped. Otherwise
        // its current position is copied to the axis recorded in mCurrentFlingDirection.
        if(mScroller.computeScrollOffset()){
            updateSlotWidth();
            if(Math.abs(mScroller.getFinalX() - mScroller.getCurrX())<mWidthPerDay+mColumnGap && Math.abs(mScroller.getFinalX
                    () - mScroller.getStartX())!=0){
                mScroller.forceFinished(true);
                float dayToSnap = Math.round(mCurrentOrigin.x/(mWidthPerDay+mColumnGap));
                float d = dayToSnap;
                if(mCurrentScrollDirection == Direction.LEFT){
                    d = d-1;
                }
                else{
                    d=d+1;
                }

                ViewCompat.postInvalidateOnAnimation(this);
            }
            else{
                if(mCurrentFlingDirection == Direction.VERTICAL){
                    mCurrentOrigin.y = mScroller.getCurrY();
                }
                else{
                    mCurrentOrigin.x = mScroller.getCurrX();

                }
                ViewCompat.postInvalidateOnAnimation(this);
            }
            // Resetting to NONE keeps onDraw from applying stale drag distances while a fling
            // runs.
            mCurrentScrollDirection = Direction.NONE;
        }


        // The sticky scroller, when running, drives only the x origin.
        if(mStickyScroller.computeScrollOffset()){
            mCurrentOrigin.x = mStickyScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);

        }
    }

    /**
     * Posted by the spinner branch to trigger the next frame.
     */
    private  Runnable runnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public interface DidReachedEndOfPageListener{
        void didReachedEndOfPage();
    }


    private final GestureDetector.SimpleOnGestureListener mGestureListener
            = new GestureDetector.SimpleOnGestureListener() {

        // Returning true makes the detector keep reporting this gesture, and stopping both
        // scrollers halts any fling under the finger.
        @Override
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            mStickyScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float headerHeight = getHeaderHeight();

            if (e.getY() < headerHeight) {

                return false;
            }

            // Hit test in content coordinates. Example: origin x = -600, tap x = 100 and a pitch
            // of 275 give 700/275 = 2. Origin y = -230, tap y = 300 and a header of 130 give
            // 400/110 = row 3.
            int column = (int) ((mCurrentOrigin.x * -1 + e.getX()) / (mWidthPerDay+mColumnGap));
            int row = (int) ((mCurrentOrigin.y * -1 + e.getY()  - headerHeight) / (mHourHeight+mColumnGap) );

            GSSlot.GsActivitySlotStatus status = slotPickerAdapter.getStatus(column,row);
            // Only available slots get the highlight.
            if(status == GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_AVAILABLE){
                lastTapColumn = column;
                lastTapRow = row;
                invalidate();
            }
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Stop scrolling because of this fling.
            mScroller.forceFinished(true);
            mStickyScroller.forceFinished(true);

            // Horizontal flings are unbounded here and are clamped by the next draw. Vertical
            // flings are bounded between min(0, -maxY) and 0.
            if(mCurrentFlingDirection.isHorizontal()) {
                mScroller.fling((int)mCurrentOrigin.x,0, (int)velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE,0,0);
            }
            else if(mCurrentFlingDirection == Direction.VERTICAL){
                int start = 0;

                start = (int)mCurrentOrigin.y;
                // Start the scroller for vertical scrolling.
                mScroller.fling(0, start, 0, (int) velocityY, 0, 0, (int) Math.min(0, -maxY), 0);
            }

            // Keep on drawing until the scrolling is finished.
            ViewCompat.postInvalidateOnAnimation(GSMulitDaySlotPickerView.this);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Determine the scroll direction once per gesture.
            if(mCurrentScrollDirection == Direction.NONE){
                // The dominant axis decides the direction. A positive distanceX means the finger
                // moved left, which is LEFT.
                if(Math.abs(distanceX)>Math.abs(distanceY)) {
                    if (distanceX > 0) {
                        mCurrentScrollDirection = Direction.LEFT;
                    } else {
                        mCurrentScrollDirection = Direction.RIGHT;
                    }
                    mCurrentFlingDirection = mCurrentScrollDirection;
                } else {
                    mCurrentFlingDirection = Direction.VERTICAL;
                    mCurrentScrollDirection = Direction.VERTICAL;
                }

            }

            // Blocks RIGHT at the left edge, VERTICAL once scrolled past maxY, and LEFT based on
            // lastVisibleSection. A blocked event returns false and stores no distance.
            if( (mCurrentScrollDirection != Direction.RIGHT || !(mCurrentOrigin.x>=0)) &&
                    (mCurrentScrollDirection != Direction.LEFT || lastVisibleSection < slotPickerAdapter.getNumberOfSections()) &&
                    (mCurrentScrollDirection != Direction.VERTICAL || !(maxY < -1 * mCurrentOrigin.y))){
                mDistanceX = distanceX;
                mDistanceY = distanceY;
                invalidate();
                return true;
            }
            else{
                return false;
            }
        }
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }


        // Fires only after the detector has ruled out a double tap. It uses the same hit test as
        // onSingleTapUp, and the selection listener must be set.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            float headerHeight = getHeaderHeight();

            if (e.getY() < headerHeight) {

                return false;
            }

            int column = (int) ((mCurrentOrigin.x * -1 + e.getX()) / (mWidthPerDay+mColumnGap));
            int row = (int) ((mCurrentOrigin.y * -1 + e.getY()  - headerHeight) / (mHourHeight+mColumnGap) );

            GSSlot.GsActivitySlotStatus status = slotPickerAdapter.getStatus(column,row);
            if(status == GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_AVAILABLE){
                didSelectSlotListener.didSelectSlot(column, row);
            }

            return super.onSingleTapConfirmed(e);
        }

    };

    /**
     * Draw data for one cell. A null text, price or amPm is skipped, but mSlotBgPaint is always
     * drawn.
     */
    public static class SlotDisplay{
        public String text;
        public String price;
        public String amPm;
        public Paint mSlotBgPaint;
        public Paint mSlotTextPaint;
        public Paint mSlotAmPmPaint;
    }

    public static class SectionDisplay{
        public String day;
        public String dayOfWeek;
    }

    /**
     * Months form a linked list. daysPassed is the column index where the month starts, and
     * daysInMonth is how many columns it spans.
     */
    public static class MonthDisplay{
        public MonthDisplay next;
        public MonthDisplay prev;
        public String month;
        public int daysPassed;
        public int daysInMonth;
    }

    public interface SlotPickerAdapter{
        int getNumberOfSections();
        SlotDisplay getSlot(int section, int slot);
        GSSlot.GsActivitySlotStatus getStatus(int section, int slot);
        int getRowCount();
        SectionDisplay getSection(int section);
        ArrayList<MonthDisplay> getMonths();
    }


    /**
     * Clearing the flag lets the next arrival at the end column request another page.
     */
    public void notifyDatasetChanged() {
        invalidate();
        didFireForNextPage = false;
    }

    public void setDidReachedEndOfPageListener(DidReachedEndOfPageListener didReachedEndOfPageListener) {
        this.didReachedEndOfPageListener = didReachedEndOfPageListener;
    }

    public void setSlotPickerAdapter(SlotPickerAdapter slotPickerAdapter) {
        this.slotPickerAdapter = slotPickerAdapter;
    }

    public void setDidSelectSlotListener(DidSelectSlotListener didSelectSlotListener) {
        this.didSelectSlotListener = didSelectSlotListener;
    }

    public interface DidSelectSlotListener{
        void didSelectSlot(int section, int slot);
    }
}
