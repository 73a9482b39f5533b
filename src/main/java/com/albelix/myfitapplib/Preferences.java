/*
 * Provides static accessors for values kept in the MYFITAPP_PREFS shared preferences: cache and
 * push flags, push scope, server choices and a developer flag. As an activity it also shows the
 * settings screen from R.xml.preferences_screen, bound to the same preference file. The static
 * getters fall back to defaults from code or string resources when a key is absent. The activity
 * registers itself as a change listener in onCreate and unregisters in onDestroy. It wires the two
 * booking logout entries to confirmation dialogs that log the account out and drop the entry from
 * the screen.
 */
package com.albelix.myfitapplib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.albelix.accounts.EZAccount;
import com.albelix.accounts.GSAccount;
import com.albelix.myfitapplib.network.ez.EZClient;
import com.albelix.myfitapplib.network.gs.GSClient;

public class Preferences extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String TAG = Preferences.class.getName();

    /**
     * Preference file used by all static accessors; onCreate points the PreferenceManager at the
     * same name, so the screen edits these same values.
     */
    public static final String  SHARED_PREFS_NAME = "MYFITAPP_PREFS";

    /**
     * Defaults to true when settings_club_cache has never been stored.
     */
    public static boolean isCacheActive(Context context)
    {
        SharedPreferences prefs;
        boolean val;

        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        val = prefs.getBoolean("settings_club_cache", true);
        return val;
    }

    /**
     * settings_developer is stored as an int, not a boolean; any nonzero value counts as enabled,
     * including the counts written by updateAttempt.
     */
    public static boolean isDeveloperEnabled(Context context)
    {
        SharedPreferences prefs;
        int val;
        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        val = prefs.getInt("settings_developer", 0);
        return val != 0;
    }
    /**
     * Stores 1 and commits synchronously, so the value is on disk before the method returns.
     */
    public static void enableDeveloper(Context context)
    {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("settings_developer", 1);
        editor.commit();
    }

    /**
     * Advances settings_developer as a small counter: 0 stays 0, 1 becomes 2, and 2 or more resets
     * to 0. Starting from 1, as set by enableDeveloper, two calls give 2 and then 0, so
     * isDeveloperEnabled turns false only after the second call.
     */
    public static  void updateAttempt(Context context)
    {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        int val;
        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        val = prefs.getInt("settings_developer", 0);
        if (val > 1 || val == 0)
        {
            val=0;
        }
        else
        {
            val++;
        }
        editor = prefs.edit();
        editor.putInt("settings_developer", val);
        editor.commit();
    }

    /**
     * Defaults to true when no value is stored.
     */
    public static boolean pushIsEnabled(Context context)
    {
        SharedPreferences prefs;
        boolean val;
        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        val = prefs.getBoolean("settings_push_enabled", true);
        return val;
    }

    /**
     * Returns the stored scope or defaultClubOnly; setPushScope below stores any string without
     * checking it.
     */
    public static String getPushScope(Context context)
    {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("settings_push_scope", "defaultClubOnly");
    }

    public static void setPushScope(Context context, String scope)
    {
        SharedPreferences.Editor sharedPreferencesEdit;
        sharedPreferencesEdit = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        sharedPreferencesEdit.putString("settings_push_scope", scope);
        sharedPreferencesEdit.commit();
    }

    /**
     * The stored value, or the default_ez_env resource if none is stored, must exactly match an
     * EZServer constant name, or valueOf throws IllegalArgumentException.
     */
    public static EZClient.EZServer getActiveEZServer(Context context)
    {
        SharedPreferences prefs;

        String defaultEnv;
        defaultEnv = App.instance().getString(R.string.default_ez_env);

        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return  EZClient.EZServer.valueOf(prefs.getString("settings_ez_server_url", defaultEnv));

    }

    /**
     * Same rule as getActiveEZServer, checked against GSServer constant names with default_gs_env
     * as the fallback.
     */
    public static GSClient.GSServer getActiveGSServer(Context context)
    {
        SharedPreferences prefs;

        String defaultEnv;
        defaultEnv = App.instance().getString(R.string.default_gs_env);

        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return  GSClient.GSServer.valueOf(prefs.getString("settings_gs_server_url", defaultEnv));
    }


    public static String getActiveHost(Context context)
    {
        // The default is picked by index: default_myfitapp_env must parse as an int within
        // R.array.server_urls, so 1 selects the second URL. Both lookups run even when
        // settings_server_url is stored, because the fallback argument is evaluated before
        // getString.
        Integer defaultEnv = Integer.parseInt(App.instance().getString(R.string.default_myfitapp_env));
        SharedPreferences prefs;
        String url = "";
        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        url = prefs.getString("settings_server_url", context.getResources().getStringArray(R.array.server_urls)[defaultEnv]);

        return url;
    }

    /**
     * Screen loaded in onCreate; the logout dialogs and removeAccountSectionIfNotLoggedIn look
     * entries up in it, so they depend on onCreate having run first.
     */
    PreferenceScreen ps;


    /**
     * The PreferenceActivity screen APIs used here are deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Must come before addPreferencesFromResource so the inflated entries read and write
        // MYFITAPP_PREFS instead of the default preference file.
        getPreferenceManager().setSharedPreferencesName("MYFITAPP_PREFS");
        addPreferencesFromResource(R.xml.preferences_screen);
        // Paired with the unregister call in onDestroy so that the listener registration does not
        // outlive the activity.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);


        ps = getPreferenceScreen();
        PreferenceCategory category=(PreferenceCategory)ps.findPreference("account_settings_group");
        // findPreference returns null for a key that is missing from the XML, so both logout keys
        // must exist in preferences_screen or these calls throw.
        ps.findPreference("settings_ez_booking_logout").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                logoutFromEzBooking();
                return true;
            }
        });

        Preference gs_logout = ps.findPreference("settings_gs_booking_logout");
        gs_logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                logoutFromGsBooking();

                return true;
            }
        });
        ps.findPreference("settings_push_group");

        Preference version = ps.findPreference("about_version");
        version.setSummary(App.instance().getVersion());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters before super.onDestroy, mirroring the registration done after
        // super.onCreate.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }
    @SuppressWarnings("deprecation")
    private void logoutFromEzBooking()
    {
        // Opens a confirmation dialog. OK logs out the EZ account and then drops the logout entry
        // from the account group; Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
        builder.setTitle(R.string.EZ_BOOKING_LOGOUT_MSG_TITLE)
                .setMessage(R.string.EZ_BOOKING_LOGOUT_MSG_MSG)
                .setCancelable(false) //Makes sure you make a decision
                .setPositiveButton(R.string.EZ_BOOKING_LOGOUT_MSG_OK_BTN
                        , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PreferenceCategory account_group;
                                // Both entries are looked up when OK is pressed, not when the
                                // dialog is built.
                                account_group = (PreferenceCategory) ps.findPreference("account_settings_group");
                                Preference ez_logout = ps.findPreference("settings_ez_booking_logout");
                                EZAccount.getInstance().logout(Preferences.this);
                                // Removes the entry from the visible screen. onCreate loads it
                                // again from XML the next time the activity starts.
                                account_group.removePreference(ez_logout);

                                removeAccountSectionIfNotLoggedIn();
                            }
                        })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    private void logoutFromGsBooking()
    {
        // Mirrors logoutFromEzBooking for the GS account and its logout entry; the entry is
        // removed only from this screen instance.
        AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
        builder.setTitle(R.string.GS_BOOKING_LOGOUT_MSG_TITLE)
                .setMessage(R.string.GS_BOOKING_LOGOUT_MSG_MSG)
                .setCancelable(false) //Makes sure you make a decision
                .setPositiveButton(R.string.GS_BOOKING_LOGOUT_MSG_OK_BTN
                        , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PreferenceCategory account_group;
                                account_group = (PreferenceCategory) ps.findPreference("account_settings_group");
                                Preference gs_logout = ps.findPreference("settings_gs_booking_logout");
                                GSAccount.getInstance().logout(Preferences.this);
                                account_group.removePreference(gs_logout);
                                removeAccountSectionIfNotLoggedIn();
                            }
                        })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void removeAccountSectionIfNotLoggedIn()
    {
        PreferenceCategory category = (PreferenceCategory) ps.findPreference("account_settings_group");
    }
}
