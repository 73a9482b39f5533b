package com.albelix.blClass;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.blClass.api.BLBookingRequest;
import com.albelix.blClass.api.BLCancelRequest;
import com.albelix.blClass.api.BLSingleClassRequest;
import com.albelix.blClass.api.BLUserProfile;
import com.albelix.blClass.model.BLConfig;
import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.blClass.model.BLSessionStatusType;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.api.GetShareUrl;
import com.albelix.modal.ApiUser;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFRequestQueue;
import com.albelix.views.MFNetworkImageView;

import de.fenvemex.android.utils.YesCancelDialog;

import java.util.Date;

import org.parceler.Parcels;

/**
 * Details of one BL class: from the list or my bookings (parcelled item), or by id from a blclass
 * deep link. Book (or join the waiting list) after BLConfig's access check, cancel after a
 * BLPopupDialogue confirm, add to the calendar and share. A change sets the GSBus flag and result 24.
 */
public class BLActivityScheduleDetails extends BLBaseActivity implements BLPopupDialogue.ButtonListener {

    public static final int RESULT_BOOKING_CHANGED = 24;

    public enum CalledFrom {
        BL_CLASS_LIST,
        BL_MY_BOOKINGS
    }

    private enum PendingTask { NONE, LOAD, BOOK, CANCEL }

    private enum PopupAction { CANCEL, SHARE }

    private BLScheduleItem item;
    private String classId;
    private PendingTask pendingTask = PendingTask.NONE;
    private PopupAction popupAction;
    private BLPopupDialogue popup;

    private MFNetworkImageView image;
    private TextView title, time, duration, site, resource, availability, price, status, statusDescription, description;
    private Button bookButton, cancelButton, shareButton;
    private FlashMessage flashMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_schedule_details_activity);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        image = (MFNetworkImageView) findViewById(R.id.schedule_details_image);
        title = (TextView) findViewById(R.id.schedule_details_title);
        time = (TextView) findViewById(R.id.schedule_details_time);
        duration = (TextView) findViewById(R.id.schedule_details_duration);
        site = (TextView) findViewById(R.id.schedule_details_site);
        resource = (TextView) findViewById(R.id.schedule_details_resource);
        availability = (TextView) findViewById(R.id.schedule_details_availability);
        price = (TextView) findViewById(R.id.schedule_details_price);
        status = (TextView) findViewById(R.id.schedule_details_status);
        statusDescription = (TextView) findViewById(R.id.schedule_details_status_description);
        description = (TextView) findViewById(R.id.schedule_details_description);
        bookButton = (Button) findViewById(R.id.schedule_details_btn_book);
        cancelButton = (Button) findViewById(R.id.schedule_details_btn_cancel);
        shareButton = (Button) findViewById(R.id.schedule_details_btn_share);
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(PopupAction.CANCEL, getString(R.string.bl_cancel_confirm_title), getString(R.string.bl_cancel_confirm_message));
                popup.setupBasicDialog(getString(R.string.YES), getString(R.string.NO));
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(PopupAction.SHARE, item.getTitle(), item.getDateAndTimeToDisplay());
                popup.setUpBasicPositivedialogue(getString(R.string.GS_SHARE_SHEET_BTN_ADDTOCAL), getString(R.string.activity_booking_share_button));
            }
        });

        item = Parcels.unwrap(getIntent().getParcelableExtra(BLScheduleItem.PARCEL_KEY));
        classId = item != null ? item.getId() : getIntent().getStringExtra(ARTICLE_ID);
        if (getModule() != null) {
            setTitle(getModule().getName());
        }
        logBLEvent(KinesisEventLog.ServerLogEventType.BL_DETAIL_OPEN, classId, null, null);

        if (item != null) {
            fill();
        } else if (getModule() == null || classId == null) {
            showMessage(getString(R.string.bl_api_unknown_error_title), getString(R.string.bl_api_unknown_error_description), false);
        } else {
            loadItem();
        }
    }

    private void fill() {
        flashMessage.hide(false);
        image.setVisibility(View.GONE);
        if (item.getImageURL() != null) {
            image.setImageUrl(item.getImageURL(), MFRequestQueue.getImageLoader());
            image.setVisibility(View.VISIBLE);
        }
        title.setText(item.getTitle());
        String day = item.getDay();
        String dateAndTime = item.getDateAndTimeToDisplay();
        setText(time, day != null && dateAndTime != null ? day + ", " + dateAndTime : dateAndTime);
        setText(duration, item.getDurationToDisplay());
        setText(site, item.getSite().getName());
        setText(resource, item.getResourceName());
        setText(availability, item.getAvailabilityInfo());
        setText(price, item.getPriceToDisplay());
        status.setText(item.getBookingStatusDisplayName());
        status.setBackgroundColor(item.getBookingStatusBgDetailColor());
        setText(statusDescription, item.getBookingStatus() == BLSessionStatusType.BOOKED_WAITLIST ?
                item.getWaitingListPositionStatus() : item.getStatusDesc());
        setText(description, item.getDescription());

        bookButton.setText(item.slotsAvailable == 0 && item.isWaitingListEnabled() ?
                R.string.bl_details_join_waiting_list : R.string.activity_booking_book_button);
        bookButton.setVisibility(item.allowsBooking() ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(item.allowsCancelling() ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(View.VISIBLE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void showMessage(String titleText, String message, boolean retry) {
        flashMessage.setTitleText(titleText);
        flashMessage.setSubTitleText(message);
        if (retry) {
            flashMessage.setReTryButtonText(getString(R.string.re_try));
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage v) {
                    flashMessage.hide(true);
                    loadItem();
                }
            });
        } else {
            flashMessage.hideButton();
        }
        flashMessage.present();
    }

    private void loadItem() {
        BLSingleClassRequest request = new BLSingleClassRequest(getModule().getBaseUrl(), classId, loadListener);
        addBLHeaders(request);
        showProgressWheel();
        request.fire();
    }

    private MFRpcRequest.Listener loadListener = new MFRpcRequest.Listener<BLSingleClassRequest>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, BLSingleClassRequest response) {
            hideProgressWheel(true);
            if (item == null) {
                logBLEvent(KinesisEventLog.ServerLogEventType.BL_CLASS_DETAIL_OPEN_SUCCESS, classId, request, null);
            }
            if (response.item != null) {
                item = response.item;
                fill();
            } else if (item == null) {
                showMessage(getString(R.string.INFO_DETAIL_404_ERROR_TITLE), getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION), true);
            }
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);
            if (item == null) {
                logBLEvent(KinesisEventLog.ServerLogEventType.BL_CLASS_DETAIL_OPEN_ERROR, classId, request, error);
            }
            if (error.getCode() == MFResponseError.AUTHENTICATION_ERROR) {
                pendingTask = PendingTask.LOAD;
                refreshToken();
            } else {
                showMessage(error.getTitle(), error.getDescription(), true);
            }
        }
    };

    /**
     * Login first, then a fresh BL profile when the kept one is older than 600 s, then the access
     * check, then the booking.
     */
    private void book() {
        if (ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL) == null) {
            pendingTask = PendingTask.BOOK;
            BLLoginActivity.call(this, getModule(), sourceType);
        } else if (BLConfig.getInstance().isExpiredConfig() || BLConfig.getInstance().getUserId() == null) {
            BLUserProfile request = new BLUserProfile(getModule().getBaseUrl(), profileListener);
            addBLHeaders(request);
            showProgressWheel();
            request.fire();
        } else {
            checkAccessAndBook();
        }
    }

    private MFRpcRequest.Listener profileListener = new MFRpcRequest.Listener<Object>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, Object response) {
            hideProgressWheel(true);
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_PROFILE_SUCCESS, classId, request, null);
            checkAccessAndBook();
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_PROFILE_ERROR, classId, request, error);
            handleError(error, PendingTask.BOOK);
        }
    };

    private void checkAccessAndBook() {
        int clubId;
        try {
            clubId = Integer.parseInt(item.getSite().getId());
        } catch (NumberFormatException e) {
            clubId = -1;
        }
        BLConfig config = BLConfig.getInstance();
        if (!config.isAllowedForBookingWithClub(clubId)) {
            String statusText = config.getStatusText();
            showDialog(getString(R.string.bl_booking_not_allowed_title),
                    statusText != null ? statusText : getString(R.string.bl_booking_not_allowed_message));
            return;
        }
        BLBookingRequest request = new BLBookingRequest(getModule().getBaseUrl(), bookListener);
        request.addParam("InstanceID", item.getId());
        request.addParam("TimeslotID", item.getTimeSlotId());
        addBLHeaders(request);
        showProgressWheel();
        request.fire();
    }

    private MFRpcRequest.Listener bookListener = new MFRpcRequest.Listener<BLBookingRequest>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, BLBookingRequest response) {
            hideProgressWheel(true);
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_BOOK_SUCCESS, classId, request, null);
            didChangeBooking(response.getSuccessTitle(), response.getSuccessMsg());
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_BOOK_ERROR, classId, request, error);
            handleError(error, PendingTask.BOOK);
        }
    };

    private void cancelBooking() {
        BLCancelRequest request = new BLCancelRequest(getModule().getBaseUrl(), cancelListener);
        request.addParam("BookingId", item.getMyBookingId());
        request.addParam("InstanceID", item.getId());
        addBLHeaders(request);
        showProgressWheel();
        request.fire();
    }

    private MFRpcRequest.Listener cancelListener = new MFRpcRequest.Listener<BLCancelRequest>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, BLCancelRequest response) {
            hideProgressWheel(true);
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_CANCEL_SUCCESS, classId, request, null);
            didChangeBooking(response.getSuccessTitle(), response.getSuccessMsg());
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_CANCEL_ERROR, classId, request, error);
            handleError(error, PendingTask.CANCEL);
        }
    };

    private void didChangeBooking(String titleText, String message) {
        GSBus.getInstance().setNeedToUpdateBookingsList(true);
        setResult(RESULT_BOOKING_CHANGED);
        showDialog(titleText, message);
        loadItem();
    }

    private void handleError(MFResponseError error, PendingTask task) {
        if (error.getCode() == MFResponseError.AUTHENTICATION_ERROR) {
            pendingTask = task;
            refreshToken();
        } else {
            showDialog(error.getTitle(), error.getDescription());
        }
    }

    private void runPendingTask() {
        PendingTask task = pendingTask;
        pendingTask = PendingTask.NONE;
        switch (task) {
            case BOOK:
                book();
                break;
            case CANCEL:
                cancelBooking();
                break;
            default:
                loadItem();
                break;
        }
    }

    @Override
    public void didUpdatedToken() {
        runPendingTask();
    }

    @Override
    public void didFailedToUpdatedToken(MFResponseError error) {
        super.didFailedToUpdatedToken(error);
        if (error.isANetWorkError()) {
            pendingTask = PendingTask.NONE;
            showDialog(error.getTitle(), error.getDescription());
            return;
        }
        if (ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL) != null) {
            ApiUser.removeUserByProvider(ApiUser.ApiUserProvider.BL);
        }
        if (pendingTask == PendingTask.LOAD) {
            // the class can be shown without a login
            runPendingTask();
        } else {
            BLLoginActivity.call(this, getModule(), sourceType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BLLoginActivity.LOGIN_REQUEST_FLAG) {
            if (resultCode == BLLoginActivity.LOGIN_RESULT_SUCCESS) {
                runPendingTask();
            } else {
                pendingTask = PendingTask.NONE;
            }
        }
    }

    private void showPopup(PopupAction action, String titleText, String message) {
        popupAction = action;
        popup = new BLPopupDialogue();
        Bundle args = new Bundle();
        args.putString(BLPopupDialogue.TITLE_TEXT, titleText);
        args.putString(BLPopupDialogue.DESCRIPTION_TEXT, message);
        popup.setArguments(args);
        popup.show(getFragmentManager(), action.name());
        // the popup's buttons exist only once its view is made
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onClickedPositiveButton(String tag) {
        popup.dismiss();
        if (popupAction == PopupAction.CANCEL) {
            cancelBooking();
        } else if (BLPopupDialogue.POSITIVE_BUTTON1_TEXT.equals(tag)) {
            addToCalendar();
        } else {
            share();
        }
    }

    @Override
    public void onClickedNegativeButton(String tag) {
        popup.dismiss();
    }

    private void addToCalendar() {
        Date start = item.getSlot().getStartTime();
        Date end = item.getSlot().getEndTime();
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end != null ? end.getTime() : start.getTime())
                .putExtra(CalendarContract.Events.TITLE, item.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, item.getDescription())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, item.getSite().getName())
                .putExtra(CalendarContract.Events.EVENT_TIMEZONE, item.getSite().getTimeZone().getID())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        try {
            startActivity(intent);
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_CALENDER_SUCCESS, classId, null, null);
        } catch (ActivityNotFoundException e) {
            YesCancelDialog.showInfo(this, "", getString(R.string.GS_SHARE_ERROR_NO_CALENDAR));
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_CALENDER_ERROR, classId, null, null);
        }
    }

    /**
     * Asks the platform for a share link to this class (type class, class id, module id) and
     * hands it to the share sheet.
     */
    private void share() {
        GetShareUrl request = new GetShareUrl(shareListener);
        request.addParam("type", DeepLinkInfo.DEEP_LINK_TYPE_CLASS);
        request.addParam("id", item.getId());
        request.addParam("moduleId", getModule().getId());
        showProgressWheel();
        request.fire();
    }

    private MFRpcRequest.Listener shareListener = new MFRpcRequest.Listener<DeepLinkInfo>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, DeepLinkInfo response) {
            hideProgressWheel(true);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + item.getDateAndTimeToDisplay() + "\n" + response.getDeepLinkUrl());
            startActivity(Intent.createChooser(intent, getString(R.string.Share_Heading)));
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_SHARE_SUCCESS, classId, request, null);
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);
            showDialog(error.getTitle(), error.getDescription());
            logBLEvent(KinesisEventLog.ServerLogEventType.BL_SHARE_ERROR, classId, request, error);
        }
    };
}
