/*
 * An IOException that keeps a numeric error code beside its message and can turn that code into a
 * localized text for the user. Codes 1 to 6 describe answers of the server's API, while 100 and
 * 101 describe network failures. getUserMessage picks the string resource for the stored code.
 */
package com.albelix.myfitapplib.network;

import android.content.Context;

import com.albelix.myfitapplib.R;

import java.io.IOException;

public class ServerException extends IOException {

	public static final int API_ERR_PARAM_WIDTH_MISSING		= 1;
	public static final int API_ERR_PARAM_HEIGHT_MISSING	= 2;
	public static final int API_ERR_CLUB_NOT_FOUND			= 3;
	public static final int API_ERR_ACCOUNT_NOT_ACTIVE		= 4;
	public static final int API_ERR_CLUB_NO_HOMESCREEN_CONFIGURED	= 5;
	public static final int API_ERR_CLUB_NOT_ACTIVE			= 6;
	
	public static final int API_ERR_NETWORKERR				= 100;
	public static final int API_ERR_NETWORK_UNREACHABLE		= 101;
	
	/**
	 * Public and mutable; getUserMessage reads it at call time, so a changed code changes the
	 * text.
	 */
	public int errorCode;
	
	public ServerException(int code, String message) {
		super(message);
		this.errorCode = code;
	}
	
	
	public String getUserMessage(Context c) {
		// Fallback for codes without their own case. That covers 1, 2 and any unknown value: code
		// 5 maps to the no-homescreen string, but code 2 ends up here.
		int msg = R.string.Sorry__there_was_an_error_loading_Home_list;

		switch (errorCode) {
			case API_ERR_CLUB_NOT_FOUND: msg = R.string.HOME_ERRMSG_CLUB_NOT_FOUND; break;
			case API_ERR_ACCOUNT_NOT_ACTIVE: msg = R.string.HOME_ERRMSG_ACCOUNT_NOT_ACTIVE; break;
			case API_ERR_CLUB_NO_HOMESCREEN_CONFIGURED: msg = R.string.HOME_ERRMSG_NO_HOMESCREEN_CONFIGURED; break;
			case API_ERR_CLUB_NOT_ACTIVE: msg = R.string.HOME_ERRMSG_CLUB_NOT_ACTIVE; break;
			case API_ERR_NETWORKERR: msg = R.string.HOME_ERRMSG_NETWORKERR; break;
			case API_ERR_NETWORK_UNREACHABLE: msg = R.string.HOME_ERRMSG_NETWORK_UNREACHABLE; break;
		}
		
		return c.getString(msg);
	}
}
