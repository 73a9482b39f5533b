/*
 * Stores GS sign-in details in AccountManager under the app's package name as account type,
 * tagging each account with the configured account id under the user-data key "ACCOUNT_ID_KEY".
 * getCredentials returns the account whose tag equals Config's current account id. setCredentials
 * creates or updates the account and writes that tag, and logout removes every tagged account.
 * BLAccount uses the same account type with its own key, so the keys are what keep the two apart.
 * getInstance lazily creates one shared instance.
 */
package com.albelix.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.tckempen.R;

public class GSAccount implements Accounts {



    private static GSAccount instance = null;

    public static final String ACCOUNT_ID_KEY = "ACCOUNT_ID_KEY";
    public static final String GS_SHARED_CREDENTIALS = "MYFITAPP_PREFS_GS_CREDENTIALS";

    public static GSAccount getInstance()
    {
        if(instance==null)instance = new GSAccount();

        return instance;
    }



    @Override
    public boolean hasCredentials()
    {
        // False when no account matches the current id or the matching one has a null username or
        // password, as after a logout below API 22.
        GSCredentials credentials = getCredentials();
        if(credentials!=null && credentials.getPassword()!=null && credentials.getUsername()!=null )
            return true;
        else
            return  false;
    }

    @Override
    public GSCredentials getCredentials() {
        GSCredentials credentials = null;
        Log.d("AccountManager..", "getCredentials");
        try {
            int accountId = Config.getInstance().getAccountId();
            AccountManager accountManager = AccountManager.get(App.instance());
            String accountType = App.instance().getPackageName();
            // Returns the accounts with the specified authenticator and also if any user has permitted your app to use
            Account[] aaAccounts = accountManager.getAccountsByType(accountType);

            // credentials is still null here, so an absent account list gives null.
            if (aaAccounts == null) return credentials;

            for (int i = 0; i < aaAccounts.length; i++) {
                Account account = aaAccounts[i];
                credentials = new GSCredentials();
                credentials.username = account.name;
                credentials.password = accountManager.getPassword(account);

                String accountIdStr = accountManager.getUserData(account, ACCOUNT_ID_KEY);

                // Accounts without this tag, such as BL or ES ones of the same type, are skipped;
                // a non-numeric tag would throw NumberFormatException and end the search through
                // the outer catch with null.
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

        return null;
    }

    @Override
    public void setCredentials(AccountCredentials _cred)
    {
        Log.d("AccountManager..", "setCredentials");
    try {
        String accountType = App.instance().getPackageName();

        int accountId = Config.getInstance().getAccountId();
        Bundle userData = new Bundle();
        userData.putInt(ACCOUNT_ID_KEY, accountId);

        AccountManager accountManager = AccountManager.get(App.instance());

        Account account = new Account(_cred.getUsername(), accountType);

        accountManager.addAccountExplicitly(account, _cred.getPassword(), null);
        // Needed because addAccountExplicitly leaves an existing account of this name unchanged;
        // setPassword updates it either way.
        accountManager.setPassword(account, _cred.getPassword());

        // Writes the tag that getCredentials and logout look for; a NullPointerException or
        // IllegalArgumentException anywhere above is swallowed and nothing more is stored.
        accountManager.setUserData(account, ACCOUNT_ID_KEY, Integer.toString(accountId));
        Log.d("AccountManager..",accountManager.toString());

    }catch (NullPointerException e){

    }
        catch (IllegalArgumentException e){
        }
    }

    @Override
    public void logout(Context context) {
        String accountType = App.instance().getPackageName();
        AccountManager accountManager = AccountManager.get(App.instance());
        Account aaAccounts[] = accountManager.getAccountsByType(accountType);

        // Only the GS accounts (those marked with ACCOUNT_ID_KEY) of the package type.
        for (int i = 0; i < aaAccounts.length; i++) {
            Account account  = aaAccounts[i];
            // Any tagged account is removed regardless of its id value, so GS accounts saved under
            // other account ids go too.
            if (accountManager.getUserData(account, ACCOUNT_ID_KEY) == null) continue;

            if(Build.VERSION.SDK_INT >= 22)
            {
                accountManager.removeAccountExplicitly(account);
            }
            else
            {
                accountManager.setPassword(account, null);
            }

        }
    }


    @Override
    public String logoutButtonTitle() {
        return App.instance().getString(R.string.SET_SHARE_GS_LOGOUT);
    }
}
