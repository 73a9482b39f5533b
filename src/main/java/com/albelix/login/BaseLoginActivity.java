/*
 * Abstract login screen. It builds the form, checks the input and hands the actual login to a
 * subclass. Submitting runs didSubmitLogin from the button or the keyboard Done action. It
 * requires both fields, hides the keyboard, calls postSubmit and shows the progress wheel. After a
 * successful login the subclass calls loginDidCompleted. This registers the external account
 * through syncUserId and, whatever the server answers, closes the screen with
 * LOGIN_RESULT_SUCCESS. Optional extra buttons from the LoginModal settings open web pages and
 * write an event-log entry.
 */
package com.albelix.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albelix.gsActivity.api.GSModuleTypeApi;
import com.albelix.gsActivity.entity.GSModuleTypeInfo;
import com.albelix.gsActivity.serializer.GlobalInfoSerializer;
import com.albelix.gsClass.api.GSAddUserAccountApi;
import com.albelix.gsClass.modal.GSLoginSettings;
import com.albelix.modal.ApiUser;
import com.albelix.module.BLModule;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFResponseFactory;

import java.util.ArrayList;

import org.parceler.Parcels;

public abstract class BaseLoginActivity extends BaseActivity {

    public static final int LOGIN_REQUEST_FLAG = 112;
    /**
     * Result code set by finishActivity for the calling activity.
     */
    public static final int LOGIN_RESULT_SUCCESS = 5;

    private String infoString;
    /**
     * Taken from the module's identity provider id in onCreate, but only when that id is positive.
     * Otherwise it stays null.
     */
    private Integer providedId = null;
    protected String usernameText = null;

    protected String passwordText = null;

    /**
     * These views must exist in base_login_view. Their order decides which settings button fills
     * which view.
     */
    private static final int [] buttonIds = new int[]{
      R.id.gs_login_btn1,
      R.id.gs_login_btn2,
      R.id.gs_login_btn3,
      R.id.gs_login_btn4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, otherwise getExtras returns null here. A missing
        // "msg" is allowed and just skips the info dialog.
        infoString = this.getIntent().getExtras().getString("msg");


        this.setContentView(R.layout.base_login_view);
        ActionBarUtils.setActionBar(this, true);

        updateActionBar();
        this.getActiveActionBar().setTitle(getString(R.string.GS_LOGINVIEW_TITLE));

        Button submit = (Button) this.findViewById(R.id.gs_login_btn_login);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didSubmitLogin();
            }
        });

        EditText userName = getUserNameView();
        userName.setHint(getString(R.string.bl_username_hint));

        EditText password = getPasswordView();
        password.setHint(getString(R.string.bl_password_hint));

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    didSubmitLogin();
                }

                // Returning false lets the editor keep its default Done handling after the login
                // is started.
                return false;
            }
        });

        // create extra buttons from the login settings, if any
        addExtraButtons();

        if (this.infoString != null && 0 < this.infoString.length()) {
            showInfoMessage();
        }

        if (getModule() != null && getModule().getIdentityProviderId() > 0) {
            providedId = getModule().getIdentityProviderId();
        }


        // Runs last, after the views and providedId are ready.
        loadPendingTask();

    }

    protected LoginModal loginModal;

    public void setLoginModal(LoginModal loginModal) {
        this.loginModal = loginModal;
    }

    public LoginModal getLoginModal() {
        return loginModal;
    }

    private void loadPendingTask() {
    }

    /**
     * The dialog shows the "msg" text under the login title. Its OK button only closes it.
     */
    private void showInfoMessage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

// Chain together various setter methods to set the dialog characteristics
        builder.setMessage(infoString)
                .setTitle(R.string.login);

// Add the buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
            }
        });

// Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Public so it can be called again once setLoginModal has supplied settings. Does nothing
     * while the modal or its settings are null.
     */
    public void addExtraButtons() {

        if (this.loginModal != null && this.loginModal.getLoginSettings() != null) {

            // The singleton's list only decides whether the loop runs. The buttons shown come from
            // the modal's own settings.
            final ArrayList<LoginViewButton> buttons = GSLoginSettings.getInstance().getButtons();

            if (this.loginModal.getLoginSettings().getLoginText() != null) {
                TextView buttonView = (TextView) findViewById(R.id.title_view);
                // The optional login text is shown above the form only when the settings provide
                // one.
                buttonView.setText(this.loginModal.getLoginSettings().getLoginText());
                buttonView.setVisibility(View.VISIBLE);
            }

            if (buttons != null) {
                int x = 0;
                for (final LoginViewButton button: this.loginModal.getLoginSettings().buttons) {
                    if (x >= buttonIds.length) {
                        break;
                    }
                    // Each settings button takes the next of the four fixed button views, in
                    // order; buttons beyond those four are not shown.
                    Button buttonView = (Button) BaseLoginActivity.this.findViewById(buttonIds[x++]);
                    buttonView.setText(button.getLabel());
                    buttonView.setVisibility(View.VISIBLE);

                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each click builds a throwaway WebModule from the button's label and
                            // URL. It is passed under the same module key other screens read, so
                            // ActivityWebView opens the URL with the label as its name.
                            Intent toWebViewIntent = new Intent(v.getContext(), ActivityWebView.class);

                            WebModule newWebModule = new WebModule();
                            newWebModule.setName(button.getLabel());
                            newWebModule.setWebViewUrl(button.getUrl());

                            toWebViewIntent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, newWebModule));

                            v.getContext().startActivity(toWebViewIntent);

                            /* Log */
                            KinesisEventLog log = getEventLogger();
                            log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.BL_LOGIN_CUSTOM_BUTTON_PRESSED.getValue());
                            log.addBodyParam("buttonName", button.getLabel());
                            log.save();
                            log.submit();
                            /* Log Ends */
                        }
                    });
                }
            }
        }
    }

    /**
     * The username is checked first. When it is empty, the method returns before the password is
     * read, so only one error toast shows at a time.
     */
    private void didSubmitLogin() {

        EditText username = getUserNameView();
        usernameText = username.getText().toString();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);

        if (usernameText == null || usernameText.length() == 0) {
            this.showErrorToast(R.string.gs_activity_login_username_mandatory_error);
            username.requestFocus();
            imm.showSoftInput(username, InputMethodManager.SHOW_IMPLICIT);
            return;
        }

        EditText password = getPasswordView();
        this.passwordText = password.getText().toString();

        if (passwordText == null || passwordText.length() == 0) {
            this.showErrorToast(R.string.gs_activity_login_password_mandatory_error);
            password.requestFocus();
            imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);

            return;
        }

        // Both fields are cleared from the keyboard before the subclass starts its request.
        imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

        // usernameText and passwordText are filled by this point, so postSubmit can read them. The
        // progress wheel comes up after postSubmit returns.
        postSubmit();

        this.showProgressWheel();
    }



    public void onSuccessResponse(MFResponseFactory factory, GlobalInfoSerializer response) {
        TextInputLayout userNameLayout = (TextInputLayout) BaseLoginActivity.this.findViewById(R.id.gs_login_username_layout);

        EditText username = getUserNameView();
        hideProgressWheel(true);
    }

    public void onErrorResponse(MFResponseFactory.GSResponseError gsErrorResponse) {
        this.hideProgressWheel(true);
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

                providedId = 0;
                loadPendingTask();
            }
        });

        request.fire();
    }

    /**
     * Returns null when the view is missing or is not an EditText, because the failed cast is
     * caught.
     */
    private EditText getUserNameView() {
        EditText username = null;
        try {
            username = (EditText) findViewById(R.id.gs_login_username);
        } catch (Exception e) {
            username = null;
        }
        return username;
    }

    private EditText getPasswordView() {
        EditText password = null;
        try {
            password = (EditText) findViewById(R.id.gs_login_password);
        } catch (Exception e) {
            password = null;
        }

        return password;
    }

    /**
     * Registers the external account under the module's identity provider. Both success and error
     * end in finishActivity, so a failed sync does not keep the user on this screen.
     */
    private void syncUserId() {

        GSAddUserAccountApi request = new GSAddUserAccountApi(new MFRpcRequest.Listener<Object>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, Object response) {
                finishActivity();
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                finishActivity();
            }
        });
        request.addParam("externalId", getExternalId());
        request.addParam("providerId", getModule().getIdentityProviderId());
        // An unset source type is sent as NATURAL.
        if(sourceType == null)
            sourceType = EventSourceType.NATURAL;
        request.addParam("sourceType",sourceType.getValue());
        request.addParam("username", getUserName());

        request.fire();
    }



    /**
     * Clearing the fields can throw NullPointerException when a view lookup returns null. That is
     * caught on its own, so the result is still set and the activity still finishes.
     */
    private void finishActivity() {
        try {
            getUserNameView().setText(null);
            getPasswordView().setText(null);
        } catch (NullPointerException e) {
            // views not available
        }
        try {
            this.hideProgressWheel(true);
            Intent intent = new Intent();
            this.setResult(LOGIN_RESULT_SUCCESS, intent);
            this.finish();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Hook that finishes a successful login: it syncs the account and then closes the screen.
     */
    protected void loginDidCompleted() {

        syncUserId();
    }

    /**
     * Called by didSubmitLogin only after both fields pass the empty check.
     */
    public abstract void postSubmit();

    /**
     * getExternalId and getUserName supply the externalId and username parameters sent by
     * syncUserId.
     */
    public abstract String getExternalId();
    public abstract String getUserName();



    public static class LoginErrorDialog extends DialogFragment {
        /**
         * Title and message travel in the arguments bundle, so a recreated DialogFragment can
         * rebuild the same dialog.
         */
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
                                    ((BaseLoginActivity) getActivity()).doPositiveClick();
                                }
                            }
                    )
                    .create();
        }
    }

    /**
     * Brings the keyboard back for the username field after the error dialog is confirmed.
     */
    public void doPositiveClick() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getUserNameView(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Needs getModule to return a BLModule and sourceType to be set. The external identity id
     * header is added only when a BL user exists.
     */
    public KinesisEventLog getEventLogger() {

        KinesisEventLog log = new KinesisEventLog();
        log.setModule((BLModule) getModule());
        log.addHeaderParam("externalIdentityProvider", ((BLModule) getModule()).getIdentityProviderId());
        log.addHeaderParam("sourceTypeId", new Integer(sourceType.getValue()));
        if(ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL) != null)
            log.addHeaderParam("externalIdentityId", ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL).getMemberId());

        return log;
    }





}
