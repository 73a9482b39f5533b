package com.albelix.gcm;

/**
 * Changing these strings breaks any sender or receiver still matching the old value.
 */
public class Preferences {
    // used to signal registration successful
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    // used to signal token was successfully registered to server
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
