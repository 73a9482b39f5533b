/*
 * Holds a partner location parsed from JSON or rebuilt from a parcel, and formats it for display.
 * The JSON constructor reads the fields, with optString turning absent or null keys into Java
 * null. The address methods combine street, postcode, city and name through join, which drops
 * empty parts. getPrintableDistance switches between metres and kilometres, and createDBQuery
 * gives the favourites table layout.
 */
package com.albelix.locationFinder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * A partner location of the location finder, also carried by check-in passes and tags. The JSON
 * keys are the column names of the favourites table, plus "distance" in metres from the searched
 * position. Location$$Parcelable must read and write the same fields.
 */
@Parcel(Parcel.Serialization.FIELD)
public class Location {

    /**
     * Fields are protected and non-final so that Location$$Parcelable, in the same package, can
     * set them directly.
     */
    protected int locationId;
    protected String name;
    protected String street;
    protected String postcode;
    protected String city;
    protected String email;
    protected String phone;
    protected String websiteUrl;
    protected String description;
    protected double lat;
    protected double lng;
    protected double distance;

    public Location() {
    }

    /**
     * "locationId" and "name" are required; every other key is optional.
     */
    public Location(JSONObject json) throws JSONException {
        locationId = json.getInt("locationId");
        name = json.getString("name");
        street = optString(json, "street");
        postcode = optString(json, "postcode");
        city = optString(json, "city");
        email = optString(json, "email");
        phone = optString(json, "phone");
        websiteUrl = optString(json, "websiteUrl");
        description = optString(json, "description");
        // Missing coordinates or distance become 0 instead of throwing.
        lat = json.optDouble("lat", 0);
        lng = json.optDouble("lng", 0);
        distance = json.optDouble("distance", 0);
    }

    /**
     * The favourites table; LocationsDataSource reads its columns by index in this order.
     */
    public static String createDBQuery() {
        // There is no distance column, so distance is not part of what this table holds; the
        // autoincrement id comes first, before locationId.
        return "CREATE TABLE myfitapp_locations (id INTEGER PRIMARY KEY AUTOINCREMENT, locationId INTEGER, "
                + "name TEXT, street TEXT, postcode TEXT, city TEXT, email TEXT, phone TEXT, websiteUrl TEXT, "
                + "description TEXT, lat REAL, lng REAL)";
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true both for an absent key and for JSON null, so either gives Java null; any
        // other value comes back as its string form.
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * Joins the parts that are set, e.g. join(", ", "Main St 1", null, "Town") gives "Main St 1, Town".
     */
    private static String join(String separator, String... parts) {
        ArrayList<String> kept = new ArrayList<>();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                kept.add(part);
            }
        }
        // With nothing kept the result is an empty string, which an outer join then drops as well.
        return TextUtils.join(separator, kept);
    }

    public String getPrintableDistance() {
        // Below 1000 the value is rounded to whole metres, e.g. 849.6 gives '850 m', and 999.6
        // gives '1000 m'. From 1000 up it is kilometres with one decimal, e.g. 1234 gives '1.2
        // km', using the decimal mark of the default locale.
        if (distance < 1000) {
            return String.format(Locale.getDefault(), "%d m", Math.round(distance));
        }
        return String.format(Locale.getDefault(), "%.1f km", distance / 1000);
    }

    public String getAddress() {
        return join(", ", street, city);
    }

    public String getFullAddressWithPostCode() {
        // E.g. 'Main St 1', '12345', 'Town' gives 'Main St 1, 12345 Town'; without a street only
        // '12345 Town' is left.
        return join(", ", street, join(" ", postcode, city));
    }

    public String getFullAddressWithDistance() {
        // The parentheses are always added, so a location with no address parts yields ' (850 m)'
        // with a leading space.
        return getFullAddressWithPostCode() + " (" + getPrintableDistance() + ")";
    }

    public String getFullAddressForCheckInCode() {
        return getFullAddressWithPostCode();
    }

    /**
     * The active pass shows no other partner name, so this one starts with it.
     */
    public String getFullAddressForRecentCheckInCode() {
        // Gives up to three lines, each on its own line: name, street, then postcode and city
        // together.
        return join("\n", name, street, join(" ", postcode, city));
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * distance has no setter; it comes only from the JSON constructor or the parcel reader.
     */
    public double getDistance() {
        return distance;
    }
}
