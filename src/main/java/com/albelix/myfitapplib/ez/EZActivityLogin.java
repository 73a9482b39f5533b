/*
 * Login screen that EZActivityBook opens for a result from loadItems and handleError; that result
 * decides whether the booking screen reloads or closes. The two text fields are stored as
 * credentials on both the club's EZ client and the shared EZ account. A menu item opens the
 * server's registration page in a browser.
 */
package com.albelix.myfitapplib.ez;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.albelix.accounts.EZAccount;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.BaseActionBarActivity;
import com.albelix.myfitapplib.R;

/**
 * Collects a username and password for the client of this club and scope, and keeps them as the
 * EZ account. Nothing here contacts the server; RESULT_OK only means credentials were stored.
 */
public class EZActivityLogin extends BaseActionBarActivity {

    /**
     * sessionId is used only to build the registration URL. EZActivityBook passes its site id
     * here.
     */
    public static void call(Activity context, int clubid, String scopeIds, int sessionId, int request_code) {
        Intent intent = new Intent(context, EZActivityLogin.class);
        intent.putExtra("clubid", clubid);
        intent.putExtra("scopeIds", scopeIds);
        intent.putExtra("sessionId", sessionId);
        context.startActivityForResult(intent, request_code);
    }

    private EditText txt_username;
    private EditText txt_password;
    private int clubid;
    private int sessionId;
    private String scopeIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ez_activity_login);
        this.updateActionBar();
        this.getActiveActionBar().setTitle(getString(R.string.EZ_LOGINVIEW_TITLE));
        scopeIds = getIntent().getStringExtra("scopeIds");
        clubid = getIntent().getIntExtra("clubid", -1);
        sessionId = getIntent().getIntExtra("sessionId", -1);

        txt_username = (EditText) findViewById(R.id.ez_login_username);
        txt_password = (EditText) findViewById(R.id.ez_login_password);

        findViewById(R.id.ez_login_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gs_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving without logging in sets no result, so the caller gets RESULT_CANCELED
                // and EZActivityBook closes as well.
                finish();
                break;
            case R.id.registration:
                // The URL comes from the client for this club and scope and opens in whatever app
                // handles ACTION_VIEW for it.
                String url = App.instance().getEZClient(clubid, scopeIds).getRegisterURL(sessionId);
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes both fields exactly as typed, empty ones included. Nothing here checks them against
     * the server before RESULT_OK is returned.
     */
    private void login() {
        EZCredentials c = new EZCredentials();
        c.username = txt_username.getText().toString();
        c.password = txt_password.getText().toString();
        App.instance().getEZClient(clubid, scopeIds).setCredentials(c);
        EZAccount.getInstance().setCredentials(c);
        setResult(RESULT_OK);
        finish();
    }
}
