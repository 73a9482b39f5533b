/*
 * Holds, as a process-wide singleton, the booking access state read from a profile reply: whether
 * booking is allowed, the club ids the user may use, strike counts, a ban end date and the user
 * id. readFromJson refreshes these fields and records the time of the last user id read in shared
 * preferences. isExpiredConfig uses that time to decide when the profile should be fetched again.
 * The booking checks and status text read the fields.
 */
package com.albelix.blClass.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLConfig {

    /**
     * Created on first getInstance and dropped by clearInstance or reset, so the next getInstance
     * starts with empty fields.
     */
    private static BLConfig instance = null;
    /**
     * Preferences key holding the last sync time, in seconds since the epoch.
     */
    private static final String blConfigLastSyncKey = "BLCONFIG_IS_LAST_SYNC_KEY";

    private boolean allowed;
    private Date bannedUntil;
    private String strikes;
    private String blockOnStrikeCount;
    private ArrayList<Integer> accessToClubIds = new ArrayList<Integer>();
    /**
     * Boxed, so null means no user id has been read since the instance was created.
     */
    private Integer userId;

    public static BLConfig getInstance() {
        if(instance == null) {
            instance = new BLConfig();
        }
        return instance;
    }

    /**
     * Also removes the stored sync time, so isExpiredConfig then reports expired.
     */
    public static void clearInstance(){
        instance = null;
        SharedPreferences prefs = App.instance().getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(blConfigLastSyncKey);
        editor.commit();

    }

    /**
     * Each field is read in its own try, so a missing or wrong-typed key skips only that field and
     * leaves its old value. A missing "User" returns with nothing changed, and a null argument
     * does nothing.
     */
    public void readFromJson(JSONObject dataJSON){
        JSONObject blConfigJSON;
        if(dataJSON != null) {

            try {
                blConfigJSON = dataJSON.getJSONObject("User");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            try{
                // The sync time is stored only when "UserId" reads as an int, right after it is
                // set.
                this.setUserId(blConfigJSON.getInt("UserId"));
                // set sync last config updated time
                SharedPreferences prefs = App.instance().getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(blConfigLastSyncKey, System.currentTimeMillis() / 1000L);
                editor.commit();
            }catch (JSONException ep){}

            try {
                JSONObject accessStatusJSON = blConfigJSON.getJSONObject("AccessStatus");
                if (accessStatusJSON != null) {
                    // The list is replaced before "Allowed" is read. If "Allowed" is missing, the
                    // club list ends up empty and allowed keeps its old value.
                    this.accessToClubIds = new ArrayList<Integer>();
                    this.setAllowed(accessStatusJSON.getBoolean("Allowed"));
                    JSONArray accessToClubIdsJSON = accessStatusJSON.getJSONArray("AccessToClubIds");
                    if (accessToClubIdsJSON != null) {
                        for (int i = 0, t = accessToClubIdsJSON.length(); i < t; i++) {
                            int accessToClubId = accessToClubIdsJSON.getInt(i);
                            // The list is rebuilt on each read, so it holds only the ids from
                            // the latest profile.
                            this.accessToClubIds.add(accessToClubId);
                        }
                    }
                }
            } catch (JSONException ep) {
            }
            try {
               this.setStrikes(blConfigJSON.getString("Strikes"));
            } catch (JSONException ep2) {
            }
            try {
                this.setBlockOnStrikeCount(blConfigJSON.getString("BlockOnStrikeCount"));
            } catch (JSONException ep3) {

            }
            try {
                // Expected as year-month-day. If parsing fails, the previous ban date is kept.
                String bannedUntilStr = blConfigJSON.getString("BannedUntil");

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                try {

                    Date bannedUntilDate = simpleDateFormat.parse(bannedUntilStr);
                    this.setBannedUntil(bannedUntilDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (JSONException ep4) {
            }

        }
    }

    /**
     * Unlike clearInstance, leaves the stored sync time, so expiry is unchanged.
     */
    public void reset() {
          instance = null;
    }

    public String getStrikes() {
        return strikes;
    }

    public void setStrikes(String strikes) {
        this.strikes = strikes;
    }

    public Date getBannedUntil() {
        return bannedUntil;
    }

    public void setBannedUntil (Date bannedUntil) {
        this.bannedUntil = bannedUntil;
    }

    public String getBlockOnStrikeCount() {
        return blockOnStrikeCount;
    }

    public void setBlockOnStrikeCount(String blockOnStrikeCount) {
        this.blockOnStrikeCount = blockOnStrikeCount;
    }

    public ArrayList<Integer> getAccessToClubIds() {
        return accessToClubIds;
    }

    public void setAccessToClubIds(ArrayList<Integer> accessToClubIds) {
        this.accessToClubIds = accessToClubIds;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Expired when more than 600 seconds have passed since the last sync, or when none is stored,
     * since the default is 0. Example: a sync at 1000 gives false at 1600 and true at 1601.
     */
    public boolean isExpiredConfig() {
        SharedPreferences prefs = App.instance().getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
        long currentEpoch = System.currentTimeMillis() / 1000L;
        Long lastSyncEpoch = prefs.getLong(blConfigLastSyncKey, 0L);
        return (currentEpoch - lastSyncEpoch) > 600L;
    }

    public String getStatusText() {

        String statusText = null;
        // Returns null unless all three values have been read. The format string receives strikes,
        // the block count and the date in medium locale form.
        if(getBannedUntil() != null && getStrikes() != null && getBlockOnStrikeCount() != null) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            statusText = String.format(App.instance().getString(R.string.bl_banned_until_text), getStrikes(), getBlockOnStrikeCount(),df.format(getBannedUntil()));
        }

        return statusText;
    }

    /**
     * clubId is boxed to Integer, so contains compares by value.
     */
    public boolean isAllowedClub(int clubId){
        return accessToClubIds.contains(clubId);
    }

    /**
     * True only when booking is allowed and the club is in the access list.
     */
    public boolean isAllowedForBookingWithClub(int clubId){
        if(allowed){
            if(isAllowedClub(clubId)){
                return true;
            }else{
                return false;
            }

        }else{
            return false;
        }
    }
}
