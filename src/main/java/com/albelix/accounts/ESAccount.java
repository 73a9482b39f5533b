/*
 * Stores ES sign-in details as AccountManager accounts of the app's package type. Each is marked
 * with user data "es" under the ESAccount key, which tells it apart from other providers' accounts
 * of the same type. getCredentials returns the first marked account, and logout removes every
 * marked one. A single instance is created lazily by getInstance.
 */
package com.albelix.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.albelix.esWeb.ESCredentials;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

public class ESAccount implements Accounts {



    private static ESAccount instance = null;
    private static final String USER_KEY = "ESAccount";
    private static final String ACCOUNT_TYPE = "es";


    public static ESAccount getInstance()
    {
        if(instance==null)instance = new ESAccount();

        return instance;
    }

    private String getAccountType(){
        String accountType = App.instance().getPackageName();
        return accountType;
    }

    @Override
    public boolean hasCredentials()
    {
        ESCredentials credentials = getCredentials();
        if(credentials!=null && credentials.getPassword()!=null && credentials.getUsername()!=null )
            return true;
        else
            return  false;
    }

    @Override
    public ESCredentials getCredentials() {

        ESCredentials credentials=null;

        try {

            AccountManager accountManager = AccountManager.get(App.instance());

            Account[] aaAccounts = accountManager.getAccountsByType(this.getAccountType());

            // Returns null when no accounts exist at all, since credentials has not been set yet.
            if (aaAccounts==null || aaAccounts.length<=0) return credentials;

            for (int i = 0; i < aaAccounts.length; i++) {
                try {
                    Account account = aaAccounts[i];
                    credentials = new ESCredentials();
                    credentials.username = account.name;
                    credentials.password = accountManager.getPassword(account);


                    // An account without the marker gets null user data, and the
                    // NullPointerException from equals is caught by the inner handler, so the loop
                    // moves to the next account; the first account marked "es" wins.
                    if (accountManager.getUserData(account, USER_KEY).equals(ACCOUNT_TYPE)) {
                        return credentials;
                    }

                }catch (NullPointerException e){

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
        Bundle userData = new Bundle();

        AccountManager accountManager = AccountManager.get(App.instance());

        Account account = new Account(_cred.getUsername(), getAccountType());

        // If the account already exists the add call does not replace it, so the password is set
        // again explicitly and the marker rewritten.
        accountManager.addAccountExplicitly(account, _cred.getPassword(), null);
        accountManager.setPassword(account, _cred.getPassword());

        accountManager.setUserData(account, USER_KEY, ACCOUNT_TYPE);
        Log.d("AccountManager..",accountManager.toString());
    }

    @Override
    public void logout(Context context) {

        AccountManager accountManager = AccountManager.get(App.instance());
        Account aaAccounts[] =accountManager.getAccountsByType( this.getAccountType());

        // Only the accounts of the package type marked "es".
        for (int i = 0; i < aaAccounts.length; i++) {
            Account account  = aaAccounts[i];
            // Comparing from the constant side keeps unmarked accounts, whose user data is null,
            // from throwing.
            if (!ACCOUNT_TYPE.equals(accountManager.getUserData(account, USER_KEY))) continue;

            // Below API 22 the account stays but its password is cleared, so hasCredentials
            // returns false afterwards.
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
        return App.instance().getString(R.string.es_logout);
    }
}
