/*
 * Holds one bookable session from a schedule: its identifiers, text, price, capacity and
 * waiting-list figures, the user's booking status, and the site and time slot it belongs to.
 * readIO fills these fields from a JSON object. Along the way it derives the duration, the free
 * places and a formatted price, and it leaves fields at their defaults when optional keys are
 * missing. The other methods turn this state into display text, colours and drawables, either by
 * switching on bookingStatus or by formatting the slot's start time in the site's time zone. The
 * class carries the Parceler annotation, and the parcelable wrapper copies its fields.
 */
package com.albelix.blClass.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.albelix.gsActivity.entity.ActivityType;
import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.tckempen.R;

import de.fenvemex.android.utils.DateTimeUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class BLScheduleItem implements JSONReadable
{
    public static final String PARCEL_KEY = "BLScheduleItem_PARCEL_KEY";

    public String                id;
    public String                title;
    public String                description;
    public String                imageURL;
    private String               resourceName;
    private String               statusText;
    private String               priceRange;
    private String               priceToDisplay;
    private String               priceDescription;
    public  boolean              showCancel;
    public  boolean              showBook;
    public  boolean              showPay;
    private String               statusDesc;
    private ActivityType         type;
    /**
     * Stays UNKNOWN until readIO sets it from the server's status string.
     */
    public  BLSessionStatusType  bookingStatus  = BLSessionStatusType.UNKNOWN;
    /**
     * Defaults to -1, but readIO overwrites it with optInt, which gives 0 when the key is missing.
     */
    public  int                  waitListPos = -1;
    private String               bookingId;
    private int                  bookingRef;
    public  String               shortDescription;
    /**
     * site and slot start as empty objects, so readIO can call their setters without null checks.
     */
    public  BLSite               site = new BLSite();
    private BLSlot               slot = new BLSlot();
    public  String               bookedResourceName;
    public  boolean              reqPay;
    private String               summary;
    /**
     * Starts as an empty list rather than null; readIO does not fill it.
     */
    private List<BookableItem>   bookableItems = new ArrayList<>();
    private String               activityId;
    private String               timeSlotId;
    public  int                  slotsTotal;
    public  int                  slotsBooked;
    /**
     * -1 means unknown. readIO replaces it only when Capacity is above zero, and
     * getAvailabilityInfo returns null while it is still -1.
     */
    public  int                  slotsAvailable = -1;
    /**
     * Defaults to -1, but readIO always assigns it, using 0 when NumberOnWaitingList is missing.
     */
    public  int                  waitListCount = -1;
    public  boolean              waitingListEnabled;
    /**
     * Length of the slot in whole minutes; it stays null when either the start or the end time is
     * missing.
     */
    public  Integer              duration;

    private String  reservationId;

    /**
     * Creates an item with all defaults; the parcel reader uses it and then sets each field.
     */
    public BLScheduleItem() { super(); }

    /**
     * A JSONException from a required key propagates, so no item is built.
     */
    public BLScheduleItem(JSONObject in) throws IOException, JSONException
    {
        readIO(in);
    }

    /**
     * Mirrors the server's ShowBook flag.
     */
    public boolean allowsBooking()
    {
        return showBook;
    }

    public boolean allowsCancelling() { return  showCancel;    }

    /**
     * Keys read with getString, getInt or getBoolean outside a try (InstanceID, TimeslotID,
     * ActivityName, ActivityID, ActivityDescription, Capacity, ShowCancel, ShowBook, ShowPay,
     * UserBookingStatusMsg, UserBookingStatus, PaymentRequired) throw JSONException when absent.
     * That ends the read with the earlier fields already set. The method is final, so the
     * constructor's call cannot reach a subclass override.
     */
    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException
    {
        id = in.getString("InstanceID");
        timeSlotId = in.getString("TimeslotID");

        title = in.getString("ActivityName");
        activityId = in.getString("ActivityID");
        // ActivityDescription fills both shortDescription and description, and ActivityName fills
        // both title and bookedResourceName.
        shortDescription  = in.getString("ActivityDescription");
        description = in.getString("ActivityDescription");
        bookedResourceName = in.getString("ActivityName");

        try
        {
            // A JSON null, a missing key or an empty StaffName all leave resourceName null.
            if (!in.isNull("StaffName")) {
                resourceName = in.getString("StaffName");
                if (resourceName.length() == 0) {
                    resourceName = null;
                }
            }
        }
        catch (JSONException e){};

        // Both ClubName and ClubID must be present before either is set on the site. A missing
        // ClubTimezone on its own only leaves the site's zone unset, and an unrecognised zone id
        // yields GMT, as TimeZone.getTimeZone does.
        try {
            String siteName = in.getString("ClubName");
            String siteId = in.getString("ClubID");

            site.setName(siteName);
            site.setId(siteId);

            try {
                String timeZoneString  = in.getString("ClubTimezone");
                TimeZone tz = TimeZone.getTimeZone(timeZoneString);
                site.setTimeZone(tz);
            }
            catch (JSONException | NullPointerException e) {}
        }
        catch (JSONException e) {}

        // The start time is parsed as UTC with milliseconds and a literal Z. Text that does not
        // match is logged, and the slot keeps no start time. Only NullPointerException is caught
        // here, so a missing StartTimeUTC key throws JSONException out of readIO.
        try {
            String startTimeUTC = in.getString("StartTimeUTC");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = sdf.parse(startTimeUTC);
                new Date();
                slot.setStartTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e){}

        try {
            // Parsed in the same way as the start time, with the same handling of a missing key or
            // bad text.
            String endTimeUTC = in.getString("EndTimeUTC");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = sdf.parse(endTimeUTC);
                slot.setEndTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e){}

        // Whole minutes between start and end: a slot from 10:00 to 11:30 gives 5,400,000 ms / 60
        // / 1000 = 90.
        if (slot.getStartTime() != null && slot.getEndTime() != null){

            duration = (int) (slot.getEndTime().getTime() - slot.getStartTime().getTime()) / 60 / 1000;
        }

        // The price string has its pound sign removed, is parsed as a double, stored on the slot
        // and formatted to two decimals; for example, "£7.5" becomes 7.5 and the display text "£
        // 7.50". An empty or missing price leaves both unset.
        try {
            String c = in.getString("Price");
            if (c != null && c.length() > 0 ) {
                if (c != null && getSlot() != null) {
                    String p = c.replace("£", "");
                    getSlot().setPrice( Double.parseDouble(p) );
                    DecimalFormat df = new DecimalFormat("0.00");
                    df.setMaximumFractionDigits(2);
                    this.priceToDisplay = "£ " + df.format((getSlot().getPrice())).toString();
                }
            }
        }
        catch (JSONException e){};

        // The ActivityType gets the server's name and a fixed id of "0"; a missing type key leaves
        // type null.
        try {
            String typeName = in.getString("type");
            type = new ActivityType();
            type.setName(typeName);
            type.setId("0");
        }
        catch (JSONException e){};

        try {
            reservationId = in.getString("reservationId");
        }
        catch (JSONException e){};

        // Capacity 20 with 15 bookings gives slotsAvailable 5. Capacity 0 skips NumberOfBookings,
        // leaving slotsBooked at 0 and slotsAvailable at -1.
        slotsTotal = in.getInt("Capacity");
        if (slotsTotal > 0) {
            slotsBooked = in.getInt("NumberOfBookings");
            slotsAvailable = slotsTotal - slotsBooked;
        }

        // optInt gives 0 for a missing key, so a missing NumberOfReservations sets waitListPos to
        // 0 rather than -1.
        waitListPos = in.optInt("NumberOfReservations");
        waitingListEnabled = in.optBoolean("WaitingListEnabled");
        waitListCount      = in.optInt("NumberOnWaitingList", 0);

        showCancel = in.getBoolean("ShowCancel");
        showBook = in.getBoolean("ShowBook");
        showPay = in.getBoolean("ShowPay");

        // statusText and statusDesc both come from UserBookingStatusMsg.
        statusText = in.getString("UserBookingStatusMsg");
        bookingStatus = BLSessionStatusType.getFromString(in.getString("UserBookingStatus"));
        // Any failure leaves bookingId null.
        try{
            bookingId = in.getString("UserBookingId");
        }catch (Exception e){

        }

        try {
            setStatusDesc(in.getString("UserBookingStatusMsg"));
        }
        catch (JSONException e){}

        reqPay = in.getBoolean("PaymentRequired");


        // priceDescription is always set to the app's default string, read through the App
        // singleton.
        setPriceDescription(App.instance().getString(R.string.default_price_description));

    }

    /**
     * Returns null for any status other than BOOKED, BOOKED_WAITLIST and OVERLAP.
     */
    public String getBookingStatusDisplayShortName() {
        String displayStr = null;

        switch (bookingStatus) {
            case BOOKED:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID);
                break;
            case BOOKED_WAITLIST:
                displayStr = App.instance().getResources()
                        .getString(R.string.bl_status_listdisplayname_booked_on_waiting_list);
                break;
            case OVERLAP:
                displayStr = App.instance().getResources().getString(R.string.bl_status_listdisplayname_overlap);
                break;

        }

        return displayStr;
    }

    /**
     * Unlike the short name, every status gets text here: BOOKED, BOOKED_WAITLIST, OVERLAP and
     * UNKNOWN have their own, and any other status uses the unbooked text.
     */
    public String getBookingStatusDisplayName() {
        String displayStr;
        switch (bookingStatus) {
            case BOOKED:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID);
                break;
            case BOOKED_WAITLIST:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_WAITING_LIST);
                break;
            case OVERLAP:
                displayStr = App.instance().getResources().getString(R.string.bl_status_listdisplayname_overlap);
                break;
            case UNKNOWN:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNKNOWN);
                break;
            default:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNBOOKED);
                break;
        }
        return displayStr;
    }

    /**
     * Only BOOKED, BOOKED_WAITLIST and OVERLAP get a coloured drawable; every other status maps to
     * the transparent one.
     */
    public int getBookingStatusBgResource() {
        int bgColor;

        switch (bookingStatus) {
            case BOOKED:
                bgColor = R.drawable.gs_list_slots_green_bg;
                break;
            case BOOKED_WAITLIST:
                bgColor = R.drawable.gs_list_slots_blue_bg;
                break;
            case OVERLAP:
                bgColor = R.drawable.bl_list_slots_orange_bg;
                break;
            case UNKNOWN:
                bgColor = R.drawable.bl_list_transparent;
                break;
            case AVAILABLE:
                bgColor = R.drawable.bl_list_transparent;
                break;
            case NONE:
                bgColor = R.drawable.bl_list_transparent;
                break;
            default:
                bgColor = R.drawable.bl_list_transparent;
                break;
        }

        return bgColor;
    }

    /**
     * Returns a resolved colour value, not a resource id. NONE has its own colour, while OVERLAP
     * and any status not listed share the not-booked colour.
     */
    public int getBookingStatusBgColor() {
        int bgColor;

        switch (bookingStatus) {
            case BOOKED:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_paid);
                break;
            case BOOKED_WAITLIST:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_waiting_list);
                break;
            case OVERLAP:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
            case UNKNOWN:
                bgColor = ContextCompat.getColor(App.instance(), android.R.color.transparent);
                break;
            case AVAILABLE:
                bgColor = ContextCompat.getColor(App.instance(), android.R.color.transparent);
                break;
            case NONE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_paid_non_usage);
                break;
            default:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
        }

        return bgColor;
    }

    /**
     * Detail-view colours: OVERLAP gets its own colour here, and UNKNOWN, AVAILABLE, NONE and any
     * other status fall back to the not-booked colour.
     */
    public int getBookingStatusBgDetailColor() {
        int bgColor;

        switch (bookingStatus) {
            case BOOKED:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_paid);
                break;
            case BOOKED_WAITLIST:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_waiting_list);
                break;
            case OVERLAP:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_overlap);
                break;
            case UNKNOWN:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
            case AVAILABLE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
            case NONE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
            default:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
        }

        return bgColor;
    }

    /**
     * A positive position is appended to the label, so position 3 gives the waiting-list label
     * followed by " 3". A position of 0 or below shows the generic on-waiting-list text instead.
     */
    public String getWaitingListPositionStatus(){
        return waitListPos > 0?
                App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST) + " " + this.waitListPos :
                App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_ON_WAITING_LIST);
    }

    /**
     * Cases are checked in this order. First, a waiting-list booking with places free shows "free
     * / total". Next, if the waiting list is enabled and either people are waiting or the session
     * is full, it shows the wait label and the count. Next, a BOOKED item gives null. Anything
     * else shows "free / total". For example, 0 free, 0 waiting and the list enabled gives the
     * wait label followed by " 0".
     */
    public String getWaitingListCountString()
    {
        if (this.bookingStatus == BLSessionStatusType.BOOKED_WAITLIST && this.slotsAvailable > 0) {
            return slotsAvailable + " / " + slotsTotal;
        }
        else if (((this.waitListCount == 0 && this.slotsAvailable == 0) || this.waitListCount > 0) && this.waitingListEnabled)
        {
            return App.instance().getResources().getString(R.string.GS_LIST_AVAILBADGE_WAIT) + " " + this.waitListCount;
        }
        else if (bookingStatus == BLSessionStatusType.BOOKED)
        {
            return null;
        }
        else{
            return slotsAvailable + " / " + slotsTotal;
        }

    }

    /**
     * Red when anyone is waiting or no place is left, grey otherwise; a waiting-list booking with
     * free places is grey either way.
     */
    public int getAvailabilityBgDrawable(){
        return bookingStatus == BLSessionStatusType.BOOKED_WAITLIST && this.slotsAvailable > 0 ?
                R.drawable.gs_list_slots_grey_bg :
                (waitListCount > 0 || slotsAvailable == 0)? R.drawable.gs_list_slots_red_bg : R.drawable.gs_list_slots_grey_bg;

    }

    /**
     * Takes the zone from the slot, whereas the formatting methods below use the site's zone.
     */
    public TimeZone getTimeZone(){
        return slot.getSiteTimezone();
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

    public BLSessionStatusType getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(BLSessionStatusType bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public int getWaitListPos() {
        return waitListPos;
    }

    public String getMyBookingId() {
        return this.bookingId;
    }

    public void setBookingId(String myBookingId) {
        this.bookingId = myBookingId;
    }

    public int getBookingRef() {
        return bookingRef;
    }

    public void setBookingRef(int bookingRef) {
        this.bookingRef = bookingRef;
    }

    /**
     * Formats the start day in the site's zone as year, month and day digits and parses the result
     * as a number, so items on the same local day share a key. Any failure, such as a missing
     * start time, returns 0.
     */
    public long getListSectionId()
    {
        long l = 0;
        try {
            DateFormat meridiemFromat = new SimpleDateFormat("yyMdd", Locale.getDefault());
            meridiemFromat.setTimeZone(site.getTimeZone());
            String day = meridiemFromat.format(slot.getStartTime());
            l = Long.valueOf(day);
        }
        catch (Exception e)
        {

        }
        return l;
    }

    /**
     * The weekday and the date are both adjusted to the site's zone. Any failure gives an empty
     * string.
     */
    public String getSectionTitle()
    {
        // The result is the full weekday name, a comma and the date in the default date style.
        String s = "";
        try {
            SimpleDateFormat wdn = new SimpleDateFormat("EEEE");
            DateFormat df = DateFormat.getDateInstance();
            String date = DateTimeUtil.getTimeZoneAdjustedDateString(df, site.getTimeZone(), slot.getStartTime());
            wdn.format(slot.getStartTime());
            s = DateTimeUtil.getTimeZoneAdjustedDateString(wdn, site.getTimeZone(), slot.getStartTime()) + ", " + date;
        }
        catch (Exception e){}
        return s;
    }

    public void setWaitListPos(int waitListPos) {
        this.waitListPos = waitListPos;
    }

    /**
     * The pattern follows the device's 24-hour setting. The 12-hour form carries no AM/PM marker,
     * and getMeridiem supplies it separately.
     */
    public String getTimeForBookingsList(Context context) {
        String s = "";

        if (android.text.format.DateFormat.is24HourFormat(context)) {
            s= "HH:mm";

        } else{
            s = "hh:mm";


        }

        SimpleDateFormat tf = new SimpleDateFormat(s, Locale.getDefault());
        tf.setTimeZone(getSite().getTimeZone());
        return tf.format(slot.getStartTime());
    }

    /**
     * Uses the same pattern choice as getTimeForBookingsList, but DateTimeUtil adjusts for the
     * site's zone instead of setTimeZone.
     */
    public String getTimeForList(Context context)
    {
        String s = "";

        if (android.text.format.DateFormat.is24HourFormat(context)) {
            s= "HH:mm";

        } else{
            s = "hh:mm";


        }

        SimpleDateFormat tf = new SimpleDateFormat(s, Locale.getDefault());
        return DateTimeUtil.getTimeZoneAdjustedDateString(tf, this.site.getTimeZone(), this.slot.getStartTime());
    }

    /**
     * Returns the AM/PM marker of the start time in the site's zone and the default locale.
     */
    public String getMeridiem()
    {
        SimpleDateFormat meridiemFromat = new SimpleDateFormat("a", Locale.getDefault());
        meridiemFromat.setTimeZone(site.getTimeZone());
        return meridiemFromat.format(slot.getStartTime());
    }

    /**
     * Medium date with short time in the site's zone; returns null on any failure, such as a
     * missing start time.
     */
    public String getDateAndTimeToDisplay(){
        String s = null;

        try {
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            s = DateTimeUtil.getTimeZoneAdjustedDateString(df, site.getTimeZone(), slot.getStartTime());

        } catch (Exception e) {}

        return s;
    }

    /**
     * Full weekday name of the start time in the site's zone; returns null if formatting throws a
     * NullPointerException.
     */
    public String getDay(){
        String s = null;
        try
        {
            SimpleDateFormat wdn = new SimpleDateFormat("EEEE", Locale.getDefault());
            wdn.setTimeZone(site.getTimeZone());
            s = wdn.format(slot.getStartTime());
        }
        catch (NullPointerException e) {}

        return s;
    }

    /**
     * Builds "available of total", then adds the waiting-list count when it is known and the list
     * is enabled, joining the lines with a newline. Returns null while slotsAvailable is still -1.
     */
    public String getAvailabilityInfo(){

        List<String> ss = new ArrayList<>();
        if(this.slotsAvailable != -1)
        {
            ss.add(String.format(App.instance().getString(R.string.GS_DETAILVIEW_AVAILABLE_TEXT), this.slotsAvailable, this.slotsTotal));
            if (this.waitListCount != -1 && this.isWaitingListEnabled()) {
                ss.add(String.format(App.instance().getString(R.string.GS_DETAILVIEW_WAITLIST_TEXT), this.waitListCount));
            }
        }

        return ss.size() > 0? TextUtils.join("\n", ss) : null;
    }

    /**
     * Formats the slot price as pounds in the default locale's currency layout, and returns null
     * when there is no price. getPriceDisplay returns the string built in readIO instead.
     */
    public String getPriceToDisplay(){
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(Currency.getInstance(Locale.UK).getCurrencyCode()));

        String s = null;
        if (getSlot() != null && getSlot().getPrice() != null) {
            Double price=  getSlot().getPrice();
            s = format.format(price);
        }

        return  s;
    }

    public BLSite getSite() {
        return site;
    }

    public void setSite(BLSite site) {
        this.site = site;
    }

    /**
     * Returns the text prepared by readIO, or null if no price was read.
     */
    public String getPriceDisplay(){
       return this.priceToDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceToDisplay = priceDisplay;
    }

    public List<BookableItem> getBookableItems() {
        return bookableItems;
    }

    public void setBookableItems(List<BookableItem> bookableItems) {
        this.bookableItems = bookableItems;
    }

    public BLSlot getSlot() {
        return slot;
    }

    public void setSlot(BLSlot slot) {
        this.slot = slot;
    }

    public Integer getDuration() {
        return duration;
    }

    /**
     * Uses the stored duration if there is one; otherwise end minus start plus one minute, and 0
     * gives null. For example, 45 uses the minutes format with 45, and 90 uses the
     * hours-and-minutes format with 1 and 30. 120 and 61 both use the hours-only format
     * (remainders 0 and 1 are not above 1), giving 2 and 1.
     */
    public String getDurationToDisplay() {
        int d = 0;

        if (duration != null) {
            d = duration;
        }
        else if (d ==0) {
            if (getSlot().getStartTime() != null && getSlot().getEndTime() != null){
                d = (int) (getSlot().getEndTime().getTime() - getSlot().getStartTime().getTime()
                        ) / 60 / 1000 + 1;
            }
        }

        String s = d == 0 ? null :
                (d >= 60 ? (((d % 60) > 1) ?
                        String.format(App.instance().getString(R.string.course_duration_hr_min),
                                d / 60 , d % 60)
                        :
                        String.format(App.instance().getString(R.string.course_duration_hr),
                                d/60))
                        : String.format(App.instance().getString(R.string.course_duration_min),
                        d));

        return s;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Returns the same field as getMyBookingId.
     */
    public String getBookingId() {
        return bookingId;
    }

    public String getTimeSlotId() {
        return timeSlotId;
    }

    public void setTimeSlotId(String timeSlotId) {
        this.timeSlotId = timeSlotId;
    }

    public int getSlotsTotal() {
        return slotsTotal;
    }

    public int getSlotsBooked() {
        return slotsBooked;
    }

    public int getWaitListCount() {
        return waitListCount;
    }

    public boolean isWaitingListEnabled() {
        return waitingListEnabled;
    }
}
