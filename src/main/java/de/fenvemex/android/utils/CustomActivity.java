/*
 * Lets callers show dialogs through the Activity managed-dialog mechanism by passing a factory
 * instead of an id. showDialog(DialogCreator) stores the creator under a fresh id and calls
 * showDialog(int). The platform then calls onCreateDialog, which looks up the creator, removes it
 * and builds the dialog. The super-prefixed methods give ParentActivity callers the base Activity
 * behaviour.
 */
package de.fenvemex.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class CustomActivity extends Activity implements ParentActivity {
	private static final String TAG = CustomActivity.class.getName();

	public static interface DialogCreator {
		public Dialog create();
	}

	private final Map<Integer, DialogCreator> dialogs = new HashMap<Integer, CustomActivity.DialogCreator>();
	/**
	 * Incremented before each use, so the first creator gets 50001 and each later one its own id.
	 */
	private int dialogID = 50000;

	public void showDialog(DialogCreator creator) {
		dialogID++;
		dialogs.put(dialogID, creator);
		// A BadTokenException, as when the activity window is no longer valid, is logged instead
		// of crashing.
		try {
			showDialog(dialogID);
		} catch (WindowManager.BadTokenException err) {
			Log.e(TAG, err.getMessage(), err);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		DialogCreator dc = dialogs.get(id);
		if (dc != null) {
			// Each id is used once, so the creator is removed to keep the map from growing.
			dialogs.remove(id);
			dialog = dc.create();
		} else {
			// Ids not registered here fall back to the base Activity handling.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean superOnKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void superStartActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

}
