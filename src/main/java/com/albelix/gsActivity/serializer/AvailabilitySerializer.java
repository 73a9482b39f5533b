/*
 * Collects the availability slots of one bookable item, chosen by the id given to the constructor,
 * into a grid keyed first by a site-local date section and then by minute of the day.
 * jsonDeserialize also tracks the earliest and latest minute seen, the latest slot time in
 * lastFetchTime, and whether slots past maxBookableTime were dropped. From the minute range and
 * frequency it derives numberOfRows. Nothing is reset between calls, so later calls add to the
 * same maps and can only widen minTime, maxTime and lastFetchTime.
 */
package com.albelix.gsActivity.serializer;

import android.text.format.DateFormat;

import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.myfitapplib.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvailabilitySerializer {
    /**
     * Maps a section name in dd-M-yy form to that day's slots, keyed by minute of the day;
     * sections keeps the names in the order they were first seen.
     */
    public HashMap<String,HashMap<Integer, GSSlot>> bookableItems;
    public int minTime;
    public int maxTime;
    public int frequency;
    public List<String> sections;
    public int numberOfRows;

    public Long maxBookableTime;
    public Long lastFetchTime;
    public boolean isLastRecord;
    private String bookableItemId;
    private String hourFormat;
    private boolean is24HourFormat;

    public AvailabilitySerializer(String bookableItemId) {
        bookableItems = new HashMap<>();
        // 9999 sits above any minute of the day (at most 1439), so the first slot always lowers
        // it. jsonDeserialize checks that starting value.
        minTime = 9999;
        maxTime = 0;
        frequency = 0;
        numberOfRows = 0;
        sections = new ArrayList<>();
        isLastRecord = false;
        is24HourFormat = false;

        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.setTimeZone(TimeZone.getTimeZone("utc"));

        // Starts as epoch milliseconds from the calendar with hour, minute, second and millisecond
        // cleared; jsonDeserialize only raises it to later slot times.
        lastFetchTime = calendar.getTimeInMillis();

        this.bookableItemId = bookableItemId;
    }

    /**
     * Reads the device's 12/24-hour setting once and caches the pattern. is24HourFormat is set
     * only here, so this must run before that flag is read.
     */
    public String getHourFormat() {
        if (hourFormat == null) {
            if (!DateFormat.is24HourFormat(App.instance())) {
                hourFormat = "hh:mm-a";
            } else {
                hourFormat = "HH:mm";
                is24HourFormat = true;
            }
        }
        return hourFormat;
    }


    public void jsonDeserialize(JSONObject remoteObject) {
        try {
            // frequency, maxBookableTime, bookableItems and siteTimezone are required: a missing
            // one ends parsing early and leaves the fields as they were, though numberOfRows is
            // still recomputed below.
            frequency = remoteObject.getInt("frequency");
            maxBookableTime = remoteObject.getLong("maxBookableTime");

            JSONArray remoteBookableItems = remoteObject.getJSONArray("bookableItems");
            String siteTimeZoneName = remoteObject.getString("siteTimezone");
            TimeZone siteTimeZone = TimeZone.getTimeZone(siteTimeZoneName);
            int nbBI = remoteBookableItems.length();

            for (int i = 0; i < nbBI; i++) {
                JSONObject bookableItemJSON = remoteBookableItems.getJSONObject(i);
                BookableItem bookableItem = new BookableItem();
                bookableItem.setName(bookableItemJSON.getString("n"));
                bookableItem.setId(bookableItemJSON.getString("id"));

                // Only the item whose id matches the constructor's id has its slots read; all
                // other items are skipped.
                if (bookableItemJSON.getString("id").equals(bookableItemId)) {
                    JSONArray remoteSlots = bookableItemJSON.getJSONArray("slots");

                    int nbSlots = remoteSlots.length();
                    for (int j = 0; j < nbSlots; j++) {
                        JSONObject remoteSlot = remoteSlots.getJSONObject(j);
                        GSSlot slot = new GSSlot(remoteSlot);
                        slot.setSiteTimezone(siteTimeZone);
                        slot.setBookableItem(bookableItem);
                        // sUTC is given in seconds; it is converted to milliseconds for Date
                        try {
                            // maxBookableTime is compared with sUTC in the same unit; a later slot
                            // is left out and sets isLastRecord. Any failure while handling one
                            // slot is swallowed, and only that slot is lost.
                            if (maxBookableTime < remoteSlot.getLong("sUTC")) {
                                isLastRecord = true;
                                continue;
                            }
                            Long utcDateLong =  remoteSlot.getLong("sUTC") * 1000;
                            Date date = new Date(utcDateLong);

                            if (lastFetchTime < utcDateLong) {
                                lastFetchTime = utcDateLong;
                            }
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            dateFormat.setTimeZone(siteTimeZone);

                            SimpleDateFormat sectionFormat = new SimpleDateFormat("dd-M-yy");
                            sectionFormat.setTimeZone(siteTimeZone);

                            String sectionName = sectionFormat.format(date);

                            // Calling getHourFormat here sets is24HourFormat before the check
                            // below reads it.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getHourFormat());
                            simpleDateFormat.setTimeZone(siteTimeZone);

                            String formattedDate = simpleDateFormat.format(date);

                            if (is24HourFormat) {
                                slot.setDisplayText(formattedDate);
                            } else {
                                // In 12-hour mode a time like "09:30-PM" splits on the dash into
                                // display text "09:30" and am/pm "PM".
                                String [] timeDate = formattedDate.split("-");
                                slot.setDisplayText(timeDate[0]);
                                slot.setAmPm(timeDate[1]);
                            }

                            HashMap<Integer, GSSlot> dataChildList = bookableItems.get(sectionName);

                            // A section is created, and its name appended to sections, when the
                            // first slot of that date arrives, so sections follows slot order.
                            if (dataChildList == null) {
                                dataChildList = new HashMap<>();
                                bookableItems.put(sectionName, dataChildList);
                                sections.add(sectionName);
                            }
                            // slots of a day are keyed by their minute of the day
                            java.util.Calendar cal= java.util.GregorianCalendar.getInstance() ;
                            cal.setTime(date);
                            cal.setTimeZone(siteTimeZone);
                            // Setting the zone after the time keeps the instant and reads the
                            // fields in site time, e.g. 14:30 gives 14*60 + 30 = 870. A second
                            // slot with the same minute on the same day replaces the first.
                            int uid = cal.get(java.util.Calendar.HOUR_OF_DAY)*60 + cal.get(java.util.Calendar.MINUTE);
                            if (uid < minTime) {
                                minTime = uid;
                            }

                            if (uid > maxTime) {
                                maxTime = uid;
                            }

                            dataChildList.put(new Integer(uid), slot);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } catch (JSONException e) {

        }

        // A starting minTime that was never changed means no slot was read. For example, slots from
        // 540 to 1020 with frequency 30 give 480/30 + 1 = 17 rows.
        if (minTime == 9999) {
            numberOfRows = 0;
        } else {
            numberOfRows = (maxTime - minTime)/frequency + 1;
        }
    }
}
