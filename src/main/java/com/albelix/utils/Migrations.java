/*
 * One-time migration that moves per-club username and password pairs from an older preferences
 * file into GSAccount. gsCredentials checks a done flag in the app config preferences and tries
 * the default club first. It walks the other clubs only when the default club has no stored pair,
 * passing each pair found to addClub. The flag is set after the attempt whether or not anything
 * was found, so later calls skip the copy.
 */
package com.albelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelix.accounts.GSAccount;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.gs.GSCredentials;

import java.util.ArrayList;

public class Migrations {

    /**
     * Runs once: copies the stored gsCredentials from shared prefs into GSAccount
     */
    public static void gsCredentials() {
        SharedPreferences myFitAppSharedPrefs = App.instance().getSharedPreferences("com.myfitapp.config", 0);
        boolean moved = myFitAppSharedPrefs.getBoolean("gsCredentials.3.0", false);

        if (!moved) {
            int defaultClubId = Config.getInstance().getDefaultClubId();
            GSCredentials credentials = getGSCredentials(App.instance(), defaultClubId);

            // When the default club has a pair, only that pair is copied and the other clubs are
            // not examined.
            if (credentials != null) {
                addClub(credentials);
            } else {
                ArrayList<Club> clubs = Club.getAll();

                for (Club club : clubs) {
                    if (club.getId() != defaultClubId) {
                        credentials = getGSCredentials(App.instance(), club.getId());
                    }

                    if (credentials != null) {
                        addClub(credentials);
                    }
                }
            }

            SharedPreferences.Editor editor = myFitAppSharedPrefs.edit();
            editor.putBoolean("gsCredentials.3.0", true);
            // apply writes to disk in the background, but the flag is visible at once to later
            // reads in the same process.
            editor.apply();
        }
    }

    /**
     * Returns null unless both keys exist for the club; keys are the prefix plus the id, so club
     * 12 reads gs_username_12 and gs_password_12.
     */
    public static GSCredentials getGSCredentials(Context context, int clubid) {
        SharedPreferences sp = context.getSharedPreferences("MYFITAPP_PREFS_GS_CREDENTIALS", 0);
        String username = sp.getString("gs_username_" + clubid, null);
        String password = sp.getString("gs_password_" + clubid, null);

        GSCredentials c = new GSCredentials();

        if ((username != null) && (password != null)) {
            c.username = username;
            c.password = password;
        } else {
            c = null;
        }

        return c;
    }

    public static void addClub(GSCredentials credentials) {
        GSAccount.getInstance().setCredentials(credentials);
    }
}
