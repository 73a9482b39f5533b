/*
 * An IOException that carries only a message, so any handler catching IOException also catches it.
 */
package com.albelix.myfitapplib.network;

import java.io.IOException;

public class AuthException extends IOException {
	public AuthException(String message) {
		super(message);
	}
}
