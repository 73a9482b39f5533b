/*
 * Builds a one-day grid of bookable items and their time slots from a JSON schedule. The
 * constructor walks each item's slots and formats each start time in the site's time zone for
 * display. It keys each slot by minutes after midnight and tracks the earliest and latest of those
 * minutes across all items. From that range and the slot frequency it derives how many rows the
 * grid needs. getHourFormat picks 12- or 24-hour text from the device setting and also sets
 * is24HourFormat, so it runs before that flag is read for each slot.
 */
package com.albelix.gsActivity.entity;

import android.text.format.DateFormat;

import com.albelix.gsActivity.utils.Utils;
import com.albelix.myfitapplib.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleDayPicker {
    private String day;
     /**
      * 9999 is a sentinel meaning no slot was parsed; real values lie in 0..1439.
      */
     public int minTime = 9999;
     public int maxTime = 0;
     public int frequency = 0;
    public Long maxBookableTime;

    private String hourFormat ;
     public int numberOfRows = 0;

     /**
      * Keyed by item id, so a repeated id replaces the earlier item.
      */
     public HashMap<String, BookableItem> bookableItems = new HashMap<>();
    private boolean is24HourFormat = false;

    public SingleDayPicker(JSONObject jsonObject) {

        try {

           this.frequency = jsonObject.getInt("frequency");
           this.maxBookableTime = jsonObject.getLong("maxBookableTime");

            JSONArray jsonArrayBookable = jsonObject.getJSONArray("bookableItems");
            String timeZoneStr = jsonObject.getString("siteTimezone");
            TimeZone tz = TimeZone.getTimeZone(timeZoneStr);

            int columns = jsonArrayBookable.length();

            for (int i = 0; i < columns; i++) {
                JSONObject itemObj = jsonArrayBookable.getJSONObject(i);
                BookableItem item = new BookableItem();
                item.setName(itemObj.getString("n"));
                item.setId(itemObj.getString("id"));

                // The item is stored before its slots are parsed, so it stays in the map even if
                // one of its slots fails.
                bookableItems.put(item.getId(), item);

                JSONArray slotsJsonArray = itemObj.getJSONArray("slots");

                int rows = slotsJsonArray.length();

                for (int j = 0; j < rows; j++) {
                    try {
                        JSONObject slotJsonObject = slotsJsonArray.getJSONObject(j);
                        GSSlot slot = new GSSlot(slotJsonObject);
                        slot.setSiteTimezone(tz);
                        slot.setBookableItem(item);


                        SimpleDateFormat dateFormat = new SimpleDateFormat(getHourFormat());
                        dateFormat.setTimeZone(tz);

                        // sUTC is in seconds
                        Long startTime = slotJsonObject.getLong("sUTC");
                        // Converts seconds to milliseconds, e.g. 1500000000 becomes 1500000000000.
                        startTime = startTime * 1000;
                        Date netDate = (new Date(startTime));

                        // The day label comes from the first slot parsed, formatted in the site's
                        // time zone.
                        if(this.day == null){
                            SimpleDateFormat dateDayFormat = new SimpleDateFormat("dd-MM-yy");
                            dateDayFormat.setTimeZone(tz);
                            this.day = dateDayFormat.format(netDate);

                        }

                        String dateString = dateFormat.format(netDate);

                        if(is24HourFormat)
                            slot.setDisplayText(dateString);
                        else{

                             // The 12-hour pattern puts a hyphen before the marker, so "09:30-AM"
                             // splits into "09:30" and "AM".
                             String[] parts = dateString.split("-");
                            slot.setDisplayText(parts[0]);
                            slot.setAmPm(parts[1]);
                        }

                        Calendar time = GregorianCalendar.getInstance();
                        time.setTime(netDate);
                        time.setTimeZone(tz);

                         // Minutes after midnight in the site time zone, e.g. 14:30 gives 14*60+30
                         // = 870; two slots of one item at the same minute share a key, and the
                         // later one wins.
                         int val = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);

                        item.slots.put(Integer.toString( val), slot);

                        if (val < minTime) {
                            minTime = val;

                        }
                        if (val > maxTime) {
                            maxTime = val;

                        }

                    } catch (Exception ex) {
                        Utils.log(ex.getMessage());

                        // A failing slot skips the rest of this item's slots, but the outer loop
                        // moves on to the next item.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // A failure outside the slot loop, such as a missing frequency or bookableItems key,
            // stops parsing of all remaining items.
            Utils.log(ex.getMessage());
        }

        if (minTime != 9999) {
            // The row count spans the range in steps of frequency, e.g. minTime 540, maxTime 720
            // and frequency 30 give (180/30)+1 = 7 rows.
            this.numberOfRows = ((maxTime - minTime) / this.frequency) + 1;
        } else {
            this.numberOfRows = 0;
        }
    }

    public String getHourFormat() {
        if(this.hourFormat==null){
            // The device setting is read only once; the chosen pattern is cached in hourFormat.
            if (!DateFormat.is24HourFormat(App.instance())){
                this.hourFormat = "hh:mm-a";

            }else{
                this.hourFormat = "HH:mm";
                this.is24HourFormat = true;

            }
        }
        return hourFormat;
    }

    public String getDay() {
        return day;
    }
}
