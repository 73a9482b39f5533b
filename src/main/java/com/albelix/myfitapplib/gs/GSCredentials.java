/*
 * Its own credentials type for this package, with nothing beyond AccountCredentials.
 */
package com.albelix.myfitapplib.gs;

import com.albelix.accounts.AccountCredentials;

public class GSCredentials extends AccountCredentials {
}
