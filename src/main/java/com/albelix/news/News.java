package com.albelix.news;

import com.albelix.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One news article. "id" and "title" are required; "body", "thumbImageUrl", "imageUrl",
 * "featuredImageAuto", "publishDate" (ISO 8601), "url", "shareSubject", "shareBody" and "cssPath"
 * are optional. News$$Parcelable must read and write the same fields.
 */
@Parcel(Parcel.Serialization.FIELD)
public class News {

    protected long id;
    protected String title;
    protected String body;
    protected String thumbImageUrl;
    protected String imageUrl;
    protected boolean featuredImageAuto;
    protected Date publishDate;
    protected String url;
    protected String shareSubject;
    protected String shareBody;
    protected String cssPath;
    protected String newsBaseUrl;
    public String defaultCssUrl;

    public News() {
    }

    public News(JSONObject json) throws JSONException {
        id = json.getLong("id");
        title = json.getString("title");
        body = optString(json, "body");
        thumbImageUrl = optString(json, "thumbImageUrl");
        imageUrl = optString(json, "imageUrl");
        featuredImageAuto = json.optBoolean("featuredImageAuto");
        String date = optString(json, "publishDate");
        if (date != null) {
            publishDate = DateUtils.getDateFromISO8601String(date);
        }
        url = optString(json, "url");
        shareSubject = optString(json, "shareSubject");
        shareBody = optString(json, "shareBody");
        cssPath = optString(json, "cssPath");
    }

    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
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

    public Date getPublishDate() {
        return publishDate;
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
        if (css != null && newsBaseUrl != null && !css.contains("://")) {
            return newsBaseUrl + css;
        }
        return css;
    }

    public void setDefaultCssUrl(String defaultCssUrl) {
        this.defaultCssUrl = defaultCssUrl;
    }

    public void setNewsBaseUrl(String newsBaseUrl) {
        this.newsBaseUrl = newsBaseUrl;
    }
}
