/*
 * Shows one schedule item and runs the actions on it, or passes an activity on and steps aside.
 * The item comes from the intent or from loadSession, and fill() draws every view from it and
 * globalInfo. Each action first goes through needsLogin, which stores a PendingTask and opens the
 * login. onActivityResult resumes that task after a successful login, and also handles payment and
 * top-up results. Successful actions set the GSBus flag and call refresh(), which either merges
 * the fresh booking state into item or reloads the class, then calls fill() again.
 */
package com.albelix.gsClass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.albelix.accounts.GSAccount;
import com.albelix.config.Config;
import com.albelix.gsActivity.ActivityDetailsActivity;
import com.albelix.gsActivity.GSLoginActivity;
import com.albelix.gsActivity.entity.GSActivity;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.utils.FavouritesDataSource;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.api.GSBookingRequest;
import com.albelix.gsClass.api.GSCancelRequest;
import com.albelix.gsClass.api.GSClassRequest;
import com.albelix.gsClass.api.GSLogApi;
import com.albelix.gsClass.api.GetShareUrl;
import com.albelix.gsClass.api.MyBookingsRequest;
import com.albelix.gsClass.modal.GSApiCapabilities;
import com.albelix.gsClass.modal.GSPayOption;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.Module;
import com.albelix.myfitapplib.gs.GSActivityPayment;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.myfitapplib.model.gs.GSPaymentSuccessType;
import com.albelix.myfitapplib.model.gs.GSSessionStatusType;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.MFRequestQueue;
import com.albelix.views.MFNetworkImageView;

import de.fenvemex.android.utils.YesCancelDialog;

import org.parceler.Parcels;

/**
 * Details of a GS class (GS_DETAIL_TYPE_PARCEL_KEY 332, the default) with book or waiting list,
 * cancel, pay (loyalty points and cashless credit where allowed), top-up, favourite, share and
 * calendar. Callers reload when GSBus says the bookings changed.
 * An activity (333) is handed on to ActivityDetailsActivity, which holds the slot, price, booking
 * and payment flow. This screen then stays underneath without a view and closes when it is shown
 * again, so the caller's result comes after the activity screen has closed.
 */
public class GSActivityScheduleDetails extends GSBaseActivity {

    /**
     * Passed as the "from" extra. It decides whether a booked activity is passed on with its slot,
     * whether a cancel closes the screen, and whether refresh may reload the class from the
     * schedule.
     */
    public enum CalledFrom {
        GS_MY_BOOKINGS
    }

    /**
     * Value of the "GS_DETAIL_TYPE_PARCEL_KEY" extra. Any other value, including a missing extra
     * (0), shows a class.
     */
    private static final int TYPE_ACTIVITY = 333;

    /**
     * The action that waits for login. NONE means nothing is waiting; after a login with NONE,
     * runPendingTask only refreshes.
     */
    private enum PendingTask {
        NONE, BOOK, CANCEL, PAY, TOP_UP
    }

    private GSScheduleItem item;
    private GSGlobalInfo globalInfo;
    private CalledFrom from;
    /**
     * Set before the activity screen starts. onActivityResult, onRestart and onCreateOptionsMenu
     * check it because no content view exists in that case.
     */
    private boolean handedOver = false;
    /**
     * Holds one task only; a later needsLogin or authentication error replaces the earlier one.
     */
    private PendingTask pendingTask = PendingTask.NONE;
    private FlashMessage flashMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The current clubId stays when the intent has no "clubid".
        clubId = intent.getIntExtra("clubid", clubId);
        from = (CalledFrom) intent.getSerializableExtra("from");
        // Null when no item was passed; the session is then looked up by ARTICLE_ID.
        item = Parcels.unwrap(intent.getParcelableExtra(GSScheduleItem.PARCEL_KEY));
        globalInfo = Parcels.unwrap(intent.getParcelableExtra(GSGlobalInfo.PARCEL_KEY));
        String articleId = intent.getStringExtra(ARTICLE_ID);

        // Checked before setContentView, so the hand-over path never touches a view.
        if (intent.getIntExtra("GS_DETAIL_TYPE_PARCEL_KEY", 0) == TYPE_ACTIVITY) {
            handOverActivity(articleId);
            return;
        }

        setContentView(R.layout.gs_class_schedule_details);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        getActiveActionBar().setTitle("");
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.book_button) {
                    book();
                } else if (id == R.id.cancel_button) {
                    confirmCancel();
                } else if (id == R.id.pay_button) {
                    pay();
                } else if (id == R.id.top_up_button) {
                    topUp();
                } else if (id == R.id.share_button) {
                    share();
                }
            }
        };
        // One listener serves all five buttons and picks the action by view id.
        for (int id : new int[]{R.id.book_button, R.id.cancel_button, R.id.pay_button, R.id.top_up_button, R.id.share_button}) {
            findViewById(id).setOnClickListener(buttonListener);
        }
        // Ticking or unticking either box recomputes the price still to pay.
        CompoundButton.OnCheckedChangeListener payOptionListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePriceToPay();
            }
        };
        ((CheckBox) findViewById(R.id.use_points)).setOnCheckedChangeListener(payOptionListener);
        ((CheckBox) findViewById(R.id.use_cashless)).setOnCheckedChangeListener(payOptionListener);

        // An item from the intent is drawn at once; otherwise ARTICLE_ID is taken as the session
        // id to search for.
        if (item != null) {
            fill();
        } else {
            loadSession(articleId);
        }

        if (!Config.getInstance().isGSSyncUserId()) {
            loginGs();
        }
    }

    /**
     * A booking from my bookings goes on with its slot (request 14); anything else goes as the
     * activity's id, and ActivityDetailsActivity loads the activity with its bookable items.
     */
    private void handOverActivity(String articleId) {
        handedOver = true;
        // Only a booking opened from my bookings that has a slot goes this way. The slot is given
        // the booking's reference, id, status and button flags, so the activity screen shows it as
        // booked.
        if (item != null && from == CalledFrom.GS_MY_BOOKINGS && item.getSlot() != null) {
            GSSlot slot = item.getSlot();
            slot.setActivity(item);
            slot.setBookingRef(item.getBookingRef());
            // Expects the booking's id to be a decimal integer, because parseInt throws on
            // anything else.
            slot.setBookingId(Integer.parseInt(item.getId()));
            slot.setBookingStatusText(item.getBookingStatus().getToString());
            slot.setStatusDesc(item.getStatusDesc());
            slot.setShowCancel(item.isShowCancel());
            slot.setShowPay(item.isShowPay());
            ActivityDetailsActivity.call(this, getModule(), slot, clubId);
            return;
        }
        GSActivity activity = new GSActivity();
        if (item != null) {
            // The item's activityId is preferred, with its own id as the fallback.
            activity.setId(item.getActivityId() != null ? item.getActivityId() : item.getId());
        } else {
            activity.setId(articleId);
        }
        ActivityDetailsActivity.call(this, getModule(), activity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the activity screen lands here with no view, so this screen closes and
        // the user goes on to the previous one.
        if (handedOver) {
            finish();
        }
    }

    /**
     * Finds the class by id in the module's schedule (deep link and favourites).
     */
    private void loadSession(final String sessionId) {
        // The content stays hidden until fill() shows it, so old values are not seen while
        // loading.
        findViewById(R.id.content_wrapper).setVisibility(View.GONE);
        showProgressWheel();
        GSClassRequest request = new GSClassRequest(new MFRpcRequest.Listener<GSClassRequest>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, GSClassRequest response) {
                hideProgressWheel(true);
                globalInfo = response.config;
                // Scans the whole list, so when several rows share the id the last one wins. item
                // must be null beforehand, or an old item would survive a failed search; every
                // caller clears it first.
                for (GSScheduleItem row : response.list) {
                    if (row.getId().equals(sessionId)) {
                        item = row;
                    }
                }
                // No matching row shows the not-found message without a retry button.
                if (item != null) {
                    flashMessage.hide(false);
                    fill();
                } else {
                    showFlashMessage(getString(R.string.GS_DETAIL_404_ERROR_TITLE), getString(R.string.GS_DETAIL_404_ERROR_DESCRIPTION), null);
                }
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                hideProgressWheel(true);
                // The retry button hides the message and repeats the search with the same id.
                showFlashMessage(error.getTitle(), error.getDescription(), new FlashMessage.OnClickRefreshListener() {
                    @Override
                    public void onClicked(FlashMessage fm) {
                        fm.hide(true);
                        loadSession(sessionId);
                    }
                });
            }
        });
        // An empty scope is sent when there is no module or no param1.
        request.addParam("scopeIds", getModule() != null && getModule().getParam1() != null ? getModule().getParam1() : "");
        // Asks for globalInfo as well, so the loyalty and cashless checks have data on this path.
        request.addParam("globalInfo", "1");
        request.fire();
    }

    /**
     * Without a retry listener the message's button is hidden.
     */
    private void showFlashMessage(String title, String description, FlashMessage.OnClickRefreshListener retry) {
        flashMessage.setTitleText(title);
        flashMessage.setSubTitleText(description);
        if (retry != null) {
            flashMessage.setOnButtonClickListener(retry);
        } else {
            flashMessage.hideButton();
        }
        flashMessage.present();
    }

    /**
     * Runs after every load and refresh, so each view's visibility is set both ways here rather
     * than only shown.
     */
    private void fill() {
        findViewById(R.id.content_wrapper).setVisibility(View.VISIBLE);

        setText(R.id.title, item.getTitle());
        MFNetworkImageView image = (MFNetworkImageView) findViewById(R.id.spotlight_image);
        // An image URL of two characters or fewer hides the image.
        if (item.getImageURL() != null && item.getImageURL().length() > 2) {
            image.setVisibility(View.VISIBLE);
            image.setImageUrl(item.getImageURL(), MFRequestQueue.getImageLoader());
        } else {
            image.setVisibility(View.GONE);
        }
        setText(R.id.week_day, item.getDay());
        setText(R.id.time, item.getDateAndTimeToDisplay());
        setText(R.id.duration, item.getDurationToDisplay());
        setText(R.id.item_name, item.getResourceName());
        setText(R.id.location, item.getSite() != null ? item.getSite().getName() : null);
        setText(R.id.activity_type, item.getType() != null ? item.getType().getName() : null);
        setText(R.id.availability, item.getAvailabilityInfo());
        setText(R.id.description, item.getDescription());

        TextView status = (TextView) findViewById(R.id.status_title);
        status.setText(item.getBookingStatusDisplayName());
        status.setBackgroundColor(item.getBookingStatusBgDetailColor());
        setText(R.id.status_desc, item.getStatusDesc());
        // The waiting-list position appears only for BOOKED_WAITLIST; otherwise null hides the
        // row.
        setText(R.id.waiting_list_pos, item.getBookingStatus() == GSSessionStatusType.BOOKED_WAITLIST ? item.getWaitingListPositionStatus() : null);

        // A price counts as known only when the slot has both a price and a currency. Without
        // them, the item's plain price text is shown instead.
        boolean hasPrice = item.getSlot() != null && item.getSlot().getPrice() != null && item.getSlot().getCurrency() != null;
        setText(R.id.price, hasPrice ? item.getPriceToDisplay() : item.getPriceDisplay());
        setText(R.id.price_desc, item.getPriceDescription());

        Button book = (Button) findViewById(R.id.book_button);
        // A class with 0 free places offers the waiting list instead of a booking; the label
        // changes but book() stays the same.
        book.setText(item.slotsAvailable == 0 ? R.string.gs_class_join_waiting_list_button : R.string.activity_booking_book_button);
        book.setVisibility(item.allowsBooking() ? View.VISIBLE : View.GONE);
        findViewById(R.id.cancel_button).setVisibility(item.allowsCancelling() ? View.VISIBLE : View.GONE);
        // Paying needs the server's showPay flag and a bookingRef above 0. A bookingRef of 0 means
        // there is no booking yet.
        boolean canPay = item.isShowPay() && item.getBookingRef() > 0;
        findViewById(R.id.pay_button).setVisibility(canPay ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_up_button).setVisibility(isCashlessAllowed() ? View.VISIBLE : View.GONE);

        GSPayOption payOption = item.getPayOption();
        // Each checkbox also needs its capability and a positive spendable amount. For example, 0
        // spendable points hides the points box even when loyalty is on.
        boolean payOptions = canPay && hasPrice && payOption != null;
        CheckBox usePoints = (CheckBox) findViewById(R.id.use_points);
        usePoints.setVisibility(payOptions && isLoyaltyAllowed() && payOption.getSpendablePoints() > 0 ? View.VISIBLE : View.GONE);
        CheckBox useCashless = (CheckBox) findViewById(R.id.use_cashless);
        useCashless.setVisibility(payOptions && isCashlessAllowed() && payOption.getSpendableCashlessValue() > 0 ? View.VISIBLE : View.GONE);
        // The labels are only set when the boxes can appear.
        if (payOptions) {
            usePoints.setText(getString(R.string.gs_class_use_points, item.getTotalWorthOfPointsForDisplay()));
            useCashless.setText(getString(R.string.gs_class_use_cashless, item.getTotalCashLessToDisplay()));
        }
        // Visibility is set before updatePriceToPay, which does nothing while the row is hidden.
        findViewById(R.id.price_to_pay).setVisibility(payOptions ? View.VISIBLE : View.GONE);
        updatePriceToPay();

        // Rebuilds the menu, because the favourite entry depends on the item just drawn.
        invalidateOptionsMenu();
    }

    /**
     * A null or empty text hides the view, so missing fields take no space.
     */
    private void setText(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private boolean isLoyaltyAllowed() {
        // Needs both the API capability and the club's globalInfo; a null globalInfo disables
        // loyalty.
        return GSApiCapabilities.getInstance().isEnabledLoyalty() && globalInfo != null && globalInfo.isLoyaltyEnabled();
    }

    private boolean isCashlessAllowed() {
        return GSApiCapabilities.getInstance().isEnabledCashLess() && globalInfo != null && globalInfo.isCashlessEnabled();
    }

    /**
     * Applies the ticked points and cashless credit to the price and shows what is left to pay.
     */
    private void updatePriceToPay() {
        View priceToPay = findViewById(R.id.price_to_pay);
        // Also guards the checkbox listener, which can fire before an item is loaded.
        if (item == null || priceToPay.getVisibility() != View.VISIBLE) {
            return;
        }
        // A hidden box counts as unticked even if it was ticked before it was hidden.
        boolean usePoints = ((CheckBox) findViewById(R.id.use_points)).isChecked() && findViewById(R.id.use_points).getVisibility() == View.VISIBLE;
        boolean useCashless = ((CheckBox) findViewById(R.id.use_cashless)).isChecked() && findViewById(R.id.use_cashless).getVisibility() == View.VISIBLE;
        item.setEnableLoyaltyInInterface(usePoints);
        // Points are all or nothing: either all spendable points or 0.
        item.setSelectedLoyalty(usePoints ? item.getPayOption().getSpendablePoints() : 0);
        item.setEnableCashlessInInterface(useCashless);
        item.resetPrice();
        ((TextView) priceToPay).setText(getString(R.string.gs_class_price_to_pay, item.getPriceToPayForDisplay()));
    }

    /*
    Login
     */
    private boolean needsLogin(PendingTask task) {
        // With credentials, the caller goes ahead. Without them, the task is stored, the login
        // opens, and the caller must return.
        if (GSAccount.getInstance().hasCredentials()) {
            return false;
        }
        pendingTask = task;
        openLogin();
        return true;
    }

    private void openLogin() {
        // Needs a loaded item, since its site is handed to the login.
        GSLoginActivity.call(this, getModule(), item.getSite());
    }

    private void runPendingTask() {
        // Cleared before running, so a task that again needs login stores itself afresh and
        // nothing runs twice.
        PendingTask task = pendingTask;
        pendingTask = PendingTask.NONE;
        switch (task) {
            case BOOK:
                book();
                break;
            case CANCEL:
                cancelBooking();
                break;
            case PAY:
                pay();
                break;
            case TOP_UP:
                topUp();
                break;
            // After a login with no task waiting, the item is refreshed so the booking state
            // matches the new account.
            default:
                if (item != null) {
                    refresh();
                }
                break;
        }
    }

    /**
     * A 1007 (no or refused credentials) keeps the task and offers the login; other errors are
     * only shown.
     */
    private void showRequestError(MFResponseError error, PendingTask task) {
        // Keeps the task so that a login chosen from the dialog resumes it. Declining the dialog
        // leaves the task stored until the next login or action.
        if (error.getCode() == MFResponseError.AUTHENTICATION_ERROR) {
            pendingTask = task;
            YesCancelDialog.show(this, error.getTitle(), error.getDescription(), new Runnable() {
                @Override
                public void run() {
                    openLogin();
                }
            }, true);
        } else {
            YesCancelDialog.showInfo(this, error.getTitle(), error.getDescription());
        }
    }

    /**
     * Fire and forget, with a null listener. The error text and the request URL are sent only for
     * failures.
     */
    private void log(GSErrorLog.GSActivityLogTypes type, MFRpcRequest request, MFResponseError error) {
        GSLogApi logRequest = new GSLogApi(null, type);
        Module module = getModule();
        if (module != null) {
            logRequest.addParam("mod", module.getId());
            logRequest.addParam("scopeId", module.getParam1());
        }
        if (error != null) {
            logRequest.addParam("err", error.getDescription());
            logRequest.addParam("rURL", request.getUrl());
        }
        logRequest.fire();
    }

    /*
    Book, or join the waiting list of a full class
     */
    private void book() {
        if (needsLogin(PendingTask.BOOK)) {
            return;
        }
        showProgressWheel();
        GSBookingRequest request = new GSBookingRequest(new MFRpcRequest.Listener<GSBookingRequest>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, GSBookingRequest response) {
                hideProgressWheel(true);
                // Tells the bookings lists to reload.
                GSBus.getInstance().setNeedToUpdateBookingsList(true);
                log(GSErrorLog.GSActivityLogTypes.BOOK_SUCCESS, request, null);
                // Stored before refresh, which needs the new reference to look up the booking.
                item.setBookingRef(response.bookingRef);
                refresh();
                // When payment is required, the payment page opens instead of the success dialog,
                // and its result dialog follows.
                if (response.paymentRequired) {
                    pay();
                } else {
                    String message = response.bookingSuccessStatus == GSBookingRequest.GSBookingSuccessStatus.BookedOnWaitingList
                            ? getString(R.string.gs_class_success_description_waiting_list)
                            : getString(R.string.gs_activity_success_description_book);
                    YesCancelDialog.showInfo(GSActivityScheduleDetails.this, getString(R.string.gs_activity_success_title_book), message);
                }
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                hideProgressWheel(true);
                log(GSErrorLog.GSActivityLogTypes.BOOK_ERROR, request, error);
                showRequestError(error, PendingTask.BOOK);
            }
        });
        request.addParam("sessionId", item.getId());
        request.fire();
    }

    /*
    Cancel
     */
    private void confirmCancel() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_dialog_cancel_confirmation_title)
                .setMessage(R.string.alert_dialog_cancel_confirmation_message)
                .setPositiveButton(R.string.alert_dialog_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cancelBooking();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_negative_button, null)
                .create()
                .show();
    }

    private void cancelBooking() {
        if (needsLogin(PendingTask.CANCEL)) {
            return;
        }
        showProgressWheel();
        GSCancelRequest request = new GSCancelRequest(new MFRpcRequest.Listener<GSCancelRequest>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, GSCancelRequest response) {
                hideProgressWheel(true);
                GSBus.getInstance().setNeedToUpdateBookingsList(true);
                log(GSErrorLog.GSActivityLogTypes.CANCEL_SUCCESS, request, null);
                // From my bookings the booking is gone, so the screen closes; a class of the
                // schedule is read again.
                YesCancelDialog.show(GSActivityScheduleDetails.this, getString(R.string.activity_cancel_success_message_title),
                        getString(R.string.activity_cancel_success_message), new Runnable() {
                            @Override
                            public void run() {
                                if (from == CalledFrom.GS_MY_BOOKINGS) {
                                    finish();
                                } else {
                                    String sessionId = item.getId();
                                    // Cleared so loadSession searches afresh and a missing class
                                    // shows the not-found message.
                                    item = null;
                                    loadSession(sessionId);
                                }
                            }
                        }, false);
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                hideProgressWheel(true);
                log(GSErrorLog.GSActivityLogTypes.CANCEL_ERROR, request, error);
                showRequestError(error, PendingTask.CANCEL);
            }
        });
        // Cancels by the booking's reference, not by session id.
        request.addParam("bookingRef", item.getBookingRef());
        request.fire();
    }

    /*
    Refresh the booking (after book, pay or top-up)
     */
    private void refresh() {
        // Without a booking or credentials, the booking cannot be looked up. A class from the
        // schedule is reloaded instead, while a booking from my bookings keeps its item as it is.
        if (item.getBookingRef() <= 0 || !GSAccount.getInstance().hasCredentials()) {
            if (from != CalledFrom.GS_MY_BOOKINGS) {
                String sessionId = item.getId();
                item = null;
                loadSession(sessionId);
            }
            return;
        }
        showProgressWheel();
        MyBookingsRequest request = new MyBookingsRequest(new MFRpcRequest.Listener<GSScheduleItem>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, GSScheduleItem booking) {
                hideProgressWheel(true);
                // Copies only the booking's state and counts, so the title, times and prices read
                // from the schedule stay. payOption is replaced only when the reply has one.
                item.setBookingStatus(booking.getBookingStatus());
                item.setStatusDesc(booking.getStatusDesc());
                item.setShowBook(booking.isShowBook());
                item.setShowCancel(booking.isShowCancel());
                item.setShowPay(booking.isShowPay());
                item.setWaitListPos(booking.getWaitListPos());
                item.slotsAvailable = booking.slotsAvailable;
                item.slotsTotal = booking.slotsTotal;
                item.waitListCount = booking.waitListCount;
                if (booking.getPayOption() != null) {
                    item.setPayOption(booking.getPayOption());
                }
                fill();
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                hideProgressWheel(true);
                // Redraws with the item unchanged, so the progress state clears and the screen
                // matches the current item.
                fill();
            }
        });
        // Looks up this booking only, leaving out past ones.
        request.bookingRef = item.getBookingRef();
        request.addParam("includePast", 0);
        request.fire();
    }

    /*
    Pay and top up
     */
    private void pay() {
        if (needsLogin(PendingTask.PAY)) {
            return;
        }
        // The amounts come from the item as updatePriceToPay last set it; an amount that is not
        // enabled is sent as 0.
        float cashless = item.isCashLessEnabled() ? item.getSelectedCashLess() : 0;
        int points = item.isLoyaltyEnabled() ? item.getSelectedLoyalty() : 0;
        String url = Config.getGSPaymentUrl(item.getBookingRef(), cashless, points, null);
        GSActivityPayment.call(this, getString(R.string.activity_booking_pay_button), url, getModule(), GSActivityPayment.REQUEST_PAYMENT);
    }

    private void topUp() {
        if (needsLogin(PendingTask.TOP_UP)) {
            return;
        }
        Intent intent = new Intent(this, GSTopUpCreditsActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(Module.class, getModule()));
        startActivityForResult(intent, GSTopUpCreditsActivity.GS_TOP_UP_REQUEST_FLAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a hand-over there are no views, so results are ignored.
        if (handedOver) {
            return;
        }
        if (requestCode == GSLoginActivity.GS_LOGIN_REQUEST_FLAG) {
            if (resultCode == GSLoginActivity.GS_ACTIVITY_LOGIN_RESULT_SUCCESS) {
                runPendingTask();
            } else {
                // A cancelled login drops the waiting task.
                pendingTask = PendingTask.NONE;
            }
        } else if (requestCode == GSActivityPayment.REQUEST_PAYMENT && data != null) {
            showPaymentResult(data);
        } else if (requestCode == GSTopUpCreditsActivity.GS_TOP_UP_REQUEST_FLAG
                && resultCode == GSTopUpCreditsActivity.GS_TOP_UP_RESULT_SUCCESS) {
            refresh();
        }
    }

    /**
     * Title and message from the payment page win over the defaults of each outcome; a result
     * without a known status counts as aborted.
     */
    private void showPaymentResult(Intent data) {
        String title = data.getStringExtra("title");
        String message = data.getStringExtra("message");
        GSPaymentSuccessType result = GSPaymentSuccessType.getFromString(data.getStringExtra("status"));
        // Only a successful payment flags the bookings lists and refreshes the item; failed and
        // aborted payments only show the dialog.
        if (result == GSPaymentSuccessType.SUCCESS) {
            title = title != null ? title : getString(R.string.GS_PAY_MSGTITLE_SUCCESS_DEFAULT);
            message = message != null ? message : getString(R.string.GS_PAY_MSG_SUCCESS_DEFAULT);
            GSBus.getInstance().setNeedToUpdateBookingsList(true);
            refresh();
        } else if (result == GSPaymentSuccessType.FAILED) {
            title = title != null ? title : getString(R.string.GS_PAY_MSGTITLE_FAILURE_DEFAULT);
            message = message != null ? message : getString(R.string.GS_PAY_MSG_FAILURE_DEFAULT);
        } else {
            title = title != null ? title : getString(R.string.GS_PAY_MSGTITLE_CANCELLED_DEFAULT);
            message = message != null ? message : getString(R.string.GS_PAY_MSG_CANCELLED_DEFAULT);
        }
        YesCancelDialog.showInfo(this, title, message);
    }

    /*
    Favourite: a class is kept by its reservation, which reopens that reservation's schedule
     */
    private boolean canFavourite() {
        // A favourite needs the reservation id and type stored with it, as well as the API
        // capability.
        return item != null && item.getReservationId() != null && item.getType() != null
                && GSApiCapabilities.getInstance().canFavouriteClassFromClassList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu after a hand-over or while no favourite is possible.
        if (!handedOver && canFavourite()) {
            getMenuInflater().inflate(R.menu.activity_details, menu);
            updateMenuColor(menu);
            MenuItem favourite = menu.findItem(R.id.activity_favourites);
            if (favourite.getIcon() != null) {
                // mutate() keeps the alpha change on this icon only. Full opacity marks a
                // favourite, and a dimmed icon marks a non-favourite.
                favourite.getIcon().mutate().setAlpha(new FavouritesDataSource(this).isFavourite(item) ? 255 : 110);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.activity_favourites) {
            FavouritesDataSource dataSource = new FavouritesDataSource(this);
            // Toggles the favourite; invalidateOptionsMenu redraws the icon with its new alpha.
            if (dataSource.isFavourite(item)) {
                dataSource.delete(item);
            } else {
                dataSource.addToFavourites(item);
            }
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /*
    Share sheet: calendar, share link
     */
    private void share() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lv = (ListView) dialog.findViewById(android.R.id.list);
        // Positions: 0 calendar, 1 share link, 2 cancel.
        String[] buttons = {getString(R.string.GS_SHARE_SHEET_BTN_ADDTOCAL), getString(R.string.activity_booking_share_button), getString(R.string.GS_SHARE_SHEET_BTN_CANCEL)};
        lv.setAdapter(new ArrayAdapter<String>(this, R.layout.dialog_list_item, buttons));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Position 2 (cancel) only dismisses the dialog.
                if (position == 0) {
                    addToCal();
                } else if (position == 1) {
                    shareLink();
                }
            }
        });
        dialog.show();
    }

    private void addToCal() {
        // Without a slot there is no start time, so nothing happens.
        GSSlot slot = item.getSlot();
        if (slot == null) {
            return;
        }
        long start = slot.getStartTime();
        Long end = slot.getEndTime();
        // Slot times are treated as seconds. A missing or non-positive span falls back to the
        // duration: start 1000000 with 45 minutes gives end 1000000 + 45 * 60 = 1002700. A null
        // duration makes end equal start.
        if (end == null || end <= start) {
            end = start + (item.getDuration() != null ? item.getDuration() : 0) * 60L;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start * 1000)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end * 1000)
                .putExtra(CalendarContract.Events.TITLE, item.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, item.getDescription())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        if (item.getSite() != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, item.getSite().getName());
            // The site's time zone ID is passed so the calendar shows the local time.
            if (item.getSite().getTimeZone() != null) {
                intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, item.getSite().getTimeZone().getID());
            }
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            YesCancelDialog.showInfo(this, "", getString(R.string.GS_SHARE_ERROR_NO_CALENDAR));
        }
    }

    private void shareLink() {
        showProgressWheel();
        GetShareUrl request = new GetShareUrl(new MFRpcRequest.Listener<DeepLinkInfo>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, DeepLinkInfo response) {
                hideProgressWheel(true);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, response.getDeepLinkUrl());
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.Share_Heading)));
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                hideProgressWheel(true);
                YesCancelDialog.showInfo(GSActivityScheduleDetails.this, error.getTitle(), error.getDescription());
            }
        });
        // The link is for this class by id, tied to the module when there is one.
        request.addParam("type", DeepLinkInfo.DEEP_LINK_TYPE_CLASS);
        request.addParam("id", item.getId());
        if (getModule() != null) {
            request.addParam("moduleId", getModule().getId());
        }
        request.fire();
    }
}
