/*
 * BaseActivity subclass holding a private pending-action marker that starts at NONE.
 */
package com.albelix.facebook;

import com.albelix.utils.BaseActivity;

public class FacebookBase extends BaseActivity {

    private enum PendingAction
    {
        NONE,GS_CLASS_SHARE,GS_ACTIVITY_SHARE
    };
    private PendingAction pendingAction = PendingAction.NONE;
}
