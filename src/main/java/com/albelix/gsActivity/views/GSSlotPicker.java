/*
 * Measures sample text once, when the view is constructed, and keeps the sizes that slot layout
 * needs: the minimum slot width, the heights of the time and price text, and paints for price text
 * and for a selected cell's background. The constructor calls getHourFormat first because that
 * call also sets is24HourFormat, and the constructor checks that flag next. In 12-hour mode the
 * formatted current time is split at "-" into hour and AM/PM parts, and each part is measured
 * separately. The minimum width then builds up from the AM/PM width, the time width and padding on
 * both sides.
 */
package com.albelix.gsActivity.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.albelix.gsActivity.utils.GSSingleton;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GSSlotPicker extends View {

    /**
     * Sum of the AM/PM width (12-hour mode only), the time text width and the padding on both
     * sides. In 24-hour mode it starts from this 0, so it holds only time plus padding.
     */
    protected float slotMinWidth = 0;
    protected float mAmPmTextWidth;
    protected float mSpaceBetweenHourAndAMPM = 0;
    protected float mSlotTextHeight;
    protected float mTimeTextWidth;
    protected float mColumnGap;
    protected float mSlotLeftAndRightPadding = 0;
    protected int mNumberOfVisibleDays = 4;
    protected PointF mCurrentOrigin = new PointF(0f, 0f);
    protected int mHourHeight = 0;
    protected float mPriceTextHeight;
    protected Paint mPriceTextPaint;
    protected float mSpacerPrice;
    protected Paint mCellOnClickBG;
    /**
     * Null until getHourFormat first runs, then cached, so a later change to the system setting is
     * not picked up.
     */
    private String hourFormat;
    /**
     * Correct only after getHourFormat has run; only the 24-hour branch sets it true.
     */
    private boolean is24HourFormat = false;

    public GSSlotPicker(Context context) {
        this(context, null);
    }

    public GSSlotPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSSlotPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // One Rect is reused: each getTextBounds call overwrites it, so each width or height is
        // read right after its own measurement.
        Rect rect = new Rect();

        // Get the date AM, PM dynamic format (am,pm or AM,PM)
        SimpleDateFormat hr = new SimpleDateFormat(getHourFormat());
        String currentHourWithAmMP = hr.format(new Date());

        if(!is24HourFormat) { // if hour format is am or pm
            // With the pattern "hh:mm-a", a time such as "09:30-PM" splits into "09:30" for the
            // hour part and "PM" for the marker, which is measured next.
            String hourAndAmOrPm[] = currentHourWithAmMP.split("-");
            currentHourWithAmMP = hourAndAmOrPm[0];

            // Measure AM/PM string and get its width.
            Paint mAmPmTextPaint = new Paint();
            mAmPmTextPaint.setTextAlign(Paint.Align.CENTER);
            mAmPmTextPaint.setTextSize(App.instance().getResources().getDimension(R.dimen.slot_text_am_pm_size));
            mAmPmTextPaint.getTextBounds(hourAndAmOrPm[1], 0, hourAndAmOrPm[1].length(), rect);
            mAmPmTextWidth = rect.width();

            mSpaceBetweenHourAndAMPM = 0;
            slotMinWidth = mAmPmTextWidth + mSpaceBetweenHourAndAMPM;
        }

        // Measure time string and get its height .
        Paint mSlotTextPaint = new Paint();
        mSlotTextPaint.setTextAlign(Paint.Align.LEFT);
        mSlotTextPaint.setTextSize(App.instance().getResources().getDimension(R.dimen.slot_text_size));
        mSlotTextPaint.getTextBounds(currentHourWithAmMP, 0, currentHourWithAmMP.length(), rect);
        mSlotTextHeight = rect.height();
        // The width comes from the hour part alone, because in 12-hour mode the AM/PM marker was
        // split off above.
        mTimeTextWidth = rect.width();

        mSlotLeftAndRightPadding = App.instance().getResources().getDimension(R.dimen.two_dp);
        // Example: AM/PM width 20, time width 40 and padding 3 give 20 + 0 + 40 + 6 = 66.
        slotMinWidth+= mTimeTextWidth + (2 * mSlotLeftAndRightPadding);
        mColumnGap = App.instance().getResources().getDimension(R.dimen.one_dp);

        mPriceTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPriceTextPaint.setColor(Color.WHITE);
        mPriceTextPaint.setTextAlign(Paint.Align.CENTER);
        mPriceTextPaint.setTextSize(App.instance().getResources().getDimension(R.dimen.slot_picker_price_text_size));
        mPriceTextPaint.setTypeface(GSSingleton.getInstance().getRobotoLight());
        String price = "£10.00";
        // The sample price is measured only for its height; its width is discarded.
        mPriceTextPaint.getTextBounds(price, 0, price.length(), rect);
        mPriceTextHeight = rect.height();

        mCellOnClickBG = new Paint();
        mCellOnClickBG.setColor(App.instance().getResources().getColor(R.color.slot_picker_slot_bg_selected));

        mSpacerPrice = App.instance().getResources().getDimension(R.dimen.slot_space_between_time_and_price);
    }

    /**
     * The "-" in the 12-hour pattern is the separator that the constructor splits on.
     */
    public String getHourFormat() {

        if(hourFormat == null) {
            if (!DateFormat.is24HourFormat(App.instance())) {
                hourFormat = "hh:mm-a";
            } else {
                hourFormat = "HH:mm";
                is24HourFormat  = true;
            }
        }
        return hourFormat;
    }
}
