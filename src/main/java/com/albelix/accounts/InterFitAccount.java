/*
 * An Accounts implementation with no stored state: it reports no credentials, ignores set and
 * logout, and only supplies the button title shown in the accounts list.
 */
package com.albelix.accounts;

import android.content.Context;

import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

public class InterFitAccount implements Accounts {
    @Override
    public boolean hasCredentials() {
        return false;
    }

    @Override
    public AccountCredentials getCredentials() {
        return null;
    }

    @Override
    public void setCredentials(AccountCredentials _cred) {

    }

    @Override
    public void logout(Context context) {

    }

    @Override
    public String logoutButtonTitle() {
        return App.instance().getString(R.string.inter_fit_log_out_button_title);
    }
}
