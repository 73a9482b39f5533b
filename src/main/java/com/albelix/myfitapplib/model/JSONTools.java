/*
 * Static helpers shared by the model parsers: building typed lists from JSON arrays, turning color
 * values into Android color ints, cleaning HTML-style text and naming weekdays from string
 * resources.
 */
package com.albelix.myfitapplib.model;

import android.graphics.Color;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONTools
{
    /**
     * Each element is made with the class's no-arg constructor and filled by readIO. An element
     * whose class can't be instantiated or accessed is left out and the loop continues, while a
     * JSONException from readIO stops the whole call.
     */
    public static <T extends JSONReadable> ArrayList<T> getList(Class<T> cl, JSONArray jcats) throws
        IOException, JSONException
    {
        final int len=jcats.length();
        ArrayList<T> list=new ArrayList<>(len);
        for (int i=0;i<len;i++)
        {
            try
            {
                T item=cl.newInstance();
                item.readIO(jcats.getJSONObject(i));
                list.add(item);
            }
            catch (InstantiationException|IllegalAccessException ex)
            {
                // EMPTY
            }
        }
        return list;
    }

    public static int convertColor(int in_color)
    {
        // The alpha bits are masked off and Color.rgb makes the result opaque: 0x80FF8000 gives
        // r=255, g=128, b=0 and returns 0xFFFF8000.
        final int r=(in_color&0x00FF0000)>>16;
        final int g=(in_color&0x0000FF00)>>8;
        final int b=in_color&0x000000FF;
        return (Color.rgb(r, g, b));
    }

    public static int convertColor(String in_color)
    {
        // Expects hex digits without the '#', such as "FF8000". Color.parseColor throws
        // IllegalArgumentException for text it can't parse.
        return Color.parseColor("#"+in_color);
    }

    public static int calcColor(int color, float alpha)
    {
        // alpha runs from 0 to 1 and is truncated: 0.5 gives (int)127.5 = 127.
        return Color.argb((int)(alpha*255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static String trimString(String in)
    {
        // The order of replacements: &nbsp; becomes a space, CRLF pairs are removed, then both br
        // forms become newlines. So "a<br />b\r\n" yields "a\nb".
        return in.replace("&nbsp;", " ").replace("\r\n", "").replace("<br />", "\n").
                replace("<br/>", "\n");
    }

    public static String getWeekDay(int dow)
    {
        // The shift maps 1 to Monday and wraps 0 to Sunday. Inputs 0 to 7 are valid, with 7 also
        // giving Sunday, and anything else throws ArrayIndexOutOfBoundsException.
        dow--;
        if (dow==-1)
            dow=6;
        return App.instance().getString(week_days[dow]);
    }
    /**
     * The index order must stay Monday first and Sunday last to match getWeekDay's shift.
     */
    private static int week_days[]={
            R.string.Monday,
            R.string.Tuesday,
            R.string.Wednesday,
            R.string.Thursday,
            R.string.Friday,
            R.string.Saturday,
            R.string.Sunday,
    };
}
