/*
 * Holds the links and parameters of one deep link, filled from a server JSON object or from a
 * single app URL, and is passed between components as a Parceler parcel under PARCEL_KEY.
 */
package com.albelix.splash;

import com.albelix.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class DeepLinkInfo
{
    public final static String PARCEL_KEY = "DeepLinkInfo_PARCEL_KEY";

    public static int DEEP_LINK_TYPE_CLASS = 4;
    public static int DEEP_LINK_TYPE_ACTIVITY = 5;


    private String appUrl = null;
    private String deepLinkUrl = null;
    private String webUrl = null;
    private String params;


    /**
     * Needed by the parcel reader, which creates a blank instance and sets the fields afterwards.
     */
    public DeepLinkInfo(){}

    public DeepLinkInfo(String appUrl)
    {
        this.appUrl = appUrl;
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key leaves only that field
     * null while the others still load.
     */
    public DeepLinkInfo(JSONObject obj)
    {
        try
        {
            String appLink = obj.getString("appUrl");
            this.appUrl = String.format("mfamyfitapp://%s",appLink);
        }
        catch (JSONException e)
        {
            Utils.logE(e.getMessage());
        }

        try
        {
            this.deepLinkUrl = obj.getString("url");
        }
        catch (JSONException e)
        {

        }

        try
        {
            this.webUrl = obj.getString("webUrl");
        }
        catch (JSONException e)
        {
        }

        try
        {
            String url =  obj.getString("url");
            this.setDeepLinkUrl(url);
        }
        catch (JSONException e)
        {
        }

        try
        {
            // Only a JSON object is accepted and it is kept as its JSON text; any other value
            // leaves params null.
            JSONObject params = obj.getJSONObject("params");
            this.setParams(params.toString());

        } catch (JSONException e) {
        }

    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getParams() {
        return this.params;
    }

}
