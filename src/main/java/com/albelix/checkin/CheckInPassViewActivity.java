/*
 * Shows a member's check-in pass for one location as a QR code plus labelled rows for pass number,
 * validity, name, member id, birth date and address. Loading is a two-step chain driven by
 * pendingTask. The pass request runs first, and its success moves the state to the member-details
 * step and fires that request. The member response stores the user, renders everything and clears
 * the state. A failure of either request shows a flash message whose retry re-runs whichever step
 * pendingTask still names. An authentication failure on the pass request instead sets a login-fail
 * result and closes the screen once its dialog is dismissed.
 */
package com.albelix.checkin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.albelix.checkin.api.CheckInPassApi;
import com.albelix.checkin.api.GetMemberInfo;
import com.albelix.locationFinder.Location;
import com.albelix.module.CheckInModule;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.MFStyle;
import com.albelix.utils.ServerLogRequest;

import org.parceler.Parcels;

public class CheckInPassViewActivity extends BaseActivity {

    public static final String LOCATION_ID_PARCEL_KEY = "LOCATION_ID_PARCEL_KEY";
    public final static int ES_CHECK_IN_PASS_REQUEST_FLAG = 113;
    /**
     * Result code set by showLoginDialog when the pass request fails authentication.
     */
    public final static int INTER_FIT_CHECK_IN_PASS_LOGIN_FAIL = 14;

    private static final int PENDING_TASK_NONE = 0;
    private static final int PENDING_TASK_CHECK_IN_PASS = 1;
    private static final int PENDING_TASK_MEMBER_DETAIL = 2;
    public static final int WIDTH = 200;
    public static final int HEIGHT = 200;
    /**
     * Opaque ARGB values used for the QR code's background and dark cells.
     */
    public static final int WHITE = 0xFFFFFFFF;
    public static final int BLACK = 0xFF000000;

    /**
     * Starts at the pass step, so the first triggerPendingTask fires the pass request. It changes
     * only when a request succeeds, so a retry repeats the step that failed.
     */
    private int pendingTask = PENDING_TASK_CHECK_IN_PASS;
    private FlashMessage flashMessage;
    /**
     * Read from the launching intent. When it is null no request is sent, neither callback runs
     * and the pass is never drawn.
     */
    private Location location = null;
    /**
     * Set from the member-details response. While it is null, updateView skips the whole member
     * section.
     */
    private InterFitUser interFitUser = null;
    /**
     * Set by the pass response handler. updateView reads its id for both the QR code and the pass
     * row.
     */
    private CheckInPass checkInPass = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the event type is already in place while the base class's
        // onCreate runs.
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_in_pass_activity);
        setTitle(getString(R.string.my_tickets));
        ActionBarUtils.setActionBar(this, true);

        Intent intent = getIntent();
        // The pass request sends this location's id as siteId. An intent without this extra leaves
        // it null.
        location = Parcels.unwrap(intent.getParcelableExtra("PARCEL_KEY_Location"));

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        updateActionBar();
        // Starts the load chain. The screen's content is filled later, from the member-details
        // callback.
        triggerPendingTask();
    }

    /**
     * Fills the screen once both responses are handled. The QR code encodes the pass id as a
     * decimal string, so id 4711 becomes the text 4711. Every labelled row is then filled or
     * hidden through updateViewRow.
     */
    private void updateView() {
        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        ViewGroup wrapperView = (ViewGroup) findViewById(R.id.wrapper_view);
        wrapperView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findViewById(R.id.bar_code);
        try {
            Bitmap bitmap = encodeAsBitmap(Integer.toString(checkInPass.getCheckInId()));
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (checkInPass != null) {
            updateViewRow(R.id.ticket_code, getString(R.string.check_in_pass_section_pass), Integer.toString(checkInPass.getCheckInId()));
            updateViewRow(R.id.valid_until, getString(R.string.check_in_pass_section_valid_until), checkInPass.getValidityToDisplay());
        }

        if (interFitUser != null) {
            updateViewRow(R.id.user_name, getString(R.string.name), interFitUser.getFullName());
            updateViewRow(R.id.member_id, getString(R.string.INTERFIT_MEMBER_ID), Integer.toString(interFitUser.getMemberId()));
            // A null birth date string makes updateViewRow hide this row rather than show an empty
            // value.
            String birthDay = interFitUser.getBirthDayToDisplay();
            updateViewRow(R.id.birth_day, getString(R.string.interfit_member_birth_day), birthDay);
        }

        if (location != null) {
            updateViewRow(R.id.location_info, getString(R.string.check_in_pass_section_valid_location), location.getFullAddressWithPostCode());
        }
    }

    /**
     * Builds a black-on-white bitmap from a 200x200 QR matrix, one pixel per matrix cell. It
     * returns null when the writer rejects the arguments with IllegalArgumentException, while a
     * WriterException is passed on to the caller.
     */
    Bitmap encodeAsBitmap(String str) throws WriterException {
        BitMatrix result;
        Bitmap bitmap = null;
        try {
            result = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, WIDTH, HEIGHT, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return bitmap;
        }
        // Sizes come from the matrix rather than from WIDTH and HEIGHT, so the bitmap matches
        // exactly what the encoder produced.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Pixels are stored row by row. With w = 200, cell x=3, y=2 lands at index 2 * 200 + 3
            // = 403.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A stride of w matches the row-major layout built above.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Fills one row layout that holds a label_view and a title_view child. A null value hides the
     * whole row with GONE; otherwise the label is shown upper-cased next to the value.
     */
    private void updateViewRow(int viewId, String key, String value) {
        ViewGroup ticketCode = (ViewGroup) findViewById(viewId);
        if(value==null){
            ticketCode.setVisibility(View.GONE);
        }else {
            TextView labelView = (TextView) ticketCode.findViewById(R.id.label_view);
            labelView.setText(key.toUpperCase());
            TextView titleView = (TextView) ticketCode.findViewById(R.id.title_view);
            titleView.setText(value);
        }
    }

    @Override
    public CheckInModule getModule() {
        return (CheckInModule) super.getModule();
    }

    /**
     * Runs the step named by pendingTask. PENDING_TASK_NONE matches neither branch, so a call
     * after a finished load sends nothing.
     */
    private void triggerPendingTask() {
        if (pendingTask == PENDING_TASK_CHECK_IN_PASS) {
            loadCheckInPass();
        } else if (pendingTask == PENDING_TASK_MEMBER_DETAIL) {
            loadMemberDetails();
        }
    }

    /**
     * Needs both the module and a location, otherwise nothing is sent. The progress wheel shown
     * here stays up through the member-details step and is hidden only by that step's success or
     * by either error handler.
     */
    private void loadCheckInPass() {
        final CheckInModule module = getModule();
        if(module!=null && location!=null) {
            showProgressWheel();
            CheckInPassApi request = new CheckInPassApi(module.getBaseUrl(), checkInPassApi);
            // Token and member id come from the shared InterFitUser instance, which falls back to
            // stored preferences when its fields are unset.
            request.addParam("authToken", InterFitUser.instance().getAuthToken());
            request.addParam("memberId", InterFitUser.instance().getMemberId());
            request.addParam("siteId", location.getLocationId());
            request.addParam("servletAction", "chekinAction");
            request.fire();
        }
    }

    /**
     * Second step of the chain. It sends the same stored token and member id as the pass request
     * but no site id.
     */
    private void loadMemberDetails() {
        final CheckInModule module = getModule();
        if(module!=null) {
            GetMemberInfo request = new GetMemberInfo(module.getBaseUrl(), memberInfo);
            request.addParam("authToken", InterFitUser.instance().getAuthToken());
            request.addParam("memberId", InterFitUser.instance().getMemberId());
            request.addParam("servletAction", "memberDataAction");
            request.fire();
        }
    }

    /**
     * Handles the pass response. Responses that arrive after the activity is destroyed are
     * ignored.
     */
    MFRpcRequest.Listener checkInPassApi = new MFRpcRequest.Listener<CheckInPass>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, CheckInPass response) {
            if (!isActivityDestroyed()) {
                // Advancing the state before firing means a retry after a member-details error
                // repeats only that step, not the pass request.
                pendingTask = PENDING_TASK_MEMBER_DETAIL;
                triggerPendingTask();
                CheckInPassViewActivity.this.checkInPass = response;
            }
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, final MFResponseError error) {
            hideProgressWheel(true);
            if (!isActivityDestroyed()) {
                // An authentication error ends the screen through showLoginDialog. Any other error
                // offers a retry of the current step.
                if (error.getCode() == MFResponseError.AUTHENTICATION_ERROR) {
                    showLoginDialog(error.getTitle(), error.getDescription());
                } else {
                    flashMessage.setTitleText(error.getTitle());
                    flashMessage.setSubTitleText(error.getDescription());
                    flashMessage.setReTryButtonText(getString(R.string.re_try));
                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                        public void onClicked(FlashMessage msg) {
                            flashMessage.hide(true);
                            triggerPendingTask();
                        }
                    });
                    flashMessage.present();
                }
            }
        }
    };

    MFRpcRequest.Listener memberInfo = new MFRpcRequest.Listener<InterFitUser>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, InterFitUser response) {
            if (!isActivityDestroyed()) {
                // Clearing the state makes any further triggerPendingTask call do nothing.
                pendingTask = PENDING_TASK_NONE;
                interFitUser = response;
                // The view is filled only here, so the pass and member rows appear together.
                updateView();
                hideProgressWheel(true);
            }
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            // As with the pass error, the button hides the message and retries the pending step.
            hideProgressWheel(true);
            if (!isActivityDestroyed()) {
                flashMessage.setTitleText(error.getTitle());
                flashMessage.setSubTitleText(error.getDescription());
                flashMessage.setReTryButtonText(getString(R.string.re_try));
                flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                    public void onClicked(FlashMessage msg) {
                        flashMessage.hide(true);
                        triggerPendingTask();
                    }
                });
                flashMessage.present();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets INTER_FIT_CHECK_IN_PASS_LOGIN_FAIL as the result so the launching activity can react.
     * The screen finishes when the dialog goes away, whether by OK or by any other dismissal.
     * Nothing happens if the activity is already finishing.
     */
    public void showLoginDialog(String title, String message) {
        if (!isFinishing()) {
            Intent intent = new Intent();
            setResult(INTER_FIT_CHECK_IN_PASS_LOGIN_FAIL, intent);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            // OK has no listener of its own. It only dismisses the dialog, which runs the dismiss
            // listener below.
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            builder.show();
        }
    }
}
