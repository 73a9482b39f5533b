/*
 * Holds the home screen's appearance as read from JSON: background color, background image URL and
 * mode, and the height of the visible content. Each field is read on its own, so a missing or
 * malformed value leaves that field at its default while the rest still load. The defaults are 0
 * for the color, null for the strings and 0.0 for the height. The image URL is stored already
 * joined to the active host.
 */
package com.albelix.home;

import android.graphics.Color;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLayout implements JSONReadable {

    private String bgImageUrl;
    private int bgColor;
    private String bgImageMode;

    private double visibleContentHeight;

    public HomeLayout() {

    }

    public HomeLayout(JSONObject in) throws IOException, JSONException {
        readIO(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
        try {
            String bgColor = in.getString("bgColor");
            // The color arrives without a leading "#", so one is added before parsing. For
            // example, "FF0000" parses as "#FF0000". A value parseColor rejects throws
            // IllegalArgumentException and is ignored.
            setBgColor(Color.parseColor("#"+bgColor));
        } catch (JSONException | IllegalArgumentException e) {
            // do nothing..
        }

        try {
            setBgImageUrl(in.getString("bgImageUrl"));
        } catch (JSONException e) {
            // do nothing...
        }

        try {
            setBgImageMode(in.getString("bgImageMode"));
        } catch (JSONException e) {
            // do nothing...
        }

        try {
            setVisibleContentHeight(in.getDouble("visibleContentHeight"));
        } catch (JSONException e) {
            // do nothing...
        }
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        // getString turns a JSON null into the text "null", so that text is treated as having no
        // image.
        if (bgImageUrl != null && !"null".equals(bgImageUrl)) {

            String baseURL = Preferences.getActiveHost(App.instance());
            // The value is appended directly to the active host from Preferences with no separator
            // added, so it must carry its own leading path.
            this.bgImageUrl = baseURL + bgImageUrl;
        } else {
            this.bgImageUrl = null;
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImageMode() {
        return bgImageMode;
    }

    public void setBgImageMode(String bgImageMode) {
        this.bgImageMode = bgImageMode;
    }

    public double getVisibleContentHeight() {
        return visibleContentHeight;
    }

    public void setVisibleContentHeight(double visibleContentHeight) {
        this.visibleContentHeight = visibleContentHeight;
    }
}
