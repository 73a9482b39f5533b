package com.albelix.info;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One info article, or the header row of a group of them (a group object also holds "items").
 * "title" is required; "id", "body", "thumbImageUrl", "imageUrl", "featuredImageAuto", "url",
 * "shareSubject", "shareBody" and "cssPath" are optional. Info$$Parcelable must read and write the
 * same fields.
 */
@Parcel(Parcel.Serialization.FIELD)
public class Info {

    protected boolean isHeader;
    protected long id;
    protected String title;
    protected String body;
    protected String thumbImageUrl;
    protected String imageUrl;
    protected boolean featuredImageAuto;
    protected String url;
    protected String shareSubject;
    protected String shareBody;
    protected String cssPath;
    protected String infoBaseUrl;
    public String defaultCssUrl;

    public Info() {
    }

    public Info(JSONObject json, boolean isHeader) throws JSONException {
        this.isHeader = isHeader;
        id = json.optLong("id");
        title = json.getString("title");
        body = optString(json, "body");
        thumbImageUrl = optString(json, "thumbImageUrl");
        imageUrl = optString(json, "imageUrl");
        featuredImageAuto = json.optBoolean("featuredImageAuto");
        url = optString(json, "url");
        shareSubject = optString(json, "shareSubject");
        shareBody = optString(json, "shareBody");
        cssPath = optString(json, "cssPath");
    }

    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    /**
     * Falls back to the full image when the article has no thumbnail.
     */
    public String getThumbImageUrl() {
        return thumbImageUrl != null ? thumbImageUrl : imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * True when the image is already part of the body, so the header image is hidden.
     */
    public boolean getFeaturedImageAuto() {
        return featuredImageAuto;
    }

    public String getUrl() {
        return url;
    }

    public String getShareSubject() {
        return shareSubject != null ? shareSubject : title;
    }

    public String getShareBody() {
        return shareBody != null ? shareBody : url;
    }

    /**
     * The article's own style sheet, else the default one; a relative path is resolved against the
     * base URL from the reply's config.
     */
    public String getCssPath() {
        String css = cssPath != null && cssPath.length() > 0 ? cssPath : defaultCssUrl;
        if (css != null && infoBaseUrl != null && !css.contains("://")) {
            return infoBaseUrl + css;
        }
        return css;
    }

    public void setDefaultCssUrl(String defaultCssUrl) {
        this.defaultCssUrl = defaultCssUrl;
    }

    public void setInfoBaseUrl(String infoBaseUrl) {
        this.infoBaseUrl = infoBaseUrl;
    }
}
