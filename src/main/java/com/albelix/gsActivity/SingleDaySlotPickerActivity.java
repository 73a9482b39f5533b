/*
 * Lets the user pick one available time slot for a bookable item, one day at a time, and returns
 * it to the caller as the activity result. call starts it for a result; onCreate builds the day
 * strip and slot grid and requests day 0. Each day index maps to a one-day window of UTC seconds,
 * counted from the serializer's lastFetchTime; answers are cached per day index in loadedData,
 * with loadedDataQueue giving the eviction order. Only one request runs at a time, and when it
 * answers for a day no longer selected, the selected day is requested next. Errors and empty days
 * appear in a FlashMessage built on demand inside the container view.
 */
package com.albelix.gsActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.albelix.accounts.GSAccount;
import com.albelix.gsActivity.adapter.GSDayPickerAdapter;
import com.albelix.gsActivity.adapter.SingleDaySlotPickerAdapter;
import com.albelix.gsActivity.api.ActivityAvailability;
import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.entity.SingleDayPicker;
import com.albelix.gsActivity.extend.SlotPickerBase;
import com.albelix.gsActivity.responseAdapter.SingleDayResponseAdapter;
import com.albelix.gsActivity.serializer.AvailabilitySerializer;
import com.albelix.gsActivity.views.DayPickerView;
import com.albelix.gsActivity.views.GSSingleDaySlotPickerView;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.MFResponseFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.parceler.Parcels;

public class SingleDaySlotPickerActivity extends SlotPickerBase
        implements MFResponseFactory.Listener<SingleDayPicker>
{
    /**
     * Request code under which the calling activity receives the chosen slot.
     */
    public static final int SLOT_SELECTION_RESULT = 5;
    private GSSingleDaySlotPickerView slotPicker;
    private SingleDaySlotPickerAdapter adapter;
    private BookableItem bookableItem;

    private GSDayPickerAdapter dayPickerAdapter;
    private DayPickerView dayPicker;

    private boolean isLoading = false;

    private AvailabilitySerializer modal;
    /**
     * Cache of day responses keyed by the day index as a string; trimmed to six entries in
     * onSuccessResponse.
     */
    private HashMap<String, SingleDayPicker> loadedData = new HashMap<String, SingleDayPicker>();

    /**
     * Cache keys in insertion order; the head is the first one evicted.
     */
    Queue<String> loadedDataQueue = new LinkedList<>();

    FlashMessage message;

    /**
     * The bookable item is put in as a plain Parcelable, while the schedule item is wrapped with
     * Parceler, so onCreate reads them back in different ways.
     */
    public static void call(Activity context, com.albelix.module.Module module, int clubId, GSScheduleItem activity, BookableItem bookableItem)
    {
        Intent intent = new Intent(context, SingleDaySlotPickerActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(com.albelix.module.Module.class, module));
        intent.putExtra("GSScheduleItem.PARCEL_KEY", Parcels.wrap(GSScheduleItem.class, activity));
        intent.putExtra("GS_BOOKABLE_ITEM_PARCEL_KEY", bookableItem);
        intent.putExtra("ModelHomeScreen_PARCEL_KEY",clubId);
        context.startActivityForResult(intent, SLOT_SELECTION_RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        bookableItem = (BookableItem) getIntent().getExtras().getParcelable("GS_BOOKABLE_ITEM_PARCEL_KEY");
        activity=(GSScheduleItem) Parcels.unwrap(getIntent().getParcelableExtra("GSScheduleItem.PARCEL_KEY"));
        // The "all items" entry, which comes first when there is more than one item, is dropped
        // from this activity's list before any slots are built.
        if (activity.getBookableItems().size() > 1) {
            activity.getBookableItems().remove(0);
        }

        // The slot adapter and the day adapter both use the site's time zone.
        adapter = new SingleDaySlotPickerAdapter(activity.getSite().getTimeZone());
        // The serializer's lastFetchTime is the start of the window for day 0.
        modal = new AvailabilitySerializer(bookableItem.getId());

        setTitle(getString(R.string.pick_slot_page_title));

        setContentView(R.layout.gs_single_day_slot_picker);

        ActionBarUtils.setActionBar(this, true);

        updateActionBar();

        slotPicker = (GSSingleDaySlotPickerView) findViewById(R.id.slot_picker);
        slotPicker.setSlotPickerAdapter(adapter);

        dayPicker = (DayPickerView) findViewById(R.id.days_list);
        dayPickerAdapter = new GSDayPickerAdapter(activity.getSite().getTimeZone());
        dayPicker.setAdapter(dayPickerAdapter);

        dayPicker.setDidSelectDayListener(new DayPickerView.DidSelectDayListener() {
            @Override
            public void onClick(int index) {

                // Old slots are cleared first, so the previous day is not shown while the new one
                // loads or while another request is running.
                adapter.setSlots(null,null);
                slotPicker.notifyDatasetChanged();

                loadDateFromServer(index);
            }
        });

        slotPicker.setDidSelectSlotListener(new GSSingleDaySlotPickerView.DidSelectSlotListener() {
            @Override
            public void didSelectSlot(int section, int row)
            {
                // Only an available slot ends the screen; it is returned inside the launching
                // intent under GS_SLOT_PARCEL_KEY with RESULT_OK.
                GSSlot slot = adapter.getSlotInfo(section, row);
                if (slot != null
                        && slot.getSlotStatus() == GSSlot.GsActivitySlotStatus.GS_ACTIVITY_SLOT_AVAILABLE)
                {
                    slot.setShowBook(true);
                    slot.setActivity(activity);

                    if(slot !=null){
                        getIntent().putExtra("GS_SLOT_PARCEL_KEY", Parcels.wrap(GSSlot.class, slot));
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }
                }
            }
        });

        loadDateFromServer(0);
    }

    private void loadDateFromServer(int group)
    {
        // A tap on another day while a request is running only clears the slots; the selected day
        // is requested when the running request answers.
        if (!isLoading)
        {
            // A cached day is shown at once with no request, and any message is removed.
            if (loadedData.containsKey(Integer.toString(group))) {
                adapter.setSlots(loadedData.get(Integer.toString(group)), activity.getBookableItems());
                slotPicker.notifyDatasetChanged();

                isLoading = false;
                resetFlashMessage();
            } else {
                showProgressWheel();

                SingleDayResponseAdapter responseAdapter = new SingleDayResponseAdapter(this) ;
                // The tag carries the day index back to onSuccessResponse through
                // factory.getTag().
                responseAdapter.setTag(group);

                // request the one-day window (in seconds) for the selected day index
                ActivityAvailability request = new ActivityAvailability(responseAdapter, this.getModule());
                request.setActivityId(activity.getId());
                // Example: lastFetchTime 5,000,000 gives 5,000; for day 2, fromUTC is 5,000 +
                // 172,800 = 177,800 and toUTC is 5,000 + 259,200 = 264,200.
                request.addParam("fromUTC", Long.valueOf((modal.lastFetchTime / 1000) + (86400 * group)));
                request.addParam("toUTC", Long.valueOf((modal.lastFetchTime / 1000) + (86400 * (group + 1))));
                request.fire();
                isLoading = true;
            }
        }
    }

    @Override
    public void onSuccessResponse(MFResponseFactory factory, SingleDayPicker response)
    {
        hideProgressWheel(true);
        isLoading = false;

        resetFlashMessage();

        // When a response has items, the day strip's last day is updated if it differs from the
        // response's maxBookableTime.
        if(response != null && response.bookableItems.size()!=0){
            if(response.maxBookableTime!=dayPickerAdapter.getMaxDay()) {
                dayPickerAdapter.setMaxDay(response.maxBookableTime);
                dayPicker.notifyDatasetChanged();
            }

            // The tag carries the day index the request was made for. The response is cached under
            // that day even if the selection has changed since, but only shown if still selected.
            loadedData.put(Integer.toString(factory.getTag()), response);
            if (factory.getTag() == dayPicker.getLastSelectIndex()) {
                adapter.setSlots(response, activity.getBookableItems());
            }
            loadedDataQueue.add(Integer.toString(factory.getTag()));

            // drop the oldest cached day once more than six are held
            if(loadedData.size()>6) {
                // Example: days 0 to 6 loaded in order make seven entries, so key "0" is taken
                // from the queue and removed from the map.
                String pop = loadedDataQueue.poll();
                loadedData.remove(pop);
            }
            slotPicker.notifyDatasetChanged();
        } else if (factory.getTag() == dayPicker.getLastSelectIndex()) {

            getMessage().setSubTitleText(getResources().getString(R.string.gs_activity_slot_picker_single_no_data_found));
            getMessage().present();
        }

        // Catches up with a day tapped while this request was running, now that isLoading is
        // false.
        if (factory.getTag() != dayPicker.getLastSelectIndex()) {
            loadDateFromServer(dayPicker.getLastSelectIndex());
        }

    }

    @Override
    public void onErrorResponse(MFResponseFactory.GSResponseError error) {
        isLoading = false;

        hideProgressWheel(true);
        resetFlashMessage();

        getMessage().setTitleText(error.getErrorTitle());
        getMessage().setSubTitleText(error.getErrorSummary());

        // 101: user is not logged in
        if (error.getErrorType() == 101)
        {
            // On a login error the account is logged out and the button opens login;
            // userDidAuthorised reloads the selected day afterwards.
            GSAccount.getInstance().logout(this);
            getMessage().setButtonText("Login");
            getMessage().setOnButtonClickListener(new FlashMessage.OnClickRefreshListener()
            {
                @Override
                public void onClicked(FlashMessage view) {
                    openLoginActivity();
                }
            });
        } else
            {
            // Any other error gets a button that retries the currently selected day.
            getMessage().setOnButtonClickListener(new FlashMessage.OnClickRefreshListener()
            {
                @Override
                public void onClicked(FlashMessage view) {
                    loadDateFromServer(dayPicker.getLastSelectIndex());
                }
            });
        }

        getMessage().present();

    }


    @Override
    protected void userDidAuthorised() {
        loadDateFromServer(dayPicker.getLastSelectIndex());
    }

    /**
     * Creates the message on first use and adds it to the container; resetFlashMessage removes it
     * and sets it to null, so the next call builds a fresh one.
     */
    public FlashMessage getMessage()
    {
        if (message == null)
        {
            message = new FlashMessage(this, null);
            ViewGroup container = (ViewGroup) findViewById(R.id.container);
            container.addView(getMessage());
        }
        return message;
    }

    public void resetFlashMessage()
    {
        if (message != null)
        {
            ViewGroup container = (ViewGroup) findViewById(R.id.container);
            container.removeView(message);
            message = null;
        }
    }

}
