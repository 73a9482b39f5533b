/*
 * Parses one info category: its name, its id and the infoItemJSONDTOList array, with each element
 * becoming an InfoItem through that class's JSON constructor.
 */
package com.albelix.myfitapplib.model;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoCatItem implements JSONReadable
{
    public static final String jclass="com.myklub.corelibs.json.dto.InfoCatJSONDTO";

    public String catName;
    public int id;
    public InfoItem[] infoItems;

    public InfoCatItem()
    {
        // EMPTY
    }

    public InfoCatItem(JSONObject in) throws IOException, JSONException
    {
        readIO(in);
    }

    @Override
    public void readIO(JSONObject in) throws IOException, JSONException
    {
        catName=in.getString("catName");
        id=in.getInt("id");
        JSONArray jcats=in.getJSONArray("infoItemJSONDTOList");
        final int len=jcats.length();
        // The array is sized to the JSON length, so an empty JSON array gives a zero-length array
        // rather than null. InfoCatList relies on this when it checks the length.
        infoItems=new InfoItem[len];
        for (int i=0;i<len;i++)
        {
            infoItems[i]=new InfoItem(jcats.getJSONObject(i));
        }
    }
}
