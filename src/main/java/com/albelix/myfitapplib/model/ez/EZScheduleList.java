/*
 * Reads the "sessions" JSON array into a list of EZScheduleItem, leaving per-element parsing to
 * JSONTools.getList; scheduleItems stays null after the no-argument constructor until readIO runs.
 */
package com.albelix.myfitapplib.model.ez;

import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.myfitapplib.model.JSONTools;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EZScheduleList implements JSONReadable {
    public ArrayList<EZScheduleItem> scheduleItems;

    public EZScheduleList() {}
    public EZScheduleList(JSONObject jsonObject) throws IOException, JSONException {
        readIO(jsonObject);
    }

    @Override
    final public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        this.scheduleItems = JSONTools.getList(EZScheduleItem.class, jsonObject.getJSONArray("sessions"));
    }

}
