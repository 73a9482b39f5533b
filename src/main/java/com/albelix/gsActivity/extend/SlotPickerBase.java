/*
 * Base screen for slot pickers that offers a login menu item while no account credentials are
 * stored. Choosing that item finishes the screen with a login result code so the caller can start
 * login. When a login activity returns here, success calls userDidAuthorised. Any other result
 * shows a flash message with a button to try login again for the activity's site.
 */
package com.albelix.gsActivity.extend;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.albelix.accounts.GSAccount;
import com.albelix.gsActivity.GSLoginActivity;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;

public class SlotPickerBase extends BaseActivity {
    /**
     * Result code handed back to the caller when the user taps the login item.
     */
    public final static int GS_SLOT_PICKER_RESULT_LOGIN = 7;
    protected GSScheduleItem activity;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        addOptionMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.login:

                setResult(SlotPickerBase.GS_SLOT_PICKER_RESULT_LOGIN);
                finish();
                return true;

            case android.R.id.home:

                this.finish();

                // Home finishes the screen and still lets the base class handle the item.
                return super.onOptionsItemSelected(item);

            default:

                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Clearing first keeps repeated preparations from adding the login item twice, and removes
        // it once credentials exist.
        menu.clear();
        this.addOptionMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }


    private void addOptionMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = this.getMenuInflater();

        // The menu is inflated only for signed-out users; because onPrepareOptionsMenu reruns
        // this, signing in removes the item on the next menu refresh.
        if(! GSAccount.getInstance().hasCredentials()) {
            inflater.inflate(R.menu.slot_picker, menu);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // 111: login request; result 4: user authorised
            case GSLoginActivity.GS_LOGIN_REQUEST_FLAG:

                if(resultCode == GSLoginActivity.GS_ACTIVITY_LOGIN_RESULT_SUCCESS) {
                    this.userDidAuthorised();
                } else {

                    FlashMessage message = new FlashMessage(this, null);
                    message.setTitleText(this.getString(R.string.gs_activity_booking_list_not_logged_in_error_description));

                    message.setButtonText(this.getString(R.string.gs_activity_login_title));
                    message.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                        @Override
                        public void onClicked(FlashMessage view) {
                            try {
                                // Exceptions from opening login, for example when activity is
                                // still null, are ignored.
                                openLoginActivity();
                            } catch (Exception ignore) {

                            }
                        }
                    });

                    // Requires the layout to contain a view with id wrapper to host the message.
                    ViewGroup root = (ViewGroup) findViewById(R.id.wrapper);

                    root.addView(message);
                    message.present();
                }


                break;
            default:
                break;

        }

    }

    protected void openLoginActivity(){
        // Passes the site of the activity field, so that field must be set before login is
        // offered.
        GSLoginActivity.call(this, this.getModule(), activity.getSite());

    }



}
