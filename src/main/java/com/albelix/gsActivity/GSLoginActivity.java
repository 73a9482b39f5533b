/*
 * Signs a user in to the GS service and hands the resulting access token back to the activity that
 * started this screen. call starts the screen for a result, and onCreate wires up the form.
 * loadPendingTask then chains two lookups: first the identity provider id, taken from the module
 * or fetched with GSModuleTypeApi, then the global info that sets the field hints and keyboard
 * types. Submitting checks both fields and sends a GSLogin request. On success the credentials go
 * to GSAccount, GSAddUserAccountApi registers the user, and finishActivity stores the token as the
 * result and closes the screen.
 */
package com.albelix.gsActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albelix.accounts.GSAccount;
import com.albelix.accounts.User;
import com.albelix.gsActivity.api.GSLogin;
import com.albelix.gsActivity.api.GSModuleTypeApi;
import com.albelix.gsActivity.entity.ActivitySite;
import com.albelix.gsActivity.entity.GSModuleTypeInfo;
import com.albelix.gsActivity.responseAdapter.GSGlobalInfoResponse;
import com.albelix.gsActivity.serializer.GlobalInfoSerializer;
import com.albelix.gsClass.GSBaseActivity;
import com.albelix.gsClass.api.GSAddUserAccountApi;
import com.albelix.gsClass.modal.GSApiCapabilities;
import com.albelix.login.LoginViewButton;
import com.albelix.gsClass.modal.GSLoginSettings;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.MFResponseFactory;

import de.fenvemex.android.utils.YesCancelDialog;

import java.util.ArrayList;

import org.parceler.Parcels;

public class GSLoginActivity extends GSBaseActivity implements MFResponseFactory.Listener<GlobalInfoSerializer> {

    /**
     * Use this flag when starting the loginActivity
     */
    public static final int GS_LOGIN_REQUEST_FLAG = 111;
    /**
     * Key of the access token in the result intent
     */
    public static final String GS_TOKEN_RESULT = "GS_TOKEN";

    /**
     * Result code that finishActivity passes to setResult after a successful sign-in; callers
     * compare against this value, not RESULT_OK.
     */
    public static final int GS_ACTIVITY_LOGIN_RESULT_SUCCESS = 4;
    private ActivitySite site;
    private String infoString;

    /**
     * Slots for the extra link buttons from GSLoginSettings; addExtraButtons fills them in order,
     * so with six configured buttons only the first four appear.
     */
    static final private int[] buttonIds = new int[]{R.id.gs_login_btn1, R.id.gs_login_btn2, R.id.gs_login_btn3, R.id.gs_login_btn4};
    private boolean forceLogout;
    private GSGlobalInfo globalInfo;
    private User gsUser;
    /**
     * Null means the provider id is not known yet and must be looked up. Zero means the
     * GSModuleTypeApi lookup failed, and syncUserId then leaves providerId out.
     */
    private Integer providedId = null;
    /**
     * One instance for the whole activity: postSubmit fills it right after firing the request, and
     * login hands it to GSAccount once the response arrives.
     */
    private final GSCredentials credentials = new GSCredentials();

    /**
     * The module is wrapped with Parceler, while the site is put in directly as a Parcelable;
     * onCreate reads the site back under the same key.
     */
    public static void call(Activity context, com.albelix.module.Module m, ActivitySite s) {
        Intent intent = new Intent(context, GSLoginActivity.class);

        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(com.albelix.module.Module.class, m));
        intent.putExtra("SITE_PARCEL_KEY", s);

        context.startActivityForResult(intent, GS_LOGIN_REQUEST_FLAG);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.forceLogout = false;
        Bundle extras = getIntent().getExtras();
        this.site = extras.getParcelable("SITE_PARCEL_KEY");
        this.infoString = extras.getString("msg");
        String forceLogoutString = extras.getString("forceLogout");

        // Only the exact string "1" forces a logout; a missing extra or any other value leaves the
        // current account signed in.
        if (forceLogoutString != null && forceLogoutString.equals("1")) {
            this.forceLogout = true;
            GSAccount.getInstance().logout(this);

        }

        setContentView(R.layout.gs_activity_booking_login);

        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        getActiveActionBar().setTitle(getString(R.string.GS_LOGINVIEW_TITLE));

        Button submit = (Button) findViewById(R.id.gs_login_btn_login);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didSubmitLogin();
            }
        });

        EditText password = getPasswordView();
        password.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    didSubmitLogin();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs after the submit.
                return false;
            }
        });

        addExtraButtons();

        //show info message if available
        if (this.infoString != null && this.infoString.length() > 0) {
            showInfoMessage();

        }

        if(providedId == null && getModule() != null && getModule().getIdentityProviderId() > 0){
            providedId = getModule().getIdentityProviderId();
        }

        // Runs after the views exist, because the global info callback writes hints and input
        // types into the username and password fields.
        loadPendingTask();
    }

    private void loadPendingTask() {
        // A null id starts the module-type lookup, and both of its callbacks call back in here.
        // Once the id is set, even to 0 on error, the second pass fetches the global info, but
        // only while none is stored yet.
        if (providedId == null) {
            getGSModuleTypeInfo();
        } else if (this.globalInfo == null) {
            showProgressWheel();
            getGlobalInfoFromServer();
        }

    }

    // helper function to show an info message to the user
    private void showInfoMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.infoString).setTitle(R.string.login);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();

    }

    public void addExtraButtons() {
        ArrayList<LoginViewButton> buttons = GSLoginSettings.getInstance().getButtons();

        if (GSLoginSettings.getInstance().getLoginText() != null) {

            TextView buttonView = (TextView) findViewById(R.id.title_view);

            buttonView.setText(GSLoginSettings.getInstance().getLoginText());
            buttonView.setVisibility(View.VISIBLE);
        }


        if (buttons != null) {
            int index = 0;

            for (final LoginViewButton button : buttons) {
                // Configured buttons beyond the available slots are ignored instead of overflowing
                // the id array.
                if (index >= buttonIds.length) {
                    break;
                }
                int buttonId = buttonIds[index++];
                Button buttonView = (Button) findViewById(buttonId);
                buttonView.setText(button.getLabel());
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each button opens its configured URL in a new web view screen, titled
                        // with the button label; this login screen stays underneath.
                        Intent intent = new Intent(v.getContext(), ActivityWebView.class);
                        WebModule newWebModule = new WebModule();
                        newWebModule.setName(button.getLabel());
                        newWebModule.setWebViewUrl(button.getUrl());
                        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, newWebModule));
                        v.getContext().startActivity(intent);

                    }
                });

            }
        }


    }

    /**
     * Attempt to submit the login.
     */
    private void didSubmitLogin() {
        //First logout
        GSAccount.getInstance().logout(this);

        // The logout above runs before validation, so even a rejected empty form has already
        // cleared the previous account.
        EditText username = getUserNameView();
        String usernameStr = username.getText().toString();


        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);

        if (usernameStr == null || usernameStr.length() == 0) {
            showErrorToast(R.string.gs_activity_login_username_mandatory_error);
            username.requestFocus();
            imm.showSoftInput(username, InputMethodManager.SHOW_IMPLICIT);
            return;
        }

        EditText password = getPasswordView();

        String passwordStr = password.getText().toString();

        if (passwordStr == null || passwordStr.length() == 0) {
            showErrorToast(R.string.gs_activity_login_password_mandatory_error);
            password.requestFocus();
            imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
            return;
        }

        //hide keyboard.
        imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(password.getWindowToken(), 0);


        // The request is asynchronous; the progress wheel shown next is hidden by the login error
        // callback or by finishActivity.
        postSubmit(usernameStr, passwordStr);
        showProgressWheel();
    }

    private void getGlobalInfoFromServer() {
        com.albelix.gsActivity.api.GSGlobalInfo request = new com.albelix.gsActivity.api.GSGlobalInfo(
                new GSGlobalInfoResponse(this), getModule());
        request.fire();

    }

    public void onSuccessResponse(MFResponseFactory rpcRequest, GlobalInfoSerializer response) {

        TextInputLayout userNameLayout = (TextInputLayout) findViewById(R.id.gs_login_username_layout);
        EditText username = getUserNameView();
        this.globalInfo = response.globalInfo;

        if (this.globalInfo != null && this.globalInfo.isAllowsSelfRegistration()) {
        }

        try {
            // If no global info arrived, this dereference throws and the catch keeps the layout's
            // default keyboard type and hint.
            int inputType = globalInfo.authUserKbType;

            if (InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS == inputType) {
                // An email keyboard type from the server is widened with a text class and a
                // no-suggestions flag; any other value is applied exactly as received.
                username.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                username.setInputType(inputType);
            }

            userNameLayout.setHint(globalInfo.getAuthUserLabel());
        } catch (Exception e) {
        }

        TextInputLayout userPasswordLayout = (TextInputLayout) findViewById(R.id.gs_login_password_layout);
        EditText password = getPasswordView();
        try {
            userPasswordLayout.setHint(this.globalInfo.getAuthPassLabel());
            int inputType = globalInfo.authPassKbType;
            // The password variation is OR-ed onto the server's keyboard type so that the input
            // stays masked whatever type comes back.
            password.setInputType(inputType | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } catch (Exception e) {
        }

        hideProgressWheel(true);
    }

    /**
     * On failure the form stays usable with the layout's default hints and keyboard types.
     */
    public void onErrorResponse(MFResponseFactory.GSResponseError error) {
        hideProgressWheel(true);
    }


    private void getGSModuleTypeInfo() {
        GSModuleTypeApi request = new GSModuleTypeApi(new MFRpcRequest.Listener<GSModuleTypeInfo>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, GSModuleTypeInfo response) {
                providedId = response.getIdentityProviderId();
                loadPendingTask();
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                // Setting 0 rather than leaving null stops loadPendingTask from requesting the
                // module type again and lets it continue to the global info.
                providedId = 0;
                loadPendingTask();
            }
        });

        request.fire();
    }


    private EditText getUserNameView() {
        EditText username = null;
        try {
            username = (EditText) findViewById(R.id.gs_login_username);
        } catch (Exception e) {
        }
        return username;
    }

    private EditText getPasswordView() {
        EditText password = null;
        try {
            password = (EditText) findViewById(R.id.gs_login_password);
        } catch (Exception e) {
        }
        return password;
    }


    private void postSubmit(String username, String password) {
        GSLogin request = new GSLogin(loginRequest);
        // The server capabilities decide whether the credentials travel as HTTP headers or as
        // request parameters; the names user and pw are the same either way.
        if (GSApiCapabilities.getInstance().isAcceptsAuthViaHeader()) {
            request.addHeader("user", username);
            request.addHeader("pw", password);
        } else {
            request.addParam("user", username);
            request.addParam("pw", password);
        }

        request.fire();

        credentials.username = username;
        credentials.password = password;
    }

    MFRpcRequest.Listener loginRequest = new MFRpcRequest.Listener <User>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, User response) {

            // login must run before syncUserId, because syncUserId only adds the username
            // parameter once GSAccount has credentials.
            login();

            gsUser = response;
            syncUserId();
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);
            try {
                DialogFragment newFragment = LoginErrorDialog.newInstance(
                        error.getTitle(), error.getDescription());
                // Showing the fragment can fail with an illegal state, for example once the
                // activity has saved its state; the catch drops the dialog so that the callback
                // does not crash.
                newFragment.show(getFragmentManager(), "loginError");
            } catch (IllegalArgumentException | IllegalStateException ex) {
            }
        }
    };


    private void login() {
        // Credentials are stored only when both fields are non-empty; otherwise an info dialog is
        // shown, but the user sync still runs.
        if (credentials.username.length() != 0 && credentials.password.length() != 0) {
            GSAccount.getInstance().setCredentials(credentials);

        } else {
            YesCancelDialog.showInfo(this,
                    getString(R.string.GS_LOGINVIEW_MSGTITLE_NOUSER),
                    getString(R.string.GS_LOGINVIEW_MSG_NOUSER));
        }
    }

    private void syncUserId() {
        // Both outcomes close the screen, so a failed account sync never blocks a sign-in that
        // already succeeded; only the success path logs the sync.
        GSAddUserAccountApi request = new GSAddUserAccountApi(new MFRpcRequest.Listener<Object>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, Object response) {
                finishActivity();
                logSyncUser(gsUser, providedId, sourceType);
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                finishActivity();
            }
        });

        if (gsUser != null) {
            request.addParam("externalId", gsUser.getUserId());
        }
        // A provider id of 0, set after a failed module-type lookup, is left out along with null.
        if (providedId != null && providedId > 0) {
            request.addParam("providerId", providedId.intValue());
        }
        if(sourceType == null) {
            // Defaults the inherited source type so that the sourceType parameter is always sent.
            sourceType = EventSourceType.NATURAL;
        }

        request.addParam("sourceType", sourceType.getValue());
        if (GSAccount.getInstance().hasCredentials() == true) {
            request.addParam("username", GSAccount.getInstance().getCredentials().getUsername());
        }


        request.fire();

    }

    private void finishActivity() {
        try {
            EditText username = getUserNameView();
            // Clears the typed credentials from the fields; the catch covers views that could not
            // be found.
            username.setText(null);

            EditText password = getPasswordView();
            password.setText(null);

        } catch (NullPointerException ex) {
        }
        try {
            hideProgressWheel(true);

            Intent intent = new Intent();
            // With no user stored, getAccessToken throws, and the catch skips the result, the
            // snackbar and finish, so the screen stays open.
            intent.putExtra(GS_TOKEN_RESULT, gsUser.getAccessToken());
            setResult(GS_ACTIVITY_LOGIN_RESULT_SUCCESS, intent);

            // A deep-link login keeps the screen open with an indefinite confirmation snackbar and
            // closes only when the user taps OK.
            if (sourceType != null && sourceType == EventSourceType.DEEP_LINK) {
                ViewGroup viewGroup = (ViewGroup) findViewById(R.id.view_container);
                Snackbar snackbar = Snackbar.make(viewGroup, getString(R.string.gs_you_have_successfully_logged_in), Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish(); // go back to the previous screen.
                    }
                });

                snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.slot_picker_slot_bg_booked_by_me));
                snackbar.show();
            } else {
                GSLoginActivity.this.finish(); // go to previous screen
            }
        } catch (NullPointerException ex) {
        }

    }


    /**
     * Called from LoginErrorDialog's OK button, so that the user can retype the username straight
     * away.
     */
    public void doPositiveClick() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);

        EditText username = getUserNameView();
        imm.showSoftInput(username, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * The title and message travel in the fragment arguments, so they come back when the system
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

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            String message = getArguments().getString("message");

            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    ((GSLoginActivity) getActivity()).doPositiveClick();
                                }
                            }
                    )
                    .create();
        }

    }
}
