package com.albelix.courses;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.tckempen.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Parceler serializes these fields directly, so CourseItem$$Parcelable must read and write the
 * same set of fields. It builds instances through the no-arg constructor.
 */
@Parcel(Parcel.Serialization.FIELD)
public class CourseItem implements JSONReadable {

    public final static String PARCEL_KEY = "CourseItem_PARCEL_KEY";

    protected Long id;
    protected String name;
    protected String iconUrl = null;
    public int startTs;
    public String linkTitle;
    public String trainer;
    public String linkUrl;
    public String shortDesc;
    public int dowInt;
    public String startTime;
    public String endTime;
    public String categories;
    public String desc;
    public String location;

    public CourseItem() {
    }

    public CourseItem(JSONObject in) throws IOException, JSONException  {
        readIO(in);
    }

    /**
     * Only "name" is required, and its absence throws JSONException out of this method. Every
     * other key is optional and leaves its field at the default when missing.
     */
    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
        try {
            // Any failure here, including a missing "id", leaves id null.
            setId(in.getLong("id"));
        } catch (Exception jne) {
            //empty catch as this is an optional element
        }

        //mandatory
        this.name = in.getString("name");

        try {
            this.desc = in.getString("desc");
        } catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }

        try {
            this.shortDesc = in.getString("shortDesc");
        } catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }

        try {
            this.dowInt = in.getInt("dowInt");
        } catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }

        try {
            this.startTime = in.getString("startTime");
        } catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }
        try {
            this.startTs = in.getInt("startTs");
        } catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }
        try {
            this.endTime = in.getString("endTime");
        } catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }
        try {
            String temp =  in.getString("location");
            // Location, trainer and categories are kept only when longer than one character, so a
            // one-character value leaves the field null.
            if(temp != null && temp.length() > 1) {
                this.location = temp;
            }

        }catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }
        try {
            String temp =  in.getString("trainer");
            if(temp != null && temp.length() > 1) {
                this.trainer = temp;
            }
        }
        catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }
        try {
            String temp =  in.getString("categories");
            if(temp != null && temp.length() > 1) {
                this.categories = temp;
            }
        }
        catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }
        try {
            setIconUrl( in.getString("featuredImage"));
        }  catch (JSONException  jne) {
            //empty catch as this is an optional element
        }
        try {
            this.linkTitle = in.getString("linkTitle");
        }
        catch (JSONException e) {
            //supress as this not a mandatory part of the API
        }

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        // URLs of six characters or fewer are ignored, and any earlier value is kept.
        if(iconUrl != null && iconUrl.length() > 6) {
            this.iconUrl = iconUrl;
        }
    }

    /**
     * Times are expected as "HH:mm", with characters 0-1 as hours and 3-4 as minutes. For example,
     * "09:30" to "11:00" is 90 minutes and uses the hours-and-minutes form. Up to exactly 60
     * minutes uses the minutes form. A remainder of 0 or 1 minute uses hours only, so 121 shows as
     * 2 hours.
     */
    public String getDuration() {
        int fromHour=Integer.parseInt(startTime.substring(0,2));
        int fromMinute=Integer.parseInt(startTime.substring(3,5));

        int fromTime= fromMinute+(fromHour*60);
        int toHour=Integer.parseInt(endTime.substring(0,2));
        int toMinute=Integer.parseInt(endTime.substring(3,5));

        int toTime= toMinute+(toHour*60);

        String durationString = null;
        int duration=toTime-fromTime;
        if(duration >60){
            int min=duration % 60;
            if(min>1){
                durationString = String.format(App.instance().getString(R.string.course_duration_hr_min),
                        (duration / 60), (duration % 60));
            } else {
               durationString= String.format(App.instance().getString(R.string.course_duration_hr),(duration/60));
            }
        }
        else {
            durationString = String.format(App.instance().getString(R.string.course_duration_min),(duration));
        }
        return  durationString;
    }

    /**
     * This returns minutes since midnight; for example, "18:45" gives 1125.
     */
    public int getStartMinutes() {
        int fromHour=Integer.parseInt(startTime.substring(0,2));
        int fromMinute=Integer.parseInt(startTime.substring(3,5));

        int fromTime= fromMinute+(fromHour*60);


        return  fromTime;
    }
    public int getEndMinutes() {
        int toHour=Integer.parseInt(endTime.substring(0,2));
        int toMinute=Integer.parseInt(endTime.substring(3,5));

        int toTime= toMinute+(toHour*60);


        return  toTime;
    }
}
