package com.albelix.esWeb;

import android.content.Intent;
import android.util.Log;

import com.albelix.accounts.ESAccount;
import com.albelix.module.ESWebModule;
import com.albelix.myfitapplib.ActivityWebView;

/**
 * Opens an ES module page in the web view, substituting the stored login token into the page URL.
 * Without a token it shows the module's anonymous URL or starts ESLoginActivity, then retries or
 * closes when login returns.
 */
public class ESWebViewActivity extends ActivityWebView {

    private static final String TAG = ESWebViewActivity.class.getName();


    @Override
    protected void gotoPage(String targetHost) {

        //check if it is null and does not have a password or token
        if (!ESAccount.getInstance().hasCredentials()) {

            ESWebModule esModule = (ESWebModule) getModule();
            if (esModule.getWebViewAnonymousUrl() != null)
                super.gotoPage(esModule.getWebViewAnonymousUrl());
            else
                ESLoginActivity.call(this, this.getModule());
        } else {
            // "[TOKEN]" is replaced with the stored credential password, which ESLoginRequest set
            // to the "conStr" token.
            String webUrl = targetHost.replace("[TOKEN]", ESAccount.getInstance().getCredentials().getPassword());
            super.gotoPage(webUrl);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "Activity result:" + requestCode);

        switch (requestCode) {

            case ESLoginActivity.ES_LOGIN_REQUEST_FLAG:
                // The result code is not checked; stored credentials alone decide whether to
                // reload the module URL or close.
                if (ESAccount.getInstance().hasCredentials()) {
                    Log.d(TAG, "Activity result: 1" + requestCode);
                    this.gotoPage(getModule().getWebViewUrl());
                } else {
                    finish();
                }
                break;
        }


    }
}
