/*
 * Shows the home screen as a grid of tiles fetched from the server and handles the
 * push-notification consent dialogs. onActivityCreated posts the first loadHomeScreen. That method
 * either syncs an expired config first, with syncResponse calling it again, or measures the scroll
 * view and fires a HomeRequest. The listener stores the returned tiles and layout in moduleList
 * and homeLayout, then updateHomeScreen rebuilds one view per visible tile. forceRefresh,
 * moduleList and the measured size are shared across these callbacks, and a swipe or a retry
 * button re-enters the same path.
 */
package com.albelix.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.albelix.beacon.MFBeaconManager;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.config.ConfigSync;
import com.albelix.home.tile.TileView;
import com.albelix.home.tile.TouchView;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.gs.GSCredentials;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseFragment;
import com.albelix.utils.BluetoothUtils;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.MFRequestQueue;
import com.albelix.utils.MFRouter;
import com.albelix.utils.Migrations;
import com.albelix.utils.NetworkUtils;
import com.albelix.utils.NotificationUtils;
import com.albelix.utils.UserConsent;

import de.fenvemex.android.utils.YesCancelDialog;

import java.util.ArrayList;
import java.util.Calendar;

    public class HomeFragment extends BaseFragment {

        private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

        private static final String TAG = HomeFragment.class.getName();

        public static final String PUSH_URL_KEY = "PUSH_URL_KEY";



        private static Boolean NotificationAlertShown = false;

        private static Boolean NotificationSettingsAlertShown = false;




        /**
         * Stay at -1 until loadHomeScreen reads the scroll view's measured size. They are then
         * sent as the "w" and "h" request parameters, used as each tile's width, and used as the
         * minimum content height.
         */
        private int viewWidth = -1, viewHeight = -1;

        private RelativeLayout content;
        private View scrollView;
        private FlashMessage flashMessage;
        private SwipeRefreshLayout swipeRefreshLayout;
        /**
         * Set by a swipe, passed to the HomeRequest, and cleared after a successful load or when
         * an offline load has no tiles to keep.
         */
        private boolean forceRefresh = false;
        /**
         * Null until the first successful load. loadHomeScreen uses this to tell whether tiles are
         * already on screen when the network is down.
         */
        private ArrayList<HomeTile> moduleList = null;
        public HomeLayout homeLayout;
        private ViewGroup parentView = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            View rootView = inflater.inflate(R.layout.home_fragment, container, false);
            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

        // set the title to activity
            Config.getInstance();
            // With no active club, getName throws the NullPointerException caught below and the
            // title is left as it was.
            Club club = Config.getActiveClub();
            try {
                setTitle(club.getName());
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }

        rootView = (ViewGroup)view.findViewById(R.id.root_view);
        flashMessage = (FlashMessage) view.findViewById(R.id.flash_message);

            moduleList = null;
            scrollView = view.findViewById(R.id.home_screen_scrollview);
            content = (RelativeLayout) view.findViewById(R.id.home_screen_content);

            parentView = (ViewGroup) view.findViewById(R.id.body_container);

            swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
            updateRefreshColor(swipeRefreshLayout);
            // A swipe always asks for fresh data instead of allowing a cached reply.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    forceRefresh = true;
                    loadHomeScreen();
                }
            });

            GSCredentials repo = new GSCredentials();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Posting to the view's queue runs the first load after the current setup finishes.
            // The spinner is then shown while the request is in flight.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadHomeScreen();
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        private void loadHomeScreen() {
            // An expired config is synced first only when the network is up. syncResponse then
            // calls this method again, so the home request waits for the sync.
            if (Config.getInstance().didExpireConfig() && NetworkUtils.isNetworkAvailable()) {
                ConfigSync sync = new ConfigSync(syncResponse);
                sync.fire();
            } else {
                if (!NetworkUtils.isNetworkAvailable()) {
                    // Offline with tiles already shown: the current tiles are kept and a snackbar
                    // is shown instead of reloading.
                    if (moduleList != null) {
                        showSnackBar(getString(R.string.home_screen_no_network_toast_message));
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // Offline with nothing shown yet: the request is still fired, but without
                    // forcing a refresh.
                    forceRefresh = false;
                }
                viewWidth = scrollView.getMeasuredWidth();
                viewHeight = scrollView.getMeasuredHeight();

                loadHomeApi();

                // Runs on every load that is not waiting for a sync, swipes included. The consent
                // dialog is shown while consent has not yet been recorded.
                if (Config.getInstance().showNotification() && !Config.getInstance().isNotificationUserConsentGiven()){
                    showNotificationConfirmation();

                }else {

                        // Once consent is recorded, the settings prompt appears on API 19 and
                        // above only if the user agreed but notifications are disabled at the
                        // system level.
                        if (Build.VERSION.SDK_INT >= 19 && Config.getInstance().showNotification() &&
                                Config.getInstance().getNotificationUserConsent() && !NotificationUtils.isNotificationEnabled()) {

                            showUserSettingsAlert();
                        }

                }

            }
        }

        /**
         * Sends the measured scroll-view size in pixels so the server can lay tiles out for it.
         * The reply arrives in listener.
         */
        private void loadHomeApi() {
            HomeRequest homeRequest = new HomeRequest(listener);
            homeRequest.addParam("w", viewWidth);
            homeRequest.addParam("h", viewHeight);
            homeRequest.setForceRefresh(forceRefresh);
            homeRequest.fire();
        }

        private void showContent() {
          scrollView.setVisibility(View.VISIBLE);
        }

        private void updateHomeScreen() {

            // Both values are set together in listener's success callback, so this guard only
            // trips if the method runs before any successful load.
            if (moduleList == null || homeLayout == null) {
                Log.e(TAG, "Unable to update list without ModelHomeScreen instance!");
            } else {

                showContent();
                try {
                    if (homeLayout.getBgImageUrl() != null && homeLayout.getBgImageUrl().length() > 0) {

                        // The background image loads asynchronously through the shared Volley
                        // queue. Max width and height of 0 keep the image's own size. On failure
                        // the error listener does nothing, so the previous background stays.
                        ImageRequest imageRequest = new ImageRequest(homeLayout.getBgImageUrl(), new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                Drawable dr = new BitmapDrawable(response);
                                content.setBackgroundDrawable(dr);
                            }
                        }, 0, 0, null, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });

                        MFRequestQueue.getQueue().add(imageRequest);

                    } else {
                        // Clears any image left from an earlier load when the new layout has no
                        // image URL.
                        content.setBackgroundResource(android.R.color.transparent);
                    }

                    } catch (NullPointerException e) {
                            // do nothing!!
                    }

                scrollView.setBackgroundColor(homeLayout.getBgColor());

                ViewGroup.LayoutParams l = content.getLayoutParams();
                // The server's content height is truncated to int and raised to at least the
                // viewport height, so the background fills the screen. For example, 812.7 becomes
                // 812, and with a viewHeight of 1000 it becomes 1000.
                l.height = (int)homeLayout.getVisibleContentHeight();
                if(l.height < viewHeight) {
                    l.height = viewHeight;
                }
                // Earlier tiles are removed first, so each successful load rebuilds the screen
                // instead of stacking tiles.
                content.removeAllViews();
                for (final HomeTile tile : moduleList) {
                    // Hidden tiles are skipped, and so is everything once the fragment has no
                    // activity, because views need one as their context.
                    if(tile.visible && getActivity() != null) {
                        final TileView tv = new TileView(getActivity(), tile, viewWidth);
                        content.addView(tv);
                        if(tile.isSelectable()) {

                            RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.alignWithParent = true;
                            // The touch overlay is added after its TileView, which puts it above
                            // the tile in the RelativeLayout so it receives the taps.
                            final TouchView tv2 = new TouchView(getActivity(),tile);
                            content.addView(tv2);
                            tv2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                Module module = tile.getLinkedModule();
                                if (module != null) {
                                try {
                                    // Opens the tile's linked module for the active club, passing
                                    // the tile id as a string. If no club is active, the
                                    // NullPointerException is caught and nothing opens.
                                    MFRouter.loadModule(getActivity(), module, Config.getActiveClub().getId(), EventSourceType.NATURAL, String.valueOf(tile.getId()), "", "");
                                    } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                }
                                }
                            });
                        }
                    }
                }
            }
        }

        /**
         * Returns a plain clickable, focusable view that fills its parent in a LinearLayout. It
         * needs an attached activity as its context.
         */
        public View getButtonView() {
            // Create a new button:
            View myButton = new View(getActivity());
            myButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            myButton.setClickable(true);
            myButton.setFocusable(true);
            // return the button:
            return myButton;
        }

        private void initBeaconMonitoring() {
            // Beacon work only happens when regions are already registered with the manager.
            boolean alreadyMonitoring = MFBeaconManager.getInstance().getRegionCount() > 0;
            if(alreadyMonitoring && !BluetoothUtils.isBluetoothEnabled() && !Config.getInstance().getBluetoothWarningShown()) {
                // The flag is stored before the dialog appears, so the Bluetooth warning is
                // offered at most once. Choosing yes turns Bluetooth on.
                Config.getInstance().setBluetoothWarningShown(true);
                YesCancelDialog.show(getActivity(), getString(R.string.enable_bluetooth_dialog_title), getString(R.string.enable_bluetooth_dialog_message), new Runnable() {
                    @Override
                    public void run() {
                        BluetoothUtils.enableBluetooth();
                    }
                });
            }
            if(alreadyMonitoring) {
                // Monitoring starts whether or not Bluetooth was enabled through the dialog.
                MFBeaconManager.getInstance().startMonitoring();
            }
        }

        /**
         * Receives the result of the config sync started in loadHomeScreen.
         */
        MFRpcRequest.Listener syncResponse = new MFRpcRequest.Listener<Config>() {

            @Override
            public void onSuccessResponse(MFRpcRequest request, Config response) {
                // After a successful sync the action bar is refreshed, the home screen loads with
                // the new config, and beacon monitoring starts.
                updateActionBar();
                loadHomeScreen();
                initBeaconMonitoring();

            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                /* check the config is available then continue proceeding with that */
                Config.getInstance();
                // A club kept from an earlier config lets loading continue offline. The sync time
                // is recorded before reloading, so the stored config is used.
                if(Config.getActiveClub() != null) {
                    Config.getInstance().updateConfigLastSync();
                    loadHomeScreen();
                } else {
                    // With no club at all, the home screen cannot load, so the error is shown with
                    // a retry button that runs loadHomeScreen again, sync included.
                    swipeRefreshLayout.setRefreshing(false);
                    flashMessage.setTitleText(error.getTitle());
                    flashMessage.setSubTitleText(error.getDescription());
                    flashMessage.setReTryButtonText("Try again");
                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                        @Override
                        public void onClicked(FlashMessage v) {

                            swipeRefreshLayout.setRefreshing(true);
                            flashMessage.hide(true);
                            loadHomeScreen();
                        }
                    });
                    flashMessage.present();
                }
            }
        };

        /**
         * Receives the HomeRequest result. Success rebuilds the tiles, and failure shows a flash
         * message with a retry action.
         */
        MFRpcRequest.Listener listener = new MFRpcRequest.Listener<HomeRequest>() {

            @Override
            public void onSuccessResponse(MFRpcRequest request, HomeRequest response) {
                moduleList = response.homeTiles;
                homeLayout = response.homeLayout;

                updateHomeScreen();
                swipeRefreshLayout.setRefreshing(false);
                // Cleared only after success, so a failed forced refresh stays forced on retry.
                forceRefresh = false;

                updateActionBar();
                try {
                    // getActivity returns null when the fragment is detached, and the resulting
                    // NullPointerException is swallowed.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.setHomeUpIndicator();
                } catch (NullPointerException e) {
                    // just catch this
                }

                // set the title to activity
                Config.getInstance();
                Club club = Config.getActiveClub();
                if (club != null) {
                    setTitle(club.getName());
                }

                // Runs after every successful home load.
                Migrations.gsCredentials();
            }
            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    flashMessage.setTitleText(error.getTitle());
                    flashMessage.setSubTitleText(error.getDescription());
                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                        @Override
                        public void onClicked(FlashMessage v) {

                            swipeRefreshLayout.setRefreshing(true);
                            flashMessage.hide(true);
                            loadHomeScreen();
                        }
                    });
                    // The refresh label is set only for no-network, timeout and unknown errors.
                    // Other codes keep whatever button text the flash message already had.
                    if (error.getCode() == MFResponseError.MF_REQUEST_NO_NETWORK || error.getCode() == MFResponseError.MF_REQUEST_TIME_OUT ||
                            error.getCode() == MFResponseError.MF_RESPONSE_UNKNOWN_ERROR) {
                        flashMessage.setReTryButtonText(getString(R.string.HOME_ERR_VIEW_BTN_REFRESH));
                    }
                    flashMessage.present();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        private void showNotificationConfirmation() {

            String title = getString(R.string.push_notification_tittle);

            String neutralTextButton = getString(R.string.push_notification_ask_me_later);
            Config.getInstance();

            String message;
            String positiveTextButton,negativeTextButton;

            // The "enabled" wording is used only when system notifications are on and the app was
            // not opened through an install. In every other case the "disabled" wording is used.
            if(NotificationUtils.isNotificationEnabled() && !Config.getInstance().getAppOpenByInstall()){
                message = Config.getInstance().getPushEnabledMessage();
                positiveTextButton = getString(R.string.push_notification_enabled_positive_button_text);
                negativeTextButton = getString(R.string.push_notification_enabled_negative_button_text);

            }else {
                message = Config.getInstance().getPushDisabledMessage();
                positiveTextButton = getString(R.string.push_notification_disabled_positive_button_text);
                negativeTextButton = getString(R.string.push_notification_disabled_negative_button_text);
            }

            // Below API 19 only the message is replaced. The button labels chosen above stay.
            if(Build.VERSION.SDK_INT<19){
                message = Config.getInstance().getAPI19PushMessage();

            }

            // The prompt time is recorded before the dialog appears, whichever button the user
            // later picks.
            Config.getInstance().setNotificationShownTimestamp(Calendar.getInstance().getTimeInMillis());


                AlertDialog importDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveTextButton,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // Agreeing records consent and marks it as given, so this
                                        // dialog is not asked again. It then reports the choice
                                        // and sends the user to settings if notifications are
                                        // still off or the device is older than API 19.
                                        Config.getInstance().setNotificationUserConsent(true);
                                        Config.getInstance().setNotificationUserConsentGiven();
                                        Config.getInstance().setAppOpenByInstall(false);
                                        fireUserConsent();

                                        if(!NotificationUtils.isNotificationEnabled() || Build.VERSION.SDK_INT<19 ){

                                            showUserSettingsAlert();
                                        }
                                    }
                                })
                        .setNeutralButton(neutralTextButton,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // "Ask me later" only reports to the server. Consent is
                                        // not marked as given, so the dialog appears again on the
                                        // next load.
                                        fireUserConsent();
                                    }
                                })
                        .setNegativeButton(negativeTextButton,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Declining marks the question answered without granting
                                        // consent. That stops this dialog, and it also keeps the
                                        // settings prompt in loadHomeScreen from appearing.
                                        Config.getInstance().setNotificationUserConsentGiven();
                                        Config.getInstance().setAppOpenByInstall(false);
                                        fireUserConsent();
                                    }
                                })
                        .setCancelable(false)
                        .create();


            importDialog.show();

        // The dialog's buttons exist only after show(), so they are centered here rather than on
        // the builder.
        Button btnPositive = importDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)btnPositive.getLayoutParams();
        layoutParams1.gravity = Gravity.CENTER;
        btnPositive.setLayoutParams(layoutParams1);

        Button btnNegative = importDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)btnNegative.getLayoutParams();
        layoutParams2.gravity = Gravity.CENTER;
        btnNegative.setLayoutParams(layoutParams2);

        Button btnNeutral= importDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)btnNeutral.getLayoutParams();
        layoutParams3.gravity = Gravity.CENTER;
        btnNeutral.setLayoutParams(layoutParams3);

        }


        private void showUserSettingsAlert() {
            // Records the prompt time, as showNotificationConfirmation does.
            Config.getInstance().setNotificationShownTimestamp(Calendar.getInstance().getTimeInMillis());
            AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity())
                        .setTitle("Configure Settings")
                        .setMessage(getString(R.string.push_notification_enable_settings_message))
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        //send the trigger the get notification setting fragement
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                            //for Android 5-7
                                            intent.putExtra("app_package", App.instance().getApplicationContext().getPackageName());
                                            try {
                                                intent.putExtra("app_uid", App.instance().getApplicationContext().getPackageManager().getApplicationInfo(App.instance().getApplicationContext().getPackageName(), 0).uid);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                e.printStackTrace();
                                            }

                                            // for Android 8 and above
                                            intent.putExtra("android.provider.extra.APP_PACKAGE", App.instance().getApplicationContext().getPackageName());

                                            // This opens the app's notification settings screen on
                                            // API 21 and above.
                                            startActivity(intent);
                                        } else if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            Uri uri = Uri.fromParts("package", App.instance().getApplicationContext().getPackageName(), null);
                                            intent.setData(uri);
                                            // The activity is started from the application context
                                            // rather than an activity, which requires
                                            // FLAG_ACTIVITY_NEW_TASK.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            App.instance().startActivity(intent);

                                        }

                                    }
                                });

                    // Below API 19 only "OK" is offered, so the user can only go on to the
                    // settings screen.
                    if (Build.VERSION.SDK_INT >= 19) {

                        builder.setNegativeButton("Remind me later",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //do nothing
                                    }
                                });

                    }

                        builder.setCancelable(false)
                                .show();
        }

        //method to get user consent

        private void fireUserConsent(){
            // The consent request is sent with a null listener, so its outcome is not observed
            // here.
            UserConsent userConsent = new UserConsent(null);
            userConsent.fire();
        }




    }
