/*
 * Turns a date range into rows and month sections for a day picker that starts at today's midnight
 * in the given time zone. Row index i means "today plus i days". getRow computes that date on
 * demand. setMaxDay walks the days up to a limit and records the row count and the month sections.
 * The sections are linked through prev and next and carry each month's row offset in daysPassed.
 * Until setMaxDay is called there are no rows and no months.
 */
package com.albelix.gsActivity.adapter;

import com.albelix.gsActivity.views.DayPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class GSDayPickerAdapter implements DayPickerView.DayPickerAdapter {
    public ArrayList<DayPickerView.MonthDisplay> months = new ArrayList<>();
    public ArrayList<DayPickerView.DayPickerRow> days = new ArrayList<>();
    private Long maxDay = 0L;
    private int numberOfRows = 0;
    private TimeZone timeZone;
    /**
     * Midnight of the current day in the picker's time zone; every row and section is counted from
     * it, so it is never modified.
     */
    private Calendar today;

    public GSDayPickerAdapter(TimeZone timeZone) {

        this.timeZone = timeZone;

        today = new GregorianCalendar();
        today.setTimeZone(timeZone);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public int getNumberOfRows() {
        return numberOfRows;
    }

    @Override
    public DayPickerView.DayPickerRow getRow(int index) {
        // Works on a clone so today stays fixed; the lenient calendar rolls day overflow into the
        // next month, e.g. today Jan 30 with index 3 sets day 33, which becomes Feb 2.
        Calendar datTemp = (Calendar) today.clone();
        datTemp.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + index);
        DayPickerView.DayPickerRow section = new DayPickerView.DayPickerRow();
        section.week = datTemp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        section.day = Integer.toString(datTemp.get(Calendar.DAY_OF_MONTH));
        return section;

    }

    @Override
    public ArrayList<DayPickerView.MonthDisplay> getMonths() {
        return months;
    }



    // time is in seconds; rebuilds the month sections from today up to that day
    public void setMaxDay(Long time){
        // Running offset of the first row of each month section.
        int daysPassed = 0;
        this.maxDay = time;
        Calendar maxDayCalendar = new GregorianCalendar();
        maxDayCalendar.setTimeZone(timeZone);
        // The limit arrives in seconds and is converted to milliseconds for the Calendar.
        maxDayCalendar.setTimeInMillis(time*1000);
        DayPickerView.MonthDisplay prev  = null;
        Calendar calTemp = (Calendar) today.clone();
        Calendar lastRow = today;
        // Fresh list and count, so a second call replaces the earlier sections rather than
        // appending to them.
        months = new ArrayList<>();
        numberOfRows = 0;
        int lastMonth = today.get(Calendar.MONTH);
        DayPickerView.MonthDisplay section = new DayPickerView.MonthDisplay();
        // Moves one day per pass from today, capped at 300 days, so a far-off limit yields at most
        // 300 rows.
        for(int i = 0; i < 300; i++){
            boolean isLastDay = false;
            if(calTemp.getTimeInMillis() > maxDayCalendar.getTimeInMillis()){
                isLastDay = true;
            }
            // A section is closed when the month changes or the limit is passed, and it is
            // described by lastRow, the previous day, which still lies in the closing month.
            if(calTemp.get(Calendar.MONTH) != lastMonth || isLastDay){

                if(prev == null){
                    // The first month counts only from today: with today the 20th of a 31-day
                    // month, 31 - 20 + 1 = 12 rows.
                    section.daysInMonth = lastRow.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH) + 1;

                }
                else {
                    // Later months count their full length, even the final one cut short by the
                    // limit.
                    section.daysInMonth = lastRow.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                section.daysPassed = daysPassed;
                daysPassed += section.daysInMonth;

                if(prev != null){
                    prev.next = section;
                    section.prev = prev;
                }
                prev = section;
                // The current day's month becomes the one to watch for the next change.
                lastMonth = calTemp.get(Calendar.MONTH);

                section.month = lastRow.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                months.add(section);
                section = new DayPickerView.MonthDisplay();
            }
            if (isLastDay){
                break;
            }
            // Counts each day up to the last one not after the limit; a limit before today gives 0
            // rows and one first-month section.
            numberOfRows++;
            lastRow = (Calendar) calTemp.clone();
            calTemp.set(Calendar.DAY_OF_MONTH, calTemp.get(Calendar.DAY_OF_MONTH) + 1);
        }


    }

    public Long getMaxDay() {
        return maxDay;
    }



}
