package com.albelix.accounts;

import android.content.Context;

/**
 * One kind of sign-in the app keeps, as listed in the accounts screen.
 */
public interface Accounts {
    boolean hasCredentials();

    AccountCredentials getCredentials();

    void setCredentials(AccountCredentials credentials);

    void logout(Context context);

    String logoutButtonTitle();
}
