/*
 * A Module variant describing a web view page: the URL to load and whether the bottom bar may stay
 * visible. It is loaded from JSON through readIO, or set through bean accessors that its Parcel
 * wrapper reads and writes.
 */
package com.albelix.module;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class WebModule extends Module implements JSONReadable {

    private String webViewUrl;

    /**
     * This flag stays false unless the JSON or the setter turns it on.
     */
    private boolean webViewAllowBottomBar = false;

    public WebModule() {}

    public WebModule(ModuleType moduleType){

        super(moduleType);
    }

    /**
     * Runs the base no-argument constructor, then fills both the base fields and the web fields
     * from the JSON.
     */
    public WebModule(JSONObject jsonObject) throws IOException, JSONException {
        super();
        readIO( jsonObject );
    }

    @Override
    public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        super.readIO( jsonObject );

        // A missing URL becomes an empty string, whereas QRCodeScanner leaves its missing scan
        // instructions null.
        this.webViewUrl = jsonObject.optString( "webViewUrl",  "" );
        // An absent key keeps the flag false.
        this.webViewAllowBottomBar = jsonObject.optBoolean( "webViewAllowBottomBar", false );

    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public boolean isWebViewAllowBottomBar() {
        return webViewAllowBottomBar;
    }

    public void setWebViewAllowBottomBar(boolean webViewAllowBottomBar) {
        this.webViewAllowBottomBar = webViewAllowBottomBar;
    }
}
