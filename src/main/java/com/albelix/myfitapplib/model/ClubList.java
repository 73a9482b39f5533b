/*
 * Turns a JSON object holding a klubJSONDTOList array into Club objects, through readIO, which the
 * JSON constructor runs. readIO fills the clubItems field and leaves the list this class itself
 * extends empty. Only id, klubName, zip and city are copied into each Club.
 */
package com.albelix.myfitapplib.model;

import android.util.Log;

import com.albelix.config.Club;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubList extends ArrayList<Club> implements JSONReadable {
    public static final String jclass = "com.myklub.corelibs.json.dto.KlubListJSONDTO";
    public ArrayList<Club> clubItems = new ArrayList<>();

    public ClubList() {
        // EMPTY
    }

    public ClubList(JSONObject in) throws
            IOException, JSONException {
        readIO(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
        Log.d("....................",".............................");
        JSONArray clubs = in.getJSONArray("klubJSONDTOList");
        if (clubs != null) {
            // A fresh list replaces any earlier contents, so calling readIO twice doesn't
            // duplicate clubs.
            clubItems = new ArrayList<>();
            int count = clubs.length();
            for (int i = 0; i < count; i++) {
                // optJSONObject returns null for entries that are not objects, and those entries
                // are skipped. An object entry missing id, klubName, zip or city throws
                // JSONException instead.
                JSONObject clubJson = clubs.optJSONObject(i);
                if (clubJson != null) {
                    Club club = new Club();
                    club.setId(clubJson.getInt("id"));
                    club.setName(clubJson.getString("klubName"));
                    club.setZip(clubJson.getString("zip"));
                    club.setCity(clubJson.getString("city"));
                    clubItems.add(club);
                }
            }
        }
    }

}
