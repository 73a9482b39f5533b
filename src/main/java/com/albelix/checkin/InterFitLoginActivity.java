/*
 * Signs a member in against the check-in module's service and reports success to the caller
 * through a result code. Submitting, by button or by the keyboard's done action, validates both
 * fields, sends member and module credentials, and keeps the member credentials. A successful
 * login stores the returned user, then registers the member account with a second request. That
 * request's success also logs the login, and either of its outcomes sets the success result and
 * finishes. A failed login hides the progress wheel and shows an error dialog whose OK brings the
 * keyboard back. The register button opens the module's registration page in a web view.
 */
package com.albelix.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albelix.accounts.GSAccount;
import com.albelix.checkin.api.LoginApi;
import com.albelix.gsClass.api.GSAddUserAccountApi;
import com.albelix.gsClass.api.LogGsLoginApi;
import com.albelix.module.CheckInModule;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;

import de.fenvemex.android.utils.YesCancelDialog;

import org.parceler.Parcels;

public class InterFitLoginActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult in call().
     */
    public static final int INTER_FIT_LOGIN_REQUEST_FLAG = 112;
    public final static String GS_TOKEN_RESULT = "GS_TOKEN";
    /**
     * Result code set by didCompleatedLogin once the login and the account sync request have both
     * returned.
     */
    public static final int INTER_FIT_ACTIVITY_LOGIN_RESULT_SUCCESS = 4;

    /**
     * Starts this screen for a result and passes the module, wrapped as a CheckInModule parcel,
     * under Module_PARCEL_KEY.
     */
    public static void call(Activity activity, Module module) {
        Intent intent = new Intent(activity, InterFitLoginActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(CheckInModule.class, module));
        activity.startActivityForResult(intent, InterFitLoginActivity.INTER_FIT_LOGIN_REQUEST_FLAG);
    }

    /**
     * Filled only after a login request is sent. syncUser and logSyncUser read its username, and
     * login reads both fields.
     */
    private final GSCredentials credentials = new GSCredentials();
    /**
     * Set from the login response before the account sync, which sends its member id as
     * externalId.
     */
    private InterFitUser interFitUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interfit_login_activity);

        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        getActiveActionBar().setTitle(getString(R.string.es_login));

        Button loginButton = (Button) findViewById(R.id.gs_login_btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didSubmitLogin();
            }
        });
        EditText passwordEditView = getPasswordView();
        passwordEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false does not consume the event, so the default handling of the done
                // action still runs after submission.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    didSubmitLogin();
                }
                return false;
            }
        });

        Button registerButton = (Button) findViewById(R.id.register_btn);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registration URL comes from the module, so without a module the button does
                // nothing.
                Module module = getModule();
                if (module != null) {
                    didClickOnRegisterButton();
                }
            }
        });
    }

    //------------------------------------------
    // Register button Handling
    //------------------------------------------

    public void didClickOnRegisterButton() {
        // Builds a WebModule that carries only a title and the module's registration URL, and
        // hands it to the generic web view screen.
        Intent intent = new Intent(this, ActivityWebView.class);
        WebModule webModule = new WebModule();
        webModule.setName(getString(R.string.es_register));
        webModule.setWebViewUrl(getModule().getRegUrl());
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, webModule));
        startActivity(intent);
    }

    @Override
    public CheckInModule getModule() {
        return (CheckInModule) super.getModule();
    }


    //------------------------------------------
    // Login Handling
    //------------------------------------------
    private void didSubmitLogin() {
        // Checks the username first and the password only when the username is present, so at most
        // one field error is shown per submit. A missing field gets an error message, focus and
        // the soft keyboard.
        EditText usernameEditView = getUserNameView();
        String username = usernameEditView.getText().toString();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (username == null || username.length() == 0) {
            usernameEditView.setError(getString(R.string.es_activity_login_username_mandatory_error));
            usernameEditView.requestFocus();
            imm.showSoftInput(usernameEditView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            EditText passwordEditText = getPasswordView();
            final String password = passwordEditText.getText().toString();
            if (password == null || password.length() == 0) {
                passwordEditText.setError(getString(R.string.es_activity_login_password_mandatory_error));
                passwordEditText.requestFocus();
                imm.showSoftInput(passwordEditText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // hide keyboard
                imm.hideSoftInputFromWindow(usernameEditView.getWindowToken(),0);
                imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
                // post login request
                postSubmit(username, password);
                // show progress wheel
                showProgressWheel();
            }
        }
    }


    /**
     * Returns null if the view with this id cannot be cast to EditText.
     */
    private EditText getUserNameView() {
        try {
            return (EditText) findViewById(R.id.gs_login_username);
        } catch (Exception exception) {
            return null;
        }
    }

    private EditText getPasswordView() {
        try {
            return (EditText) findViewById(R.id.gs_login_password);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Sends the typed member credentials together with the module's own username and password.
     * Without a module nothing is sent and the credentials are not stored.
     */
    private void postSubmit(String username, String password) {
        final CheckInModule module = getModule();
        if(module!=null) {
            LoginApi request = new LoginApi(module.getBaseUrl(), loginRequest);
            request.addParam("memberUser", username);
            request.addParam("memberPassword", password);
            request.addParam("user", module.getUsername());
            request.addParam("password", module.getPassword());
            request.addParam("servletAction", "authenticateAction");
            request.debug = true;
            request.fire();
            // Kept for syncUser, which registers the account under this username.
            credentials.username = username;
            credentials.password = password;
        }
    }

    //------------------------------------------
    // Login Response
    //------------------------------------------

    MFRpcRequest.Listener loginRequest =new MFRpcRequest.Listener<InterFitUser>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, InterFitUser response) {
            // The success path leaves the progress wheel up. The activity finishes once the
            // account sync returns.
            interFitUser = response;
            syncUser();
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);
            // The error text travels in the fragment's arguments, so the dialog can be rebuilt
            // from them.
            DialogFragment newFragment = LoginErrorDialog.newInstance(error.getTitle(), error.getDescription());
            newFragment.show(getFragmentManager(), "loginError");
        }
    };


    //------------------------------------------
    // Login Dialog
    //------------------------------------------
    public static class LoginErrorDialog extends DialogFragment {
        /**
         * Stores title and message as fragment arguments, which Android restores when it recreates
         * the fragment, rather than in fields.
         */
        public static LoginErrorDialog newInstance(String title, String msg) {
            LoginErrorDialog frag = new LoginErrorDialog();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", msg);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            String msg = getArguments().getString("message");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                // Casts the host to InterFitLoginActivity, so this dialog works
                                // only when shown from that screen. The call puts the keyboard
                                // back on the username field.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ((InterFitLoginActivity) getActivity()).doPositiveClick();
                                }
                            }
                    ).create();
        }
    }

    private void login() {
        // Shows an info dialog when either stored credential is empty; otherwise it hands the
        // credentials to the shared GSAccount.
        if (credentials.username.length() == 0 || credentials.password.length() == 0) {
            YesCancelDialog.showInfo(this, getString(R.string.GS_LOGINVIEW_MSGTITLE_NOUSER), getString(R.string.GS_LOGINVIEW_MSG_NOUSER));
        } else {
            GSAccount.getInstance().setCredentials(credentials);
        }
    }

    public void doPositiveClick() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(getUserNameView(), InputMethodManager.SHOW_IMPLICIT);
    }

    private void didCompleatedLogin() {
        Intent intent = new Intent();
        // The caller learns of success only through this result code. The intent carries no data.
        setResult(INTER_FIT_ACTIVITY_LOGIN_RESULT_SUCCESS, intent);
        finish();
    }

    private void syncUser() {
        // Register the member account, then finish the login either way.
        GSAddUserAccountApi request = new GSAddUserAccountApi(new MFRpcRequest.Listener<Object>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, Object response) {
                logSyncUser();
                didCompleatedLogin();
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                didCompleatedLogin();
            }
        });
        // Each id parameter is added only when its source exists, while username is always sent.
        if (interFitUser != null) {
            request.addParam("externalId", interFitUser.getMemberId());
        }
        if (getModule() != null) {
            request.addParam("providerId", getModule().getIdentityProviderId());
        }
        request.addParam("username", credentials.username);
        // Falls back to NATURAL when the base class's sourceType is null.
        if (sourceType != null) {
            request.addParam("sourceType", sourceType.getValue());
        } else {
            request.addParam("sourceType", EventSourceType.NATURAL.getValue());
        }
        request.fire();
    }

    protected void logSyncUser() {
        // Passes no listener, so nothing here reacts to the outcome of this logging request.
        LogGsLoginApi gsLoginApi = new LogGsLoginApi(null);
        if (interFitUser != null) {
            gsLoginApi.addParam("externalId", interFitUser.getMemberId());
        }
        gsLoginApi.addParam("providerId", getModule().getIdentityProviderId());
        gsLoginApi.addParam("username", credentials.username);
        if (sourceType != null) {
            gsLoginApi.addParam("sourceType", sourceType.getValue());
        } else {
            gsLoginApi.addParam("sourceType", EventSourceType.NATURAL.getValue());
        }
        gsLoginApi.fire();
    }
}
