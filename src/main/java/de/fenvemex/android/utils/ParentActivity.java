package de.fenvemex.android.utils;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * Lets helpers reach an activity's own (not overridden) Activity behaviour.
 */
public interface ParentActivity {
    boolean superOnKeyDown(int keyCode, KeyEvent event);

    void superStartActivityForResult(Intent intent, int requestCode);
}
