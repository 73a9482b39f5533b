/*
 * Holds a template's name, type and content strings, filled from a JSON object in which all three
 * keys must be present as strings. FIELD serialization matches Template$$Parcelable, which reads
 * and writes these public fields directly.
 */
package com.albelix.myfitapplib.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class Template implements JSONReadable {
    public String name;
    public String type;
    public String content;

    /**
     * Template$$Parcelable.read needs this empty constructor, then assigns the fields itself.
     */
    public Template(){}

    public Template(JSONObject jsonObject) throws IOException, JSONException {
        readIO(jsonObject);
    }

    @Override
    final public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        this.name = jsonObject.getString("name");
        this.type = jsonObject.getString("type");
        this.content = jsonObject.getString("content");
    }
}
