/*
 * Opens the app's SQLite database at schema version 3, creating the activity and location tables
 * on a fresh install. SQLiteOpenHelper calls onCreate when no database file exists and onUpgrade
 * when the stored version is below 3.
 */
package com.albelix.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.albelix.gsActivity.entity.GSActivity;
import com.albelix.locationFinder.Location;

public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "myFitApp.db";
    private static final int DATABASE_VERSION = 3;

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(GSActivity.createDBQuery());
        database.execSQL(Location.createDBQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database at version 1 or 2 gets the version-3 statement; a database created fresh at
        // version 3 goes through onCreate instead and never reaches this.
        if (oldVersion <= 2) {
            upgradeVersion3(db);
        }
    }

    public void upgradeVersion3(SQLiteDatabase db) {
        Log.d("WWWWWWWW", ".....upgradeVersion3");
        db.execSQL(GSActivity.updateDBQuery());
    }
}
