/*
 * Holds one bookable session or activity for display and payment. It is filled from one of three
 * JSON shapes: readIO for a schedule feed, readFromActivity for an activity listing and
 * readFromBookingResponse for a booking. Start and end times live in a GSSlot as epoch
 * milliseconds and are formatted in the site's time zone, so each date and time getter uses both
 * slot and site; some of them catch failures and return a fallback, others throw. Booking status
 * picks display strings and colours from resources. resetPrice splits the slot price between
 * loyalty points, cashless balance and the remainder to pay, which the display getters format in
 * pounds.
 */
package com.albelix.legend.modal;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.albelix.gsActivity.entity.ActivitySite;
import com.albelix.gsActivity.entity.ActivityType;
import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsClass.modal.GSPayOption;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.myfitapplib.model.gs.GSSessionStatusType;
import com.albelix.tckempen.R;

import de.fenvemex.android.utils.DateTimeUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * FIELD serialization means Parceler moves these fields directly, private ones included, without
 * getters or setters.
 */
@Parcel(Parcel.Serialization.FIELD)
public class LegendScheduleItem implements JSONReadable, Comparable<LegendScheduleItem> {

    public static final String PARCEL_KEY = "LegendScheduleItem.PARCEL_KEY";

    /**
     * Values for categoryType. readFromBookingResponse switches to TYPE_ACTIVITY only when the
     * activity's category is "activity".
     */
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_ACTIVITY = 2;

    public String id;
    public String title;
    public String description;
    public String imageURL;
    public String resourceName;
    private String statusText;
    private String statusDesc;
    public String activityId;

    /**
     * -1 marks a count no feed has set yet. getWaitingListCountString tests slotsAvailable against
     * 1 and waitListCount against 0.
     */
    public int slotsAvailable = -1;
    public int slotsTotal;
    public int waitListCount = -1;
    public int waitListPos = -1;

    /**
     * Booking flags. readFromBookingResponse sets all three from the response, and readIO sets
     * only showBook, to true.
     */
    public boolean showCancel;
    public boolean showBook;
    public boolean showPay;
    /**
     * Loyalty and cashless state used by resetPrice. selectedLoyalty is divided by the pay
     * option's point value; the selected floats and priceToPay are currency amounts.
     */
    private boolean enableLoyalty  = false;
    private int selectedLoyalty = 0;
    private float selectedCashLess = 0;
    private float selectedLoyaltyValue = 0;
    private float priceToPay = 0;
    /**
     * isLoyaltyEnabled and isCashLessEnabled need these switches true, a non-null payOption and a
     * positive balance in it.
     */
    private boolean enableLoyaltyInInterface = false;
    private boolean enableCashlessInInterface = false;
    public boolean reqPay;

    public int categoryType = TYPE_CLASS;

    /**
     * Supplies the time zone for every date and time getter. readIO builds a new site on each
     * call, and the other two readers replace it when the JSON has a site object.
     */
    private ActivitySite site;

    private String priceDescription;
    public String priceDisplay;
    public String getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    /**
     * Starts empty and is only appended to by both readers, so reading twice into one item
     * accumulates rows. A parcel round trip can restore it as null.
     */
    private List<BookableItem> bookableItems = new ArrayList<>();

    /**
     * Holds start and end time in epoch milliseconds, plus the price. It is null until readIO or a
     * booking response with a start time creates it; readFromActivity never creates one.
     */
    private GSSlot slot;
    /**
     * Minutes, as getDurationToDisplay uses it; null until a reader sets it.
     */
    public Integer duration;

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    private String reservationId;
    public List<BookableItem> getBookableItems() {
        return bookableItems;
    }

    public void setBookableItems(List<BookableItem> bookableItems) {
        this.bookableItems = bookableItems;
    }

    private ActivityType type;

    private int myBookingId;
    private int bookingRef;
    private GSPayOption payOption;

    /**
     * Defaults to UNKNOWN so the status switches have a constant to match before any booking
     * response is read.
     */
    public GSSessionStatusType bookingStatus = GSSessionStatusType.UNKNOWN;
    public boolean siteAllowsSelfRegistration;
    /**
     * Only returned by getTimeZone and carried through parcels; the date getters use the site's
     * zone instead.
     */
    protected TimeZone timeZone;

    public LegendScheduleItem() {
    }

    /**
     * Builds the item from the schedule feed shape through readIO. Errors for required keys
     * propagate to the caller.
     */
    public LegendScheduleItem(JSONObject in) throws  IOException, JSONException {

        readIO(in);


    }

    /**
     * Sorts by slot start time in epoch milliseconds, earliest first. Items with no slot or no
     * start time sort after those that have one, and compare as equal to each other.
     */
    @Override
    public int compareTo(LegendScheduleItem o) {
        // A null argument compares as equal instead of throwing.
        if (o == null) {
            return 0;
        }
        Long a = slot == null ? null : slot.getStartTime();
        Long b = o.slot == null ? null : o.slot.getStartTime();
        if (a == null || b == null) {
            // If this item has no start time and o has one, the result is 1, placing this item
            // later; the reverse gives -1.
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a > b ? 1 : (a < b ? -1 : 0);
    }

    /**
     * Same value as isShowBook.
     */
    public boolean allowsBooking() {
        return showBook;
    }

    public boolean allowsCancelling() {
        return showCancel;
    }



    /**
     * Reads the schedule feed shape. ActivityInstanceId, SessionName, Description, Locations,
     * Time, Duration and RemainingCapacity are required: a missing one throws JSONException,
     * leaving the item partly filled. Final, so the constructor's call cannot reach an override.
     */
    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {


        id = in.getString("ActivityInstanceId");
        title = in.getString("SessionName");
        description = in.getString("Description");

            // An empty Locations array leaves the site with no name but still with its time zone.
            JSONArray location = in.getJSONArray("Locations");
            try {
                // A fresh site replaces any earlier one on each call.
                site = new ActivitySite();
                // Every site from this feed uses UK time (Europe/London). The feed does not supply a
                // zone.
                site.setTimeZone(TimeZone.getTimeZone("Europe/London"));
                if (location.length() > 0) {
                    JSONObject siteObj = location.getJSONObject(0);
                    site.setName(siteObj.getString("Name"));
                }
            } catch (JSONException e) {

            }

        try {

            // The new slot's price is set from a constant string before any time is read.
            slot = new GSSlot();
            slot.setPrice(Float.parseFloat("15.00"));

            // Time carries no zone suffix, so it is read as wall-clock time in the site's zone,
            // and noon becomes the epoch instant of noon in that zone. A missing Time key throws
            // JSONException, which this block's NullPointerException catch does not stop.
            String dateStr = in.getString("Time");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(site.getTimeZone());
            try {
                Date date = format.parse(dateStr);
                slot.setStartTime(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }catch (NullPointerException e)

        {

        }



        // Same parsing for EndTime. A malformed end time leaves only the start set, and
        // getDurationToDisplay then relies on duration.
        try {
            String dateStrng = in.getString("EndTime");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(site.getTimeZone());
            try {
                Date date = format.parse(dateStrng);
                slot.setEndTime(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }catch (NullPointerException e )
        {

        }
        duration=in.getInt("Duration");


        imageURL = "https://previews.123rf.com/images/hxdbzxy/hxdbzxy1211/hxdbzxy121100285/16506801-empty-badminton-court-for-the-competing--Stock-Photo.jpg";
        slotsAvailable =in.getInt("RemainingCapacity");

        // Every item from this feed is offered for booking.
        showBook =true;

    }

    /**
     * Reads the activity listing shape. Each key has its own try, so a missing or mistyped key is
     * skipped and that field keeps its current value. The id is copied into activityId too.
     */
    public void readFromActivity(JSONObject jsonObject) {
        try {
            setTitle(jsonObject.getString("n"));
        } catch (JSONException e){

        }

        try {
            setId(jsonObject.getString("id"));
            activityId = getId();
        } catch (JSONException e){

        }

        try {

            // Price text such as "£7.50" is kept in priceDisplay, then has the pound sign removed
            // and becomes slot price 7.5. The price is set only when a slot already exists. Text
            // that is still not a number keeps priceDisplay and leaves the price unchanged.
            String c =  jsonObject.getString("price");
            if (c != null && c.length() > 0) {
                priceDisplay = c;
                if (c != null && getSlot() != null) {
                   String p = c.replace("£","");
                   getSlot().setPrice(Float.parseFloat(p));
                }
            }

        } catch (JSONException | NumberFormatException e){

        }

        try {
            duration = jsonObject.getInt("d");
        } catch (JSONException e){

        }

        try {
            JSONObject type = jsonObject.getJSONObject("type");
            this.type = new ActivityType(type);
        } catch (JSONException e){

        }

        try {
            // Replacing the site also changes the time zone the date getters use.
            JSONObject site = jsonObject.getJSONObject("site");
            this.site = new ActivitySite(site);
        } catch (JSONException e){

        }

        try {
            setPriceDescription(jsonObject.getString("priceDesc"));
        } catch (JSONException e){

        }

        try {
            setImageURL(jsonObject.getString("imgUrl"));
        } catch (JSONException e){

        }

        try {
            setDescription(jsonObject.getString("wc"));
        } catch (JSONException e){

        }

        try {
            siteAllowsSelfRegistration = jsonObject.getBoolean("allowMultiDayView");
        } catch (JSONException e){

        }

        //init any bookable items
        try {
            // Rows are appended to the existing list; a missing array skips this whole block.
            JSONArray bookableItemsAr = jsonObject.getJSONArray("bookableItems");

            for (int i = 0; i < bookableItemsAr.length(); i++){
                JSONObject row = bookableItemsAr.getJSONObject(i);

                BookableItem bookableItem = new BookableItem(row);
                bookableItems.add(bookableItem);
            }

            // With two or more rows, an extra entry whose name carries the row count is put first,
            // so three rows become four, with that entry at index 0. A single row gets no such
            // entry.
            if (bookableItems.size() > 1) {
                BookableItem item = new BookableItem();
                String template  = App.instance().getResources().getString(R.string.gs_all_bookable_items);
                template = String.format(template,bookableItems.size());
                item.setName(template);
                item.singleDayFlag = true;
                bookableItems.add(0,item);
            }

        } catch (JSONException e){

        }
    }

    /**
     * Short list label: only BOOKED_PAID and BOOKED_UNPAID have one, and every other status
     * returns null.
     */
    public String getBookingStatusDisplayShortName() {
        String displayStr = null;

        switch (bookingStatus) {

            case BOOKED_PAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID);
                break;
            case BOOKED_UNPAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_UNPAID);
                break;

        }

        return displayStr;
    }

    /**
     * Full label per status. UNBOOKED and any status not listed share the unbooked text.
     */
    public String getBookingStatusDisplayName() {
        String displayStr = null;

        switch (bookingStatus) {

            case UNKNOWN:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNKNOWN);
                break;
            case BOOKED_UNPAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_UNPAID);
                break;
            case BOOKED_PAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID);
                break;
            case BOOKED_PAID_USAGE:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID_USAGE);
                break;
            case BOOKED_PAID_NON_USAGE:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_APID_NON_USAGE);
                break;
            case BOOKED_WAITLIST:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_WAITING_LIST);
                break;
            case UNBOOKED:
            default:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNBOOKED);
                break;
        }

        return displayStr;
    }

    /**
     * List background: UNKNOWN and UNBOOKED are transparent, and statuses not listed use the
     * not-booked colour.
     */
    public int getBookingStatusBgColor() {
        int bgColor;

        switch (bookingStatus) {

            case UNKNOWN:
                bgColor = ContextCompat.getColor(App.instance(), android.R.color.transparent);
                break;

            case UNBOOKED:
                bgColor = ContextCompat.getColor(App.instance(), android.R.color.transparent);
                break;
            case BOOKED_PAID:

                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_paid);
                break;
            case BOOKED_UNPAID:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_unpaid);
                break;
            case BOOKED_PAID_USAGE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_paid_usage);
                break;
            case BOOKED_PAID_NON_USAGE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_paid_non_usage);
                break;
            case BOOKED_WAITLIST:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_waiting_list);
                break;
            default:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
        }

        return bgColor;
    }

    /**
     * Same mapping as getBookingStatusBgColor, except that UNKNOWN and UNBOOKED get the not-booked
     * colour instead of transparent.
     */
    public int getBookingStatusBgDetailColor() {
        int bgColor;

        switch (bookingStatus) {

            case UNKNOWN:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;

            case UNBOOKED:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
            case BOOKED_PAID:

                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_paid);
                break;
            case BOOKED_UNPAID:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_unpaid);
                break;
            case BOOKED_PAID_USAGE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_paid_usage);
                break;
            case BOOKED_PAID_NON_USAGE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_paid_non_usage);
                break;
            case BOOKED_WAITLIST:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_waiting_list);
                break;
            default:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
        }

        return bgColor;
    }


    /**
     * A positive waitListPos is appended to the waiting list label, so 3 gives the label followed
     * by " 3". Zero or below gives the plain on-waiting-list label.
     */
    public String getWaitingListPositionStatus() {

        String statusStr = waitListPos > 0 ?
                App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST) + " " + waitListPos :
                App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_ON_WAITING_LIST);

        return statusStr;
    }

    /**
     * When no places remain (slotsAvailable below 1) and waitListCount is 0 or more, shows the
     * wait label and count; 0 and 4 give the label followed by " 4". Otherwise shows available
     * over total, so 5 and 12 give "5 / 12".
     */
    public String getWaitingListCountString() {

        String entriesStr = slotsAvailable < 1 && waitListCount >= 0 ?
                App.instance().getResources().getString(R.string.GS_LIST_AVAILBADGE_WAIT) + " " + waitListCount :
                slotsAvailable + " / " + slotsTotal;

        return entriesStr;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Reads a booking response, in which bookedItem holds the activity, the chosen bookable item
     * and the booking flags. activity, bookableItem.id, bookableItems, bookingId, startTimeUTC, n,
     * wc, showCancel, showBook, showPay and payOption are required. A missing one is caught by the
     * outer catch, which prints it and keeps whatever fields were already set.
     */
    public void readFromBookingResponse(JSONObject bookedItem) {
        try {

            JSONObject activity = bookedItem.getJSONObject("activity");

            JSONArray bookableItems = activity.getJSONArray("bookableItems");

            BookableItem bookableItem = new BookableItem();
            String bookableItemId = bookedItem.getJSONObject("bookableItem").getString("id");

            try {
                // A missing startTimeUTC throws JSONException to the outer catch. endTimeUTC falls
                // back to 0 through optLong.
                Long startTimeUTC = bookedItem.getLong("startTimeUTC");
                Long endTimeUTC = bookedItem.optLong("endTimeUTC");
                // The boxed value comes from a primitive long, so it is never null and a slot is
                // created whenever the key parses.
                if (startTimeUTC != null) {


                    slot = new GSSlot();
                    slot.setStartTime(startTimeUTC);
                    slot.setEndTime(endTimeUTC);
                }
            }catch (NullPointerException e) {}
            // Each row is appended to bookableItems. For the row whose id matches the booked id,
            // the name is copied into bookableItem and attached to the slot. Setting j to the
            // count then ends the loop after that row, so rows after it are not added.
            int bookableItemsCount = bookableItems.length();
            for (int j = 0; j < bookableItemsCount; j++) {
                JSONObject bookableItemJson = bookableItems.getJSONObject(j);
                if (bookableItemJson.getString("id").equals(bookableItemId)) {
                    bookableItem.setId(bookableItemId);
                    bookableItem.setName(bookableItemJson.getString("n"));

                    getSlot().setBookableItem(bookableItem);

                    j = bookableItemsCount;
                }
                BookableItem row = new BookableItem(bookableItemJson);
                this.bookableItems.add(row);
            }

            // The numeric bookingId becomes the id string, so 1234 gives "1234".
            id = Integer.toString(bookedItem.getInt("bookingId"));
            title = activity.getString("n");

            try {
                String category = activity.getString("category");
                if (category.equals("activity")) {
                    categoryType = TYPE_ACTIVITY;
                    activityId = activity.getString("id");
                }

            } catch (JSONException e){

            }


            try {
                reservationId = activity.getString("reservationId");
            } catch (JSONException e){

            }

            description = activity.getString("wc");
            // resourceName is the matched row's name, or the new BookableItem's initial name when
            // no row matched.
            resourceName = bookableItem.getName();

            try {
                JSONObject activitySite = activity.getJSONObject("site");
                site = new ActivitySite(activitySite);
            } catch (JSONException e){

            }

            try {
                JSONObject activityType = activity.getJSONObject("type");
                type = new ActivityType(activityType);
            } catch (JSONException e){

            }

            try {
                duration = activity.getInt("d");
            } catch (JSONException e){

            }

            // imageURL is read first, then imgUrl. A value longer than 6 characters replaces the
            // current URL, so when both qualify imgUrl wins.
            try {
                String url = activity.getString("imageURL");
                if (url.length() > 6) {
                    imageURL = url;
                }

            } catch (JSONException | NullPointerException e){

            }

            try {
                String url = activity.getString("imgUrl");
                if (url.length() > 6) {
                    imageURL = url;
                }

            } catch (JSONException | NullPointerException e){

            }

            // Same price handling as readFromActivity; here the slot exists because startTimeUTC
            // parsed.
            try {
                String c =  activity.getString("price");
                if (c != null && c.length() > 0) {
                    priceDisplay = c;
                    if (c != null && getSlot() != null) {
                        String p = c.replace("£","");
                        getSlot().setPrice(Float.parseFloat(p));
                    }
                }

            } catch (JSONException | NumberFormatException e){

            }

            // The price description is always reset to the default resource text, whatever the
            // response holds.
            setPriceDescription(App.instance().getString(R.string.default_price_description));

            try {
                slotsTotal = activity.getInt("slotsTotal");
            } catch (JSONException e){

            }
            try {
                slotsAvailable = activity.getInt("slotsAvailable");
            } catch (JSONException e){

            }
            // optInt gives 0 when the key is missing, replacing the -1 defaults.
            // getWaitingListCountString then shows a wait count of 0 when no places remain.
            waitListCount = bookedItem.optInt("waitListCount", 0);
            waitListPos = bookedItem.optInt("waitListPos", 0);
            try {
                setStatusDesc(bookedItem.getString("statusDesc"));
            } catch (JSONException e){

            }

            // A missing status keeps the previous bookingStatus.
            try {

                bookingStatus = GSSessionStatusType.getFromString(bookedItem.getString("status"));
            } catch (JSONException e){

            }

            try {
                bookingRef = bookedItem.getInt("bookingRef");
            } catch (JSONException e){

            }
            showCancel = bookedItem.getBoolean("showCancel");
            showBook = bookedItem.getBoolean("showBook");
            showPay = bookedItem.getBoolean("showPay");
            // resetPrice and the enabled checks take their balances from this pay option.
            payOption = new GSPayOption(bookedItem.getJSONObject("payOption"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public boolean isShowBook() {
        return showBook;
    }

    public void setShowBook(boolean showBook) {
        this.showBook = showBook;
    }

    public boolean isShowPay() {
        return showPay;
    }

    public void setShowPay(boolean showPay) {
        this.showPay = showPay;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public ActivityType getType() {
        return type;
    }

    public void setType(ActivityType type) {
        this.type = type;
    }

    public GSSessionStatusType getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(GSSessionStatusType bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public int getWaitListPos() {
        return waitListPos;
    }

    public int getMyBookingId() {
        return myBookingId;
    }

    public void setMyBookingId(int myBookingId) {
        this.myBookingId = myBookingId;
    }

    public int getBookingRef() {
        return bookingRef;
    }

    public void setBookingRef(int bookingRef) {
        this.bookingRef = bookingRef;
    }

    public GSPayOption getPayOption() {
        return payOption;
    }

    public void setPayOption(GSPayOption payOption) {
        this.payOption = payOption;
    }

    /**
     * Builds a numeric day key in the site's zone from yyMdd: two year digits, the month unpadded
     * and a two-digit day. Month 3 day 5 therefore gives the year digits followed by 305. Any
     * failure, such as a missing slot, site or start time, returns 0.
     */
    public long getListSectionId () {
        long l = 0;
        try {

            DateFormat meridiemFromat = new SimpleDateFormat("yyMdd", Locale.getDefault());

            meridiemFromat.setTimeZone(site.getTimeZone());
            Date dateTime = new Date(slot.getStartTime());
            String day = meridiemFromat.format(dateTime);
            l = Long.valueOf(day);
        } catch (Exception e) {

        }

        return l;
    }

    /**
     * Weekday name plus the locale's default date format, both in the site's zone, joined by a
     * comma. Any failure returns an empty string.
     */
    public String getSectionTitle () {

        String s = "";

        try {
            SimpleDateFormat wdn = new SimpleDateFormat("EEEE");
            wdn.setTimeZone(site.getTimeZone());
            java.text.DateFormat df = java.text.DateFormat.getDateInstance();

            // The start time is passed to DateTimeUtil divided by 1000, in seconds rather than
            // milliseconds.
            String date = DateTimeUtil.getTimeZoneAdjustedDateString(df, site.getTimeZone(), slot.getStartTime()/1000);
            s= wdn.format(new Date(slot.getStartTime())) + ", " + date;
        }
        catch (Exception e){

        }
        return s;
    }

    public void setWaitListPos(int waitListPos) {
        this.waitListPos = waitListPos;
    }

    /**
     * Chooses a 24-hour or 12-hour pattern from the device setting. The 12-hour form has no AM/PM
     * marker; getMeridiem returns that part. A missing site or slot throws here.
     */
    public String getTimeForBookingsList(Context context) {
        String s = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm";
        java.text.SimpleDateFormat tf = new java.text.SimpleDateFormat(s, Locale.getDefault());
        tf.setTimeZone(getSite().getTimeZone());

        return tf.format(new Date(slot.getStartTime()));
    }

    /**
     * Same pattern choice, formatted through DateTimeUtil with the site's zone and the start time
     * in seconds. A missing site or slot throws.
     */
    public String getTimeForList(Context context) {
        String s = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm";
        java.text.SimpleDateFormat tf = new java.text.SimpleDateFormat(s, Locale.getDefault());

        return DateTimeUtil.getTimeZoneAdjustedDateString(tf, site.getTimeZone(), slot.getStartTime()/1000);




    }

    public String getMeridiem() {
        SimpleDateFormat meridiemFromat = new SimpleDateFormat("a", Locale.getDefault());
        meridiemFromat.setTimeZone(site.getTimeZone());
        Date dateTime = new Date(slot.getStartTime());
        return meridiemFromat.format(dateTime);
    }

    /**
     * Medium date with short time in the site's zone; null when formatting fails.
     */
    public String getDateAndTimeToDisplay() {
        String s = null;

        try {

            java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT);
            s  = DateTimeUtil.getTimeZoneAdjustedDateString(df, site.getTimeZone(), slot.getStartTime()/1000);
        } catch (Exception e) {

        }

        return s;

    }

    /**
     * Weekday name in the site's zone. Only NullPointerException is caught, and it gives null.
     */
    public String getDay(){
        String s=null;
        try {

            SimpleDateFormat wdn = new SimpleDateFormat("EEEE");
            wdn.setTimeZone(site.getTimeZone());
            s = wdn.format(new Date(slot.getStartTime()));
        }
        catch (NullPointerException e) {

        }
        return s;
    }

    public String getAvailabilityInfo() {
        // Fixed English text: 5 gives "5 available", and the unset default -1 gives "-1
        // available".
        return String.format("%d available", slotsAvailable);
    }

    public boolean isEnableLoyaltyInInterface() {
        return enableLoyaltyInInterface;
    }

    public void setEnableLoyaltyInInterface(boolean enableLoyaltyInInterface) {
        this.enableLoyaltyInInterface = enableLoyaltyInInterface;
    }

    public boolean isEnableCashlessInInterface() {
        return enableCashlessInInterface;
    }

    public void setEnableCashlessInInterface(boolean enableCashlessInInterface) {
        this.enableCashlessInInterface = enableCashlessInInterface;
    }

    /**
     * Splits the slot price: loyalty covers up to the full price, cashless covers up to what
     * remains, and priceToPay keeps the rest. Price 10, loyalty worth 4 and a cashless balance of
     * 20 give selectedLoyaltyValue 4, selectedCashLess 6 and priceToPay 0. The slot and its price
     * must be set. Any value given through setSelectedCashLess is replaced here, and the display
     * getters show only the stored results.
     */
    public void resetPrice() {

        priceToPay = getSlot().getPrice();


        if (this.isLoyaltyEnabled()) {

            // selectedLoyalty divided by the point value gives a currency amount, capped at the
            // price.
            double value = selectedLoyalty / payOption.getPointValue();
            selectedLoyaltyValue = (float) Math.min(value, priceToPay);

        } else  {
            selectedLoyaltyValue = 0;
        }

        if (this.isCashLessEnabled()) {
            // When loyalty covers nothing, cashless may cover the whole price; otherwise it covers
            // only what loyalty left.
            if (selectedLoyaltyValue == 0) {
                selectedCashLess = (float) Math.min(payOption.getSpendableCashlessValue(), priceToPay);
            } else {
                selectedCashLess = (float) Math.min(payOption.getSpendableCashlessValue(), priceToPay - selectedLoyaltyValue);
            }

        } else  {
            selectedCashLess = 0;
        }

        if (selectedLoyaltyValue >= 0) {
            priceToPay -= selectedLoyaltyValue;
        }

        if (selectedCashLess >=0) {
            priceToPay -= selectedCashLess;
        }
    }

    public boolean isCashLessEnabled() {

        return payOption != null && payOption.getSpendableCashlessValue() > 0 && isEnableCashlessInInterface();
    }

    public boolean isLoyaltyEnabled() {

        return payOption != null && payOption.getSpendablePoints() > 0 && isEnableLoyaltyInInterface();
    }

    /**
     * Formats the slot price as currency in the default locale's style; null when there is no slot
     * or price.
     */
    public String getPriceToDisplay() {
        String s;

        NumberFormat format = NumberFormat.getCurrencyInstance();
        // The currency is fixed to the UK's whatever the default locale, and only the number style
        // follows the locale.
        format.setCurrency(Currency.getInstance(Currency.getInstance(Locale.UK).getCurrencyCode()));

        if (getSlot() != null && getSlot().getPrice() != null) {
            Float price = getSlot().getPrice();
            s = format.format(price);
        } else {
            s = null;
        }

        return s;
    }

    public String getCashLessToDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(Currency.getInstance(Locale.UK).getCurrencyCode()));
        return format.format(selectedCashLess);
    }

    public String getLoyaltyToDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(Currency.getInstance(Locale.UK).getCurrencyCode()));
        return format.format(selectedLoyaltyValue);
    }

    public String getPriceToPayForDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(Currency.getInstance(Locale.UK).getCurrencyCode()));
        return format.format(priceToPay);
    }

    public String getTotalWorthOfPointsForDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(Currency.getInstance(Locale.UK).getCurrencyCode()));
        // Needs payOption set; with a null payOption this call throws.
        return format.format(getPayOption().getTotalValue());
    }

    public String getTotalCashLessToDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(Currency.getInstance(Locale.UK).getCurrencyCode()));
        return format.format(getPayOption().getCashlessValue());
    }

    public int getSelectedLoyalty() {
        return selectedLoyalty;
    }

    public void setSelectedLoyalty(int selectedLoyalty) {
        this.selectedLoyalty = selectedLoyalty;
    }

    public float getSelectedCashLess() {
        return selectedCashLess;
    }

    public void setSelectedCashLess(float selectedCashLess) {
        this.selectedCashLess = selectedCashLess;
    }

    public ActivitySite getSite() {
        return site;
    }

    public void setSite(ActivitySite site) {
        this.site = site;
    }

    public GSSlot getSlot() {
        return slot;
    }

    public void setSlot(GSSlot slot) {
        this.slot = slot;
    }

    public boolean isEnableLoyalty() {
        return enableLoyalty;
    }

    public void setEnableLoyalty(boolean enableLoyalty) {
        this.enableLoyalty = enableLoyalty;
    }

    public Integer getDuration() {
        return duration;
    }

    /**
     * Prefers the stored duration in minutes and falls back to the slot's times. It then formats
     * the result as hours and minutes, hours alone, or minutes alone through string resources.
     */
    public String getDurationToDisplay() {

        int d = 0;
        if (duration != null) {
            d = duration.intValue();
        } else if (d == 0 && getSlot().getStartTime() != null && getSlot().getEndTime() != null) {
            // Minutes between the slot times plus one, so 10:00 to 10:59 is 59 minutes and gives
            // 60. The int cast applies to the millisecond difference before the division.
            d = (int)(getSlot().getEndTime() - getSlot().getStartTime())/60000 + 1;
        }

        String s;

        // 0 means no duration is known, and the result is null.
        if (d == 0) {
            s = null;
        } else if (d >= 60) {
            int min = d % 60;
            if (min > 1) {
                s = String.format(App.instance().getString(R.string.course_duration_hr_min), d/60, min);
            } else {
                s = String.format(App.instance().getString(R.string.course_duration_hr), d / 60);
            }
        } else {
            // Under an hour, so 45 gives the minute text with 45.
            s = String.format(App.instance().getString(R.string.course_duration_min), d);

        }

        return s;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
