/*
 * Finds a nearby partner location by Bluetooth beacon and lets the user request an entry pass or
 * log in there. onStart runs initBeacons, which checks Bluetooth, location permission and the GPS
 * provider, then startBeacon binds the beacon service. Once connected, onBeaconServiceConnect
 * ranges one region per BeaconRegion stored in Realm. The first ranged batch is sent to the server
 * as a beacon config request, whose first result's location id drives a second request for the
 * location details. The fields location, didExpireScanning, isWaitingForResponse and
 * lastCheckInTime hold the state, and updateView redraws the screen from them after each change. A
 * 30 s timer ends a scan that finds nothing, and onPause and onResume stop and restart ranging.
 */
package com.albelix.checkin;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.beacon.BeaconConfig;
import com.albelix.beacon.BeaconRegion;
import com.albelix.beacon.MFBeaconManager;
import com.albelix.checkin.api.GetBeaconConfig;
import com.albelix.checkin.api.LocationDetailRequest;
import com.albelix.locationFinder.Location;
import com.albelix.module.CheckInModule;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.ServerLogRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * The library calls onBeaconServiceConnect after bind(this) connects. The screen has three states:
 * scanning, nothing found (didExpireScanning with no location) and location found.
 */
public class CheckInActivity extends BaseActivity implements BeaconConsumer {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    /**
     * Tags stored on the main button. The click listener compares the tag with equals, so each tag
     * that updateView sets must match one of its three branches.
     */
    private static final String MAIN_ACTION_BUTTON_TYPE_LOGIN = "MAIN_ACTION_BUTTON_TYPE_LOGIN";
    private static final String MAIN_ACTION_BUTTON_TYPE_REQUEST_PASS = "MAIN_ACTION_BUTTON_TYPE_REQUEST_PASS";
    protected static final String TAG = "CheckInActivity";
    /**
     * Milliseconds a resolved location stays valid for a pass request: 800000 ms is 13 min 20 s
     * after lastCheckInTime.
     */
    private static final int CHECK_IN_EXPIRE_TIME = 800000;

    private static final String MAIN_ACTION_BUTTON_TYPE_FIND_BEACON = "MAIN_ACTION_BUTTON_TYPE_FIND_BEACON";
    private PulsatorLayout mPulsator;
    public BeaconManager beaconManager;
    
    /**
     * Location resolved from the ranged beacons. Null means nothing is resolved yet, which sends
     * updateView to its scanning or not-found branch.
     */
    Location location;

    /**
     * Set once a beacon config request is fired, so later ranging callbacks send no more requests.
     * Only the retry button sets it back to false.
     */
    private boolean isWaitingForResponse = false;
    private boolean alreadyRequestedEnableLocation = false;
    /**
     * Set by the 30 s timeout, by a failed request or by dismissing the expiry dialog. While
     * location is null it makes updateView show the not-found state with a retry button.
     */
    private boolean didExpireScanning = false;
    /**
     * Created on the thread that builds the activity, so the timeout runnable can update views.
     * initTimer and onStop clear all of its messages at once.
     */
    final Handler handler = new Handler();
    /**
     * Regions whose ranging onPause stopped. onResume restarts them and then empties the list.
     */
    private final ArrayList<Region> pausedRegions = new ArrayList<>();
    private FlashMessage flashMessage;

    /**
     * Wall-clock time of the last successful location lookup. A pass request compares it with
     * CHECK_IN_EXPIRE_TIME.
     */
    private long lastCheckInTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beacon_check_in_activity);
        setTitle(getModule().getName());
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        mPulsator = (PulsatorLayout) findViewById(R.id.pulsator);

        Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateView makes the button visible only when it also sets one of the three
                // tags.
                String mainActionButtonTag = (String)v.getTag();
                if (mainActionButtonTag.equals(MAIN_ACTION_BUTTON_TYPE_REQUEST_PASS)) {
                    // Example: if lastCheckInTime is 10:00:00, a click at 10:13:21 is 801000 ms
                    // later and shows the expiry dialog. A click at 10:13:00 still opens the pass
                    // screen.
                    if (System.currentTimeMillis() - lastCheckInTime > CHECK_IN_EXPIRE_TIME ){
                        checkInDidExpire();
                    } else {
                        Intent intent = new Intent(CheckInActivity.this, CheckInPassViewActivity.class);
                        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(CheckInModule.class, module));
                        intent.putExtra("PARCEL_KEY_Location", Parcels.wrap(Location.class, location));
                        // The pass screen's result comes back to onActivityResult, which redraws
                        // the view on a login-fail result.
                        startActivityForResult(intent, CheckInPassViewActivity.ES_CHECK_IN_PASS_REQUEST_FLAG);
                    }

                } else if (mainActionButtonTag.equals(MAIN_ACTION_BUTTON_TYPE_LOGIN)){
                    InterFitLoginActivity.call(CheckInActivity.this, getModule());

                } else if (mainActionButtonTag.equals(MAIN_ACTION_BUTTON_TYPE_FIND_BEACON)) {
                    // Retry clears both flags so the next ranged beacons can fire a new request.
                    // Rebinding starts ranging again through onBeaconServiceConnect, and
                    // updateView then shows the scanning state and restarts the timeout.
                    didExpireScanning = false;
                    isWaitingForResponse = false;
                    beaconManager.bind(CheckInActivity.this);
                    updateView();
                }
            }
        });

        // Looked up here in onCreate, before onStart calls initBeacons, which uses it.
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

    }

    /**
     * Derives the whole screen from location, didExpireScanning and the auth token. Every
     * listener, the timeout and the button call it again after changing that state.
     */
    public void updateView() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content_wrapper);
        viewGroup.setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.title_view);
        Button loginButton = (Button) findViewById(R.id.login_button);
        TextView checkInNotFoundInfo = (TextView) findViewById(R.id.check_in_not_found_info);

        if (location == null) {
            if (didExpireScanning) {
                mPulsator.stop();
                mPulsator.setVisibility(View.INVISIBLE);
                title.setText(getString(R.string.check_in_not_found_any_beacons_title));
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setText(getString(R.string.check_in_retry_beacon_scanning_button_title));
                checkInNotFoundInfo.setVisibility(View.VISIBLE);
                loginButton.setTag(MAIN_ACTION_BUTTON_TYPE_FIND_BEACON);
                // Unbinding here stops ranging in the not-found state. The retry button binds
                // again.
                beaconManager.unbind(this);
            } else {
                mPulsator.start();
                mPulsator.setVisibility(View.VISIBLE);
                title.setText(Html.fromHtml(getString(R.string.scanning_for_partner)));
                loginButton.setVisibility(View.INVISIBLE);
                checkInNotFoundInfo.setVisibility(View.INVISIBLE);
                // Every call that lands in the scanning state restarts the single 30 s timeout;
                // initTimer first removes the one posted before.
                initTimer();
            }
        } else {
            mPulsator.stop();
            mPulsator.setVisibility(View.INVISIBLE);
            String greetingsMsg = String.format(getString(R.string.check_in_welcome), this.location.getFullAddressWithPostCode());
            title.setText(Html.fromHtml(greetingsMsg));
            checkInNotFoundInfo.setVisibility(View.INVISIBLE);
            // A non-null auth token counts as logged in, so the button requests a pass. Otherwise
            // it opens the login screen, and a successful login result redraws the view through
            // onActivityResult.
            if (InterFitUser.instance().getAuthToken() != null) {
                loginButton.setText(getString(R.string.request_pass));
                loginButton.setTag(MAIN_ACTION_BUTTON_TYPE_REQUEST_PASS);
            } else {
                loginButton.setText(getString(R.string.login));
                loginButton.setTag(MAIN_ACTION_BUTTON_TYPE_LOGIN);
            }
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown when a pass is requested after the window has closed. Dismissing the dialog, by OK or
     * any other way, drops the location and unbinds, so the user has to rescan with the retry
     * button.
     */
    private void checkInDidExpire() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckInActivity.this);
        builder.setTitle(getString(R.string.check_in_did_expire_title));
        builder.setMessage(getString(R.string.check_in_did_expire_message));
        builder.setPositiveButton(android.R.string.ok,  null);
        builder.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                didExpireScanning = true;
                location = null;
                beaconManager.unbind(CheckInActivity.this);
                updateView();
            }
        });
        builder.show();
    }

    /**
     * Clears every pending message on the handler, not just an earlier timeout, then posts a new
     * one for 30000 ms. If a location has been resolved by then, updateView's location branch
     * ignores the flag.
     */
    private void initTimer(){
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                didExpireScanning = true;
                Log.d(TAG, "didExpireScanning");
                updateView();

            }
        }, 1000 * 30);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start because onStop unbinds. Bluetooth, permission and the location
        // provider are checked again each time.
        initBeacons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // beaconManager stays null until startBeacon has run.
        if (beaconManager != null) {
            for (Region region : pausedRegions) {
                try {
                    beaconManager.startRangingBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is cleared even when beaconManager is null, so those regions are never resumed.
        pausedRegions.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending timeout so it cannot redraw the screen while stopped.
        handler.removeCallbacksAndMessages(null);
        pausedRegions.clear();
        // If startBeacon never ran, beaconManager is null and the NullPointerException is caught.
        // The app-wide monitoring that startBeacon removed is started again on the way out.
        try {
            beaconManager.unbind(this);
            MFBeaconManager.getInstance().startMonitoring();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only when Bluetooth was off. Unregistering one that was never
        // registered throws IllegalArgumentException, which is ignored.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ie) {}
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code alone, not the request code.
        switch (resultCode) {
            case InterFitLoginActivity.INTER_FIT_ACTIVITY_LOGIN_RESULT_SUCCESS:
                updateView();
                break;
            case CheckInPassViewActivity.INTER_FIT_CHECK_IN_PASS_LOGIN_FAIL:
                updateView();
                break;
        }
    }

    /**
     * Bluetooth off: waits for the adapter to turn on. On API 23+ without coarse location
     * permission: explains, then asks. GPS off: shows a settings prompt. Otherwise it starts
     * scanning.
     */
    private void initBeacons () {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (!mBluetoothAdapter.isEnabled()) {
            // Bluetooth is off: register for broadcasts on BluetoothAdapter state change
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The receiver calls initBeacons again when the adapter turns on, so this chain
            // restarts on its own.
            registerReceiver(mReceiver, filter);
            flashMessage.setTitleText(getResources().getString(R.string.bluetooth_not_enabled));
            flashMessage.hideButton();
            flashMessage.present();
        } else {
            flashMessage.hide(true);
               // Bluetooth is on
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                // On API 23 and later, beacon scanning needs location permission.
                if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckInActivity.this);
                    builder.setTitle(getString(R.string.check_in_enable_location_title));
                    builder.setMessage(getString(R.string.check_in_enable_location_message));
                    builder.setPositiveButton(android.R.string.ok,  null);

                    // The permission is requested only after the explanation dialog is dismissed.
                    // The answer arrives in onRequestPermissionsResult.
                    builder.setOnDismissListener( new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                        PERMISSION_REQUEST_COARSE_LOCATION);
                            }
                        }
                    });
                    builder.show();

                } else  {
                    // Only the GPS provider is checked here.
                    if (!checkLocationEnabledOrNot()) {
                        requestForEnableLocation();
                    } else {
                        startBeacon();
                    }
                }
            } else {
                startBeacon();
            }
        }
    }

    private void startBeacon() {
        // App-wide monitoring is removed while this screen ranges, and onStop starts it again.
        MFBeaconManager.getInstance().removeAllMonitoring();
        // Shows the scanning state and starts the 30 s timeout before binding.
        updateView();
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // Removes notifiers left on the shared application-wide instance, so the one added in
        // onBeaconServiceConnect is the only one reporting.
        for (RangeNotifier notifier : beaconManager.getRangingNotifiers()) {
            beaconManager.removeRangeNotifier(notifier);
        }
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Once the service connects, the library calls onBeaconServiceConnect.
        beaconManager.bind(this);
    }

    /**
     * Both TURNING_ON and STATE_ON restart initBeacons. Any other state, including the ERROR
     * default for a missing extra, is ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch(state) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        initBeacons();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        initBeacons();
                        break;
                }
            }
        }
    };

    /**
     * Only the first config's location id is used. A null or empty list leaves
     * isWaitingForResponse true, so no new request is sent and the 30 s timeout ends the scan.
     */
    MFRpcRequest.Listener getBeaconConfigApi = new MFRpcRequest.Listener<ArrayList<BeaconConfig>>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, ArrayList<BeaconConfig> clubList) {
            if (!isActivityDestroyed()) {
                if (clubList != null && !clubList.isEmpty()) {
                    getLocation(clubList.get(0).getLocationId());
                }
            }
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            // A failed config request shows the error and ends the scan in the not-found state.
            if (!isActivityDestroyed()) {
                showDialog(error.getTitle(), error.getDescription());
                didExpireScanning = true;
                updateView();
            }
        }
    };


    /**
     * Builds one uuid/major/minor row per beacon. A beacon without a second or third identifier
     * throws NullPointerException on toInt and is skipped. The request fires only if at least one
     * row was built.
     */
    private void getBeaconConfig(Collection<Beacon> beacons) {
        GetBeaconConfig beaconConfig = new GetBeaconConfig(getBeaconConfigApi);

        JSONArray beaconsJson = new JSONArray();
        for (Beacon beacon : beacons) {
            try {
                JSONObject row = new JSONObject();
                row.put("uuid", beacon.getId1());
                row.put("major", beacon.getId2().toInt());
                row.put("minor", beacon.getId3().toInt());
                beaconsJson.put(row);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException ne) {}
        }

        if (beaconsJson.length() > 0) {
            beaconConfig.addParam("beacons", beaconsJson);
            beaconConfig.addParam("sourceType", "checkIn");
            beaconConfig.fire();
            // The ranging callback checks this flag and skips sending while it is true.
            this.isWaitingForResponse = true;
        }
    }


    MFRpcRequest.Listener getLocationListener = new MFRpcRequest.Listener<Location>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, Location loc) {
            // Stamping lastCheckInTime here opens the 800000 ms window for requesting a pass.
            location =  loc;
            lastCheckInTime = System.currentTimeMillis();
            updateView();
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            if (!isActivityDestroyed()) {
                showDialog(error.getTitle(), error.getDescription());
                didExpireScanning = true;
                updateView();
            }
        }
    };

    /**
     * Second step of the chain, called by the config success handler with the first config's
     * location id.
     */
    private void getLocation(long locationId) {
        LocationDetailRequest api = new LocationDetailRequest(getLocationListener, locationId);
        api.fire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping ranging records the regions so onResume can restart them.
        stopRanging();
    }

    private void stopRanging() {
        try {
            // Before startBeacon runs, beaconManager is null. The NullPointerException is caught,
            // so there is nothing to stop.
            for (Region region : beaconManager.getRangedRegions()) {
                try {
                    beaconManager.stopRangingBeaconsInRegion(region);
                    pausedRegions.add(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException ne) {}
    }

    /**
     * Adds the ranging notifier, then ranges one region per stored BeaconRegion.
     */
    @Override
    public void onBeaconServiceConnect() {
        beaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                Log.d(TAG, "didRangeBeaconsInRegion");
                Log.d(TAG, beacons.toString());
                // Ranging callbacks keep arriving. The flag limits the screen to one config
                // request until the retry button clears it.
                if (beacons.size() > 0 && !isWaitingForResponse) {
                    Log.d(TAG, "The first beacon I see is about "+beacons.iterator().next().getDistance()+" meters away.");
                    getBeaconConfig(beacons);

                }
            }
        });
        Realm realm = App.getRealmInstance();
        RealmResults r = realm.where(BeaconRegion.class).findAll();
        try {
            for (BeaconRegion br : (RealmResults<BeaconRegion>) r){
                Log.d(TAG, br.getUuid().toString());
                Identifier identifier = null;
                // Major is set only when stored, and minor is always null. A null identifier in a
                // Region matches any value.
                if (br.getMajor() != null){
                    Log.d(TAG,Integer.toString(br.getMajor()));
                    identifier =  Identifier.fromInt(br.getMajor());
                }
                // A RemoteException ends the whole loop, so later regions are not ranged.
                beaconManager.startRangingBeaconsInRegion(
                        new Region(br.getName(),
                                Identifier.parse(br.getUuid()),
                                identifier,
                                null
                        )
                );
            }
        }catch (RemoteException e) {

        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "coarse location permission granted");
                    initBeacons();
                } else {
                    // A denied or cancelled request shows the settings prompt instead of scanning.
                    requestForEnableLocation();
                }
            }
        }
    }

    /**
     * Used both when the permission is denied and when GPS is off. Its button opens this app's
     * details page in system settings.
     */
    private void requestForEnableLocation() {
        flashMessage.setTitleText(getResources().getString(R.string.location_permission_denied));
        flashMessage.hideButtonIcon();
        flashMessage.setButtonText(getString(R.string.open_settings));
        flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
            @Override
            public void onClicked(FlashMessage v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        flashMessage.present();
    }

    /**
     * Returns false when the provider check throws, the same as a disabled provider.
     */
    public boolean checkLocationEnabledOrNot() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE );
        boolean gps_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}

        return  gps_enabled;
    }



}
