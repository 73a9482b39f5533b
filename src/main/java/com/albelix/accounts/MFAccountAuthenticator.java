package com.albelix.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Authenticator for the account type named after the package. Accounts are added by the app's own
 * login screens with the password as the stored secret; the system is sent to the app to sign in.
 */
public class MFAccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public MFAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    private Bundle signInIntent() {
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return signInIntent();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        String stored = AccountManager.get(context).getPassword(account);
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, options != null && stored != null
                && stored.equals(options.getString(AccountManager.KEY_PASSWORD)));
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        String password = AccountManager.get(context).getPassword(account);
        if (TextUtils.isEmpty(password)) {
            return signInIntent();
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, password);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return signInIntent();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        return result;
    }
}
