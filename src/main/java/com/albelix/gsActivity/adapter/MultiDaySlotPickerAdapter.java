/*
 * Supplies a multi-day slot grid with its columns (days from today's midnight in the given time
 * zone), its rows (time steps) and the look of each slot. The constructor builds 24 linked month
 * sections once. setSlots stores the availability data and derives the number of day sections from
 * its lastFetchTime. For each section it also builds a "dd-M-yy" date key. Every slot lookup turns
 * (section, row) into that key plus the time minTime + frequency * row and reads bookableItems
 * with them. Before setSlots, or for any missing entry, lookups fall back to defaults instead of
 * throwing.
 */
package com.albelix.gsActivity.adapter;

import android.graphics.Paint;

import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.serializer.AvailabilitySerializer;
import com.albelix.gsActivity.utils.GSSingleton;
import com.albelix.gsActivity.views.GSMulitDaySlotPickerView;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class MultiDaySlotPickerAdapter implements GSMulitDaySlotPickerView.SlotPickerAdapter {
    public ArrayList<GSMulitDaySlotPickerView.MonthDisplay> months = new ArrayList<>();
    /**
     * Index is the day offset from today; the value is the date string used to find that day in
     * bookableItems.
     */
    public ArrayList<String> sectionsKey = new ArrayList<>();
    public AvailabilitySerializer dataModal;
    /**
     * Paint caches keyed by slot status: the first slot seen with a status fixes that status's
     * colours, and all later slots with it share the same Paint objects.
     */
    private HashMap<GSSlot.GsActivitySlotStatus, Paint> bgPaints = new HashMap<>();
    private HashMap<GSSlot.GsActivitySlotStatus, Paint> textPaints = new HashMap<>();
    private HashMap<GSSlot.GsActivitySlotStatus, Paint> amPmPaints = new HashMap<>();
    Calendar today;
    private TimeZone timeZone;
    public MultiDaySlotPickerAdapter(TimeZone timeZone) {

        this.timeZone = timeZone;

        today = new GregorianCalendar();
        today.setTimeZone(timeZone);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);



        Calendar calTemp = (Calendar) today.clone();
        int daysPassed = 0;
        GSMulitDaySlotPickerView.MonthDisplay prev = null;
        for(int i = 0; i < 24; i++) {
            // Year is reset on every pass because MONTH is set to today's month plus i; the
            // lenient calendar rolls overflow forward, e.g. month index 11 + 2 becomes February of
            // the next year.
            calTemp.set(Calendar.YEAR, today.get(Calendar.YEAR));
            calTemp.set(Calendar.MONTH, today.get(Calendar.MONTH) + i);
            GSMulitDaySlotPickerView.MonthDisplay section = new GSMulitDaySlotPickerView.MonthDisplay();
            section.daysInMonth = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
            section.month = calTemp.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            if (i == 0) {
                // The first month counts only from today: on the 20th of a 30-day month, 30 - 20 +
                // 1 = 11 days.
                section.daysInMonth = section.daysInMonth - calTemp.get(Calendar.DAY_OF_MONTH) + 1;
            }
            // The next months are counted from their first day, which every month has.
            calTemp.set(Calendar.DAY_OF_MONTH, 1);

               // Offset of this month's first day among all day columns.
               section.daysPassed = daysPassed;
                daysPassed += section.daysInMonth;



            if(prev != null){
                prev.next = section;
                section.prev = prev;
            }
            prev = section;
            months.add(section);
        }

    }





    @Override
    public int getRowCount() {
        int rows = 0;
        try {
            // Zero when no data has been set, because the NullPointerException from the null
            // dataModal is swallowed.
            rows = dataModal.numberOfRows;
        }
        catch (Exception e){

        }
        return rows;
    }

    @Override
    public int getNumberOfSections() {
        int days = 0;
        try{
            Long startTimeStamp = today.getTimeInMillis();
            // Both values are compared as milliseconds; a lastFetchTime equal to today's midnight
            // yields 0 sections.
            if(!dataModal.lastFetchTime.equals(startTimeStamp)){
               // Whole days between today's midnight and lastFetchTime plus one, with integer
               // division: 2.5 days ahead gives 2 + 1 = 3 sections.
               days = (int) ((((dataModal.lastFetchTime - startTimeStamp) / 86400000)) + 1);
            }

        }
        catch (Exception e){

        }
        return days;
    }

    @Override
    public ArrayList<GSMulitDaySlotPickerView.MonthDisplay> getMonths() {
        return months;
    }

    @Override
    public GSMulitDaySlotPickerView.SectionDisplay getSection(int section) {
        // New formatters on each call, set to the picker's time zone so weekday and day match the
        // day keys; "EEE" gives the short weekday name in the default locale.
        SimpleDateFormat dfWeek = new SimpleDateFormat("EEE");
        SimpleDateFormat dfDay = new SimpleDateFormat("dd");
        dfWeek.setTimeZone(timeZone);
        dfDay.setTimeZone(timeZone);
        Calendar cale = (Calendar) today.clone();
        // Day offset from today with month rollover, the same way setSlots builds its keys.
        cale.set(Calendar.DAY_OF_MONTH, cale.get(Calendar.DAY_OF_MONTH) + section);
        GSMulitDaySlotPickerView.SectionDisplay sectionOb = new GSMulitDaySlotPickerView.SectionDisplay();
        sectionOb.dayOfWeek = dfWeek.format(cale.getTime());
        sectionOb.day = dfDay.format(cale.getTime());
        return sectionOb;
    }

    /**
     * Returns null when the section is out of range, no data is set, the day key is missing or no
     * slot exists at that time.
     */
    public GSSlot getSlotInfo(int section, int row) {

        GSSlot slot = null;
        try{
            String sectionKey = sectionsKey.get(section);
            // Row-to-time mapping: with minTime 480 and frequency 30, row 2 gives 480 + 60 = 540.
            Integer time = new Integer(dataModal.minTime + (dataModal.frequency * row));
            slot = dataModal.bookableItems.get(sectionKey).get(time);
        }
        catch (Exception e){

        }
        return slot;
    }

    @Override
    public GSSlot.GsActivitySlotStatus getStatus(int section, int row) {
        GSSlot.GsActivitySlotStatus status = null;

        try{

            String sectionKey = sectionsKey.get(section);
            Integer time = new Integer(dataModal.minTime + (dataModal.frequency * row));
            GSSlot slot = dataModal.bookableItems.get(sectionKey).get(time);
            // A missing day or slot fails with a NullPointerException here, which is reported as
            // the by-exception unavailable status rather than null.
            status = slot.getSlotStatus();
        }
        catch (Exception e){
            status =  GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE_BY_EXCEPTION;
        }
        return  status;
    }

    @Override
    public GSMulitDaySlotPickerView.SlotDisplay getSlot(int section, int row) {
        GSMulitDaySlotPickerView.SlotDisplay slotDisplay = new GSMulitDaySlotPickerView.SlotDisplay();
        try{

            String sectionKey = sectionsKey.get(section);
            Integer time = new Integer(dataModal.minTime + (dataModal.frequency * row));
            GSSlot slot = dataModal.bookableItems.get(sectionKey).get(time);
            // Builds a Paint only the first time a status is seen; later slots with that status
            // reuse it.
            if(bgPaints.containsKey(slot.getSlotStatus())){
                slotDisplay.mSlotBgPaint = bgPaints.get(slot.getSlotStatus());
            }
            else {
                slotDisplay.mSlotBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                slotDisplay.mSlotBgPaint.setColor(slot.getBgColor());
                bgPaints.put(slot.getSlotStatus(), slotDisplay.mSlotBgPaint);

            }
            if(textPaints.containsKey(slot.getSlotStatus())){
                slotDisplay.mSlotTextPaint = textPaints.get(slot.getSlotStatus());


            }
            else {
                slotDisplay.mSlotTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                slotDisplay.mSlotTextPaint.setColor(slot.getForegroundColor());
                slotDisplay.mSlotTextPaint.setTextAlign(Paint.Align.LEFT);
                slotDisplay.mSlotTextPaint.setTextSize(App.instance().getResources().getDimension(R.dimen.slot_text_size));
                slotDisplay.mSlotTextPaint.setTypeface(GSSingleton.getInstance().getRobotoRegular());
                textPaints.put(slot.getSlotStatus(), slotDisplay.mSlotTextPaint);

            }
            if(amPmPaints.containsKey(slot.getSlotStatus())){
                slotDisplay.mSlotAmPmPaint = amPmPaints.get(slot.getSlotStatus());


            }
            else {
                slotDisplay.mSlotAmPmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                slotDisplay.mSlotAmPmPaint.setColor(slot.getForegroundColor());
                slotDisplay.mSlotAmPmPaint.setTextAlign(Paint.Align.LEFT);
                slotDisplay.mSlotAmPmPaint.setTextSize(App.instance().getResources().getDimension(R.dimen.slot_text_am_pm_size));
                slotDisplay.mSlotAmPmPaint.setTypeface(GSSingleton.getInstance().getRobotoRegular());
                amPmPaints.put(slot.getSlotStatus(), slotDisplay.mSlotAmPmPaint);

            }
            slotDisplay.text = slot.getDisplayText();
            slotDisplay.amPm = slot.getAmPm();
            // Only available slots show a price; the other statuses leave it unset.
            if(slot.getSlotStatus() == GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_AVAILABLE){
                slotDisplay.price = slot.getPriceToDisplay();
            }



        }
        catch(Exception e){
            // A failed lookup gets only a background paint, the resource colour for unavailable,
            // cached under that status; the text, price and text paints stay unset.
            if(bgPaints.containsKey(GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE)){
                slotDisplay.mSlotBgPaint = bgPaints.get(GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE);
            }
            else {
                slotDisplay.mSlotBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                slotDisplay.mSlotBgPaint.setColor(App.instance().getResources().getColor(R.color.slot_picker_slot_bg_unavailable));
                bgPaints.put(GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE,slotDisplay.mSlotBgPaint);

            }

        }
        return slotDisplay;
    }

    public void setSlots(AvailabilitySerializer dataModal){
        // Must be stored before the section count is read, because getNumberOfSections computes
        // from this model.
        this.dataModal = dataModal;

        int sectionCount = getNumberOfSections();
        // row will come from serializer

        SimpleDateFormat df = new SimpleDateFormat("dd-M-yy");
        df.setTimeZone(timeZone);

        // Rebuilt from scratch, so sections from earlier data never remain.
        sectionsKey = new ArrayList<>();
        for(int i = 0; i < sectionCount; i++){
            Calendar cale = (Calendar) today.clone();
            cale.set(Calendar.DAY_OF_MONTH, cale.get(Calendar.DAY_OF_MONTH) + i);
            // Keys are formatted in the picker's time zone from today plus i days; a day whose key
            // is absent from bookableItems shows every slot as unavailable.
            String key = df.format(cale.getTime());
            sectionsKey.add(key);
        }

    }
}
