/*
 * Keeps one activity read from JSON by readIO and passes it between screens as a Parcelable. The
 * Parcel constructor and writeToParcel share one field order. Bookable items are appended by the
 * caller through addToBookableItems and travel in the parcel with the rest. The two static methods
 * give the SQL that creates and upgrades the favourites table.
 */
package com.albelix.gsActivity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bookable activity as /api/activity/info gives it (the compact format: "n" name, "wc"
 * description, "d" duration in minutes). readIO leaves the bookable items to the caller.
 * Also owns the schema of the gsFavourites table that FavouritesDataSource uses.
 */
public class GSActivity implements JSONReadable, Parcelable {

    private String id;
    private String name;
    private String description;
    private String imgUrl;
    private String price;
    private String priceDesc;
    private int duration;
    private boolean allowMultiDayView;
    private ActivitySite site;
    /**
     * Starts as an empty list, so addToBookableItems and readTypedList can append without a null
     * check. getBookableItems hands out this same list, so a caller's changes to it show here.
     */
    private List<BookableItem> bookableItems = new ArrayList<>();

    public GSActivity() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A field added to one method
     * must go at the same position in the other, or every later value is read from the wrong
     * place.
     */
    protected GSActivity(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        imgUrl = in.readString();
        price = in.readString();
        priceDesc = in.readString();
        duration = in.readInt();
        // The boolean travels as a byte: 1 for true, 0 for false.
        allowMultiDayView = in.readByte() != 0;
        // ActivitySite's class loader is needed to rebuild the nested parcelable. A site written
        // as null comes back as null.
        site = in.readParcelable(ActivitySite.class.getClassLoader());
        in.readTypedList(bookableItems, BookableItem.CREATOR);
    }

    /**
     * Column order is the one FavouritesDataSource reads by index.
     */
    public static String createDBQuery() {
        // reservationId is the last column. An old table that gets it through updateDBQuery
        // therefore has the same column order as a newly created one.
        return "CREATE TABLE gsFavourites (id INTEGER PRIMARY KEY AUTOINCREMENT, activityId TEXT, activityName TEXT, "
                + "siteId TEXT, siteName TEXT, typeId TEXT, typeName TEXT, reservationId TEXT)";
    }

    /**
     * Upgrade to database version 3, which added the reservation of a favourite.
     */
    public static String updateDBQuery() {
        // Existing favourites get NULL in the new column.
        return "ALTER TABLE gsFavourites ADD COLUMN reservationId TEXT";
    }

    @Override
    public void readIO(JSONObject in) throws IOException, JSONException {
        // getString throws JSONException when "id" is missing, so an entry without an id fails the
        // whole read. All other keys are optional.
        id = in.getString("id");
        // The null fallback leaves a missing name as null rather than an empty string. The other
        // optional strings are read the same way.
        name = in.optString("n", null);
        description = in.optString("wc", null);
        imgUrl = in.optString("imgUrl", null);
        price = in.optString("price", null);
        priceDesc = in.optString("priceDesc", null);
        // A missing or non-numeric "d" reads as 0 minutes, and a missing flag reads as false.
        duration = in.optInt("d");
        allowMultiDayView = in.optBoolean("allowMultiDayView");
        // A missing site leaves the field as it was, which is null on a new instance.
        JSONObject siteJson = in.optJSONObject("site");
        if (siteJson != null) {
            site = new ActivitySite(siteJson);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imgUrl);
        dest.writeString(price);
        dest.writeString(priceDesc);
        dest.writeInt(duration);
        dest.writeByte((byte) (allowMultiDayView ? 1 : 0));
        dest.writeParcelable(site, flags);
        // Writes the bookable items even though readIO never fills them, so items added by the
        // caller survive the trip between screens.
        dest.writeTypedList(bookableItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void addToBookableItems(BookableItem item) {
        bookableItems.add(item);
    }

    public List<BookableItem> getBookableItems() {
        return bookableItems;
    }

    public boolean isAllowMultiDayView() {
        return allowMultiDayView;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    /**
     * In minutes.
     */
    public int getDuration() {
        return duration;
    }

    public ActivitySite getSite() {
        return site;
    }

    public static final Parcelable.Creator<GSActivity> CREATOR = new Parcelable.Creator<GSActivity>() {
        @Override
        public GSActivity createFromParcel(Parcel in) {
            return new GSActivity(in);
        }

        @Override
        public GSActivity[] newArray(int size) {
            return new GSActivity[size];
        }
    };
}
