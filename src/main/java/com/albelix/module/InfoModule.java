/*
 * Builds an InfoModule from JSON: after the Module fields are read, each name in the "layouts"
 * array that matches an InfoLayoutOptions constant is added, and defaultLayout is set from
 * "defaultLayout". The no-argument constructor keeps the empty list and null default, and the
 * parcel reader relies on it.
 */
package com.albelix.module;

import com.albelix.info.InfoLayoutOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.FIELD)
public class InfoModule extends Module {
    public List<InfoLayoutOptions> supportedLayoutOptions = new ArrayList<>();
    public InfoLayoutOptions defaultLayout;


    public InfoModule(){

    }

    public InfoModule(JSONObject in) throws IOException, JSONException {
        super();
        readIO(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
        super.readIO(in);

        // Missing or unknown values are skipped silently, leaving defaultLayout null. Layout
        // entries are appended, so a second readIO call adds to the existing list.
        try {
            JSONArray layouts= in.getJSONArray("layouts");
            for(int i=0;i<layouts.length();i++) {
                try {
                    supportedLayoutOptions.add(InfoLayoutOptions.valueOf(layouts.getString(i)));
                } catch (IllegalArgumentException ignored) {

                }
            }
        } catch (JSONException ignored) {

        }

        try {
            defaultLayout = InfoLayoutOptions.valueOf(in.getString("defaultLayout"));
        } catch (IllegalArgumentException ignored) {

        } catch (JSONException ignored) {

        }

    }

}
