/*
 * Lets the user pick an available slot for a bookable item and hands the chosen slot back to the
 * starting activity as its result. call() packs the schedule item, bookable item, module and club
 * id into the intent; onCreate unpacks them, builds the adapter and availability serializer, wires
 * the picker's end-of-page and slot-selection listeners, then fires the first request.
 * loadDateFromServer asks for eight-day windows starting at the serializer's lastFetchTime, and
 * the isLoading flag keeps a second request from starting while one is pending. Replies arrive in
 * onSuccessResponse, which feeds the adapter, or onErrorResponse, which logs out or offers a
 * retry.
 */
package com.albelix.gsActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.albelix.accounts.GSAccount;
import com.albelix.gsActivity.adapter.MultiDaySlotPickerAdapter;
import com.albelix.gsActivity.api.ActivityAvailability;
import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.extend.SlotPickerBase;
import com.albelix.gsActivity.responseAdapter.GSAvailabilityAdapter;
import com.albelix.gsActivity.serializer.AvailabilitySerializer;
import com.albelix.gsActivity.views.GSMulitDaySlotPickerView;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.MFResponseFactory;

import org.parceler.Parcels;

public class SlotPickerActivity extends SlotPickerBase implements MFResponseFactory.Listener<AvailabilitySerializer> {
    /**
     * Request code given to startActivityForResult, so the caller can match the returned slot to
     * this picker.
     */
    public final static int SLOT_SELECTION_RESULT = 5;
    private MultiDaySlotPickerAdapter adapter;
    /**
     * Holds lastFetchTime in milliseconds, the start of the next window to request; it is also
     * handed to the response adapter.
     */
    private AvailabilitySerializer modal;
    private GSMulitDaySlotPickerView slotPicker;
    private BookableItem bookableItem;
    /**
     * Latest successful reply; null until the first one arrives, which decides whether the
     * progress wheel is shown.
     */
    private AvailabilitySerializer response;
    private boolean isLoading = false;
    /**
     * lastFetchTime at the moment the pending request was fired, compared with the reply's
     * lastFetchTime to detect a window that did not advance.
     */
    private Long pageStart;

    /**
     * The bookable item goes in as a plain Parcelable and is read back with getParcelable, while
     * the schedule item is wrapped with Parceler and must be unwrapped.
     */
    public static void call(Activity activity, com.albelix.module.Module module, int clubId, GSScheduleItem mActivity, BookableItem bookableItem ) {
        Intent starter = new Intent(activity, SlotPickerActivity.class);
        starter.putExtra("Module_PARCEL_KEY", Parcels.wrap(com.albelix.module.Module.class, module));
        starter.putExtra("GSScheduleItem.PARCEL_KEY", Parcels.wrap(GSScheduleItem.class, mActivity));
        starter.putExtra("GS_BOOKABLE_ITEM_PARCEL_KEY", bookableItem);
        starter.putExtra("ModelHomeScreen_PARCEL_KEY", clubId);
        activity.startActivityForResult(starter, SlotPickerActivity.SLOT_SELECTION_RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();

        // Fills the activity field inherited from SlotPickerBase; the lines below dereference it
        // for the time zone and id.
        activity = (GSScheduleItem) Parcels.unwrap(getIntent().getParcelableExtra("GSScheduleItem.PARCEL_KEY"));
        bookableItem = b.getParcelable("GS_BOOKABLE_ITEM_PARCEL_KEY");

        // A missing bookable item or name leaves the default title instead of stopping the screen
        // here.
        try {
            this.setTitle(bookableItem.getName());
        } catch (Exception ignored){

        }

        this.adapter = new MultiDaySlotPickerAdapter(activity.getSite().getTimeZone());
        this.modal = new AvailabilitySerializer(bookableItem.getId());
        // The layout must be set before findViewById can find the picker view.
        setContentView(R.layout.gs_slot_picker);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        this.slotPicker = (GSMulitDaySlotPickerView) findViewById(R.id.slot_picker);
        this.slotPicker.setSlotPickerAdapter(adapter);

        // Scrolling to the end asks for the next window; the isLoading guard stops repeated end
        // events from stacking requests.
        this.slotPicker.setDidReachedEndOfPageListener(new GSMulitDaySlotPickerView.DidReachedEndOfPageListener() {
            public void didReachedEndOfPage() {
                loadDateFromServer();
            }
        });
        this.slotPicker.setDidSelectSlotListener(new GSMulitDaySlotPickerView.DidSelectSlotListener() {
            @Override
            public void didSelectSlot(int section, int row) {
                // The adapter may return null for the tapped position.
                GSSlot clickedSlot = adapter.getSlotInfo(section, row);
                // Only available slots are accepted; tapping any other slot does nothing and the
                // picker stays open.
                if (clickedSlot != null &&  clickedSlot.getSlotStatus() == GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_AVAILABLE) {
                    clickedSlot.setShowBook(true);
                    clickedSlot.setActivity(activity);
                    if (clickedSlot != null) {
                        // The slot is stored in this activity's own intent and returned with
                        // RESULT_OK, so the caller reads it under this key.
                        SlotPickerActivity.this.getIntent().putExtra("GS_SLOT_PARCEL_KEY", Parcels.wrap(GSSlot.class, clickedSlot));
                        SlotPickerActivity.this.setResult(RESULT_OK, SlotPickerActivity.this.getIntent());
                        SlotPickerActivity.this.finish();
                    }
                }
            }
        });
        this.loadDateFromServer();
    }

    private void loadDateFromServer() {
        if (!isLoading) {
            // The wheel only appears when nothing is shown yet: before the first reply or after
            // one with no bookable items.
            if (this.response == null || this.response.bookableItems.size() == 0) {
                this.showProgressWheel();
            }
            pageStart = this.modal.lastFetchTime;
            ActivityAvailability a = new ActivityAvailability(new GSAvailabilityAdapter(SlotPickerActivity.this, this.modal), this.getModule());
            a.setActivityId(this.activity.getId());
            // The server takes seconds, so lastFetchTime is divided by 1000; for 1,000,000,000 ms,
            // fromUTC is 1,000,000 and toUTC is 1,000,000 + 691,200, eight days of 86,400 seconds
            // later.
            a.addParam("fromUTC", Long.valueOf(this.modal.lastFetchTime / 1000));
            a.addParam("toUTC", Long.valueOf(this.modal.lastFetchTime / 1000 + (86400 * 8)));
            a.fire();
            isLoading = true;
        }
    }

    @Override
    public void onSuccessResponse(MFResponseFactory string, AvailabilitySerializer gsResponse) {
        this.hideProgressWheel(true);
        this.response = gsResponse;
        if (this.response != null && this.response.sections.size() != 0) {
            // Records on the picker that no later records exist.
            if (this.response.isLastRecord) {
                slotPicker.didLoadAllRecords = true;
            }
            // A window without slots leaves the next one where it was, so it moves on by its own
            // length, or the same window would be asked for again.
            if (this.response.lastFetchTime.equals(pageStart)) {
                // For a pageStart of 0 this gives 691,200,000 ms, the same eight days as the
                // requested window.
                this.response.lastFetchTime += 86400 * 8 * 1000L;
            }
            this.adapter.setSlots(this.response);
            this.slotPicker.notifyDatasetChanged();
            isLoading = false;

        } else {
            // With no sections a message is shown instead, and isLoading stays set, so later
            // end-of-page events start no new request.
            FlashMessage msg = new FlashMessage(this, null);
            msg.setSubTitleText(getResources().getString(R.string.gs_activity_slot_picker_single_no_data_found));
            ((ViewGroup) this.findViewById(R.id.container)).addView(msg);
            msg.present();

        }
    }

    @Override
    public void onErrorResponse(MFResponseFactory.GSResponseError error) {
        // Cleared first so the retry button, or any later trigger, can start a new request.
        isLoading = false;
        this.hideProgressWheel(true);
        // Error type 101 logs the account out instead of showing a message.
        if (error.getErrorType() == 101) {
            GSAccount.getInstance().logout(SlotPickerActivity.this);
        } else {
            FlashMessage msg = new FlashMessage(this, null);
            msg.setTitleText(error.getErrorTitle());
            msg.setSubTitleText(error.getErrorSummary());
            msg.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                public void onClicked(FlashMessage view) {
                    loadDateFromServer();
                }
            });
            ((ViewGroup) this.findViewById(R.id.container)).addView(msg);
            msg.present();
        }
    }
    @Override
    protected void userDidAuthorised(){
        // Once the base class reports authorisation, the current window is requested again.
        loadDateFromServer();
    }
}
