/*
 * Serves as the shared base for the app's screens. In onCreate it reads tracking values from the
 * launching intent: club id, event source, source id, two meta strings, deep link info and a
 * redirect flag. It then logs an analytics event on every start and offers a progress wheel, error
 * toasts and dialogs. Deep links flow through a chain of calls: openDeepLink asks the server to
 * resolve a URL, didFetchDeepLink passes the result on, openAppLink(DeepLinkInfo) may fetch the
 * target Module, and openAppLink(Module, DeepLinkInfo, boolean) builds and starts the intent
 * stack. The tracking fields are copied into every intent that chain launches.
 */
package com.albelix.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.albelix.clubs.ClubRequest;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.egym.EgymModule;
import com.albelix.esWeb.ESLoginActivity;
import com.albelix.gsActivity.views.MFProgressWheel;
import com.albelix.home.MainActivity;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myWellness.MyWellnessModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.BaseActionBarActivity;
import com.albelix.myzone.MyZoneModule;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.splash.DeepLinkInfoRequest;
import com.albelix.splash.ModuleInfoRequest;
import com.albelix.tckempen.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Base Activity contains display Dialog, Toast message, Progress wheel, Actionbar settings
 */


public class BaseActivity extends BaseActionBarActivity {

    /**
     * Created lazily by getProgress and set back to null once removed, so the next show builds a
     * fresh wheel.
     */
    private MFProgressWheel progress;
    /**
     * Cleared in onDestroy; isActivityDestroyed reads it only on API levels below 17.
     */
    private boolean isActive = true;
    /**
     * Holds 0 when the intent has no club extra; logEvent then substitutes the default club, while
     * openAppLink forwards the raw value.
     */
    protected int clubId;
    /**
     * May be null after onCreate; logEvent replaces null with NATURAL, and that value is then also
     * forwarded by openAppLink.
     */
    protected EventSourceType sourceType;
    protected ServerLogRequest.EventType logEventType;
    protected String sourceId;
    protected String meta1;
    protected String meta2;
    public final static String ARTICLE_ID =  "detail_view_article_id";

    /**
     * Intent extra key; every screen launched through openAppLink receives false under it.
     */
    public static final String REDIRECT_IF_SINGLE_ITEM = "REDIRECT_IF_SINGLE_ITEM";

    protected boolean redirectForSingleItem = true;

    /**
     * Filled from the launching intent or by didFetchDeepLink.
     */
    protected DeepLinkInfo deepLinkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
        }
        // A missing extra yields 0, which later code treats as "no club".
        clubId = getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", 0);
        sourceType = (EventSourceType) Parcels.unwrap(getIntent().getParcelableExtra(EventSourceType.PARCEL_KEY));

        // Only non-null extras overwrite the field, so an absent extra leaves any existing value
        // in place.
        String sourceId = getIntent().getStringExtra(LogManager.SOURCE_ID_PARCEL_KEY);
        if(sourceId != null){
            this.sourceId = sourceId;
        }

        String meta1 = getIntent().getStringExtra(LogManager.META1_PARCEL_KEY);
        if(meta1 != null){
            this.meta1 = meta1;
        }

        String meta2 = getIntent().getStringExtra(LogManager.META2_PARCEL_KEY);
        if(meta2 != null){
            this.meta2 = meta2;
        }

        DeepLinkInfo info = (DeepLinkInfo) Parcels.unwrap(getIntent().getParcelableExtra("DeepLinkInfo_PARCEL_KEY"));
        if(info != null){
            this.deepLinkInfo = info;
        }

        // An absent extra defaults to true, so only intents that explicitly carry false, such as
        // those built in openAppLink, turn the redirect off.
        this.redirectForSingleItem = getIntent().getBooleanExtra(REDIRECT_IF_SINGLE_ITEM, true);


        //Set Analytics
        JSONObject analyObj = new JSONObject();

        // Each put has its own try so that a failure on one key does not drop the others; if
        // reading the module id throws, that key is simply left out.
        try{
            analyObj.put("className", getClass().getSimpleName());
        }catch (Exception e){e.printStackTrace();}

        try{
            analyObj.put("clubId", Config.getInstance().getDefaultClubId());
        }catch (Exception e){e.printStackTrace();}

        try{
            analyObj.put("moduleId", this.getModule().getId());
        }catch (Exception e){}

       // The JSON string (class name, default club, module id when available) is written to the
       // Firebase Crash log for this session.
       FirebaseCrash.log(analyObj.toString());

        Logger awslogger = Logger.getLogger("com.amazonaws.request");
        awslogger.setLevel(Level.ALL); // ALL provides verbose logging
        System.out.println(awslogger.getLevel());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning to a screen logs again; it does nothing unless a
        // subclass has set logEventType before this point.
        logEvent();
    }

    /**
     * Adds the wheel to the window's content frame only when it has no parent, or when its parent
     * is itself detached; in that case the wheel is first removed, because a view can have only
     * one parent.
     */
    protected void showProgressWheel() {
        ViewGroup parent = (ViewGroup) getProgress().getParent();
        if (parent == null || parent.getParent() == null) {
            if (parent != null) {
                parent.removeView(getProgress());
            }
            FrameLayout rootLayout = (FrameLayout) findViewById(android.R.id.content);
            rootLayout.addView(getProgress());
        }
    }


    /**
     * Removes the wheel and drops the reference so the next getProgress builds a new one; if the
     * wheel was never attached, nothing happens.
     */
    protected void hideProgressWheel(boolean animation) {
        if (progress != null) {
            try {
                ViewGroup parent = (ViewGroup) progress.getParent();
                if (parent != null) {
                    parent.removeView(getProgress());
                    progress = null;

                }
            } catch (NullPointerException e) {}
        }
    }

    /**
     * Lazily creates the wheel bound to this activity; showProgressWheel and hideProgressWheel
     * both go through here.
     */
    public MFProgressWheel getProgress() {
        if (progress == null) {
            progress = new MFProgressWheel(this);
        }
        return progress;
    }


    /**
     * Defaults the toast position to the top of the screen.
     */
    protected void showErrorToast(int messageId) {
        showErrorToast(messageId, Gravity.TOP);
    }

    protected void showErrorToast(int messageId, int gravity) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.gs_error_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        // messageId must be a string resource id; an unknown id makes getString throw.
        String message = getResources().getString(messageId);

        TextView text = (TextView) layout.findViewById(R.id.error_message);

        text.setText(message);

        Toast toast = new Toast(getApplicationContext());
        // Offsets the toast 0 px horizontally and 100 px away from the gravity edge, so a TOP
        // toast sits slightly below the top.
        toast.setGravity(gravity, 0, 100);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.setView(layout);
        toast.show();
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void userDidAuthorised() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        updateMenuColor(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled;
        switch (item.getItemId()) {
            // The Up button closes this screen instead of navigating to a declared parent.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * If the window token is no longer valid, for example after the activity has gone,
     * BadTokenException is swallowed and no dialog appears.
     */
    protected void showDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(message).setTitle(title);

            builder.setPositiveButton(R.string.ok, null);

            AlertDialog dialog = builder.create();

            dialog.show();
        }catch(android.view.WindowManager.BadTokenException e){

        }
    }


    /**
     * Only the negative button gets the listener l; the positive button just dismisses.
     * Window-token failures are swallowed as in showDialog.
     */
    protected void showDialogWithOption(String title, String message, int negativeButton,int positiveButton, DialogInterface.OnClickListener l) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setTitle(title);
            builder.setNegativeButton(negativeButton, l);
            builder.setPositiveButton(positiveButton, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }catch(android.view.WindowManager.BadTokenException e){

        }
    }


    /**
     * Both arguments are string resource ids, resolved before delegating.
     */
    protected void showDialog(int title, int message) {
        showDialog(getString(title), getString(message));
    }


    /**
     * These setters take effect for logging only if called before onStart, since logEvent runs
     * there.
     */
    protected void setLogEventType(ServerLogRequest.EventType eventType){
        this.logEventType = eventType;
    }

    protected void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    protected void setMeta1(String meta1) {
        this.meta1 = meta1;
    }

    protected void setMeta2(String meta2) {
        this.meta2 = meta2;
    }

    /**
     * Skips logging when logEventType is unset. A clubId of 0 is replaced locally by the default
     * club. A null sourceType is replaced by NATURAL and stored in the field, so later routed
     * intents carry NATURAL too.
     */
    public void logEvent(){
        if(logEventType != null) {
            Log.d("sourceType", "logEvent");
            int clubId = this.clubId;
            if (this.clubId == 0){
                clubId = Config.getInstance().getDefaultClubId();
            }
            if(sourceType == null){
                sourceType = EventSourceType.NATURAL;
            }
            LogManager.logEvent(logEventType, getModule(), clubId, sourceType, sourceId, meta1, meta2);
        }
    }

    /**
     * Receives the result of the ClubRequest sent by addToClubList; both outcomes show a dialog
     * through showMessage, which skips dead activities.
     */
    MFRpcRequest.Listener clubAPIListener = new MFRpcRequest.Listener<Club>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, Club response) {
            showMessage(getString(R.string.add_club_success_title),getString(R.string.add_club_success_message));

        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            showMessage(getString(R.string.add_club_error_title),getString(R.string.add_club_error_message));
        }
    };

    /**
     * Returns nothing. It posts showAddToClubListDialog with a 2000 ms delay on a Handler bound to
     * the calling thread's looper.
     */
    protected void isSubscribedClub(){

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAddToClubListDialog();
            }
        }, 2000);


    }

    protected void showAddToClubListDialog(){
        // Reads the club id from the intent again rather than from the clubId field; 0 means no
        // dialog.
        final int clubId = getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", 0);

        if(clubId != 0){
            // The bottom sheet appears only when Club.getById finds no stored club for this id.
            if (Club.getById(clubId) == null) {

                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Only the footer confirm button sends the add request; any click
                        // dismisses the sheet.
                        if (view.getId() == R.id.footer_confirm_button) {
                            addToClubList(clubId);
                        }
                        dialog.dismiss();
                    }
                };

                DialogPlus dialog;
                // The dialog opens as a collapsed, cancelable bottom sheet with its own footer
                // layout.
                dialog = DialogPlus.newDialog(this)
                                   .setContentHolder(new ViewHolder(R.layout.add_to_club_list_dialog))
                                   .setGravity(Gravity.BOTTOM)
                                   .setFooter(R.layout.add_to_club_list_dialog_footer)
                                   .setOnClickListener(clickListener)
                                   .setExpanded(false)
                                   .setCancelable(true)
                                   .create();
                dialog.show();



            }
        }
    }

    protected void addToClubList(int clubId) {

        // The outcome is reported to clubAPIListener, which shows a success or error message.
        ClubRequest apiRequest = new ClubRequest(this.clubAPIListener, clubId);
        apiRequest.fire();

    }

    private void showMessage(String title, String message) {
        // The response may arrive after the user has left, so a finishing or destroyed activity
        // shows nothing.
        if (isActivityDestroyed()) {
            return;
        }
        // Create the builder with required parameters - a Context reference for createing a AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message);

        builder.setPositiveButton(R.string.ok, null);

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * A finishing activity reports true here, since it is being torn down.
     */
    public boolean isActivityDestroyed() {
        if (isFinishing())
            return true;

        boolean destroyed = false;

        // isDestroyed only exists from API 17; older devices fall back to the isActive flag
        // cleared in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                destroyed = true;
            }
        } else {
            if (!isActive) {
                destroyed = true;
            }
        }
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }


    /**
     * Wraps a raw app link in a DeepLinkInfo and routes it.
     */
    protected void openAppLink(String appLink){
        DeepLinkInfo info = new DeepLinkInfo(appLink);
        openAppLink(info);
    }

    /**
     * When the router extracts a module id from the app URL, the Module is fetched from the server
     * first. The DeepLinkInfo travels as the request tag so the callback can pick it up. Without a
     * module id, routing goes ahead with an empty Module.
     */
    protected void openAppLink(DeepLinkInfo deepLinkInfo){
        final Long moduleId = MFRouter.getModuleId(deepLinkInfo.getAppUrl());
        if(moduleId != null){
            ModuleInfoRequest req = new ModuleInfoRequest(new MFRpcRequest.Listener<Module>() {
                @Override
                public void onSuccessResponse(MFRpcRequest request, Module response) {
                    // Hides the wheel shown by openDeepLink before routing with the fetched
                    // module.
                    hideProgressWheel(false);
                    openAppLink(response, (DeepLinkInfo) request.getRequestTag(), false);
                }

                @Override
                public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                    didFailedToOpenAppLink(error);
                }
            }, moduleId);
            req.setRequestTag(deepLinkInfo);
            req.fire();
        }
        else{
            openAppLink(new Module(), deepLinkInfo, false);
        }
    }

    /**
     * Shows generic deep-link error texts, except for network errors, which show the error's own
     * title and description.
     */
    protected void didFailedToOpenAppLink(MFResponseError error){
        hideProgressWheel(true);

        String errTitle = getResources().getString(R.string.DEEP_LINK_API_ERROR_TITLE);
        String errDes = getResources().getString(R.string.DEEP_LINK_API_ERROR_DESCRIPTION);

        if(error.isANetWorkError()){
            errTitle = error.getTitle();
            errDes = error.getDescription();
        }

        new android.app.AlertDialog.Builder(this)
                .setTitle(errTitle)
                .setMessage(errDes)
                .setNegativeButton(R.string.ok, null)
                .show();
    }

    /**
     * Routes to a module. EGYM, MY_WELLNESS and MY_ZONE hand control to their module's run method
     * and build no intents. Other types get an intent stack started in one startActivities call:
     * optional home, then the switch's intent, then the router's intent. The last intent ends up
     * on top, and Back walks down the stack.
     */
    protected void openAppLink(Module module, DeepLinkInfo deepLinkinfo, boolean withHome){
        if(module.getType() == Module.ModuleType.EGYM){
            EgymModule.run(this);
        }
        else  if(module.getType() == Module.ModuleType.MY_WELLNESS){
            MyWellnessModule.run(this);
            return;
        }
        else  if(module.getType() == Module.ModuleType.MY_ZONE){
            MyZoneModule.run(this);
            return;
        }
        else {
            ArrayList<Intent> intentArray = new ArrayList<>();
            // NEW_TASK with CLEAR_TASK wipes the current task, so the new stack starts at the home
            // screen.
            if(withHome){
                Intent homeIntent = new Intent(this, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentArray.add(homeIntent);
            }
            Intent actionIntent = MFRouter.getActivityFromUrl(this, module, deepLinkinfo.getAppUrl());
            Uri uri = Uri.parse(deepLinkinfo.getAppUrl());

            if(uri.getScheme() == null){
                uri = Uri.parse("http://" + deepLinkinfo.getAppUrl());
            }

            boolean clearTop = false;
            String clearTop_ = uri.getQueryParameter("clearTop");
            // Only the exact value "1" enables clearTop; other values such as "true" do not.
            if(clearTop_ != null){
                if(clearTop_.equals("1"))
                    clearTop = true;
            }

            String action = uri.getHost();
            try
            {
                // The host selects the action. Any exception thrown in this switch, including the
                // NullPointerException that switching on a null enum raises, is swallowed by the
                // outer catch, and routing continues with the router's intent.
                MFRouter.MFRouterAction act =  MFRouter.MFRouterAction.fromString(action);
                switch (act){
                // The login screen receives the tracking extras, the deep link and the resolved
                // module, with single-item redirect turned off.
                case ESLogin: {
                    Intent intent1 = new Intent(this, ESLoginActivity.class);
                    intent1.putExtra(EventSourceType.PARCEL_KEY, Parcels.wrap(sourceType));
                    intent1.putExtra(LogManager.SOURCE_ID_PARCEL_KEY, sourceId);
                    intent1.putExtra(LogManager.META1_PARCEL_KEY, meta1);
                    intent1.putExtra(LogManager.META2_PARCEL_KEY, meta2);
                    intent1.putExtra(REDIRECT_IF_SINGLE_ITEM, false);
                    if(deepLinkinfo != null){
                        intent1.putExtra("DeepLinkInfo_PARCEL_KEY", Parcels.wrap(deepLinkinfo));
                    }
                    intent1.putExtra("Module_PARCEL_KEY", Parcels.wrap(module));
                    intentArray.add(intent1);
                }
                break;

                case ESPasswordChange: {
                    // Password change opens the deep link's web URL in ActivityWebView through an
                    // unnamed WebModule, ignoring the resolved module.
                    WebModule module1 = new WebModule();
                    module1.setName("");
                    module1.setWebViewUrl(deepLinkinfo.getWebUrl());

                    Intent intent2 = new Intent(this, ActivityWebView.class);
                    intent2.putExtra(EventSourceType.PARCEL_KEY, Parcels.wrap(sourceType));
                    intent2.putExtra(LogManager.SOURCE_ID_PARCEL_KEY, sourceId);
                    intent2.putExtra(LogManager.META1_PARCEL_KEY, meta1);
                    intent2.putExtra(LogManager.META2_PARCEL_KEY, meta2);
                    intent2.putExtra(REDIRECT_IF_SINGLE_ITEM, false);
                    if (deepLinkinfo != null)
                    {
                        intent2.putExtra("DeepLinkInfo_PARCEL_KEY", Parcels.wrap(deepLinkinfo));
                    }
                    intent2.putExtra("Module_PARCEL_KEY", Parcels.wrap(module1));
                    intentArray.add(intent2);
                }
                break;

            default: {
                try {
                        // Opens the module's own screen. It adds the club id only when the router
                        // produced no action intent. For CHECK_IN modules that have an action
                        // intent, this screen is left out so only the routed screen opens.
                        Intent intent4 = MFRouter.getActivityIntent(this,module);
                        intent4.putExtra(EventSourceType.PARCEL_KEY, Parcels.wrap(sourceType));
                        intent4.putExtra(LogManager.SOURCE_ID_PARCEL_KEY, sourceId);
                        intent4.putExtra(LogManager.META1_PARCEL_KEY, meta1);
                        intent4.putExtra(LogManager.META2_PARCEL_KEY, meta2);
                        intent4.putExtra(REDIRECT_IF_SINGLE_ITEM, false);
                        if(deepLinkinfo != null){
                            intent4.putExtra("DeepLinkInfo_PARCEL_KEY", Parcels.wrap(deepLinkinfo));
                        }
                        if(actionIntent == null){
                            intent4.putExtra("ModelHomeScreen_PARCEL_KEY", clubId);
                        }
                        if(intent4 != null) {
                            if (!(module.getType() == Module.ModuleType.CHECK_IN && actionIntent != null)) {
                                intentArray.add(intent4);
                            }
                        }
                    }catch(NullPointerException e){}
                }
            }
            }catch (Exception e){}
            try {
                    // Adds the club id, tracking extras and deep link to the router's intent. When
                    // actionIntent is null, this first putExtra throws, the catch absorbs it, and
                    // no routed intent is added.
                    actionIntent.putExtra("ModelHomeScreen_PARCEL_KEY", clubId);
                    actionIntent.putExtra(EventSourceType.PARCEL_KEY, Parcels.wrap(sourceType));
                    actionIntent.putExtra(LogManager.SOURCE_ID_PARCEL_KEY, sourceId);
                    actionIntent.putExtra(LogManager.META1_PARCEL_KEY, meta1);
                    actionIntent.putExtra(LogManager.META2_PARCEL_KEY, meta2);
                    if (deepLinkinfo != null) {
                        actionIntent.putExtra("DeepLinkInfo_PARCEL_KEY", Parcels.wrap(deepLinkinfo));
                    }

                    Log.d("actionIntent", actionIntent.toString());
                    if (actionIntent != null)
                    {
                        intentArray.add(actionIntent);
                    }
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
            }
            // Copies the list into an array because startActivities takes an array.
            Intent[] actions = new Intent[intentArray.size()];
            int i = 0;
            for(Intent intent3 : intentArray){
                actions[i++] = intent3;
            }
            // With an empty stack nothing is launched, but the transition, the wheel hiding and
            // clearTop still apply.
            if(actions.length > 0) {
                startActivities(actions);
            }
            // fade transition between activities


            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            hideProgressWheel(true);

            // When clearTop is set, this screen closes after the new stack has been started.
            if (clearTop) {
                this.finish();
            }
        }
    }

    /**
     * Wraps a raw app link in a DeepLinkInfo, then routes with the given module.
     */
    protected void openAppLink(Module module, String appLink, boolean withHome){
        DeepLinkInfo deepLinkInfo = new DeepLinkInfo(appLink);
        openAppLink(module, deepLinkInfo, withHome);
    }

    /**
     * Shows the wheel and asks the server to resolve the link, sent as the "url" parameter.
     * Success continues in didFetchDeepLink; failure hides the wheel and shows the error dialog.
     */
    protected void openDeepLink(String deepLink){
        showProgressWheel();
        DeepLinkInfoRequest req = new DeepLinkInfoRequest(new MFRpcRequest.Listener<DeepLinkInfo>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, DeepLinkInfo response) {
                didFetchDeepLink(response);
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                hideProgressWheel(true);

                didFailedToOpenAppLink(error);
            }
        });

        req.addParam("url", deepLink);
        req.fire();
    }

    protected void didFetchDeepLink(DeepLinkInfo deepLinkInfo){
        // Keeps the resolved link so later code in this activity can read it.
        this.deepLinkInfo = deepLinkInfo;
        final Long moduleId = MFRouter.getModuleId(deepLinkInfo.getAppUrl());
        // openAppLink(DeepLinkInfo) repeats this module-id check itself, so both branches end in
        // the same routing.
        if(moduleId != null){
            openAppLink(deepLinkInfo);
        }
        else{
            openAppLink(new Module(), deepLinkInfo, false);
        }
    }
}
