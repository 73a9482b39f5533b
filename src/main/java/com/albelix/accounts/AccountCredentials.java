package com.albelix.accounts;

/**
 * A user name and password pair as one account type stores it.
 */
public abstract class AccountCredentials {
    public String username;
    public String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
