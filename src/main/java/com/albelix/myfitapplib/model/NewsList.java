/*
 * Parses a news module: its name and the newsItemJSONDTOList array, with each entry becoming a
 * NewsItem through its JSON constructor and kept in JSON order.
 */
package com.albelix.myfitapplib.model;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsList implements JSONReadable
{
    public static final String jclass="com.myklub.corelibs.json.dto.NewsJSONDTO";
    public String moduleName;
    public NewsItem[] newsItems;

    public NewsList()
    {
        // EMPTY
    }

    public NewsList(JSONObject in) throws IOException, JSONException
    {
        readIO(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException
    {
        moduleName=in.getString("moduleName");
        JSONArray jitems=in.getJSONArray("newsItemJSONDTOList");
        final int len=jitems.length();
        // An empty array gives a zero-length newsItems. A single bad entry throws JSONException
        // and aborts the whole list.
        newsItems=new NewsItem[len];
        for (int i=0;i<len;i++)
        {
            newsItems[i]=new NewsItem(jitems.getJSONObject(i));
        }
    }
}
