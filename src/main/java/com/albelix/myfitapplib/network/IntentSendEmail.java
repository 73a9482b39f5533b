/*
 * Opens the device's mail composer with the title as subject and an HTML text turned into styled
 * text as the body. Any image in the HTML resolves to the app icon, and the mail is typed
 * text/html. When no app handles the send intent, an info dialog shows an error string instead of
 * the exception escaping.
 */
package com.albelix.myfitapplib.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;

import com.albelix.myfitapplib.R;

import de.fenvemex.android.utils.YesCancelDialog;

import org.xml.sax.XMLReader;

public class IntentSendEmail {
	private static final String TAG = IntentSendEmail.class.getName();

	public static void startEmail(final Activity context, String title, String text) {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			// The source argument is ignored, so every image gets the same drawable.
			public Drawable getDrawable(String arg0) {
				return context.getResources().getDrawable(R.drawable.icon);
			}
		};
		
		Html.TagHandler tagHandler = new Html.TagHandler() {

			@Override
			public void handleTag(boolean opening, String tag, Editable out,
					XMLReader xmlReader) {
				if (tag.equalsIgnoreCase("img")) {
					out.replace(out.length() - 1, out.length(), "");
				}					
			}
		};
		
		email.putExtra(Intent.EXTRA_TEXT, 
			Html.fromHtml(
				text, 
				imgGetter,
				tagHandler
			));
		email.putExtra(Intent.EXTRA_SUBJECT, title);
		email.putExtra("Content-Type", "text/html");
		email.setType("text/html");
		
		// startActivity throws ActivityNotFoundException when no installed app accepts ACTION_SEND
		// with this type. The catch turns that into a message rather than a crash.
		try {
			context.startActivity(email);
		} catch (ActivityNotFoundException err) {
			 String msg = context.getString(R.string.error_no_email_client);
			 YesCancelDialog.showInfo(context, "", msg);
		}
	}
	
}
