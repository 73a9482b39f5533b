/*
 * Extends Module with news layout settings read from JSON. The base fields are filled first, then
 * the supported layouts and the default layout, and Parceler serialises all of these fields
 * directly.
 */
package com.albelix.module;

import com.albelix.news.NewsLayoutOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class NewsModule extends Module{

    /**
     * Starts empty, so a module without usable layouts keeps an empty list rather than null.
     */
    public List<NewsLayoutOptions> supportedLayoutOptions = new ArrayList<>();
    public NewsLayoutOptions defaultLayout;

    /**
     * Runs the no-argument super constructor and then the overriding readIO once, which fills both
     * the base fields and the layout fields.
     */
    public NewsModule(JSONObject obj) throws IOException, JSONException {
        super();
        readIO(obj);
    }

    public NewsModule(){}
    @Override
    public void readIO(JSONObject obj) throws IOException, JSONException {
        super.readIO(obj);

        try{
            // A missing or non-array layouts key leaves the list unchanged.
            JSONArray layouts = obj.getJSONArray("layouts");
            for (int i = 0; i<layouts.length(); i++){
                // Names must match NewsLayoutOptions constants exactly. An unknown name throws
                // IllegalArgumentException, and that entry is skipped.
                try{
                    supportedLayoutOptions.add(NewsLayoutOptions.valueOf(layouts.getString(i)));
                }catch (IllegalArgumentException ignored){
                }
            }
        }catch (JSONException ignored){


        }

        try{
            // A missing key or a name that matches no constant leaves defaultLayout null.
            defaultLayout = NewsLayoutOptions.valueOf(obj.getString("defaultLayout"));
        }catch (JSONException | IllegalArgumentException ignored){

        }

    }
}
