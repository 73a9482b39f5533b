/*
 * Holds one booking package read from JSON: id, name, remaining sessions, whether it has a
 * balance, and start, end and creation timestamps as longs. readIO throws JSONException if any key
 * is missing.
 */
package com.albelix.myfitapplib.model.ez;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EZBookPkg implements JSONReadable {
    public int id;
    public boolean hasBalance;
    public int remainingSessions;
    public long startDateUTC;
    public long endDateUTC;
    public long createDateUTC;
    public String name;

    public EZBookPkg() { }
    public EZBookPkg(JSONObject jsonObject) throws IOException, JSONException {
        readIO(jsonObject);
    }

    @Override
    final public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        this.id = jsonObject.getInt("id");
        this.name = jsonObject.getString("name");
        this.remainingSessions = jsonObject.getInt("remainingSessions");
        this.hasBalance = jsonObject.getBoolean("hasBalance");
        this.startDateUTC = jsonObject.getLong("startDateUTC");
        this.endDateUTC = jsonObject.getLong("endDateUTC");
        // The JSON key is "createdDateUTC" while the field is createDateUTC; the two spellings
        // must stay as they are to match.
        this.createDateUTC = jsonObject.getLong("createdDateUTC");
    }
}
