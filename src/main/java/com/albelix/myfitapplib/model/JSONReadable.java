package com.albelix.myfitapplib.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that fills itself from a server JSON object. Classes read through JSONTools.getList
 * also need a public no-argument constructor.
 */
public interface JSONReadable {
    void readIO(JSONObject json) throws IOException, JSONException;
}
