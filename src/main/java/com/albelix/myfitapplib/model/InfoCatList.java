/*
 * Builds the array of info categories from infoCatJSONDTOList, parsing each entry as an
 * InfoCatItem and dropping categories that have no items.
 */
package com.albelix.myfitapplib.model;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoCatList implements JSONReadable
{
    public static final String jclass="com.myklub.corelibs.json.dto.InfoCatListJSONDTO";

    public InfoCatItem[] infoCats;
    public InfoCatList()
    {
        // EMPTY
    }
    public InfoCatList(JSONObject in) throws IOException, JSONException
    {
        readIO(in);
    }

    @Override
    public void readIO(JSONObject in) throws IOException, JSONException
    {
        JSONArray jcats=in.getJSONArray("infoCatJSONDTOList");
        final int len=jcats.length();
        ArrayList<InfoCatItem> list=new ArrayList<>(len);
        for (int i=0;i<len;i++)
        {
            InfoCatItem item=new InfoCatItem(jcats.getJSONObject(i));
            // Example: three categories holding 2, 0 and 5 items leave infoCats with two entries,
            // the first and the third, in their JSON order.
            if (item.infoItems.length>0)
                list.add(item);
        }
        // Passing a zero-length array lets toArray allocate one of the right size.
        infoCats=list.toArray(new InfoCatItem[0]);
    }
}
