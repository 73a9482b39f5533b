/*
 * Shows one bookable activity as a list of rows and drives booking, payment, cancellation and
 * sharing for a chosen time slot. onCreate reads the activity or a slot from the intent,
 * loadDateFromServer fetches the activity, activityInfoResponse turns its bookable items into
 * display entries, and updateTableData rebuilds every row from activityInfo, selectedSlot and
 * bookableItemsToDisplay, so each flow changes those fields and then calls it. Book, cancel and
 * price requests report through listener fields; error type 101 logs the user out and records
 * pendingTask, which onActivityResult replays after a successful login. Payment runs in another
 * screen whose status comes back under REQUEST_ACTIVITY_PAYMENT.
 */
package com.albelix.gsActivity;

import com.albelix.gsActivity.extend.SlotPickerBase;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.albelix.accounts.GSAccount;
import com.albelix.config.Config;
import com.albelix.gsActivity.adapter.ActivityDetailListAdapter;
import com.albelix.gsActivity.api.ActivityBookApi;
import com.albelix.gsActivity.api.ActivityInfo;
import com.albelix.gsActivity.api.BookingCancel;
import com.albelix.gsActivity.api.MyBookings;
import com.albelix.gsActivity.api.UpdatePrice;
import com.albelix.gsActivity.entity.ActivityCancel;
import com.albelix.gsActivity.entity.ActivityPrice;
import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSActivity;
import com.albelix.gsActivity.entity.GSActivityBook;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.responseAdapter.GSActivityBookResponse;
import com.albelix.gsActivity.responseAdapter.GSActivityCancelAdapter;
import com.albelix.gsActivity.responseAdapter.GSActivityInfoAdapter;
import com.albelix.gsActivity.responseAdapter.GSActivityUpdatePriceAdapter;
import com.albelix.gsActivity.responseAdapter.GSActivityUpdateSlotResponse;
import com.albelix.gsActivity.utils.FavouritesDataSource;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsActivity.utils.Utils;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.gs.GSPaymentSuccessType;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.MFResponseFactory;

import de.fenvemex.android.utils.YesCancelDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

public class ActivityDetailsActivity extends BaseActivity {

    /**
     * Request code for the payment screen opened by doPayment; onActivityResult matches it to read
     * the payment status.
     */
    private static final int REQUEST_ACTIVITY_PAYMENT = 24;

    /**
     * Static so the nested static InfoDialog can read it. It is true when the screen was opened
     * with a slot, and then a successful cancel closes the screen instead of going back to the
     * item list. Being static it outlives the instance, which is why onCreate resets it.
     */
    private static boolean isFromBookingList = false;

    /**
     * Comes from the intent when the screen is opened with an activity, and is replaced by each
     * successful info response. updateTableData and the booking requests read it without a null
     * check.
     */
    GSActivity activityInfo;

    private boolean didGetResponse = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isLoading;

    /**
     * One list kept for the screen's life: updateTableData clears and refills it, and the adapter
     * is given the same instance.
     */
    private List<ActivityDetailCell> rows = new ArrayList<>();
    private ActivityDetailListAdapter listAdapter;

    /**
     * Which request to send again after the user logs in. An error listener sets it on error type
     * 101, and loadPendingTask replays it and resets it to NONE.
     */
    private PendingTaskTypes pendingTask = PendingTaskTypes.NONE;

    /**
     * Values loadPendingTask switches on. With NONE, a successful login only refreshes the price
     * of a selected slot or redraws the list.
     */
    public enum PendingTaskTypes
    {
        ACTIVITY_INFO,
        BOOKING,
        BOOKING_LIST,
        CANCEL,
        NONE
    }

    /**
     * Non-null switches the list to the slot view with its action buttons; null shows the bookable
     * item list. It is set from the intent or the slot picker result, and cleared by the "pick
     * another slot" row and by backToActivity.
     */
    private GSSlot selectedSlot;
    /**
     * Null until the first successful info response, so until then the list has no item section.
     */
    private List<BookableItem> bookableItemsToDisplay;
    /**
     * The activity as the slot pickers and favourites take it, read from the same answer as
     * activityInfo.
     */
    private GSScheduleItem scheduleItem;

    /**
     * Opens the screen for a slot without an activity, so loadDateFromServer takes the activity id
     * from the slot. The club id travels under its own key, and the screen is started for a result
     * with request code 14.
     */
    public static void call(Activity context, com.albelix.module.Module module, GSSlot slot,int clubId) {
        final Intent intent = new Intent(context, ActivityDetailsActivity.class).putExtra("Module_PARCEL_KEY", Parcels.wrap(module));
        intent.putExtra("ModelHomeScreen_PARCEL_KEY",clubId);
        intent.putExtra("GS_SLOT_PARCEL_KEY", Parcels.wrap(GSSlot.class, slot));
        context.startActivityForResult(intent,14);
    }

    /**
     * Passes the activity directly; if it already has bookable items, it is drawn at once and then
     * reloaded.
     */
    public static void call(Activity context, com.albelix.module.Module module, GSActivity activityInfo) {
        final Intent intent = new Intent(context, ActivityDetailsActivity.class).putExtra("Module_PARCEL_KEY", Parcels.wrap(module));
        // The activity is put in unwrapped, as a Parcelable, which is how onCreate reads it back.
        // This variant uses startActivity, so no result returns to the caller.
        intent.putExtra("GS_ACTIVITY_PARCEL_KEY", activityInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_activity_details_fragment);

        Bundle extras = getIntent().getExtras();

        // Null when the screen was opened through the slot variant of call.
        activityInfo = extras.getParcelable("GS_ACTIVITY_PARCEL_KEY");

        ActionBarUtils.setActionBar(this,true);
        updateActionBar();
        getActiveActionBar().setTitle("");

        // Reset first because the static value may still hold the previous instance's state.
        isFromBookingList = false;
        // A missing slot extra leaves selectedSlot null, and a NullPointerException from reading
        // it is swallowed with the same outcome. Only a slot that arrives marks the screen as
        // opened from the booking list.
        try {
             selectedSlot = Parcels.unwrap(extras.getParcelable("GS_SLOT_PARCEL_KEY"));
            if (selectedSlot != null) {
                isFromBookingList = true;
            }
        } catch (NullPointerException e) {

        }

        ListView listView = (ListView) findViewById(R.id.detailView);
        listAdapter = new ActivityDetailListAdapter(this, rows);
        // Button rows report taps through this listener, which dispatches on the view tag.
        listAdapter.buttonClickListener = buttonClickListener;
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Item rows open a slot picker for that item. Entries with singleDayFlag set,
                // which includes the synthetic all-items entry, get the single-day picker.
                // scheduleItem comes from the info response and is null before the first one
                // arrives. onActivityResult takes a chosen slot under
                // SlotPickerActivity.SLOT_SELECTION_RESULT.
                ActivityDetailCell cell = (ActivityDetailCell) listAdapter.getItem(position);

                if (cell != null && cell.cell != null && cell.cell instanceof BookableItem) {
                    BookableItem item = (BookableItem) cell.cell;
                    if (item.singleDayFlag) {
                        SingleDaySlotPickerActivity.call(ActivityDetailsActivity.this, getModule(), clubId, scheduleItem, item);
                    } else {
                        SlotPickerActivity.call(ActivityDetailsActivity.this, getModule(), clubId, scheduleItem, item);
                    }
                }
                else if (ActivityDetailListAdapter.CellTypes.ACTIVITY_PICKER_ANOTHER_SLOT == cell.type)
                {
                    // The "pick another slot" row drops the slot, so the redraw shows the bookable
                    // item list again.
                    selectedSlot = null;
                    updateTableData();
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches the activity again; the response handlers stop the
                // spinner.
                loadDateFromServer();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only in the item view and only while the list shows
                // its first row, so pulling further down the list does not start a reload.
                // Example: with a slot selected it is always off; with no slot it is on when the
                // first visible row is 0 and off when it is 3.
                if (selectedSlot != null)
                {
                    swipeRefreshLayout.setEnabled(false);
                }
                else if (firstVisibleItem == 0)
                    swipeRefreshLayout.setEnabled(true);
                else
                    swipeRefreshLayout.setEnabled(false);
            }
        });

        updateRefreshColor(swipeRefreshLayout);

        // With no bookable items in the extras, the data is fetched. Otherwise the passed activity
        // is drawn at once and then reloaded. setRefreshing is posted so it runs after the layout
        // is attached.
        if ( activityInfo == null || activityInfo.getBookableItems() == null || activityInfo.getBookableItems().size() == 0 ) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });

            loadDateFromServer();
        }
        else {
            updateTableData();
            loadDateFromServer();
        }

        // Initialised here so the ShareDialog used by postStatusUpdate finds the SDK ready.
        FacebookSdk.sdkInitialize(getApplicationContext());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addOptionMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the screen before handing the item to the base class.
                this.finish();
                returnValue = super.onOptionsItemSelected(item);
                break;
            case R.id.activity_favourites:
                // Adds the activity to favourites only if it is not there yet. Before the first
                // info response scheduleItem is null, and the tap only rebuilds the menu.
                // invalidateOptionsMenu makes the system call onPrepareOptionsMenu again.
                FavouritesDataSource favourites = new FavouritesDataSource(this);
                if (scheduleItem != null && !favourites.isFavourite(scheduleItem)) {
                    favourites.addToFavourites(scheduleItem);
                }
                invalidateOptionsMenu();

                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared before inflating again; otherwise each invalidateOptionsMenu would add another
        // copy of the items.
        menu.clear();

        addOptionMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    private void addOptionMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_details, menu);

        FavouritesDataSource dataSource = new FavouritesDataSource(this);

        updateMenuColor(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case SlotPickerActivity.SLOT_SELECTION_RESULT:
                // A chosen slot switches to the slot view and turns pull-to-refresh off, matching
                // what the scroll listener does while a slot is set.
                if (resultCode == RESULT_OK) {
                    this.selectedSlot = Parcels.unwrap(intent.getParcelableExtra("GS_SLOT_PARCEL_KEY"));
                    updateTableData();
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    // The picker can also return asking for a login, which opens the login screen
                    // from here.
                    if (resultCode == SlotPickerBase.GS_SLOT_PICKER_RESULT_LOGIN)
                        openLoginActivity();
                }
                break;
            case GSLoginActivity.GS_LOGIN_REQUEST_FLAG: {
                // After a successful login with nothing pending, a selected slot gets its price
                // fetched again now that the user has credentials; otherwise the list is just
                // redrawn. A pending task is sent again instead. For example, a booking that
                // failed with error 101 set BOOKING, so sendRequestForBooking runs once more and
                // pendingTask returns to NONE.
                if (resultCode == GSLoginActivity.GS_ACTIVITY_LOGIN_RESULT_SUCCESS)
                {
                    if(pendingTask == PendingTaskTypes.NONE)
                    {
                        if(selectedSlot != null)
                            updatePrice();
                        else
                            updateTableData();
                    }
                    else
                        loadPendingTask();
                }
                break;
            }
            case REQUEST_ACTIVITY_PAYMENT:
            {
                // A null intent skips this whole case, so no message is shown and no log is sent.
                if (intent != null)
                {
                    String status = intent.getStringExtra("status");
                    // The returned status string is mapped to SUCCESS, FAILED or ABORTED. A title
                    // or message the payment screen did not send falls back to the string
                    // resources for that outcome.
                    GSPaymentSuccessType success = GSPaymentSuccessType.getFromString(status);

                    // One log request per payment result, sent after the switch.
                    GSErrorLog serverLog = new GSErrorLog(getModule());

                    String title = null;
                    String message = null;
                    try {
                        title = intent.getStringExtra("title");
                        message = intent.getStringExtra("message");
                    }
                    catch (Exception e)
                    {

                    }
                    switch (success)
                    {
                        case SUCCESS:
                            if (title == null)
                                title = getString(R.string.GS_PAY_MSGTITLE_SUCCESS_DEFAULT);
                            if (message == null)
                                message = getString(R.string.GS_PAY_MSG_SUCCESS_DEFAULT);

                            serverLog.setType(GSErrorLog.GSActivityLogTypes.ACTIVITY_PAY_SUCCESS);

                            YesCancelDialog.showInfo(this, title, message);

                            // The wheel shown here is hidden by updateBooking once the booking
                            // data arrives.
                            showProgressWheel();

                            // Fetches the server's current booking state for the slot so the
                            // redraw reflects the payment.
                            updateSlotWithBookingInfo();

                            break;
                        case FAILED:
                            if (title == null)
                                title = getString(R.string.GS_PAY_MSGTITLE_FAILURE_DEFAULT);
                            if (message == null)
                                message = getString(R.string.GS_PAY_MSG_FAILURE_DEFAULT);

                            serverLog.setType(GSErrorLog.GSActivityLogTypes.ACTIVITY_PAY_ERROR);

                            YesCancelDialog.showInfo(this, title, message);

                            break;
                        // An aborted payment shows a message but sets no log type.
                        case ABORTED:
                            if (title == null)
                                title = getString(R.string.GS_PAY_MSGTITLE_CANCELLED_DEFAULT);
                            if (message == null)
                                message = getString(R.string.GS_PAY_MSG_CANCELLED_DEFAULT);

                            YesCancelDialog.showInfo(this, title, message);

                            break;

                    }

                    // Sent for every outcome with the activity id, booking id and price. It reads
                    // activityInfo and selectedSlot, which the pay button or a booking that
                    // required payment has already set.
                    serverLog.getRequest().addParam("activityId", activityInfo.getId());
                    serverLog.getRequest().addParam("bookingId", selectedSlot.getBookingId());
                    serverLog.getRequest().addParam("price", selectedSlot.getPrice().floatValue());
                    serverLog.fire();
                    // Marks the bookings list for a reload, since the booking may have changed.
                    GSBus.getInstance().setNeedToUpdateBookingsList(true);
                }
                break;
            }
            default:
                break;
        }
    }


    /*
    Data Request and rows data
     */
    private void loadDateFromServer()
    {
        // Wraps activityInfoResponse: the response class parses the answer into a GSActivity and
        // reports success or error to that listener.
        final GSActivityInfoAdapter answer = new GSActivityInfoAdapter(activityInfoResponse);
        ActivityInfo request = new ActivityInfo(new MFRpcRequest.Listener<ActivityInfo>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, ActivityInfo response) {
                // Only the schedule item is taken here; the rest of the screen updates through
                // activityInfoResponse.
                scheduleItem = response.scheduleItem;
            }

            // Errors reach activityInfoResponse through answer, so nothing is done here.
            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            }
        }) {
            // The response class reads the same answer into the activity this screen shows and
            // tells activityInfoResponse, errors included.
            @Override
            public void handleSuccessResponse(JSONObject response) {
                super.handleSuccessResponse(response);
                answer.didReceiveResponse(response);
            }

            @Override
            public void didReceiveErrorResponse(VolleyError error) {
                answer.didReceiveErrorResponse(error);
            }
        };
        // Opened with a slot only, the activity is the slot's.
        request.addParam("activityId", activityInfo != null ? activityInfo.getId() : selectedSlot.getActivity().getActivityId());
        request.fire();
    }

    private void updateTableData()
    {
        // Stops any refresh spinner, since successful loads end here.
        swipeRefreshLayout.setRefreshing(false);

        // Rows always start with spacer, title, location and duration; the rest depends on the
        // slot and the login state. This needs activityInfo, because its site and duration are
        // read.
        rows.clear();
        ActivityDetailCell spacer = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_SPACER);
        rows.add(spacer);

        ActivityDetailCell activity_title = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_TITLE);
        activity_title.cell = this.activityInfo;
        rows.add(activity_title);

        ActivityDetailCell location = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_LOCATION);
        location.string = this.activityInfo.getSite().getName();
        rows.add(location);

        ActivityDetailCell duration = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_DURATION);
        // Example: a duration of 45 gives "45 mins".
        duration.string = Integer.toString(activityInfo.getDuration()) + " mins";
        rows.add(duration);

        // price range is shown unless a slot is selected by a logged-in user
        if (selectedSlot == null || !GSAccount.getInstance().hasCredentials()) {
            final ActivityDetailCell price = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_PRICE_RANGE);
            price.cell = this.activityInfo;
            rows.add(price);
        }

        // Logged out, the slot view shows the login button and slot info, then the "pick another
        // slot" row if showBook is set or the status row if not. Logged in, it shows book, pay and
        // cancel buttons as the slot's flags allow, and a share button when showBook is off, then
        // slot info and the same final row. Example: logged in with showBook and showPay off and
        // showCancel on gives spacer, title, location, duration, cancel, share, slot info and
        // status, which is 8 rows.
        if (selectedSlot != null)
        {
            if (!GSAccount.getInstance().hasCredentials())
            {
                ActivityDetailCell loginButton = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_LOGIN_BUTTON);
                rows.add(loginButton);
            }
            else
            {
                if (selectedSlot.isShowBook())
                {
                    ActivityDetailCell book = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_BOOK_BUTTON);
                    rows.add(book);
                }

                if (selectedSlot.isShowPay())
                {
                    ActivityDetailCell pay = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_PAY_BUTTON);
                    rows.add(pay);
                }


                if( selectedSlot.isShowCancel())

                {
                    ActivityDetailCell cancel = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_CANCEL_BUTTON);

                    rows.add(cancel);
                }

                // The share button appears exactly when the book button does not.
                if (!selectedSlot.isShowBook())
                {
                    ActivityDetailCell share = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_FB_SHARE_BUTTON);

                    rows.add(share);
                }
            }

            ActivityDetailCell slotInfo = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_SLOT_INFO);
            slotInfo.cell = this.selectedSlot;
            rows.add(slotInfo);

            if (selectedSlot.isShowBook())
            {
                ActivityDetailCell pick_another_slot = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_PICKER_ANOTHER_SLOT);
                rows.add(pick_another_slot);
            }


            if (!selectedSlot.isShowBook())
            {
                ActivityDetailCell status = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_SLOT_STATUS);
                status.cell = this.selectedSlot;
                rows.add(status);
            }


        }
        else if (bookableItemsToDisplay != null )
        {
            ActivityDetailCell headerCell = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_BOOKABLE_ITEM_HEADER);
            rows.add( headerCell );

            for (BookableItem item : bookableItemsToDisplay) {
                ActivityDetailCell itemCell = new ActivityDetailCell(ActivityDetailListAdapter.CellTypes.ACTIVITY_BOOKABLE_ITEM);
                itemCell.string = item.getName();
                itemCell.cell = item;

                rows.add( itemCell );
            }
        }

        // Hands the refilled list to the adapter so it redraws.
        listAdapter.setData(rows);
    }

    /**
     * One list row. type picks the CellTypes layout, cell carries the object the row shows
     * (activity, slot or bookable item), and string holds its text.
     */
    public class ActivityDetailCell
    {
        public int type;
        public Object cell;
        public String string;
        public boolean isSelectable = false;

        public ActivityDetailCell(int inType)
        {
            super();
            type = inType;
        }
    }

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }
    /*
    Button clicked
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getTag() != null)
            {
                if (view.getTag().equals("login"))
                {
                    openLoginActivity();
                }
                else if (view.getTag().equals("book"))
                {
                    sendRequestForBooking();
                }
                else if( view.getTag().equals("cancel"))
                {
                    // This only asks for confirmation; the dialog's positive button calls
                    // didCancelConfirmed.
                    DialogFragment newFragment = ActivityCancelConfirmation.newInstance();
                    newFragment.show(getFragmentManager(), "loginError");
                }
                else if( view.getTag().equals("pay"))
                {
                 // Pays for the booking already made for the selected slot, using its booking ref.
                 doPayment(selectedSlot.getBookingRef());
                }
                else if(view.getTag().equals("share"))
                {
                    share();
                }
            }
        }
    };

    private void openLoginActivity()
    {
        // The login screen takes the activity's site. onActivityResult handles its success under
        // GSLoginActivity.GS_LOGIN_REQUEST_FLAG, where pendingTask is replayed.
        GSLoginActivity.call(this, getModule(), activityInfo.getSite());
    }

    private void sendRequestForBooking()
    {
        // The wheel shown here is hidden by bookRequest on error, or by updateBooking after a
        // successful booking.
        showProgressWheel();
        final GSActivityBookResponse answer = new GSActivityBookResponse(bookRequest);
        // Built with no listener of its own. The overrides pass every answer to
        // GSActivityBookResponse, which parses it and calls bookRequest.
        ActivityBookApi request = new ActivityBookApi(null) {
            @Override
            public void handleSuccessResponse(JSONObject response) {
                answer.didReceiveResponse(response);
            }

            @Override
            public void didReceiveErrorResponse(VolleyError error) {
                answer.didReceiveErrorResponse(error);
            }

            // Without the login it needs the request is not sent, and the response class reports
            // that as it reports a failed request.
            @Override
            public void handleErrorResponse(MFResponseError error) {
                answer.didReceiveErrorResponse(null);
            }
        };
        // The request names the slot by activity, bookable item and start time.
        addSlotParams(request);
        request.fire();
    }

    /**
     * The selected slot as the book and price requests name it.
     */
    private void addSlotParams(MFRpcRequest request)
    {
        request.addParam("activityId", activityInfo.getId());
        request.addParam("bookableItemId", selectedSlot.getBookableItem().getId());
        // The start time is in seconds; the calendar code multiplies the same value by 1000.
        request.addParam("sUTC", selectedSlot.getStartTime());
    }

    /**
     * Handles the parsed info answer: it replaces activityInfo, builds bookableItemsToDisplay and
     * redraws. Any exception along the way, such as a missing item list, is logged and only stops
     * the spinner, leaving the old rows in place.
     */
    MFResponseFactory.Listener<GSActivity> activityInfoResponse = new MFResponseFactory.Listener<GSActivity>() {

        @Override
        public void onSuccessResponse(final MFResponseFactory factory, final GSActivity response) {
            didGetResponse = true;
            isLoading = false;

            try{
                activityInfo = response;
                // building Bookable item display model
                bookableItemsToDisplay = new ArrayList<>();


                int bookableItemCount = activityInfo.getBookableItems().size();
                // More than one item gets a synthetic first entry named from gs_all_bookable_items
                // with the count filled in, always opened in the single-day picker. Example: 3
                // items with multi-day view allowed give that entry plus all 3, so 4 rows under
                // the header; 3 items without multi-day view give only the synthetic entry.
                if ( bookableItemCount > 1 )
                {
                    String template = getResources().getString( R.string.gs_all_bookable_items );
                    template = String.format(template, bookableItemCount);
                    BookableItem item = new BookableItem();
                    item.setName(template);
                    item.singleDayFlag = true;

                    bookableItemsToDisplay.add( item );
                }

                   // A single item without multi-day view is flagged in place for the single-day
                   // picker. With multi-day view every item is added as it is, so one item keeps
                   // its own flag. Zero items add nothing either way.
                   if ( !response.isAllowMultiDayView() && bookableItemCount == 1 ){
                               BookableItem item = response.getBookableItems().get( 0 );
                               item.singleDayFlag = true;
                               bookableItemsToDisplay.add( item );
                           }

                else if ( response.isAllowMultiDayView() )
                    bookableItemsToDisplay.addAll( response.getBookableItems() );

                swipeRefreshLayout.setRefreshing(false);
                updateTableData();
            }catch (Exception e){
                Utils.log(e.toString());
                swipeRefreshLayout.setRefreshing(false);
            }

        }

        @Override
        public void onErrorResponse(MFResponseFactory.GSResponseError error) {
            // A failed load also stops the spinner.
            didGetResponse = true;
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;

            // 101: login required
            if(error.getErrorType() == 101)
            {
                // Logs out and records the load. The dialog's OK opens the login screen, and a
                // successful login runs loadDateFromServer again.
                GSAccount.getInstance().logout(ActivityDetailsActivity.this);
                pendingTask = PendingTaskTypes.ACTIVITY_INFO;
                DialogFragment newFragment = ErrorDialog.newInstance(error.getErrorTitle(), error.getErrorSummary(),error.getErrorType());
                newFragment.show(getFragmentManager(), "login_error");
            }
            else {
                // Other errors show a flash message inside the wrapper view, and its button starts
                // another load with the spinner on.
                FlashMessage fm = new FlashMessage(ActivityDetailsActivity.this, null);
                fm.setTitleText(error.getErrorTitle());
                fm.setSubTitleText(error.getErrorSummary());
                fm.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                    @Override
                    public void onClicked(FlashMessage fm) {

                        try {
                            swipeRefreshLayout.setRefreshing(true);
                            loadDateFromServer();
                        } catch (Exception e) {

                        }
                    }
                });
                ((ViewGroup) findViewById(R.id.wrapper)).addView(fm);
                fm.present();
            }
        }
    };

    /**
     * Fetches the user's bookings, leaving out past ones. GSActivityUpdateSlotResponse is handed
     * the slot's booking ref and reports a slot to updateBooking. Without a selected slot nothing
     * is sent.
     */
    private void updateSlotWithBookingInfo()
    {
        // pull up the latest booking info from the server
        if (selectedSlot != null) {
            MyBookings request = new MyBookings(new GSActivityUpdateSlotResponse(updateBooking, selectedSlot.getBookingRef()), getModule());
            request.addParam("includePast", 0);
            request.fire();
        }
    }

    /*
        Booking response; starts the payment when one is required
         */
    MFResponseFactory.Listener<GSActivityBook> bookRequest = new MFResponseFactory.Listener<GSActivityBook>() {
        // A booking success stores the booking ref and payment flag on the slot and starts a
        // booking refresh, so the slot's buttons match the new booking. If payment is required,
        // payment opens next. Otherwise the bookings list is marked for reload and a success
        // dialog is shown.
        @Override
        public void onSuccessResponse(MFResponseFactory factory, GSActivityBook response) {

            selectedSlot.setBookingRef(response.getBookingRef());
            selectedSlot.setPaymentRequired(response.isPaymentRequired());
            updateSlotWithBookingInfo();

            if (response.isPaymentRequired())
            {
                doPayment(selectedSlot.getBookingRef());
            }
            else
            {
                Log.d("ERROR", "onSuccessResponse");
                GSBus.getInstance().setNeedToUpdateBookingsList(true);
                // InfoDialog attaches no action to BOOKING_SUCCESS, so OK just closes the dialog.
                DialogFragment newFragment = InfoDialog.newInstance(response.getSuccessTitle(), response.getSuccessDescription(), DialogInfoType.BOOKING_SUCCESS);
                newFragment.show(getFragmentManager(), "CANCEL_SUCCESS");
            }

        }

        @Override
        public void onErrorResponse(MFResponseFactory.GSResponseError error) {

            hideProgressWheel(true);
            Log.d("ERROR", "onErrorResponse");
            // Error 101 logs out and records the booking, so a successful login sends it again.
            // Every error, 101 included, shows an ErrorDialog, and for 101 its OK opens the login
            // screen.
            if(error.getErrorType() == 101)
            {
                GSAccount.getInstance().logout(ActivityDetailsActivity.this);
                pendingTask = PendingTaskTypes.BOOKING;
            }

            DialogFragment newFragment = ErrorDialog.newInstance(error.getErrorTitle(), error.getErrorSummary(),error.getErrorType());
            newFragment.show(getFragmentManager(), "login_error");
        }
    };

    /*
    Refreshes the selected slot with the latest booking data
     */
    MFResponseFactory.Listener<GSSlot> updateBooking = new MFResponseFactory.Listener<GSSlot>() {
        // Copies only the booking fields of the fetched slot onto the selected one, keeping its
        // start time and bookable item. A null answer leaves the slot unchanged, but the list is
        // still redrawn and the wheel hidden. Example: after a booking, showBook off swaps the
        // book button and the "pick another slot" row for the share button and the status row.
        @Override
        public void onSuccessResponse(MFResponseFactory factory, GSSlot response) {
            if(response != null)
            {
                selectedSlot.setBookingStatus(response.getBookingStatus());
                selectedSlot.setBookingStatusText(response.getBookingStatusText());
                selectedSlot.setBookingId(response.getBookingId());
                selectedSlot.setPriceDesc(response.getPriceDesc());
                selectedSlot.setShowBook(response.isShowBook());
                selectedSlot.setShowCancel(response.isShowCancel());
                selectedSlot.setShowPay(response.isShowPay());
                selectedSlot.setStatusDesc(response.getStatusDesc());
            }

            updateTableData();
            hideProgressWheel(true);
            Log.d("ERROR", "onSuccessResponse");
        }

        @Override
        public void onErrorResponse(MFResponseFactory.GSResponseError error) {
            hideProgressWheel(true);
            Log.d("ERROR", "onErrorResponse");
        }
    };

    private void didCancelConfirmed()
    {
        // Needs a selected slot. Its booking id is sent as the session id together with the
        // activity id, and canceledBooking hides the wheel.
        if (selectedSlot != null)
        {
            showProgressWheel();
            BookingCancel request = new BookingCancel(new GSActivityCancelAdapter(canceledBooking), getModule());
            request.setSessionId(selectedSlot.getBookingId());
            request.setActivityId(activityInfo.getId());
            request.fire();
        }
    }


    /*
    Cancel response for user canceled
     */
    MFResponseFactory.Listener<ActivityCancel> canceledBooking = new MFResponseFactory.Listener<ActivityCancel>() {
        @Override
        public void onSuccessResponse(MFResponseFactory factory, ActivityCancel response) {
            // On success the bookings list is marked for reload. The CANCEL_SUCCESS dialog decides
            // on OK whether to close the screen or return to the item list.
            hideProgressWheel(true);

            DialogFragment newFragment = InfoDialog.newInstance(response.getSuccessTitle(), response.getSuccessDescription(), DialogInfoType.CANCEL_SUCCESS);
            newFragment.show(getFragmentManager(), "CANCEL_SUCCESS");
            GSBus.getInstance().setNeedToUpdateBookingsList(true);

        }

        @Override
        public void onErrorResponse(MFResponseFactory.GSResponseError error) {
            hideProgressWheel(true);

            // As with booking, error 101 logs out and records the cancel, so it is sent again
            // after login.
            if(error.getErrorType() == 101)
            {
                GSAccount.getInstance().logout(ActivityDetailsActivity.this);
                pendingTask = PendingTaskTypes.CANCEL;
            }

            DialogFragment newFragment = ErrorDialog.newInstance(error.getErrorTitle(), error.getErrorSummary(),error.getErrorType());
            newFragment.show(getFragmentManager(), "login_error");

        }
    };

    /**
     * Called from InfoDialog after a cancel when the screen was not opened with a slot.
     */
    public void backToActivity()
    {
        selectedSlot = null;
        updateTableData();
    }

    private void loadPendingTask()
    {
        // Replays the recorded request; NONE and BOOKING_LIST send nothing. pendingTask is reset
        // after the switch, so each recorded task runs once per login.
        switch (pendingTask)
        {
            case ACTIVITY_INFO:

                loadDateFromServer();
                break;

            case BOOKING:
                sendRequestForBooking();
                break;

            case CANCEL:
                didCancelConfirmed();
                break;

        }

        pendingTask = PendingTaskTypes.NONE;
    }

    MFResponseFactory.Listener<ActivityPrice> updatePriceResponse = new MFResponseFactory.Listener<ActivityPrice>() {
        @Override
        public void onSuccessResponse(MFResponseFactory factory, ActivityPrice response) {
            // Only the price description changes, and if no slot is selected any more the answer
            // is dropped.
            hideProgressWheel(true);

            if (selectedSlot != null)
            {
               selectedSlot.setPriceDesc(response.getPriceDescription());
                updateTableData();
            }

        }

        @Override
        public void onErrorResponse(MFResponseFactory.GSResponseError error) {
            hideProgressWheel(true);
            Log.d("ERROR", "onErrorResponse");

            // Unlike the other handlers this records no task. After login, NONE with a selected
            // slot makes onActivityResult call updatePrice again anyway.
            if(error.getErrorType() == 101)
            {
                GSAccount.getInstance().logout(ActivityDetailsActivity.this);
                pendingTask = PendingTaskTypes.NONE;
            }

            DialogFragment newFragment = ErrorDialog.newInstance(error.getErrorTitle(), error.getErrorSummary(),error.getErrorType());
            newFragment.show(getFragmentManager(), "login_error");

        }
    };

    private void updatePrice()
    {
        // Routed like the booking request: the overrides pass the answer to
        // GSActivityUpdatePriceAdapter, which calls updatePriceResponse, where the wheel is
        // hidden. addSlotParams gives it the same params as a booking.
        if (selectedSlot != null)
        {
            showProgressWheel();
            final GSActivityUpdatePriceAdapter answer = new GSActivityUpdatePriceAdapter(updatePriceResponse);
            UpdatePrice request = new UpdatePrice(null) {
                @Override
                public void handleSuccessResponse(JSONObject response) {
                    answer.didReceiveResponse(response);
                }

                @Override
                public void didReceiveErrorResponse(VolleyError error) {
                    answer.didReceiveErrorResponse(error);
                }

                @Override
                public void handleErrorResponse(MFResponseError error) {
                    answer.didReceiveErrorResponse(null);
                }
            };
            addSlotParams(request);
            request.fire();
        }
    }

        /**
         * The payment page is built from the booking ref and shown in GSRegisterActivity under
         * REQUEST_ACTIVITY_PAYMENT, so its status returns to onActivityResult.
         */
        private void doPayment(int bookingRef)
        {
            GSRegisterActivity.call(this, getString(R.string.activity_booking_pay_button), Config.getGSPaymentUrl(bookingRef, 0, 0, null), getModule(), REQUEST_ACTIVITY_PAYMENT);
        }

    /*
    FB
     */

    private void share()
    {
        // A small list dialog with three entries: calendar, Facebook and cancel. Each tap closes
        // the dialog first, and position 2 matches no case, so cancel only closes it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView lv = (ListView) dialog.findViewById(android.R.id.list);

        String[] buttons = {getString(R.string.GS_SHARE_SHEET_BTN_ADDTOCAL), getString(R.string.GS_SHARE_SHEET_BTN_FACEBOOK), getString(R.string.GS_SHARE_SHEET_BTN_CANCEL)};
        ListAdapter la = new ArrayAdapter<String>(this, R.layout.dialog_list_item, buttons);

        lv.setAdapter(la);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();

                switch (position)
                {
                    case 0:
                        ActivityDetailsActivity.this.addToCal();
                        break;
                    case 1:
                        ActivityDetailsActivity.this.postStatusUpdate();
                        break;

                }
            }
        });

        dialog.show();
    }

    private void addToCal()
    {
        Intent calendarIntent;

        // From API 14 the CalendarContract insert intent is used; earlier versions get an edit
        // intent with the event item type and plain extras. Both branches read selectedSlot and
        // activityInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            calendarIntent = this.addToCal14();
        }
        else
        {
            calendarIntent = new Intent(Intent.ACTION_EDIT);
            calendarIntent.setType("vnd.android.cursor.item/event");
            calendarIntent.putExtra("title", this.activityInfo.getName());
            calendarIntent.putExtra("description", this.activityInfo.getDescription());
            calendarIntent.putExtra("eventLocation", this.activityInfo.getSite().getName());
            // The start time in seconds becomes milliseconds, and the end adds the duration in
            // minutes times 60. Example: a start of 1,000 s and 45 mins give a begin of 1,000,000
            // ms and an end of (1,000 + 2,700) × 1000 = 3,700,000 ms.
            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, selectedSlot.getStartTime() * 1000);
            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (selectedSlot.getStartTime() + activityInfo.getDuration() * 60) * 1000);
        }

        // With no app to take the intent, a message is shown instead of letting the exception end
        // the screen.
        try {
            startActivity(calendarIntent);
        }
        catch (ActivityNotFoundException e)
        {
            YesCancelDialog.showInfo(this, "", getString(R.string.GS_SHARE_ERROR_NO_CALENDAR));
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Intent addToCal14()
    {
        // Marks the event as busy and sets the site's time zone; the end time is worked out as in
        // addToCal.
        Intent calendarIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, selectedSlot.getStartTime() * 1000)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (selectedSlot.getStartTime() + activityInfo.getDuration() * 60) * 1000)
                .putExtra(CalendarContract.Events.TITLE, this.activityInfo.getName())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, this.activityInfo.getSite().getName())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                .putExtra(CalendarContract.Events.EVENT_TIMEZONE, activityInfo.getSite().getTimeZone().getID());

        // The description is added only when there is one.
        if (activityInfo.getDescription() != null)
            calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, this.activityInfo.getDescription());

        return calendarIntent;
    }

    /**
     * Shares an Open Graph story through the Facebook share dialog; with no template on the module
     * nothing is shared. The object type and the preview property use the same
     * namespace:object-name string, and the action type uses namespace:action-name.
     */
    public void postStatusUpdate() {
        String template = this.getModule().facebookTemplate.content;

        if (template == null || template.length() == 0) return;

        String newSummedContent = this.fillTemplate(template);

        String FBTYPE = this.getResources().getString(R.string.facebook_namespace) + ":" + App.instance().getResources().getString(R.string.facebook_object_name);
        String FBACTION = this.getResources().getString(R.string.facebook_namespace) + ":" + App.instance().getResources().getString(R.string.facebook_action_name);
        String OBJNAME = this.getResources().getString(R.string.facebook_namespace) + ":" + App.instance().getResources().getString(R.string.facebook_object_name);

        ShareOpenGraphObject.Builder obj = new ShareOpenGraphObject.Builder()
                .putString("og:type", FBTYPE)
                .putString("og:title", activityInfo.getName())
                .putString("og:description", newSummedContent);
        // An image URL is added only when it is longer than 10 characters, so short or empty
        // values are left out.
        if (activityInfo.getImgUrl() != null && activityInfo.getImgUrl().length() > 10) {
            obj.putString("og:image", activityInfo.getImgUrl());
        }
        ShareOpenGraphObject object = obj.build();

        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(FBACTION)
                .putObject(OBJNAME, object)
                .build();

        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName(OBJNAME)
                .setAction(action)
                .build();

        ShareDialog.show(this, content);
    }


    private String fillTemplate(String t)
    {
        return t;
    }

    /**
     * Asks for confirmation before cancelling. The positive button calls didCancelConfirmed on the
     * host, so the dialog must be shown from ActivityDetailsActivity; the negative button only
     * closes it.
     */
    public static class ActivityCancelConfirmation extends DialogFragment
    {

        public static ActivityCancelConfirmation newInstance() {
            ActivityCancelConfirmation frag = new ActivityCancelConfirmation();
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.alert_dialog_cancel_confirmation_title)
                    .setMessage(R.string.alert_dialog_cancel_confirmation_message)
                    .setPositiveButton(R.string.alert_dialog_positive_button,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ((ActivityDetailsActivity)getActivity()).didCancelConfirmed();
                                }
                            }
                    )
                    .setNegativeButton(R.string.alert_dialog_negative_button,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }
                    )
                    .create();
        }
    }


    /*
        Error Dialog
         */
    public static class ErrorDialog extends DialogFragment {

        /**
         * The error type is kept in this field, while title and message go in the arguments
         * bundle. OK on type 101 logs out and opens the login screen; any other type just closes
         * the dialog.
         */
        public int errorType;

        public static ErrorDialog newInstance(String title, String description, int errorType) {
            ErrorDialog frag = new ErrorDialog();
            frag.errorType = errorType;
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", description);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            String message = getArguments().getString("message");

            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if(errorType == 101)
                                    {
                                        GSAccount.getInstance().logout(getActivity());
                                        ((ActivityDetailsActivity) getActivity()).openLoginActivity();

                                    }
                                }
                            }
                    )
                    .create();
        }

    }

    /*
    Info Dialog
     */

    public static class InfoDialog extends DialogFragment {

        /**
         * Chooses what OK does after the message is read.
         */
        public DialogInfoType infoType;

        public static InfoDialog newInstance(String title, String description, DialogInfoType infoType) {
            InfoDialog frag = new InfoDialog();

            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", description);
            frag.infoType = infoType;
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            String message = getArguments().getString("message");

            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // PAYMENT_SUCCESS refreshes the slot's booking. CANCEL_SUCCESS
                                    // closes the screen when it was opened with a slot, and
                                    // otherwise drops the slot and shows the item list.
                                    // BOOKING_SUCCESS only closes the dialog.
                                    if ( infoType == DialogInfoType.PAYMENT_SUCCESS )
                                    {
                                    ((ActivityDetailsActivity) getActivity()).updateSlotWithBookingInfo();
                                    }
                                    else if (infoType == DialogInfoType.CANCEL_SUCCESS && isFromBookingList )
                                    {
                                        getActivity().finish();
                                    }
                                    else if( infoType == DialogInfoType.CANCEL_SUCCESS)
                                    {
                                        ((ActivityDetailsActivity) getActivity()).backToActivity();
                                    }
                                }

                            }

                    )
                    .create();
        }

    }

    /**
     * Chooses the follow-up InfoDialog runs when OK is pressed.
     */
    public enum  DialogInfoType {
        CANCEL_SUCCESS,
        BOOKING_SUCCESS,
        PAYMENT_SUCCESS
    }

    }
