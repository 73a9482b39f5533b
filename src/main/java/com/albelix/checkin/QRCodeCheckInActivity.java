/*
 * Scans a QR code, asks the server what the scanned text refers to, and on success opens the
 * ticket list for the location it resolves to. didScannedQRCode starts that lookup, and its
 * callbacks share the tagInfo field and the inherited isWaitingForResponse flag. A button opens
 * the same ticket list without a location. showContentView reveals the scan screen and fills its
 * optional title, subtitle and help link from the module. The options menu offers login only while
 * no auth token is held, and the menu is rebuilt whenever a launched activity returns.
 */
package com.albelix.checkin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.api.TagApiRequest;
import com.albelix.locationFinder.Location;
import com.albelix.modal.TagInfo;
import com.albelix.module.CheckInModule;
import com.albelix.module.Module;
import com.albelix.qrcodescanner.BaseQRCodeScannerActivity;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.LogManager;
import com.albelix.utils.ServerLogRequest;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.parceler.Parcels;

public class QRCodeCheckInActivity extends BaseQRCodeScannerActivity {
    TagInfo tagInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.interfit_check_in_qrcode_scan_activity);
        super.onCreate(savedInstanceState);
        ActionBarUtils.setActionBar(this, true);
        // The title comes from the module name, read through the CheckInModule cast in getModule.
        this.getActiveActionBar().setTitle(getModule().getName());
        updateActionBar();
        Button myTickets = (Button) findViewById(R.id.my_tickets);
        myTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QRCodeCheckInActivity.this, MyTicketsListActivity.class);
                // Only the module is passed here, so the ticket list opens without the location
                // and source id that getPass adds.
                intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(CheckInModule.class, module));
                // Request code 8 is also used by getPass; onActivityResult ignores the code and
                // only refreshes the menu.
                startActivityForResult(intent, 8);
            }
        });
    }

    private void updateView() {
        DecoratedBarcodeView barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // The scanner's viewfinder is hidden in every case, while the views below appear only when
        // the module supplies their text.
        barcodeView.getViewFinder().setVisibility(View.INVISIBLE);
        // This id comes from the support design library's R, not the app's R.
        TextView titleView = (TextView) findViewById(android.support.design.R.id.title);
        if (getModule().getScanViewTitle() != null) {
            titleView.setText(getModule().getScanViewTitle());
            titleView.setVisibility(View.VISIBLE);
        }
        if (getModule().getScanViewMessage() != null) {
            TextView subTitleView = (TextView) findViewById(R.id.sub_title);
            subTitleView.setText(getModule().getScanViewMessage());
            subTitleView.setVisibility(View.VISIBLE);
        }
        if (getModule().getHelpUrl() != null) {
            Button view = (Button) findViewById(R.id.more_information);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheel shown here is hidden again in didFailedToOpenAppLink when the link
                    // cannot be opened.
                    showProgressWheel();
                    openAppLink(getModule().getHelpUrl());
                }
            });
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showContentView() {
        // The content wrapper is made visible first, and its child views are then filled by
        // updateView.
        ViewGroup viewGroup = (ViewGroup) this.findViewById(R.id.content_wrapper);
        viewGroup.setVisibility(View.VISIBLE);
        this.updateView();
    }

    @Override
    public CheckInModule getModule() {
        // Throws ClassCastException if the module set on the base class is not a CheckInModule.
        return (CheckInModule) super.getModule();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the menu so the login item reflects a login that may have happened in the
        // launched activity.
        invalidateOptionsMenu();
    }

    @Override
    protected void didScannedQRCode(String code) {
        this.getTagInfo(code);
    }

    /**
     * The scanned text is both the url parameter and the request tag, so the success callback can
     * read it back as the log source id without keeping it in a field.
     */
    private void getTagInfo(String link) {
        showProgressWheel();
        TagApiRequest request = new TagApiRequest(new MFRpcRequest.Listener<TagInfo>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, TagInfo response) {
                hideProgressWheel(false);
                // tagInfo must be stored before getPass runs, because getPass reads its location.
                tagInfo = response;
                isWaitingForResponse = false;
                getPass((String) request.getRequestTag());
                String locationId = null;
                // A tag without a location is logged with a null location id; otherwise the
                // integer id is logged as text, for example 17 becomes "17".
                if (response.getLocation() != null) {
                    locationId = Integer.toString(response.getLocation().getLocationId());
                }
                LogManager.logEvent(ServerLogRequest.EventType.CODE_SCAN, getModule(), clubId,
                        EventSourceType.CODE_SCAN, (String) request.getRequestTag(), null, locationId);
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                // Nothing is done once the activity is destroyed, so no dialog is built for a dead
                // window.
                if (!isActivityDestroyed()) {
                    try {
                        hideProgressWheel(true);
                        // Scanning resumes at once, but isWaitingForResponse stays true until the
                        // dialog's OK button is pressed.
                        barcodeScannerView.resume();
                        // A generic unknown error is shown to the user as "code not found" rather
                        // than with its own texts.
                        if (error.getCode() == MFResponseError.MF_RESPONSE_UNKNOWN_ERROR) {
                            error.setTitle(getString(R.string.scanned_code_not_found_titile));
                            error.setDescription(getString(R.string.scanned_code_not_found_message));
                        }
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(QRCodeCheckInActivity.this);
                            builder.setMessage(error.getDescription()).setTitle(error.getTitle());
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    isWaitingForResponse = false;
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } catch (WindowManager.BadTokenException e) {
                        }
                    } catch (NullPointerException e) {
                        // A null pointer anywhere in the error handling clears the waiting flag
                        // without showing a dialog.
                        isWaitingForResponse = false;
                    }
                }
            }
        });

        request.addParam("url", link);
        request.setRequestTag(link);
        request.fire();
        // The flag is raised after fire; each callback path above clears it again.
        isWaitingForResponse = true;
    }

    /**
     * Opens the ticket list with the module, the tag's location (which may be null) and the
     * scanned text as the log source id.
     */
    private void getPass(String tag) {
        Intent intent = new Intent(this, MyTicketsListActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(CheckInModule.class, module));
        intent.putExtra("PARCEL_KEY_Location", Parcels.wrap(Location.class, tagInfo.getLocation()));
        intent.putExtra(LogManager.SOURCE_ID_PARCEL_KEY, tag);
        startActivityForResult(intent, 8);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The login menu is inflated only when no auth token exists at menu creation.
        if (InterFitUser.instance().getAuthToken() == null) {
            this.getMenuInflater().inflate(R.menu.checkin_qr_scan, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item is missing when the menu was not inflated; once present it is hidden after
        // login and never shown again here.
        MenuItem item = menu.findItem(R.id.login);
        if (item != null) {
            if (InterFitUser.instance().getAuthToken() != null) {
                item.setVisible(false);
            }
        }
        // Returns true whatever the base class returns, so the menu is always shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.login) {
            // The login item opens the login screen for this module; other items go to the base
            // class.
            InterFitLoginActivity.call(this, this.getModule());
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void openAppLink(Module module, String deepLink) {
        // This overload passes false as the third argument to the base method.
        super.openAppLink(module, deepLink, false);
    }

    @Override
    public void didFailedToOpenAppLink(MFResponseError error) {
        // Network failures show the error's own title and description; any other failure shows the
        // generic "could not open more information" texts.
        if (error.getCode() == MFResponseError.MF_REQUEST_NO_NETWORK ||
                error.getCode() == MFResponseError.MF_REQUEST_NETWORK_NOT_REACHABLE ||
                error.getCode() == MFResponseError.MF_REQUEST_TIME_OUT) {

            showDialog(error.getTitle(), error.getDescription());
        } else {
            showDialog(R.string.failed_to_open_chek_in_more_info_link_title,
                    R.string.failed_to_open_chek_in_more_info_link_message);
        }
        // Hides the progress wheel that the help button showed before opening the link.
        hideProgressWheel(true);
    }
}
