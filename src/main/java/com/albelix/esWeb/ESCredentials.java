package com.albelix.esWeb;

import com.albelix.accounts.AccountCredentials;

/**
 * The password holds the connection token that the ES login returns.
 */
public class ESCredentials extends AccountCredentials {

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
