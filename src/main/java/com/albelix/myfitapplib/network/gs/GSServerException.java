/*
 * Wraps a server error as an IOException whose message is code:message. It also keeps a parsed
 * error code, title and message for display.
 */
package com.albelix.myfitapplib.network.gs;

import java.io.IOException;

public class GSServerException extends IOException {

    public enum GSErrorCodes {
        INVALID_LOGIN,
        GENERIC_ERROR,
        UNKNOWN_ERROR
    }

    public GSErrorCodes errorCode;
    public String title;
    public String message;

    public GSServerException(String code, String title, String message) {
        super(code + ":" + message);
        try {
            // valueOf needs an exact, case-sensitive constant name. Any other code, such as
            // "TIMEOUT", becomes UNKNOWN_ERROR.
            this.errorCode = GSErrorCodes.valueOf(code);
        } catch (IllegalArgumentException e ) {
            this.errorCode = GSErrorCodes.UNKNOWN_ERROR;
        }

        this.title = title;
        this.message = message;
    }
}
