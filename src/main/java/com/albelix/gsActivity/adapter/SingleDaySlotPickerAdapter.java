/*
 * Feeds the single-day slot picker view a grid of time slots in which each section is a bookable
 * item and each row is a time step from the day's first slot. A row becomes the minute value
 * minTime + frequency × row, and that value as a decimal string looks up the slot in the item's
 * slots map inside the SingleDayPicker model. setSlots must run first. Until then every query
 * falls into its catch block and returns zero, null or an unavailable default. Paint objects are
 * cached per slot status and shared by every slot drawn with that status.
 */
package com.albelix.gsActivity.adapter;

import android.graphics.Paint;

import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.entity.SingleDayPicker;
import com.albelix.gsActivity.utils.GSSingleton;
import com.albelix.gsActivity.views.GSMulitDaySlotPickerView;
import com.albelix.gsActivity.views.GSSingleDaySlotPickerView;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SingleDaySlotPickerAdapter implements GSSingleDaySlotPickerView.SlotPickerAdapter {

    private TimeZone timeZone;

    /**
     * Each cache holds one Paint per status, and its colour comes from the first slot with that
     * status that getSlot meets. Later slots with the same status reuse that Paint even if their
     * own colours differ.
     */
    private HashMap<GSSlot.GsActivitySlotStatus, Paint> bgPaints = new HashMap<GSSlot.GsActivitySlotStatus, Paint>();
    private HashMap<GSSlot.GsActivitySlotStatus, Paint> textPaints = new HashMap<GSSlot.GsActivitySlotStatus, Paint>();
    private HashMap<GSSlot.GsActivitySlotStatus, Paint> amPmPaints = new HashMap<GSSlot.GsActivitySlotStatus, Paint>();

    private List<BookableItem> bookableItems;

    public ArrayList<GSMulitDaySlotPickerView.MonthDisplay> months = new ArrayList<GSMulitDaySlotPickerView.MonthDisplay>();
    public SingleDayPicker dataModal;

    Calendar today;

    public SingleDaySlotPickerAdapter(TimeZone timeZone) {
        this.timeZone = timeZone;

        // Midnight of the current day in the given time zone, fixed when the adapter is built.
        today = new GregorianCalendar(timeZone);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public int getRowCount() {

        int count =0;

        try {
            // Zero rows while no model has been set.
            count = dataModal.numberOfRows;
        } catch(Exception ex) {

        }

        return count;
    }

    @Override
    public int getNumberOfSections() {
        int numberOfSections = 0;

        try {
            // The section count follows the item list passed to setSlots, not the model's own item
            // map.
            numberOfSections = bookableItems.size();
        } catch( Exception ex) {

        }

        return  numberOfSections;
    }

    @Override
    public String getSection(int section) {
        // Null when the section is out of range or no items are set.
        String sectionHeading = null;
        try {
            BookableItem item = bookableItems.get(section);
            sectionHeading = item.getName();
        } catch(Exception ex) {

        }
        return sectionHeading;
    }

    public GSSlot getSlotInfo(int section, int row) {
        GSSlot slotInfo = null;
        try {
            BookableItem item = bookableItems.get(section);

            // For example, minTime 480, frequency 30 and row 3 give 570 and the key "570".
            // intValue truncates any fraction, so 570.9 also gives "570".
            Double minutes = new Double(dataModal.minTime  + ((dataModal.frequency) * row));
            String timeInMinutes = Integer.toString(minutes.intValue());

            // The model's entry is found by the id of this section's item. A missing id throws and
            // is caught, and a missing time key makes get return null, so either way the method
            // returns null.
            BookableItem itemRows = dataModal.bookableItems.get(item.getId());

            slotInfo =  itemRows.slots.get(timeInMinutes);

        } catch(Exception e) {

        }

        return slotInfo;
    }


    @Override
    public GSSlot.GsActivitySlotStatus getStatus(int section, int row) {
        GSSlot.GsActivitySlotStatus slotStatus;

        try {
            BookableItem item = bookableItems.get(section);

            Double minutes = new Double(dataModal.minTime  + ((dataModal.frequency) * row));
            String timeInMinutes = Integer.toString(minutes.intValue());

            BookableItem itemRows = dataModal.bookableItems.get(item.getId());

            GSSlot slotInfo =  itemRows.slots.get(timeInMinutes);
            // A missing slot makes getSlotStatus throw, and that is reported as
            // GS_ACTIVITY_SLOT_UNAVAILABLE_BY_EXCEPTION rather than as a plain unavailable status.
            slotStatus = slotInfo.getSlotStatus();


        } catch (Exception ex) {
            slotStatus = GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE_BY_EXCEPTION;
        }

        return slotStatus;
    }

    @Override
    public GSSingleDaySlotPickerView.SlotDisplay getSlot(int section, int row) {

        GSSingleDaySlotPickerView.SlotDisplay slotDisplay = new GSSingleDaySlotPickerView.SlotDisplay();

        try {

            BookableItem item = bookableItems.get(section);

            Double minutes = new Double(dataModal.minTime  + ((dataModal.frequency) * row));
            String timeInMinutes = Integer.toString(minutes.intValue());

            BookableItem itemRows = dataModal.bookableItems.get(item.getId());

            GSSlot slotInfo =  itemRows.slots.get(timeInMinutes);

            if(bgPaints.containsKey(slotInfo.getSlotStatus())) {
                slotDisplay.mSlotBgPaint = bgPaints.get(slotInfo.getSlotStatus());
            } else {
                slotDisplay.mSlotBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                slotDisplay.mSlotBgPaint.setColor(slotInfo.getBgColor());
                bgPaints.put(slotInfo.getSlotStatus(), slotDisplay.mSlotBgPaint);
            }


            if(textPaints.containsKey(slotInfo.getSlotStatus())) {
                slotDisplay.mSlotTextPaint = textPaints.get(slotInfo.getSlotStatus());
            } else {
                // The text and am/pm paints both take the slot's foreground colour and the shared
                // Roboto typeface but get their sizes from separate dimension resources.
                slotDisplay.mSlotTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                slotDisplay.mSlotTextPaint.setColor(slotInfo.getForegroundColor());
                slotDisplay.mSlotTextPaint.setTextAlign(Paint.Align.LEFT);
                slotDisplay.mSlotTextPaint.setTextSize(App.instance().getResources().getDimension(R.dimen.slot_text_size));
                slotDisplay.mSlotTextPaint.setTypeface(GSSingleton.getInstance().getRobotoRegular());
                textPaints.put(slotInfo.getSlotStatus(), slotDisplay.mSlotTextPaint);
            }


            if(amPmPaints.containsKey(slotInfo.getSlotStatus())) {
                slotDisplay.mSlotAmPmPaint = amPmPaints.get(slotInfo.getSlotStatus());
            } else {
                slotDisplay.mSlotAmPmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                slotDisplay.mSlotAmPmPaint.setColor(slotInfo.getForegroundColor());
                slotDisplay.mSlotAmPmPaint.setTextAlign(Paint.Align.LEFT);
                slotDisplay.mSlotAmPmPaint.setTextSize(App.instance().getResources().getDimension(R.dimen.slot_text_am_pm_size));
                slotDisplay.mSlotAmPmPaint.setTypeface(GSSingleton.getInstance().getRobotoRegular());
                amPmPaints.put(slotInfo.getSlotStatus(), slotDisplay.mSlotAmPmPaint);

            }




            slotDisplay.text = slotInfo.getDisplayText();
            slotDisplay.amPm = slotInfo.getAmPm();
            // A price is set only for available slots that have one; otherwise price keeps its
            // SlotDisplay default.
            if(slotInfo.getSlotStatus() == GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_AVAILABLE) {
                if(slotInfo.getPriceToDisplay() != null) {
                    slotDisplay.price = slotInfo.getPriceToDisplay();
                }
            }

        } catch(Exception e) {
            // On failure the background paint falls back to the unavailable colour and is cached
            // under GS_ACTIVITY_SLOT_UNAVAILABLE, the same entry real unavailable slots use. Text
            // and am/pm paints are set only if the failure came after they were assigned.
            e.printStackTrace();
            if(bgPaints.containsKey(GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE)) {
                slotDisplay.mSlotBgPaint = bgPaints.get(GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE);
            } else {
                slotDisplay.mSlotBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                slotDisplay.mSlotBgPaint.setColor(App.instance().getResources().getColor(R.color.slot_picker_slot_bg_unavailable));
                bgPaints.put(GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE, slotDisplay.mSlotBgPaint);
            }


        }

        return slotDisplay;

    }

    public void setSlots(SingleDayPicker dataModal, List<BookableItem> bookableItems) {
        // The references are stored without copying, so later changes to the model or the list
        // show up on the next query.
        this.dataModal = dataModal;
        this.bookableItems = bookableItems;
    }

}
