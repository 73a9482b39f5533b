/*
 * Reports an EZ booking event to the app's host as a form POST run inside an IOProgressTask. Every
 * parameter is always sent, with null strings turned into empty ones. The event type goes without
 * its EZ_ prefix, and the environment is always P. The task's success and error callbacks each
 * only write a debug log line, so the result does not come back to the caller.
 */
package com.albelix.myfitapplib.network.ez;

import android.util.Log;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import de.fenvemex.android.utils.IOProgressTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EZLogger {


	private static final String TAG = EZLogger.class.getName();

	
	public enum EZEventType {
		EZ_LIST_SUCCESS, EZ_LIST_ERROR,
		EZ_BOOK_SUCCESS, EZ_BOOK_ERROR,
		EZ_CANCEL_SUCCESS, EZ_CANCEL_ERROR,
		;
		/**
		 * substring(3) drops the first three characters, so EZ_BOOK_ERROR is sent as BOOK_ERROR;
		 * every constant therefore needs that prefix.
		 */
		@Override
		public String toString() {
			//cut EZ_ prefix
			return super.toString().substring(3);
		}
	}
	
	

	public static  void logEZEvent(EZEventType eventType, int clubId, long moduleId, String scopeId, String packageId, String sessionId, String bookingId, String requestedURL, String error) {
		App app = App.instance();

		Map<String,String> params = new HashMap<>();
		String ezenv = "P";
		
		params.put("evtType", eventType.toString());
		
		params.put("ezEnv", ezenv);
		params.put("club", "" + clubId);
		params.put("mod", "" + moduleId);	
		// Nulls become empty strings because post URL-encodes every value, and URLEncoder can't
		// encode null.
		params.put("err", error == null ? "" : error);

		params.put("scopeId", scopeId == null ? "" : scopeId);
		params.put("packageId", packageId == null ? "" : packageId);
		params.put("sessionId", sessionId == null ? "" : sessionId);
		params.put("bookingId", bookingId == null ? "" : bookingId);
		params.put("rURL", requestedURL == null ? "" : requestedURL);
		
		new IOProgressTask() {

			// The null user agent makes post skip setting a User-Agent header.
			@Override
			protected void run() throws IOException {
				// Sent to the app's own host, beside the GS usage log (/events/gslog.php).
				EZClient.post(Preferences.getActiveHost(app) + "/events/ezlog.php", params, null);
			}
			
			@Override
			protected void post() {
				Log.d(TAG, "Log EZ Event succeeded");
			}
			
			@Override
			protected void postError(IOException err) {
				Log.d(TAG, "Log EZ Event failed");
			}

		}.execute();

	}
}
