/*
 * Scanner screen whose title is its QRCodeScanner module's name and whose layout shows the
 * module's scan instructions. Each scanned text goes to the inherited openDeepLink, and a failure
 * comes back through didFailedToOpenAppLink as a dialog. getDeepLinkInfo resolves a URL through
 * DeepLinkInfoRequest, logs a CODE_SCAN event and opens the app link and the routed web module, or
 * shows an error dialog. isWaitingForResponse keeps further codes from being delivered until a
 * response or the dialog's OK clears it.
 */
package com.albelix.qrcodescanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.albelix.module.QRCodeScanner;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.splash.DeepLinkInfoRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.LogManager;
import com.albelix.utils.MFRouter;
import com.albelix.utils.ServerLogRequest;

import org.parceler.Parcels;

public class QRCodeScannActivity extends BaseQRCodeScannerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, because the base onCreate calls initScanner,
        // which looks up views in it.
        setContentView(R.layout.qr_code_scanning_activity);
        super.onCreate(savedInstanceState);

        ActionBarUtils.setActionBar(this, true);
        // getModule is the QRCodeScanner cast below; its name becomes the action bar title.
        getActiveActionBar().setTitle(getModule().getName());
        updateActionBar();
    }

    /////////////////////////////////
    //
    //  Call Backs
    //
    //////////////////////////////////

    @Override
    protected void didScannedQRCode (String result) {
        openDeepLink(result);

    }



    /**
     * Shows the message BaseActivity shows. The scan that led here paused the scanner: it runs again at
     * once, and the codes it reads are dropped until the message is closed.
     */
    @Override
    protected void didFailedToOpenAppLink(MFResponseError error) {
        hideProgressWheel(true);
        isWaitingForResponse = true;
        barcodeScannerView.resume();
        // Network errors show their own title and description; any other error shows the generic
        // deep-link texts.
        new android.app.AlertDialog.Builder(this)
                .setTitle(error.isANetWorkError() ? error.getTitle() : getString(R.string.DEEP_LINK_API_ERROR_TITLE))
                .setMessage(error.isANetWorkError() ? error.getDescription() : getString(R.string.DEEP_LINK_API_ERROR_DESCRIPTION))
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isWaitingForResponse = false;
                    }
                })
                .show();
    }

    @Override
    protected void initScanner(Bundle savedInstanceState) {
        // super runs first to set up permission handling and the scanner. title_view, like the
        // scanner view, must be in the layout set in onCreate.
        super.initScanner(savedInstanceState);
        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(getModule().getScanInstructions());

    }


    public QRCodeScanner getModule() {
        // Throws ClassCastException if the activity was opened with a module of another type.
        return (QRCodeScanner)super.getModule();
    }


    /**
     * Shows the progress wheel, sends the URL as the "url" parameter and sets
     * isWaitingForResponse, so reads are dropped until a callback clears the flag.
     */
    private void getDeepLinkInfo(String url) {
        showProgressWheel();

        DeepLinkInfoRequest deepLinkRequest = new DeepLinkInfoRequest(new MFRpcRequest.Listener<DeepLinkInfo>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, DeepLinkInfo response) {

                hideProgressWheel(false);

                // The log entry carries this module, the club id and the resolved deep-link URL.
                LogManager.logEvent(ServerLogRequest.EventType.CODE_SCAN,
                        getModule(),
                        clubId,
                        EventSourceType.CODE_SCAN,
                        response.getDeepLinkUrl(),
                        null,
                        null);

                // The app link is opened first, then the routed activity for the response's app
                // URL. The flag is then cleared so scanning can go on.
                openAppLink(getModule(), response, false);
                openWebModule(response.getAppUrl());
                isWaitingForResponse = false;
            }
            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {

                // The scanner resumes here, but isWaitingForResponse stays true until OK is
                // pressed, so scans are ignored while the dialog is open.
                if (!isActivityDestroyed()) {
                    // A NullPointerException in this block clears the flag, so scanning is not
                    // left blocked.
                    try {
                        hideProgressWheel(true);
                        barcodeScannerView.resume();

                        // An unknown error is shown as a scanned code that was not found.
                        if (error.getCode() == MFResponseError.MF_RESPONSE_UNKNOWN_ERROR) {
                            error.setTitle(getString(R.string.scanned_code_not_found_titile));
                            error.setDescription(getString(R.string.scanned_code_not_found_message));
                        }
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder (QRCodeScannActivity.this);
                            builder.setMessage (error.getDescription ()).setTitle (error.getTitle ());
                            builder.setPositiveButton (R.string.ok, new DialogInterface.OnClickListener () {
                                @Override
                                public void onClick (DialogInterface dialog, int which) {
                                    isWaitingForResponse = false;
                                }
                            });
                            AlertDialog dialog = builder.create ();
                            dialog.show ();
                        } catch (WindowManager.BadTokenException e) {}
                    }
                    catch(NullPointerException e) {
                        isWaitingForResponse = false;
                    }
                }
            }
        });

        deepLinkRequest.addParam("url", url);
        deepLinkRequest.fire();
        isWaitingForResponse = true;
    }


    private void openWebModule (String url) {
        // MFRouter returns null for a URL it cannot route. In that case the paused scanner is
        // resumed and a short toast is shown at the top.
        Intent actionIntent = MFRouter.getActivityFromUrl(this, null, url);
        if (actionIntent != null) {

            try {
                // The extras pass on the club id and this activity's source, source id and meta
                // fields. A NullPointerException skips the remaining extras but not the launch.
                actionIntent.putExtra("ModelHomeScreen_PARCEL_KEY", clubId);
                actionIntent.putExtra(EventSourceType.PARCEL_KEY, Parcels.wrap(sourceType));
                actionIntent.putExtra(LogManager.SOURCE_ID_PARCEL_KEY, sourceId);
                actionIntent.putExtra(LogManager.META1_PARCEL_KEY, meta1);
                actionIntent.putExtra(LogManager.META2_PARCEL_KEY, meta2);
            } catch (NullPointerException e) {}

            this.startActivityForResult(actionIntent, 112);
        }
        else {
            if (barcodeScannerView != null) {
                barcodeScannerView.resume();
            }

            Context context = getApplicationContext();
            CharSequence text = getString(R.string.failed_to_open_internal_link);
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.TOP, 0, 100);
            toast.show();
        }
    }
}
