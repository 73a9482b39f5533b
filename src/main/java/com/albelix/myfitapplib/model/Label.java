/*
 * Describes a styled text label: visibility, text, background color with a separate alpha, text
 * color, alignment, font, size and height. readIO reads lbl-prefixed JSON keys and converts the
 * hex color strings through JSONTools.convertColor. The Parcel pair writes and reads the same
 * fields in one fixed order, storing the alignment as an int code. There is no no-arg constructor,
 * so a Label is made only from JSON or from a Parcel through CREATOR.
 */
package com.albelix.myfitapplib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Label implements JSONReadable, Parcelable
{
    /**
     * In a Parcel the code is 0 for LEFT, 1 for RIGHT and 2 for CENTER.
     */
    public enum Align
    {
        LEFT,
        RIGHT,
        CENTER
    }

    public boolean show;
    public String text;
    public int bgColor;
    /**
     * Stored apart from bgColor; JSONTools.calcColor can merge the two into one ARGB int.
     */
    public float bgColorA;
    public int textColor;
    public Align textAlign;
    public String font;
    public float fontSize;
    public int height;

    public Label(JSONObject in) throws IOException, JSONException
    {
        readIO(in);
    }

    public Label(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException
    {
        show=in.getBoolean("lblShow");
        text=in.getString("lblText");
        // Color strings come without the '#', such as "FF8000". A malformed one throws
        // IllegalArgumentException from Color.parseColor rather than JSONException.
        bgColor= JSONTools.convertColor(in.getString("lblBgColor"));
        bgColorA=(float)in.getDouble("lblBgColorA");
        textColor=JSONTools.convertColor(in.getString("lblTextColor"));
        String tmp=in.getString("lblTextAlign");
        // Matching is exact and case-sensitive. Only "left" and "right" are recognized, and any
        // other text, including "Left" or "center", falls to CENTER.
        if (tmp.equals("left"))
        {
            textAlign=Align.LEFT;
        }
        else if (tmp.equals("right"))
        {
            textAlign=Align.RIGHT;
        }
        else
        {
            textAlign=Align.CENTER;
        }
        font=in.getString("lblFont");
        fontSize=(float)in.getDouble("lblFontSize");
        height=in.getInt("lblHeight");
    }

    public final void readFromParcel(Parcel in)
    {
        // Any byte above zero counts as true, matching the 1 or 0 that writeToParcel stores.
        show=in.readByte()>0;
        text=in.readString();
        bgColor=in.readInt();
        bgColorA=in.readFloat();
        textColor=in.readInt();
        final int tmp_align=in.readInt();
        // Any code other than 0 or 1 decodes as CENTER, mirroring the default branch in
        // writeToParcel.
        switch (tmp_align)
        {
            case 0:
                textAlign=Align.LEFT;
                break;
            case 1:
                textAlign=Align.RIGHT;
                break;
            default:
                textAlign=Align.CENTER;
                break;
        }
        font=in.readString();
        fontSize=in.readFloat();
        height=in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The Parcel order must stay identical to readFromParcel: show, text, bgColor, bgColorA,
        // textColor, align code, font, fontSize, height.
        out.writeByte((byte)(show?1:0));
        out.writeString(text);
        out.writeInt(bgColor);
        out.writeFloat(bgColorA);
        out.writeInt(textColor);
        int tmp_align;
        switch (textAlign)
        {
            case LEFT:
                tmp_align=0;
                break;
            case RIGHT:
                tmp_align=1;
                break;
            default:
                tmp_align=2;
                break;
        }
        out.writeInt(tmp_align);
        out.writeString(font);
        out.writeFloat(fontSize);
        out.writeInt(height);
    }

    public static final Parcelable.Creator<Label> CREATOR = new Parcelable.Creator<Label>()
    {
        public Label createFromParcel(Parcel in)
        {
            return new Label(in);
        }

        public Label[] newArray(int size)
        {
            return new Label[size];
        }
    };
}
