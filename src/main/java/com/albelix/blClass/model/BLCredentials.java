/*
 * BL account credentials, adding nothing to `AccountCredentials`.
 */
package com.albelix.blClass.model;

import com.albelix.accounts.AccountCredentials;

public class BLCredentials extends AccountCredentials {
}
