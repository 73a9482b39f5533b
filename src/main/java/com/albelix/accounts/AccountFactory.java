/*
 * Maps a type code to a newly constructed account object: "EZ" or "GS" in any letter case, with
 * null or any other code giving null.
 */
package com.albelix.accounts;

public class AccountFactory {
    public Accounts getAccount(String sAccountType){
        Accounts oAccounts = null;
        if ( sAccountType != null ) {
            if (sAccountType.equalsIgnoreCase("EZ"))
                oAccounts = new EZAccount();
            else if(sAccountType.equalsIgnoreCase("GS"))
                oAccounts = new GSAccount();
        }
        return oAccounts;
    }
}
