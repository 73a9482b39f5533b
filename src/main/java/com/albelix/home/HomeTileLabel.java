/*
 * Holds the display settings of one home-tile label and fills them from a JSON object whose keys
 * carry an lbl prefix. Each key is read in its own try, so a missing or malformed value leaves
 * that field unchanged without stopping the others. The BEAN serialization mode makes Parceler
 * move the label through its getters and setters.
 */
package com.albelix.home;

import android.graphics.Color;
import android.view.Gravity;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class HomeTileLabel   implements JSONReadable {
    public boolean show;
    public String text;
    public int bgColor;
    public float bgColorAlpha;
    public int  textColor;
    /**
     * The only field with a non-zero default; JSON can change it only to left or right.
     */
    public int  textAlign = Gravity.CENTER;
    public String font;
    public float fontSize;
    public int   height;

    /**
     * Needed by the Parcel reader, which creates an empty label and then sets each property.
     */
    public HomeTileLabel(){

    }

    public HomeTileLabel(JSONObject jsonObject)  throws IOException, JSONException{
        this.readIO(jsonObject);
    }

    @Override
    public final void readIO(JSONObject jsonObject) throws IOException, JSONException {

        try {
            this.setShow(jsonObject.getBoolean("lblShow"));
        }
        catch (JSONException e){

        }


        try {
            this.setText(jsonObject.getString("lblText"));
        }
        catch (JSONException e){

        }

        try {
            String sBgColor = jsonObject.getString("lblBgColor");
            // Colours arrive as hex without a leading #, e.g. FF0000 becomes #FF0000 and parses to
            // opaque red; text that Color.parseColor rejects throws IllegalArgumentException and
            // keeps the old colour.
            this.setBgColor(Color.parseColor("#" + sBgColor));
        }
        catch (JSONException| IllegalArgumentException e){

        }

        try {
            String sTextColor = jsonObject.getString("lblTextColor");
            this.setTextColor(Color.parseColor("#" + sTextColor));
        }
        catch (JSONException| IllegalArgumentException e){

        }

        try {
            String balign = jsonObject.getString("lblTextAlign");
            // Comparison is exact and case-sensitive; center, LEFT or any other value keeps the
            // current alignment.
            if (balign.equals("left"))
                this.setTextAlign(Gravity.LEFT);
            else if (balign.equals("right"))
                this.setTextAlign(Gravity.RIGHT);

        }
        catch (JSONException e){

        }

        try {
            // Read as a double and narrowed to float; no range check is applied.
            this.setBgColorAlpha((float)jsonObject.getDouble("lblBgColorA"));
        }
        catch (JSONException e){

        }

        try {
            this.setFont(jsonObject.getString("lblFont"));
        }
        catch (JSONException e){

        }

        try {
            // Read as an int, so a fractional size such as 14.7 is truncated to 14 before becoming
            // a float.
            this.setFontSize((float) jsonObject.getInt("lblFontSize"));
        }
        catch (JSONException e){

        }

        try {
            this.setHeight(jsonObject.getInt("lblHeight"));
        }
        catch (JSONException e){

        }

    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public float getBgColorAlpha() {
        return bgColorAlpha;
    }

    public void setBgColorAlpha(float bgColorAlpha) {
        this.bgColorAlpha = bgColorAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
