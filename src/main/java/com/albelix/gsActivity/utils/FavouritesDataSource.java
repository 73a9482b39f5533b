/*
 * Keeps favourite schedule items in the SQLite table "gsFavourites", reached through SQLiteHelper.
 * Each public method opens a writable database, does its work and then closes the helper, so
 * callers never call open or close themselves. Rows are matched by reservationId when the item has
 * one, otherwise by activityId, and otherwise by the item's own id. Every read goes through
 * cursorToGSActivity, which maps columns by their position in allColumns.
 */
package com.albelix.gsActivity.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.albelix.gsActivity.entity.ActivitySite;
import com.albelix.gsActivity.entity.ActivityType;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.utils.SQLiteHelper;

import java.util.ArrayList;

public class FavouritesDataSource {

    private SQLiteDatabase database;
    private SQLiteHelper dbHelper;
    /**
     * Column order is relied on by cursorToGSActivity, which reads indices 1 to 7 from this list,
     * so reordering it shifts every mapped field.
     */
    private String[] allColumns = {

            "id",
            "activityId",
            "activityName",
            "siteId",
            "siteName",
            "typeId",
            "typeName",
            "reservationId",
    };

    public FavouritesDataSource(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public GSScheduleItem addToFavourites(GSScheduleItem activity) {
        open();
        GSScheduleItem newComment = null;
        try {
            ContentValues values = new ContentValues();
            // An item with no activityId is stored under its own id, so a later lookup by id still
            // finds it.
            if (activity.getActivityId() != null)
                values.put("activityId", activity.getActivityId());
            else
                values.put("activityId", activity.getId());
            values.put("activityName", activity.getTitle());
            values.put("siteId", activity.getSite().getId());
            values.put("siteName", activity.getSite().getName());
            values.put("typeId", activity.getType().getId());
            values.put("typeName", activity.getType().getName());
            values.put("reservationId",activity.getReservationId());
            // The query reads the row back by the row id that insert returned. Any exception along
            // the way, such as reading from the empty cursor left when insert fails and returns
            // -1, is caught and leaves the result null.
            long insertId = database.insert("gsFavourites", null, values);
            Cursor cursor = database.query("gsFavourites", allColumns, "id = " + insertId, null, null, null, null);
            cursor.moveToFirst();
            newComment = cursorToGSActivity(cursor);
            cursor.close();
        } catch (Exception e) {

        }
        close();
        return newComment;
    }

    public boolean isFavourite(GSScheduleItem activity) {
        open();
        boolean status = false;
        String where = "activityId = ?";
        String[] whereArgs = {String.valueOf(activity.getId())};

        // reservationId takes precedence over activityId, and getId is used only when both are
        // null; for example, an item with reservationId "R7" matches on reservationId = 'R7'
        // whatever its activityId holds.
        if (activity.getReservationId()!=null){
            where = "reservationId = ?";
            whereArgs = new String[]{String.valueOf(activity.getReservationId())};

        }else if (activity.getActivityId()!=null){
            where = "activityId = ?";
            whereArgs = new String[]{String.valueOf(activity.getActivityId())};
        }

        try {
            Cursor cursor = database.query("gsFavourites", allColumns, where, whereArgs, null, null, null);
            if (cursor.getCount() > 0) {
                status = true;
            }
            cursor.close();


        } catch (Exception e) {
            Log.d("isFavourite", e.getMessage());
        }

        close();

        return status;
    }

    public void delete(GSScheduleItem activity) {
        open();
        String where = "activityId = ?";
        String[] whereArgs = {String.valueOf(activity.getId())};
        // Chooses the match with the same precedence as isFavourite, so a row that isFavourite
        // reports is the row deleted here.
        if (activity.getReservationId()!=null){
                where = "reservationId = ?";
                whereArgs = new String[]{String.valueOf(activity.getReservationId())};
            }else if (activity.getActivityId()!=null){
            where = "activityId = ?";
            whereArgs = new String[]{String.valueOf(activity.getActivityId())};
        }


        try {
            String id = activity.getId();
            System.out.println("Comment deleted with id: " + id);
            database.delete("gsFavourites", where, whereArgs);
        } catch (Exception e) {

        }

        close();

    }

    public ArrayList<GSScheduleItem> getAll() {
        open();
        ArrayList<GSScheduleItem> rows = new ArrayList<GSScheduleItem>();
        // Rows come back sorted alphabetically by activityName.
        Cursor cursor = database.query("gsFavourites", allColumns, null, null, null, null, "activityName ASC");

        cursor.moveToFirst();
        // Both branches advance the cursor, so a row that fails to map is skipped and the loop
        // still ends.
        while (!cursor.isAfterLast()) {
            try {
                GSScheduleItem activity = cursorToGSActivity(cursor);
                rows.add(activity);
                cursor.moveToNext();
            } catch (Exception e) {
                cursor.moveToNext();
                e.printStackTrace();
            }

        }

        // make sure to close the cursor
        cursor.close();
        close();
        return rows;
    }

    /**
     * Builds an item from the current cursor row. Column 0, the table's own row id, is not read,
     * and the stored activityId becomes the item's id. Site and type are always set to new
     * objects, so callers get non-null site and type even when their columns are empty.
     */
    private GSScheduleItem cursorToGSActivity(Cursor cursor) {

        GSScheduleItem activity = new GSScheduleItem();
        activity.setId(cursor.getString(1));
        activity.setTitle(cursor.getString(2));

        activity.setSite(new ActivitySite());
        try {
            activity.getSite().setId(cursor.getString(3));
        } catch (NullPointerException e) {

        }
        try {
            activity.getSite().setName(cursor.getString(4));
        } catch (NullPointerException e) {

        }

        activity.setType(new ActivityType());
        activity.getType().setId(cursor.getString(5));
        activity.getType().setName(cursor.getString(6));

        activity.setReservationId(cursor.getString(7));

        return activity;
    }

}
