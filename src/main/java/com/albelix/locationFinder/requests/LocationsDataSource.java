/*
 * Stores favourite locations in the local SQLite table myfitapp_locations. Every public method
 * opens the database itself, does its work, and closes the helper before it returns, so callers
 * never call open or close. Rows are mapped back to Location objects by column position through
 * cursorToLocation. Most failures are swallowed, so callers see null, false or a partial list
 * instead of an exception.
 */
package com.albelix.locationFinder.requests;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.albelix.gsActivity.utils.Utils;
import com.albelix.locationFinder.Location;
import com.albelix.utils.SQLiteHelper;

import java.util.ArrayList;

public class LocationsDataSource {

    private SQLiteDatabase database;
    private SQLiteHelper dbHelper;

    /**
     * The order matters: cursorToLocation reads columns by index, so 1 is locationId and 11 is
     * lng. Inserting a column shifts every index after it.
     */
    private String[] allColumns = {
            "id",
            "locationId",
            "name",
            "street",
            "postcode",
            "city",
            "email",
            "phone",
            "websiteUrl",
            "description",
            "lat",
            "lng"
    };

    public LocationsDataSource(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns null if the insert or the re-read fails. addToFavourites does not check isFavourite,
     * so the same locationId can be stored more than once.
     */
    public Location addToFavourites(Location newLocation) {
        this.open();

        Location comment = null;

        try {
            ContentValues values = new ContentValues();
            values.put("locationId", newLocation.getLocationId());
            values.put("name", newLocation.getName());
            values.put("street", newLocation.getStreet());
            values.put("postcode", newLocation.getPostcode());
            values.put("city", newLocation.getCity());
            values.put("email", newLocation.getEmail());
            values.put("phone", newLocation.getPhone());
            values.put("websiteUrl", newLocation.getWebsiteUrl());
            values.put("description", newLocation.getDescription());
            values.put("lat", newLocation.getLat());
            values.put("lng", newLocation.getLng());

            long insertId = database.insert("myfitapp_locations", null, values);

            // The row is read back by the generated id instead of returning the argument, so the
            // caller gets what was actually stored. If the insert fails it returns -1, no row
            // matches, and cursorToLocation throws on the empty cursor, which the catch turns into
            // null.
            Cursor cursor = database.query("myfitapp_locations", allColumns, "id = " + insertId, null, null, null, null);

            cursor.moveToFirst();

            comment = cursorToLocation(cursor);

            cursor.close();
        } catch (Exception e) {
            //ignore errors
        }
        // Runs after both success and a caught failure, so the database is released either way.
        this.close();
        return comment;
    }

    public boolean isFavourite(Location location) {

        this.open();

        boolean status = false;
        try {

            // The match only needs at least one row. An exception is logged and the method answers
            // false.
            Cursor cursor = database.query("myfitapp_locations", allColumns, "locationId = '" + location.getLocationId() + "'", null, null, null, null);
            if (cursor.getCount() > 0) {
                status = true;
            }
            cursor.close();
        } catch (Exception e) {
            Utils.log("isFavourite", e.getMessage());
        }

        this.close();
        return status;
    }

    public void delete(Location entry) {
        this.open();

        try {
            int id = entry.getLocationId();
            System.out.println("Comment deleted with id: " + id);
            // Deletes every row with this locationId, which also clears duplicates left by
            // repeated addToFavourites calls.
            database.delete("myfitapp_locations", "locationId = " + Integer.toString(id), null);
        } catch (Exception e) {
            //ignore errors
        }
        this.close();

    }

    public ArrayList<Location> getAll() {
        this.open();
        ArrayList<Location> rows = new ArrayList<Location>();
        try {

            // Rows come back sorted by name. On an empty table, moveToFirst fails and isAfterLast
            // is already true, so an empty list is returned.
            Cursor cursor = database.query("myfitapp_locations", allColumns, null, null, null, null, "name ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Location comment = cursorToLocation(cursor);
                rows.add(comment);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            //ignore errors
        }
        this.close();
        return rows;
    }

    /**
     * The cursor must sit on a valid row. Index 0, the table id, is not copied, so the result
     * carries only the server-side locationId.
     */
    private Location cursorToLocation(Cursor cursor) {
        Location comment = new Location();

        comment.setLocationId(cursor.getInt(1));
        comment.setName(cursor.getString(2));
        comment.setStreet(cursor.getString(3));
        comment.setPostcode(cursor.getString(4));
        comment.setCity(cursor.getString(5));
        comment.setEmail(cursor.getString(6));
        comment.setPhone(cursor.getString(7));
        comment.setWebsiteUrl(cursor.getString(8));
        comment.setDescription(cursor.getString(9));
        comment.setLat(cursor.getDouble(10));
        comment.setLng(cursor.getDouble(11));


        return comment;
    }
}
