/*
 * Builds the data for a my-bookings list from a bookings reply: optional global info plus two flat
 * lists, upcoming and history. Each booking becomes a GSScheduleItem and is filed under its
 * site-local date in one of two maps of SectionInfo, chosen by whether the booking has ended.
 * sortBookings then orders the dates and rows of each map and flattens it into a list of date
 * header strings, each followed by its items. Both maps are local to jsonDeserialize; bookingsData
 * is created once per serializer and returned.
 */
package com.albelix.gsActivity.serializer;

import com.albelix.gsActivity.adapter.MyBookingsListAdapter;
import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookingsSerializer {
    private MyBookingsListAdapter.BookingsData bookingsData;

    public ActivityBookingsSerializer() {
        bookingsData = new MyBookingsListAdapter.BookingsData();
    }

    public MyBookingsListAdapter.BookingsData jsonDeserialize(JSONObject remoteObject) {
        final Map<String,SectionInfo> dataMap = new HashMap<>();
        final Map<String,SectionInfo> historyMap = new HashMap<>();

        Calendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone("utc"));
        // Epoch milliseconds do not depend on the calendar's zone, so this is the current time in
        // seconds, the same unit as slot start times.
        Long currentTimeSec = calendar.getTimeInMillis() / 1000;
        try {
            // Global info is optional: if it is missing or fails to parse, bookingsData.globalInfo
            // is left as it was and the bookings are still read.
            JSONObject globalInfoJSON = remoteObject.getJSONObject("globalInfo");
            bookingsData.globalInfo = new GSGlobalInfo(globalInfoJSON);
        } catch (JSONException e) {

        } catch (NullPointerException e) {

        } catch (IOException e) {

            e.printStackTrace();
        }

        try {
            JSONArray bookedItems = remoteObject.getJSONArray("bookings");
            int numberOfBookedItems = bookedItems.length();
            for (int i=0; i< numberOfBookedItems; i++) {
                // Each booking has its own try, so a malformed booking is dropped and the rest are
                // still grouped.
                try {
                    JSONObject item = bookedItems.getJSONObject(i);
                    JSONObject activity = item.getJSONObject("activity");
                    JSONObject bookableItem = item.getJSONObject("bookableItem");

                    String bookableItemId = bookableItem.getString("id");

                    JSONArray bookableItems = activity.getJSONArray("bookableItems");
                    BookableItem matchedItem = new BookableItem();
                    int nbBI = bookableItems.length();

                    for (int j =0; j < nbBI; j++) {
                        JSONObject bookableItemJson = bookableItems.getJSONObject(j);
                        if (bookableItemJson.getString("id").equals(bookableItemId)) {
                            matchedItem.setId(bookableItemId);
                            matchedItem.setName(bookableItemJson.getString("n"));
                            // Setting j to nbBI ends the scan at the first bookable item with the
                            // booked id.
                            j = nbBI;
                        }
                    }

                    GSScheduleItem scheduleItem = new GSScheduleItem();
                    scheduleItem.readFromBookingResponse(item);
                    // Keys use the site's time zone and the yy-MM-dd form, so string order matches
                    // date order within a century, e.g. "24-03-05" sorts before "24-11-01".
                    String dateKeyString = scheduleItem.getSlot().getDateWithFormat("yy-MM-dd", scheduleItem.getSite().getTimeZone());

                    Map newDataMap;
                    // This is the end time in seconds: a slot starting at 1000 with a 45-minute
                    // duration ends at 1000 + 45*60 = 3700. It stays upcoming while now is below
                    // 3700 and goes to history from then on.
                    Long slotTime = scheduleItem.getSlot().getStartTime() + (scheduleItem.getDuration() * 60);
                    if (currentTimeSec < slotTime) {// booking has not ended yet
                        newDataMap = dataMap;
                    } else {
                        newDataMap = historyMap;
                    }

                    try {
                       // A category of "activity" sets categoryType to 2; a missing category
                       // leaves categoryType unchanged.
                       String subCategoryName = activity.getString("category");
                        if(subCategoryName.equals("activity")){
                            scheduleItem.categoryType = 2;
                        }
                    } catch (NullPointerException e){

                    } catch(JSONException jE){

                    }

                    SectionInfo dataChildList = (SectionInfo) newDataMap.get(dateKeyString);

                    // The first booking of a date creates that date's section, which takes its
                    // display date and startTime from this booking.
                    if (dataChildList == null) {
                        dataChildList = new SectionInfo();
                        dataChildList.displayDate = scheduleItem.getSlot().getDateWithFormat("EEEE - dd MMM yyyy", scheduleItem.getSite().getTimeZone());
                        dataChildList.startTime = scheduleItem.getSlot().getStartTime();

                        newDataMap.put(dateKeyString, dataChildList);
                    }

                    RowInfo row = new RowInfo();
                    row.time = scheduleItem.getSlot().getStartTime();
                    row.scheduleItem = scheduleItem;
                    dataChildList.rows.add(row);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){

        }


        bookingsData.upcoming = sortBookings(dataMap, false);

        bookingsData.history = sortBookings(historyMap, true);

        return bookingsData;
    }

    /**
     * Orders the sections through a TreeMap on the date key: orderAsc true puts the newest dates
     * and latest rows first (used for history), and false puts the oldest first (used for
     * upcoming). The result holds each section's display date string followed by its rows. A row
     * adds its slot when set and its schedule item otherwise; rows built by jsonDeserialize leave
     * slot null.
     */
    private ArrayList sortBookings(Map<String,SectionInfo> bookingMap, final boolean orderAsc) {

        Map<String,SectionInfo> bookingsIndexMap = new TreeMap<>(new Comparator<String>() {
            public int compare(String key1, String key2) {
                if (orderAsc) {
                    return key2.compareTo(key1); // descending order for past bookings
                }
                return key1.compareTo(key2); // ascending order for future bookings
            }
        });
        bookingsIndexMap.putAll(bookingMap);
        ArrayList bookings = new ArrayList();
        for (Map.Entry<String, SectionInfo> entry : bookingsIndexMap.entrySet()) {
            SectionInfo dataChild = entry.getValue();
            bookings.add(dataChild.displayDate);

            if (orderAsc) {
                Collections.sort(dataChild.rows, rowsSortAsc); // latest rows first
            } else {
                Collections.sort(dataChild.rows, rowsSortDesc); // earliest rows first
            }

            for (RowInfo row : dataChild.rows) {
                if (row.slot != null) {
                    bookings.add(row.slot);
                } else {
                    bookings.add(row.scheduleItem);
                }
            }
        }

        return bookings;
    }

    /**
     * One date group; rows holds the bookings filed under that date key.
     */
    public class SectionInfo {
        String displayDate;
        Long startTime;
        ArrayList<RowInfo> rows;

        public SectionInfo() {
            rows = new ArrayList<RowInfo>();
        }
    }

    public class RowInfo {
        /**
         * time is the slot start time that both comparators sort by.
         */
        Long time;
        GSScheduleItem scheduleItem;
        GSSlot slot;
    }

    public static Comparator<RowInfo> rowsSortAsc = new Comparator<RowInfo>() {

        public int compare(RowInfo r1, RowInfo r2) {

            // latest time first
            return r2.time.compareTo(r1.time);
        }

    };

    public static Comparator<RowInfo> rowsSortDesc = new Comparator<RowInfo>() {

        public int compare(RowInfo r1, RowInfo r2) {

            // earliest time first
            return r1.time.compareTo(r2.time);
        }

    };
}
