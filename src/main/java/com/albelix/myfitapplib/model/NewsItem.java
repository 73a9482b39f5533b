/*
 * Holds one news entry, read from JSON by readIO: name, short and full description, publish time,
 * id and icon URL.
 */
package com.albelix.myfitapplib.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements JSONReadable
{
    public static final String jclass="com.myklub.corelibs.json.dto.NewsItemJSONDTO";
    public String name;
    public String shortDesc;
    public String desc;
    public long publishedTS;
    public long itemId;
    public String iconUrl;
    public InfoItem[] infoItems;

    public NewsItem()
    {
        // EMPTY
    }

    public NewsItem(JSONObject in) throws IOException, JSONException
    {
        readIO(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException
    {
        name=in.getString("name");
        // Only shortDesc is cleaned with trimString; desc keeps its markup and line breaks as
        // received.
        shortDesc=JSONTools.trimString(in.getString("shortDesc"));
        desc=in.getString("desc");
        publishedTS=in.getLong("publishedTS");
        // The JSON key is "id", and getLong throws JSONException if it is absent.
        itemId=in.getLong("id");
        iconUrl=in.getString("iconUrl");
    }
}
