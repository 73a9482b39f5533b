/*
 * Copies clubs from the older persistent club list into Club records, marks the old active club as
 * the default, and sets the migration flag.
 */
package com.albelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.PersitentStorage;
import com.albelix.myfitapplib.model.ClubItem;

import java.util.List;

public class ClubsMigration {

    public static void migrate(){
        // Skip when a migration already ran and clubs are already set up.
        if(Config.getInstance().getIsMigrate()){
            int clubId = Config.getInstance().getDefaultClubId();
            if(clubId != 0){
                Log.d("Migration 3.00", "canceled");
                return;
            }
            else if(Club.getAll().size() > 0){
                Log.d("Migration 3.0", "canceled");
                return;
            }
        }
        try {
            List<ClubItem> clubList = PersitentStorage.readClubList();
            // A null list returns before the flag is set, so the next call tries again.
            if (clubList == null) {
                return;
            }

            Log.d("Migration 3.0", "started");

            SharedPreferences appData = App.instance().getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
            // Defaults to -1 when the preference is missing, so no default is set unless some club
            // id equals -1.
            long active_club = appData.getInt("active_club", -1);


            for(ClubItem oldClub : clubList){
                // Each club has its own try so one bad entry does not stop the rest.
                try {
                    Club club = new Club();
                    club.setId(oldClub.id);
                    club.setName(oldClub.klubName);
                    club.setZip(oldClub.zip);
                    club.setCity(oldClub.city);

                    if(active_club == oldClub.id){
                        Config.getInstance().updateDefaultClubId(oldClub.id);
                    }

                    Club.addClub(club);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            Config.getInstance().setFixedClub(false);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Set even when copying threw, so a failed run is not retried unless the checks above let
        // it through.
        Config.getInstance().setIsMigrate(true);
    }
}
