/*
 * Holds one info entry's name, description and icon URL, read from JSON by readIO, which the JSON
 * constructor calls.
 */
package com.albelix.myfitapplib.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoItem implements JSONReadable
{
    public static final String jclass="com.myklub.corelibs.json.dto.InfoItemJSONDTO";

    public String itemName;
    public String itemDesc;
    public String iconUrl;

    public InfoItem()
    {
        // EMPTY
    }

    public InfoItem(JSONObject in) throws IOException, JSONException
    {
        readIO(in);
    }

    @Override
    public void readIO(JSONObject in) throws IOException, JSONException
    {
        // If any of the three keys is missing, getString throws JSONException. A JSON null comes
        // back as the text "null".
        itemName=in.getString("itemName");
        itemDesc=in.getString("itemDesc");
        iconUrl=in.getString("iconUrl");
    }
}
