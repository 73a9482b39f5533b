/*
 * Runs one-time data migrations: migrate calls each step. migrate_3_25 opens the default Realm at
 * schema version 4 with MFRealmMigration, writes an encrypted copy of it to a file in the app
 * files directory, and records in shared preferences that it is done.
 */
package com.albelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelix.myfitapplib.App;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

public class MFMigration {
    public static final String SHARED_PREFERENCE_MIGRATION_KEY = "com.myfitapp.migration";

    public static void migrate() {
        migrate_3_25();
    }

    public static void migrate_3_25() {
        SharedPreferences pref = App.instance().getSharedPreferences(SHARED_PREFERENCE_MIGRATION_KEY, Context.MODE_PRIVATE);
        // The flag is written only after the copy finishes. If the copy throws, the finally block
        // still closes the Realm, the flag stays false, and the step runs again on the next call.
        if (!pref.getBoolean("migrate_3_25", false)) {
            RealmConfiguration oldConfig = new RealmConfiguration.Builder().schemaVersion(4).migration(new MFRealmMigration()).build();
            Realm realm = Realm.getInstance(oldConfig);

            try {
                File target = new File(App.instance().getFilesDir(), "com.myfitapp.realm");
                // Any existing target is removed first because Realm will not write a copy over an
                // existing file.
                if (target.exists()) {
                    target.delete();
                }
                realm.writeEncryptedCopyTo(target, Utils.getKey(App.instance()));
            } finally {
                realm.close();
            }

            SharedPreferences.Editor sharedPreferencesEdit = pref.edit();
            sharedPreferencesEdit.putBoolean("migrate_3_25", true);
            sharedPreferencesEdit.commit();
        }
    }
}
