/*
 * Runs a login screen for an ESWebModule and reports success back to the activity that started it.
 * call() starts the screen for a result, and onCreate wires the login, register and reset-password
 * buttons. A submit checks the username and password fields, then postSubmit fires an
 * ESLoginRequest. Its loginRequest listener either finishes with ES_LOGIN_RESULT_SUCCESS or shows
 * a LoginErrorDialog. The register button first fetches a URL through ESRegisterUrlRequest and
 * then opens it in ActivityWebView, as the reset button does with the module's reset URL.
 */
package com.albelix.esWeb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albelix.accounts.GSAccount;
import com.albelix.module.ESWebModule;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.Utils;

import de.fenvemex.android.utils.YesCancelDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class ESLoginActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult in call(); ESWebViewActivity.onActivityResult
     * matches on it to resume after login.
     */
    public final static int ES_LOGIN_REQUEST_FLAG = 112;
    /**
     * Result code set only by the login success callback. ESWebViewActivity decides what to do
     * from ESAccount credentials, not from this code.
     */
    public final static int ES_LOGIN_RESULT_SUCCESS = 4;
    public static final String GS_TOKEN_RESULT = "GS_TOKEN";

    /**
     * globalparams for the gs
     */
    private GSGlobalInfo globalInfo;

    /**
     * Credentials
     */
    private final GSCredentials credentials = new GSCredentials();


    // ====================================================
    // LIFECYCLE events
    // ====================================================

    public static void call(Activity context, Module module) {
        // The module goes under "Module_PARCEL_KEY", the same key used below when handing
        // WebModules to ActivityWebView.
        Intent intent = new Intent(context, ESLoginActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(ESWebModule.class, module));
        // Started for a result so the caller's onActivityResult receives ES_LOGIN_REQUEST_FLAG
        // when this screen finishes.
        context.startActivityForResult(intent, ES_LOGIN_REQUEST_FLAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or the lookups find no
        // views.
        setContentView(R.layout.es_activity_login);


        ActionBarUtils.setActionBar(this, true);
        // The action bar is set up and updated before its title is set, because setTitle needs the
        // active bar.
        updateActionBar();
        getActiveActionBar().setTitle(getString(R.string.es_login));

        Button submit = (Button) findViewById(R.id.gs_login_btn_login);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didSubmitLogin();
            }
        });

        EditText password = getPasswordView();
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key on the password field runs the same validation and
                // submit path as the login button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    didSubmitLogin();
                }
                // Returning false leaves the editor action unconsumed, so the system still handles
                // it as usual.
                return false;
            }
        });

        Button register = (Button)findViewById(R.id.register_btn);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRegisterDeepLink();
            }
        });

        Button resetPassword = (Button)findViewById(R.id.reset_password_btn);
        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When there is no module or no reset URL, the click does nothing.
                ESWebModule webModule = getModule();

                if(webModule != null && webModule.getResetPwUrl() != null) {

                    Intent i = new Intent(view.getContext(), ActivityWebView.class);

                    // A throwaway WebModule carries just the page title and URL that
                    // ActivityWebView needs.
                    WebModule wm = new WebModule();
                    wm.setName(getString(R.string.es_reset_password));
                    wm.setWebViewUrl(webModule.getResetPwUrl());

                    i.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, wm));
                    view.getContext().startActivity(i);
                }
            }
        });

        // prefill the username passed in the deep link params
        if(deepLinkInfo!=null){
            // Deep link params are read as a JSON object, and its "u" key prefills the username,
            // e.g. params {"u":"demo"} put "demo" in the field. getString throws JSONException
            // when "u" is missing; the catch then leaves the field empty.
            if(deepLinkInfo.getParams()!= null &&
                    deepLinkInfo.getParams().length() >0){
                try {
                    JSONObject paramJSON = new JSONObject(deepLinkInfo.getParams());
                    String userName = paramJSON.getString("u");
                    if(userName != null){
                        setUserName(userName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public ESWebModule getModule() {
        // A null module passes both casts and comes back null, which the null checks in the click
        // and register handlers rely on. A module of another type throws ClassCastException.
        WebModule module = (WebModule) super.getModule();

        return (ESWebModule) module;
    }

    /**
     * Validation stops at the first empty field: the username is checked before the password. The
     * empty field gets an error, focus and the soft keyboard.
     */
    private void didSubmitLogin() {

        EditText username = getUserNameView();
        String usernameStr = username.getText().toString();


        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (usernameStr == null || usernameStr.length() == 0) {
            username.setError(this.getString(R.string.es_activity_login_username_mandatory_error));
            username.requestFocus();
            imm.showSoftInput(username, InputMethodManager.SHOW_IMPLICIT);

            return;
        }

        EditText password = getPasswordView();
        String passwordStr = password.getText().toString();

        if (passwordStr == null || passwordStr.length() == 0) {
            password.setError(this.getString(R.string.es_activity_login_password_mandatory_error));
            password.requestFocus();
            imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);

            return;
        }

        // remove keyboards
        imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
        // Both fields are hidden from the keyboard before the request, so it does not cover the
        // progress wheel.
        imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

        // invoke login
        postSubmit(usernameStr, passwordStr);
        // Shown after the request is fired; both listener callbacks hide it again with
        // hideProgressWheel(true).
        showProgressWheel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("TAG", "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.gs_activity_login, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the first item of the gs_activity_login menu is the register entry.
        MenuItem register_Item = menu.getItem(0);

        // The register item is visible only when globalInfo is present and allows
        // self-registration; otherwise it is hidden.
        if(globalInfo != null && globalInfo.isAllowsSelfRegistration()){
            register_Item.setVisible(true);
        }else{
            register_Item.setVisible(false);
        }

        updateMenuColor(menu);

        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up/Home finishes without setting a result.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUserName(String value){

        EditText username = null;

        try {
            username = (EditText) findViewById(R.id.gs_login_username);
        } catch (Exception e) {
        }
        username.setText(value);
    }

    /**
     * get the username field
     *
     * @return
     */
    private EditText getUserNameView() {

        // Returns null if the lookup throws; callers use the result without checking.
        EditText username = null;

        try {
            username = (EditText) findViewById(R.id.gs_login_username);
        } catch (Exception e) {
        }
        return username;
    }

    /**
     * get the password field
     *
     * @return
     */
    private EditText getPasswordView() {

        EditText password = null;

        try {
            password = (EditText) findViewById(R.id.gs_login_password);
        } catch (Exception e) {
        }
        return password;
    }



    // ====================================================
    // POST SUBMIT (when login button clicked)
    // ====================================================

    private void postSubmit(String username, String password){

        // The request targets the module's auth URL and reports to the loginRequest listener. The
        // password is MD5-hashed before it goes into the request.
        ESLoginRequest logonRequest = new ESLoginRequest(getModule().getAuthUrl(), loginRequest);
        logonRequest.setUsername(username);
        logonRequest.setPassword(Utils.md5(password));

        logonRequest.debug = true;
        logonRequest.fire();

        // The plain username and password are kept in credentials, unhashed; login() reads them
        // from there.
        credentials.username = username;
        credentials.password = password;
    }

    private void login() {

        // An empty username or password shows an info dialog instead of passing the credentials to
        // the GSAccount singleton.
        if ((credentials.username.length() == 0) || (credentials.password.length() == 0)) {
            YesCancelDialog.showInfo(this,
                    getString(R.string.GS_LOGINVIEW_MSGTITLE_NOUSER),
                    getString(R.string.GS_LOGINVIEW_MSG_NOUSER));
        } else {
            GSAccount.getInstance().setCredentials(credentials);
        }

    }

    /**
     * Listener for the login request
     */
    MFRpcRequest.Listener loginRequest = new MFRpcRequest.Listener<ESLoginRequest>() {

        @Override
        public void onSuccessResponse(MFRpcRequest request, ESLoginRequest response) {
            // By the time this runs, ESLoginRequest has already stored the token in ESAccount, so
            // finishing is enough for the caller to continue.
            hideProgressWheel(true);
            Intent intent = new Intent();

            setResult(ES_LOGIN_RESULT_SUCCESS, intent);
            finish();
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            // The error's title and description come from ESLoginRequest's status-code mapping or
            // its default login error strings.
            hideProgressWheel(true);
            DialogFragment newFragment = LoginErrorDialog.newInstance(error.getTitle(), error.getDescription());
            newFragment.show(getFragmentManager(), "loginError");
        }
    };

    /**
     * Title and message travel in the fragment arguments, which the framework keeps when it
     * recreates the dialog.
     */
    public static class LoginErrorDialog extends DialogFragment {
        public static LoginErrorDialog newInstance(String title, String message) {
            LoginErrorDialog frag = new LoginErrorDialog();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            frag.setArguments(args);
            return frag;
        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            String message = getArguments().getString("message");

            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                // Casts the host activity, so the dialog must be shown from an
                                // ESLoginActivity, as both uses here are.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //  always return value to calling activity
                                    ((ESLoginActivity) getActivity()).doPositiveClick();
                                }
                            }
                    )
                    .create();
        }
    }

    public void doPositiveClick() {
        // On dismiss of dialog, show the keyboard for the username field
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // After the error is dismissed, the keyboard reopens on the username field so the user can
        // retry.
        imm.showSoftInput(getUserNameView(), InputMethodManager.SHOW_IMPLICIT);
    }

    // get the deep link
    public void getRegisterDeepLink(){
        // The progress wheel stays until registerListner answers; the request sends this module's
        // id as "moduleId".
        showProgressWheel();
        ESRegisterUrlRequest registerRequest = new ESRegisterUrlRequest(registerListner);
        registerRequest.addParam("moduleId", getModule().getId());
        registerRequest.debug = true;
        registerRequest.fire();
    }

    MFRpcRequest.Listener registerListner = new MFRpcRequest.Listener<ESRegisterUrlRequest>() {

        @Override
        public void onSuccessResponse(MFRpcRequest request,  ESRegisterUrlRequest response) {
            hideProgressWheel(true);
            ESWebModule webModule = getModule();

            // With no module or no URL, the wheel is hidden and nothing opens.
            if(webModule != null && response.getRegisterUrl() != null) {

                Intent i = new Intent(ESLoginActivity.this, ActivityWebView.class);

                WebModule wm = new WebModule();
                wm.setName(getString(R.string.es_register));
                wm.setWebViewUrl(response.getRegisterUrl());

                i.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, wm));
                startActivity(i);
            }
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);
            DialogFragment newFragment = LoginErrorDialog.newInstance(error.getTitle(), error.getDescription());
            // Reuses LoginErrorDialog, so pressing OK also brings back the username keyboard.
            newFragment.show(getFragmentManager(), "registerError");
        }
    };
}
