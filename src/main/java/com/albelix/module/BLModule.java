/*
 * Configures a module from JSON: readIO first lets Module read its own keys, then reads the base
 * URL, API key and two filter objects. Each key sits in its own try, so a missing or invalid key
 * leaves that field's default. The Parcelable wrapper sets the same fields through the no-argument
 * constructor.
 */
package com.albelix.module;

import com.albelix.login.LoginViewButton;
import com.albelix.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class BLModule extends Module {
    private String baseUrl;
    private String apiKey;
    /**
     * Empty strings, not null, are the defaults kept when the JSON has no filter objects.
     */
    private String filters = "";
    /**
     * Public so the Parcelable wrapper assigns it directly; readIO in this class does not fill it.
     */
    public ArrayList<LoginViewButton> buttons = new ArrayList<>();
    private String loginViewTitle = null;
    private String favouriteFilters = "";

    public BLModule() {
    }

    public BLModule(ModuleType type) {
        super(type);
    }

    public BLModule(JSONObject in) throws IOException, JSONException {
        readIO(in);
    }


    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
        super.readIO(in);
        if(in != null){
            try{
                setBaseUrl(in.getString("baseUrl"));
            } catch (JSONException e){

            }

            try{
                String apiKey = in.getString("blApiKey");
                // The stored key is the result of Utils.getThakkolFrom, not the raw "blApiKey"
                // string.
                setApiKey(Utils.getThakkolFrom(apiKey));
            } catch (JSONException e){

            }

            try{
                JSONObject filters = in.getJSONObject("filters");
                // The object is kept as its JSON text; NullPointerException is caught too, so a
                // missing or non-object value leaves "".
                setFilters(filters.toString());
            } catch (JSONException | NullPointerException e){

            }

            try{
                JSONObject filters = in.getJSONObject("favouriteTemplate");
                setFavouriteFilters(filters.toString());
            } catch (JSONException | NullPointerException e){

            }
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setFavouriteFilters(String filters){
        this.favouriteFilters = filters;
    }

    public String getFavouriteFilters(){
        return favouriteFilters;
    }
}
