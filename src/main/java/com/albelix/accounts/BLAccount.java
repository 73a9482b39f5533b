/*
 * Keeps BL sign-in details in Android's AccountManager. The app's package name serves as the
 * account type, which other providers' accounts share, so BL accounts are told apart by a
 * user-data entry under ACCOUNT_ID_KEY holding the configured account id. setCredentials writes
 * that entry, getCredentials finds the account whose entry matches Config's current id, and logout
 * removes every account carrying an entry. A separate auth token lives in the
 * "com.myfitapp.config" preferences and is cleared on logout. One shared instance is created
 * lazily by getInstance.
 */
package com.albelix.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.albelix.blClass.model.BLCredentials;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

public class BLAccount implements Accounts {



    private static BLAccount instance = null;

    public static final String ACCOUNT_ID_KEY = "BLAccount";
    public static final String BL_SHARED_CREDENTIALS = "MYFITAPP_PREFS_BL_CREDENTIALS";
    public static final String BL_TOKEN_KEY = "bl_token_sharedPreferences_key";

    public static BLAccount getInstance()
    {
        if(instance==null)instance = new BLAccount();

        return instance;
    }



    @Override
    public boolean hasCredentials()
    {
        // True only when an account matching the current id is found and both its username and
        // password are non-null; after a logout on older devices the password is null, so this
        // turns false.
        BLCredentials credentials = getCredentials();
        if(credentials!=null && credentials.getPassword()!=null && credentials.getUsername()!=null )
            return true;
        else
            return  false;
    }

    @Override
    public BLCredentials getCredentials() {
        BLCredentials credentials = null;
        try {
            int accountId = Config.getInstance().getAccountId();
            AccountManager accountManager = AccountManager.get(App.instance());
            String accountType = App.instance().getPackageName();
            // Returns the accounts with the specified authenticator and also if any user has permitted your app to use
            Account[] aaAccounts = accountManager.getAccountsByType(accountType);

            if (aaAccounts == null) return credentials;

            // Each account is turned into credentials first, then kept only if its stored id
            // equals accountId; for example, with accountId 12 an account holding "12" is
            // returned, while one holding "7" or no entry is skipped.
            for (int i = 0; i < aaAccounts.length; i++) {
                Account account = aaAccounts[i];
                credentials = new BLCredentials();
                credentials.username = account.name;
                credentials.password = accountManager.getPassword(account);

                String accountIdStr = accountManager.getUserData(account, ACCOUNT_ID_KEY);

                // Accounts of other providers share the account type but carry no BL id
                if (accountIdStr != null) {
                    int acct_id = Integer.parseInt(accountIdStr);

                    if (acct_id == accountId){
                        return credentials;
                    }
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Reached when no account matches or any step threw, so callers see null rather than the
        // last non-matching candidate.
        return null;
    }

    @Override
    public void setCredentials(AccountCredentials _cred)
    {
    try {
        String accountType = App.instance().getPackageName();
        int accountId = Config.getInstance().getAccountId();
        Bundle userData = new Bundle();
        userData.putInt(ACCOUNT_ID_KEY, accountId);

        AccountManager accountManager = AccountManager.get(App.instance());

        Account account = new Account(_cred.getUsername(), accountType);

        // addAccountExplicitly does not replace an account that already has this name, so
        // setPassword follows to overwrite the password either way.
        accountManager.addAccountExplicitly(account, _cred.getPassword(), null);
        accountManager.setPassword(account, _cred.getPassword());

        // The id is stored as a decimal string because AccountManager user data holds strings;
        // getCredentials parses it back.
        accountManager.setUserData(account, ACCOUNT_ID_KEY, Integer.toString(accountId));

    }catch (NullPointerException e){

    }
        catch (IllegalArgumentException e){
        }
    }


    @Override
    public void logout(Context context) {

        String accountType = App.instance().getPackageName();AccountManager accountManager = AccountManager.get(App.instance());
        Account aaAccounts[] = accountManager.getAccountsByType(accountType);

        // Only accounts carrying a BL account id are handled; other providers' accounts are kept.
        for (int i = 0; i < aaAccounts.length; i++) {
            Account account  = aaAccounts[i];
            // Keys on presence only, so BL accounts saved under any account id are removed, not
            // just the current one.
            if (accountManager.getUserData(account, ACCOUNT_ID_KEY) == null) continue;

           // removeAccountExplicitly exists from API 22; earlier versions only clear the password,
           // which is enough for hasCredentials to report false.
           if(Build.VERSION.SDK_INT >= 22)
            {
                accountManager.removeAccountExplicitly(account);
            }
            else
            {
                accountManager.setPassword(account, null);
            }

        }
        removeToken();
    }

    @Override
    public String logoutButtonTitle() {
        return App.instance().getString(R.string.SET_SHARE_GS_LOGOUT);
    }
    public static void removeToken() {
        SharedPreferences pref = App.instance().getSharedPreferences("com.myfitapp.config", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(BL_TOKEN_KEY);
        editor.commit();
    }
    public static void setToken(String authToken) {
        SharedPreferences pref = App.instance().getSharedPreferences("com.myfitapp.config", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(BL_TOKEN_KEY, authToken);
        editor.commit();
    }
    public static String getToken() {

        return App.instance().getSharedPreferences("com.myfitapp.config", 0).getString(BL_TOKEN_KEY, null);

    }
}
