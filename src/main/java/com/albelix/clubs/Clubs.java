/*
 * Deletes a stored club inside a Realm write transaction; a null club is ignored. Deleting the
 * default club first resets the default id to 0 and clears the stored style data.
 */
package com.albelix.clubs;

import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.utils.MFStyle;

import io.realm.Realm;

public class Clubs {

    public static void remove(Club club) {
        if (club != null) {
            if (club.getId() == Config.getInstance().getDefaultClubId()) {
                Config.getInstance().updateDefaultClubId(0);
                MFStyle.getInstance().removeStyleData();
            }
            Realm realm = App.getRealmInstance();
            realm.beginTransaction();
            club.deleteFromRealm();
            realm.commitTransaction();
        }
    }
}
