/*
 * An IOException for error answers of the EZ server. It keeps the code as an enum and uses
 * "code:message" as its message text.
 */
package com.albelix.myfitapplib.network.ez;

import java.io.IOException;

public class EZServerException extends IOException {

	public EZErrorCodes errorCode;

	public static enum EZErrorCodes {

		INVALID_LOGIN, UNKNOWN_ERROR,

		SCOPE_IDS_INVALID, SCOPE_IDS_INVALID_FORMAT, SCOPE_IDS_MISSING, SCOPE_IDS_MULTIPLE_SITES, SCOPE_IDS_SITE_CANCELLED, SCOPE_IDS_SITE_NOT_ELIGIBLE, EMPTY_LIST,

		PACKAGE_ID_INVALID_FORMAT, SESSION_NOT_BOOKABLE, OUTSTANDING_PACKAGE_BALANCE,

		INVALID_REQUEST, INVALID_PACKAGE, PACKAGE_EMPTY,

		INVALID_SESSION, NO_PACKAGES, SESSION_ID_MISSING, SESSION_ID_INVALID_FORMAT,

		BOOKING_ID_INVALID_FORMAT, INVALID_BOOKING_ID, BOOKING_ID_MISSING
	}

	public EZServerException(String errCode, String message) {
		super(errCode + ":" + message);

		try {
			// valueOf needs an exact, case-sensitive name. "INVALID_LOGIN" maps to INVALID_LOGIN,
			// while "invalid_login" or any unlisted code falls back to UNKNOWN_ERROR.
			errorCode = EZErrorCodes.valueOf(errCode);
		} catch (IllegalArgumentException err) {
			errorCode = EZErrorCodes.UNKNOWN_ERROR;			
		}
	}

	
}
