/*
 * Holds one banner read from JSON: weekday text, weekday number, title and URL. All four are
 * required at construction.
 */
package com.albelix.courses;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements JSONReadable {

    private String day;
    public int dowInt;
    private String title;

    private String url;



    /**
     * Throws rather than returning a banner when any key is missing.
     */
    public Banner(JSONObject in) throws IOException, JSONException {

        readIO(in);
    }
    /**
     * All four fields are read inside one try. The first missing or mistyped key stops the rest,
     * and its JSONException is passed on to the caller.
     */
    @Override
    public void readIO(JSONObject in) throws IOException, JSONException {


        try {
            this.day = in.getString("dow");
            // org.json's getInt also accepts a numeric string and throws for other types.
            this.dowInt= in.getInt("dowInt");
            this.title = in.getString("title");
            this.url=in.getString("url");

        } catch (JSONException e) {
            throw e;
        }

    }

    public String getDay() {
        return day;
    }

    public void setDowInt(int dowInt) {
        this.dowInt = dowInt;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getDowInt() {
        return dowInt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
