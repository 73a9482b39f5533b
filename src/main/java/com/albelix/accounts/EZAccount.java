/*
 * Keeps EZ usernames and passwords in a private SharedPreferences file, one pair per default club
 * id, so switching club switches the credentials read. A single instance comes from getInstance.
 */
package com.albelix.accounts;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.ez.EZCredentials;
import com.albelix.tckempen.R;

public class EZAccount implements Accounts {

    public static final String EZ_SHARED_CREDENTIALS = "MYFITAPP_PREFS_EZ_CREDENTIALS";

    private static EZAccount instance = null;

    public static EZAccount getInstance()
    {
        if(instance==null)instance = new EZAccount();

        return instance;
    }

    @Override
    public boolean hasCredentials()
    {
        // The cast holds because getCredentials only ever builds EZCredentials; a club with
        // nothing saved yields null fields and so false.
        EZCredentials credentials = (EZCredentials) getCredentials();
        if(credentials!=null && credentials.getPassword()!=null && credentials.getUsername()!=null )
            return true;
        else
            return  false;
    }

    @Override
    public AccountCredentials getCredentials() {

        try {

        int clubId = Config.getInstance().getDefaultClubId();

        SharedPreferences sp = App.instance().getSharedPreferences(EZ_SHARED_CREDENTIALS, Context.MODE_PRIVATE);

        // Keys carry the club id: for example, club 5 reads "ez_username_5" and "ez_password_5",
        // and missing keys give null.
        String userName = sp.getString(("ez_username_" + clubId), null);
        String password = sp.getString(("ez_password_" + clubId), null);
        EZCredentials creds = new EZCredentials();
        creds.username = userName;
        creds.password = password;
        return creds;
        }catch(Exception e){
        return null;
        }

    }

    @Override
    public void setCredentials(AccountCredentials _cred)
    {
        int clubId = Config.getInstance().getDefaultClubId();
        SharedPreferences sp = App.instance().getSharedPreferences(EZ_SHARED_CREDENTIALS, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(("ez_username_" + clubId), _cred.getUsername());
        e.putString(("ez_password_" + clubId), _cred.getPassword());
        // commit writes synchronously, so a getCredentials call right after sees the new pair.
        e.commit();
    }

    @Override
    public void logout(Context context) {
        // Uses the caller's context rather than App.instance(), reaching the same file by name.
        SharedPreferences sp = context.getSharedPreferences(EZ_SHARED_CREDENTIALS, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Clearing the whole file removes saved pairs for every club, not only the current default
        // club.
        e.clear();
        e.commit();
    }

    @Override
    public String logoutButtonTitle() {
        return App.instance().getString(R.string.SET_SHARE_GS_LOGOUT);
    }
}
