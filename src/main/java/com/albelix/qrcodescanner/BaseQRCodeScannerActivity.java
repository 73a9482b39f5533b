/*
 * Base activity for continuous QR scanning with a DecoratedBarcodeView. It checks the camera
 * permission, then requests it or shows a flash message that opens the app's system settings, and
 * calls showContentView once the permission is granted. Decoded text reaches didScannedQRCode only
 * after the same text has been read for over 200 ms; the view then pauses and the phone vibrates.
 * Subclasses set isWaitingForResponse to drop reads while they act on a code, and resume the view
 * themselves.
 */
package com.albelix.qrcodescanner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.ServerLogRequest;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

public class BaseQRCodeScannerActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager capture;
    protected DecoratedBarcodeView barcodeScannerView;
    /**
     * Text of the most recent read, compared with the next one to time how long the same code
     * stays in view.
     */
    private String lastText;
    private FlashMessage flashMessage;
    /**
     * Ties the permission request to the check in onRequestPermissionsResult.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the intent has no "ModelHomeScreen_PARCEL_KEY" extra.
        clubId = getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", 0);
        ActionBarUtils.setActionBar(this, true);

        // Runs after super.onCreate. The content view must already hold the zxing_barcode_scanner
        // view, which is why the subclass sets its layout before calling super.onCreate.
        initScanner(savedInstanceState);
    }



    /////////////////////////////////
    //
    //  Configuration
    //
    //////////////////////////////////

    protected void initScanner(Bundle savedInstanceState) {

        // Denied with rationale: explain and link to settings. Denied without rationale: ask the
        // system, answered in onRequestPermissionsResult. Granted: show the content at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                showInfoMessage();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_CAMERA_REQUEST_CODE);
            }
        } else {
            showContentView();
        }

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Keeps decoding after each result and hands every read to callback, whose debounce
        // decides what reaches subclasses.
        barcodeScannerView.decodeContinuous(callback);
    }


    /**
     * This method should be overridden from sub classes
     * it is used to set the content view in the right time
     */
    protected void showContentView() {

    }


    //////////////////////////////////////////
    //////////////////////////////////////////
    //
    // flash text field
    //
    ///////////////////////////////////////////

    private void showInfoMessage() {
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        flashMessage.setSubTitleText(getString(R.string.qr_code_scanner_grand_permission_suggestion));
        flashMessage.hideButtonIcon();
        flashMessage.setButtonText(getString(R.string.open_settings));
        flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
            @Override
            public void onClicked(FlashMessage v) {
                // Opens this app's details page in system settings, where the user can grant the
                // camera permission by hand.
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        flashMessage.present();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String permissions[],
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContentView();
            } else {
                showInfoMessage();
            }
        }
    }



    /////////////////////////////////
    //
    //  Call Backs
    //
    //////////////////////////////////


    protected void didScannedQRCode (String result) {

    }


    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Reads are also dropped while a subclass is waiting on the last scanned code.
            if (result.getText() == null || isWaitingForResponse) {
                // Prevent duplicate scans
                return;


            }

            // A new text restarts the timer. For example, code A first read at t=1000 ms sets
            // firstSeen to 1000. A read of A at 1150 gives 150, which is not over 200, so it
            // waits. A read at 1250 gives 250, and A is delivered.
            if (!result.getText().equals(lastText)) {
                firstSeen = System.currentTimeMillis();
            }

            lastText = result.getText();
            if (System.currentTimeMillis() - firstSeen > 200) {
                // got a value from QR Code
                firstSeen = 0;

                didScannedQRCode(lastText);
                // Cleared so that the same code is timed again once decoding resumes.
                lastText = null;

                // pauseAndWait keeps the view stopped until resume is called, here by onResume or
                // by a subclass once it has handled the code.
                barcodeScannerView.pauseAndWait();
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(400); // Vibrate for 400 milliseconds
            }
            else {
                // just waiting for another scan in last 200ms
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {}
    };

    /**
     * Time in ms at which lastText was first read; reset to 0 after each delivered code.
     */
    long firstSeen = 0;
    /**
     * While true, the callback ignores every read. Subclasses set and clear it around their
     * handling of a code.
     */
    protected boolean isWaitingForResponse = false;


    ////////////////////////////////
    //
    //  Activity Overrides
    //
    //////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing lastText makes the first read after resuming start a fresh 200 ms window.
        barcodeScannerView.resume();
        lastText = null;

        // Covers a permission granted in system settings while the activity was away: the flash
        // message is hidden and the content is shown.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            if (flashMessage != null) {
                flashMessage.hide(true);
            }
            showContentView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera while the activity is not in front; onResume restarts it.
        barcodeScannerView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //////////////////////////////
    //
    // Torch Listenere
    //
    //////////////////////////////////////

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }



}
