/*
 * A credentials type of its own for this package, adding nothing to AccountCredentials.
 */
package com.albelix.myfitapplib.ez;

import com.albelix.accounts.AccountCredentials;

public class EZCredentials extends AccountCredentials {
}
