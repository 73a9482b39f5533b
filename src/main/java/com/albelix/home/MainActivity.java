/*
 * Hosts the app's main screen: a navigation drawer plus one fragment container whose content
 * changes with drawer choices. Creation sends the user to the splash screen until a first sync has
 * happened; otherwise it builds the action bar and drawer, loads the home or club-list fragment,
 * and starts push registration when Play services are available. The drawer menu is rebuilt from
 * the recent clubs, stored credentials and the developer flag each time the drawer settles.
 * Tapping the version item four times quickly opens a password dialog; a successful server check
 * turns on the developer menu entry.
 */
package com.albelix.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.albelix.accounts.AccountsListFragment;
import com.albelix.accounts.ESAccount;
import com.albelix.accounts.GSAccount;
import com.albelix.api.AuthenticateDevUserRequest;
import com.albelix.checkin.InterFitUser;
import com.albelix.clubs.ClubListFragment;
import com.albelix.clubsearch.ClubSearchActivity;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.gcm.RegistrationIntentService;
import com.albelix.modal.ApiUser;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.notifications.NotificationsListFragment;
import com.albelix.preference.PreferencesDeveloper;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.splash.SplashActivity;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.MFStyle;
import com.albelix.utils.Utils;
import com.albelix.webview.WebviewFragment;

import java.util.ArrayList;

import org.parceler.Parcels;

public class MainActivity extends BaseActivity {

    /**
     * Request code given to the Play services error dialog, so its result returns through
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private DrawerLayout mDrawerLayout = null;
    private NavigationView navigationView;
    /**
     * Drawer item currently shown as checked. Every path that checks a new item unchecks this one
     * first, so only one item is checked at a time.
     */
    private MenuItem lastSelectedItem;

    private static final int maxNumberOfClicks = 4;
    /**
     * Static, so the tap counter and its time survive a new instance of this activity within the
     * same process.
     */
    private static Long lastClickedAt = 0L;
    private static int numberOfClicksInVersionCell = 0;
    private static final String ENABLE_DEVELOPER_PASSWORD = "YOUR_DEVELOPER_PASSWORD";

    /**
     * Drawer slots for the recent clubs, in order: index 0 shows the first recent club, index 2
     * the third. Only three slots exist, so any further recent clubs are not shown.
     */
    private int[] menuIdes = {
            R.id.club_1,
            R.id.club_2,
            R.id.club_3
    };

    /**
     * Recent clubs as last shown in the drawer; the drawer listener picks the chosen club from
     * this list by slot index.
     */
    private ArrayList<Club> clubs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A last sync of 0 means no configuration has been loaded yet, so the splash screen is
        // started in a fresh task and no layout is set here.
        if (Config.getInstance().getLastSync() == 0) {
            Intent intent = new Intent(MainActivity.this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK +
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            setContentView(R.layout.main_activity);

            updateActionBar();
            setupDrawer();
            // Push registration runs only when Play services are available; otherwise
            // checkPlayServices has already shown an error dialog or finished the activity.
            if (checkPlayServices()) {
                // Start IntentService to register this application with GCM.
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Sets the indicator to up
     */
    public void setHomeUpIndicator() {
        ActionBar ab = getSupportActionBar();
        Drawable mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_white_24dp, null);

        // Tints the menu icon with the theme's contrast color so it stays visible on the themed
        // action bar.
        ColorFilter filter = new PorterDuffColorFilter(MFStyle.getInstance().getThemeContrastColor(), PorterDuff.Mode.SRC_IN);

        mDrawable.setColorFilter(filter);
        ab.setHomeAsUpIndicator(mDrawable);
        // Shows the icon at the home position; taps on it arrive at onOptionsItemSelected as
        // android.R.id.home and open the drawer.
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * setupDrawer
     * Sets the drawer menu
     */
    private void setupDrawer() {
        // Must run after setContentView, since the drawer, navigation view and fragment container
        // all come from the main layout.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == 2) {
                    // Refresh the menu items while the drawer is settling
                    updateMenuItems();
                }
            }
        });

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Drawer content is filled in by updateMenuItems, which loadHomeFragment calls only when a
        // default club is set; otherwise the menu is first filled when the drawer starts settling.
        loadHomeFragment();
    }

    /**
     * Loads and Injects Home Fragment
     */
    public void loadHomeFragment() {

        Fragment newFragment;

        // A club id of 0 means no default club has been chosen.
        int clubId = Config.getInstance().getDefaultClubId();

        boolean activeClubPresent = false;

        if (clubId != 0) {
            activeClubPresent = true;
        }
        updateActionBar();
        ActionBarUtils.setActionBar(this, activeClubPresent);

        if (activeClubPresent) {
            setHomeUpIndicator();

            updateMenuItems();

        }

        if (lastSelectedItem != null) {
            lastSelectedItem.setChecked(false);
        }

        // Home always corresponds to the first club slot, so club_1 is marked as the selection
        // whatever was checked before.
        lastSelectedItem = navigationView.getMenu().findItem(R.id.club_1);
        lastSelectedItem.setChecked(true);

        if (Config.getInstance().getActiveClub() == null) {

            // With no active club and no stored clubs at all, the install is recorded and club
            // search opens; no fragment is placed and the method returns early.
            if (Club.getAll().size() <= 0) {
                recordAppInstall();

                Intent startIntent = new Intent(this, ClubSearchActivity.class);

                startActivity(startIntent);

                return;
            }
            newFragment = new ClubListFragment();

        } else {
            // The fragment is swapped in without adding to the back stack, so Back from here
            // leaves the activity rather than returning to an earlier screen.
            newFragment = new HomeFragment();

        }


        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        newFragment.setArguments(args);

        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

        transaction.replace(R.id.fragment_container, newFragment);
        transaction.commit();

    }

    /**
     * Updates the Menu Items on drawer
     */
    public void updateMenuItems() {
        if (navigationView != null) {
            // A null result is treated like an empty list so the size checks and loops below can
            // run.
            clubs = Club.getRecentClubs();
            if (clubs == null) {
                clubs = new ArrayList<Club>();
            }


            // The multi-club group is used unless the app is in fixed-club mode and has at least
            // one recent club; fixed-club mode shows a single item for the first club instead.
            if(clubs==null ||clubs.size()==0 || !Config.getInstance().isFixedClub()) {
                navigationView.getMenu().setGroupVisible(R.id.single_club, false);
                navigationView.getMenu().setGroupVisible(R.id.clubs, true);

                // Hides the slots past the number of clubs, for example with 2 clubs only club_3
                // is hidden; with 3 or more nothing is hidden.
                for (int i = clubs.size(); i < 3; i++) {
                    navigationView.getMenu().findItem(menuIdes[i]).setVisible(false);
                }

                // Fills slots in list order and stops after the third club; with 2 clubs, club_1
                // and club_2 get their names and are made visible.
                int i = 0;
                for (Club club : clubs) {
                    if (i < 3) {
                        MenuItem menuItem = navigationView.getMenu().findItem(menuIdes[i++]);
                        menuItem.setVisible(true);
                        menuItem.setTitle(club.getName());
                    } else {
                        break;
                    }
                }
            }
            else
            {
                navigationView.getMenu().setGroupVisible(R.id.clubs, false);
                navigationView.getMenu().setGroupVisible(R.id.single_club, true);
                MenuItem menuItem =  navigationView.getMenu().findItem(R.id.club_4);
                Club club = clubs.get(0);
                menuItem.setTitle(club.getName());
            }

            if (navigationView != null) {
                // The selection listener is installed again on every refresh, so its club lookups
                // read the list just rebuilt above.
                setupDrawerContent(navigationView);
            }

            // A check left on the second or third club slot moves back to the first slot after the
            // list is rebuilt.
            if (lastSelectedItem != null &&
                    (lastSelectedItem.getItemId() == R.id.club_2 ||
                            lastSelectedItem.getItemId() == R.id.club_3)) {

                MenuItem menuItem = navigationView.getMenu().findItem(R.id.club_1);
                lastSelectedItem.setChecked(false);
                menuItem.setChecked(true);
                lastSelectedItem = menuItem;
            }

            navigationView.getMenu().findItem(R.id.developer_settings).setVisible(Preferences.isDeveloperEnabled(this));
            // The accounts entry is shown when at least one of four sources holds a login: a
            // stored user for this provider, stored credentials in either of two account types, or
            // an auth token.
            ApiUser loggedInUser = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);

            // enable/ disable accounts item

            if (loggedInUser != null
                    || GSAccount.getInstance().hasCredentials()
                    || ESAccount.getInstance().hasCredentials()
                    || InterFitUser.instance().getAuthToken() != null) {
                navigationView.getMenu().findItem(R.id.accounts).setVisible(true);

            } else {

                navigationView.getMenu().findItem(R.id.accounts).setVisible(false);
            }


            // Club browsing and notifications are hidden in fixed-club mode.
            navigationView.getMenu().findItem(R.id.my_clubs).setVisible(!Config.getInstance().isFixedClub());
            navigationView.getMenu().findItem(R.id.notifications).setVisible(!Config.getInstance().isFixedClub());

            // add header Color
            View headerLayout = navigationView.getHeaderView(0); // 0-index header
            headerLayout.setBackgroundColor(MFStyle.getInstance().getThemeColor());

            MenuItem menuItem = navigationView.getMenu().findItem(R.id.version);

            PackageInfo pInfo = null;
            try {
                // Reads this app's own package info to show its version name and code in the
                // version item's title.
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                menuItem.setTitle(String.format(getString(R.string.app_version), pInfo.versionName, pInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Actions that are performed when a menuitem on the drawer is clicked
     *
     * @param navigationView
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Fragment fragmentToLoad = null;
                        Bundle args = new Bundle();
                        // Each branch either sets the fragment to show or returns early; returning
                        // false for settings and version leaves those items unchecked.
                        switch (menuItem.getItemId()) {
                            case R.id.my_clubs: {
                                fragmentToLoad = new ClubListFragment();
                                break;
                            }
                            case R.id.club_1: {
                                // Club slots 1 to 3 take clubs at indexes 0 to 2, make that club
                                // the default, and then show the home fragment; if the lookup or
                                // the default change throws, the home fragment is still shown.
                                try {
                                    Club club = clubs.get(0);
                                    Club.setAsDefaultClub(club);
                                    setHomeUpIndicator();

                                } catch (Exception e) {

                                }
                                fragmentToLoad = new HomeFragment();
                                break;
                            }
                            case R.id.club_2: {
                                try {
                                    Club club = clubs.get(1);
                                    Club.setAsDefaultClub(club);
                                    setHomeUpIndicator();

                                } catch (Exception e) {

                                }
                                fragmentToLoad = new HomeFragment();
                                break;
                            }
                            case R.id.club_3: {
                                try {
                                    Club club = clubs.get(2);
                                    Club.setAsDefaultClub(club);
                                    setHomeUpIndicator();

                                } catch (Exception e) {

                                }
                                fragmentToLoad = new HomeFragment();
                                break;
                            }
                            // The single-club item stands for the first club in the list, the same
                            // index as club_1.
                            case R.id.club_4: {
                                try {
                                    Club club = clubs.get(0);
                                    Club.setAsDefaultClub(club);
                                    setHomeUpIndicator();

                                } catch (Exception e) {

                                }
                                fragmentToLoad = new HomeFragment();
                                break;
                            }
                            case R.id.accounts: {
                                fragmentToLoad = new AccountsListFragment();
                                break;
                            }
                            case R.id.developer_settings: {
                                fragmentToLoad = new PreferencesDeveloper();
                                break;
                            }
                            case R.id.legal_information: {
                                WebviewFragment frag = new WebviewFragment();
                                WebModule webModuleObject = new WebModule();
                                webModuleObject.setWebViewUrl(Config.getLegalInfoUrl());
                                webModuleObject.setName(getString(R.string.SET_LEGAL_INFO_TITLE));

                                // The web module is wrapped as a parcel under this key in the
                                // arguments that are attached to the fragment below.
                                args.putParcelable("Module_PARCEL_KEY",
                                        Parcels.wrap(WebModule.class, webModuleObject));
                                fragmentToLoad = frag;
                                break;
                            }

                            case R.id.notifications: {
                                fragmentToLoad = new NotificationsListFragment();

                                break;
                            }

                            case R.id.settings: {
                                // Settings opens as its own activity, so no fragment replace
                                // follows and the drawer is closed by hand.
                                startActivity(new Intent(MainActivity.this, Preferences.class));
                                mDrawerLayout.closeDrawers();
                                return false;
                            }

                            case R.id.version: {
                                // Each tap on the version item counts toward the developer unlock;
                                // the drawer stays open so repeated taps are possible.
                                enableDeveloperSettings();
                                return false;
                            }

                            default:
                                fragmentToLoad = new HomeFragment();


                        }

                        fragmentToLoad.setArguments(args);

                        getFragmentManager().getBackStackEntryCount();


                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

                        // Replace whatever is in the fragment_container view with this fragment,
                        // and add the transaction to the back stack if needed

                        transaction.replace(R.id.fragment_container, fragmentToLoad);

                        // Home is never pushed onto the back stack, so Back from any other screen
                        // pops toward home and Back on home leaves the activity.
                        if (!(fragmentToLoad instanceof HomeFragment)) {
                            transaction.addToBackStack(null);

                        }

                        // Commit the transaction
                        transaction.commit();

                        menuItem.setChecked(true);

                        // The previous item is unchecked only when a different item was picked,
                        // keeping a re-selected item checked.
                        if (lastSelectedItem != null && lastSelectedItem.getItemId() != menuItem.getItemId()) {
                            lastSelectedItem.setChecked(false);
                        }
                        lastSelectedItem = menuItem;

                        mDrawerLayout.closeDrawers();
                        return true;


                    }
                });
    }

    /**
     * Enable the developer settings by pressing version clicked certain number of times
     */
    private void enableDeveloperSettings() {

        Long mills = System.currentTimeMillis();
        // A gap of more than one second restarts the count. Taps at 0, 400, 900 and 1300 ms reach
        // four and open the dialog; a 1200 ms pause after the second tap restarts counting at one.
        if (mills - lastClickedAt > 1000) {
            numberOfClicksInVersionCell = 0;

        }
        numberOfClicksInVersionCell++;
        lastClickedAt = mills;

        // Both counters reset before the dialog opens, so another four quick taps are needed to
        // open it again.
        if (numberOfClicksInVersionCell == maxNumberOfClicks) {
            lastClickedAt = 0L;
            numberOfClicksInVersionCell = 0;
            PasswordDialogFragment dialog = new PasswordDialogFragment();
            dialog.show(getFragmentManager(), "password");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home icon is the drawer's menu icon, so it opens the drawer instead of going
                // up.
                mDrawerLayout.openDrawer(GravityCompat.START);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;

        }
        return retValue;
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false: a user-fixable problem shows Google's
        // dialog, anything else logs and finishes this activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Utils.log("This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Forwards the result to whatever fragment is in the container; when the container is
            // empty the lookup gives null and the forwarding is skipped.
            Fragment fragInFrame = getFragmentManager().findFragmentById(R.id.fragment_container);
            fragInFrame.onActivityResult(requestCode, resultCode, data);
        } catch (NullPointerException e) {

        }

        // If no active club exists after the result, for example after returning from a screen
        // that left none selected, the activity closes.
        if (Config.getInstance().getActiveClub() == null) {
            finish();
        }
    }

    public void goBackToHome() {

        // With nothing on the back stack and the club list showing, a fresh home load picks the
        // right screen for the current default club.
        if (getFragmentManager().getBackStackEntryCount() == 0 &&
                getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ClubListFragment) {
            loadHomeFragment();
        } else {
            // Otherwise the top back stack entry is popped and the first club slot is checked,
            // since home maps to that slot.
            getFragmentManager().popBackStack();
            if (lastSelectedItem != null) {
                lastSelectedItem.setChecked(false);
            }

            MenuItem menuItem = navigationView.getMenu().findItem(R.id.club_1);
            menuItem.setChecked(true);
            lastSelectedItem = menuItem;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then pops fragment screens, and only then leaves the
        // activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            goBackToHome();
        } else {
            super.onBackPressed();
        }
    }

    public void recordAppInstall(){
        // Called only on the no-clubs path of loadHomeFragment, just before the club search screen
        // opens.
        Config.getInstance().setAppOpenByInstall();
    }

    /**
     * Password Dialog
     */
    public static class PasswordDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

        private EditText passwordText;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The field is created here and kept so onClick and onActivityCreated can reach it
            // after the dialog is built.
            passwordText = new EditText(getActivity());
            passwordText.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordText.requestFocus();

            getActivity().setFinishOnTouchOutside(false);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_name)
                    .setMessage("Please Enter Password")
                    .setPositiveButton("OK", this)
                    .setNegativeButton("CANCEL", null)
                    .setView(passwordText)
                    .create();

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The window mode together with the explicit show call brings up the keyboard as the
            // dialog appears, so the password can be typed at once.
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(passwordText, InputMethodManager.SHOW_IMPLICIT);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String password = passwordText.getText().toString();
            // Runs for OK only; the empty string is sent as is if nothing was typed.
            authenticateDevUser(password);

        }

        private void authenticateDevUser(String password) {
            ((MainActivity) getActivity()).showProgressWheel();

            AuthenticateDevUserRequest request =
                    new AuthenticateDevUserRequest(((MainActivity) getActivity()).authDevListener, password);
            request.fire();
        }

    }


    /**
     * Result handler for the developer password check; both outcomes hide the progress wheel
     * first.
     */
    MFRpcRequest.Listener authDevListener = new MFRpcRequest.Listener<Object>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, Object response) {
            hideProgressWheel(true);
            // Stores the developer flag, and the menu refresh then shows the developer settings
            // item, whose visibility reads this flag.
            Preferences.enableDeveloper(App.instance().getApplicationContext());
            updateMenuItems();
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);

            // A wrong password changes nothing else; the long toast at the top of the screen is
            // the only feedback.
            Toast toast = Toast.makeText(App.instance().getApplicationContext(),
                    App.instance().getApplicationContext().getResources().getString(R.string.developer_settings_wrong_password),
                    Toast.LENGTH_LONG);

            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();

        }
    };

}
