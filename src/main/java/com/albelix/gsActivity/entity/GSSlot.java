/*
 * Models one bookable time slot and turns its state into display values. readIO fills the slot
 * status, start time, price, price description and payment flag from a JSON object. The other
 * fields come in through setters, including those called by the companion Parcelable class. Two
 * enums drive the display: slotStatus picks the slot's background and text colours, and
 * bookingStatus picks status strings and a status background, all read from the app's resources
 * via App.instance(). Times are stored in seconds, multiplied by 1000 before formatting, and
 * formatted in the time zone of the activity's site.
 */
package com.albelix.gsActivity.entity;

import android.content.Context;

import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.tckempen.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * BEAN serialization makes Parceler copy the object through getter and setter pairs. slotStatus
 * has only an int setter, setStatus, so it is not among the copied properties.
 */
@Parcel(Parcel.Serialization.BEAN)
public class GSSlot implements JSONReadable {
    /**
     * Public key constant; nothing in this class reads it.
     */
    public static final String GS_SLOT_PARCEL_KEY = "GS_SLOT_PARCEL_KEY";
    private int bookingRef;
    private int bookingId;
    /**
     * Set only by setStatus from the numeric JSON status, and read by the two slot colour methods.
     */
    private GsActivitySlotStatus slotStatus;
    private String bookingStatusText;

    private String displayText;

    /**
     * Held in seconds since the epoch; every formatter multiplies by 1000, so 90 becomes 90000 ms.
     */
    private Long startTime;
    private Long endTime;
    private BookableItem bookableItem;
    private String bookableItemId;
    private boolean paymentRequired;

    private String statusTitle;
    private GsActivityBookingStatus bookingStatus;
    private String statusDesc;

    private String priceDesc;
    private Currency currency;

    /**
     * Null when no price was parsed; the companion Parcelable class keeps that null through a -1
     * marker.
     */
    private Float price;
    private boolean showCancel;
    private boolean showBook;
    private  boolean showPay;
    private  boolean attended;
    private String priceToDisplay;
    private String amPm;
    private GSScheduleItem activity;
    /**
     * Stored and copied, but the formatting methods below take the zone from
     * getActivity().getSite() instead of this field.
     */
    private TimeZone siteTimezone;


    public String getPriceDesc() {
        return priceDesc;
    }

    // Ignores empty values and the literal "null"
    public void setPriceDesc(String priceDesc) {
        // Unlike setStatusDesc, a rejected value here keeps the earlier description instead of
        // clearing it, so "" after "5 EUR" leaves "5 EUR".
        if(priceDesc != null && priceDesc.length() > 0 && !priceDesc.equals("null"))
            this.priceDesc = priceDesc;
    }

    public boolean isShowPay() {
        return showPay;
    }

    public void setShowPay(boolean showPay) {
        this.showPay = showPay;
    }

    public boolean isShowBook() {
        return showBook;
    }

    public void setShowBook(boolean showBook) {
        this.showBook = showBook;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public boolean isAttended() {
        return attended;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }

    public int getBookingId(){ return bookingId; }
    public void setBookingId(int bookingId){this.bookingId=bookingId;}

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    /**
     * GS_ACTIVITY_NOT_BOOKED has no key in bookingStatusAr, so it can only arrive through
     * setBookingStatus or a parcel; the display switches handle it in their default branches.
     */
    public enum GsActivityBookingStatus{
        GS_ACTIVITY_NOT_BOOKED,
        GS_ACTIVITY_BOOKING_UNKNOWN,
        GS_ACTIVITY_BOOKED_UNPAID,
        GS_ACTIVITY_BOOKED_PAID,
        GS_ACTIVITY_WAITING_LIST,
        GS_ACTIVITY_PAID_USAGE,
        GS_ACTIVITY_PAID_NON_USAGE
    }


    public GsActivityBookingStatus getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(GsActivityBookingStatus bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }


    // Maps the booking status text from the server to the status enum
    HashMap<String,GsActivityBookingStatus> bookingStatusAr = new HashMap<String, GsActivityBookingStatus>(){{
        // The double-brace initializer builds a fresh anonymous HashMap subclass for each GSSlot.
        // Keys must match the server text exactly, including case.
        put("Unknown",GsActivityBookingStatus.GS_ACTIVITY_BOOKING_UNKNOWN);
        put("BookedPaid",GsActivityBookingStatus.GS_ACTIVITY_BOOKED_PAID);
        put("BookedUnpaid",GsActivityBookingStatus.GS_ACTIVITY_BOOKED_UNPAID);
        put("BookedWaitingList",GsActivityBookingStatus.GS_ACTIVITY_WAITING_LIST);
        put("BookedPaidUsage",GsActivityBookingStatus.GS_ACTIVITY_PAID_USAGE);
        put("BookedPaidNonUsage",GsActivityBookingStatus.GS_ACTIVITY_PAID_NON_USAGE);
    }};


    public enum GsActivitySlotStatus{
        GS_ACTIVITY_SLOT_UNAVAILABLE,
        GS_ACTIVITY_SLOT_AVAILABLE,
        GS_ACTIVITY_SLOT_BOOKED_BY_ME,
        GS_ACTIVITY_SLOT_UNAVAILABLE_BY_EXCEPTION
    }

    public GSSlot() {}
    /**
     * JSON errors are printed and swallowed, and fields set before the failing key keep their
     * values. For example, if "pd" is missing, status, start time and price are set, but
     * paymentRequired stays false.
     */
    public GSSlot(JSONObject in){
        try{
            readIO(in);
        }catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void readIO(JSONObject in) throws IOException,JSONException{
        // "s" is the numeric slot status and goes through setStatus; a missing key throws before
        // anything else is set.
        setStatus(in.getInt("s"));
        // "sUTC" is stored as given; the formatters treat it as seconds.
        setStartTime(in.getLong("sUTC"));
        // "p" is optional: a missing key throws a JSONException that is caught here, leaving price
        // and currency null.
        try {
            String c = in.getString("p");
            setPriceFromString(c);
        }catch (JSONException e){
        }

        // "pd" is required: its absence throws out of readIO before "rp" is read.
        setPriceDesc(in.getString("pd"));

        paymentRequired = in.getBoolean("rp");
    }

    public void setStatus(int status) {
        // Codes 0 to 3 map to their enum values; any other code, such as -1 or 4, falls back to
        // unavailable.
        switch (status) {
            case 0:
                slotStatus = GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE;
                break;
            case 3:
                slotStatus = GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE_BY_EXCEPTION;
                break;
            case 1:
                slotStatus = GsActivitySlotStatus.GS_ACTIVITY_SLOT_AVAILABLE;
                break;
            case 2:
                slotStatus = GsActivitySlotStatus.GS_ACTIVITY_SLOT_BOOKED_BY_ME;
                break;
            default:
                slotStatus = GsActivitySlotStatus.GS_ACTIVITY_SLOT_UNAVAILABLE;
                break;
        }
    }

    public void setBookingStatusText(String bookingStatusText){

        // Scans every entry, and a match sets bookingStatus. Text that matches no key, including
        // null, leaves bookingStatus unchanged, while the raw text is stored either way.
        Iterator<Map.Entry<String, GsActivityBookingStatus>> itr = bookingStatusAr.entrySet().iterator();
        while(itr.hasNext()) {
            Map.Entry<String, GsActivityBookingStatus> entry = itr.next();
            String key = entry.getKey();
            if (key.equals(bookingStatusText)){
                bookingStatus = entry.getValue();
            }

        }

        this.bookingStatusText = bookingStatusText;

    }
    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }


    /**
     * The colour is chosen by slotStatus and looked up from app resources on every call.
     */
    public int getBgColor(){
        int bgColour;
        switch (slotStatus){
            case GS_ACTIVITY_SLOT_UNAVAILABLE:
                bgColour = App.instance().getResources().getColor(R.color.slot_picker_slot_bg_unavailable);
                break;
            case GS_ACTIVITY_SLOT_AVAILABLE:
                bgColour = App.instance().getResources().getColor(R.color.slot_picker_slot_bg_available);
                break;
            case GS_ACTIVITY_SLOT_BOOKED_BY_ME:
                bgColour = App.instance().getResources().getColor(R.color.slot_picker_slot_bg_booked_by_me);
                break;
            case GS_ACTIVITY_SLOT_UNAVAILABLE_BY_EXCEPTION:
                bgColour = App.instance().getResources().getColor(R.color.slot_picker_slot_bg_unavailable_by_exception);
                break;
            default:
                bgColour = App.instance().getResources().getColor(R.color.slot_picker_slot_bg_default);
                break;
        }

        return bgColour;
    }
    /**
     * Text is white on available and booked-by-me slots and dark grey on every other status.
     */
    public int getForegroundColor(){
        int tColour;
        switch (slotStatus){
            case GS_ACTIVITY_SLOT_UNAVAILABLE:
                tColour = App.instance().getResources().getColor(R.color.dark_grey);
                break;
            case GS_ACTIVITY_SLOT_AVAILABLE:
                tColour = App.instance().getResources().getColor(R.color.white);
                break;
            case GS_ACTIVITY_SLOT_BOOKED_BY_ME:
                tColour = App.instance().getResources().getColor(R.color.white);
                break;
            case GS_ACTIVITY_SLOT_UNAVAILABLE_BY_EXCEPTION:
                tColour = App.instance().getResources().getColor(R.color.dark_grey);
                break;
            default:
                tColour = App.instance().getResources().getColor(R.color.dark_grey);
                break;
        }
        return tColour;
    }

    public GsActivitySlotStatus getSlotStatus() {
        return slotStatus;
    }

    public BookableItem getBookableItem() {
        return bookableItem;
    }

    public void setBookableItem(BookableItem bookableItem) {
        this.bookableItem = bookableItem;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getBookableItemId() {
        return bookableItemId;
    }

    public void setBookableItemId(String bookableItemId) {
        this.bookableItemId = bookableItemId;
    }

    public int getBookingRef() {
        return bookingRef;
    }

    public void setBookingRef(int bookingRef) {
        this.bookingRef = bookingRef;
    }

    public boolean isPaymentRequired() {
        return paymentRequired;
    }

    public void setPaymentRequired(boolean paymentRequired) {
        this.paymentRequired = paymentRequired;
    }

    public String getBookingStatusText() {
        return bookingStatusText;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        if(statusDesc != null && !statusDesc.equals("null"))
            this.statusDesc = statusDesc;
        else this.statusDesc = null;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        if(price == null)
            this.price = null;
        else
            this.price = price;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getDateAndTimeToDisplay() {
        String prefix = "";

        try {

            // The date pattern follows the device's date settings.
            SimpleDateFormat dateFormat = (SimpleDateFormat) android.text.format.DateFormat.getDateFormat(App.instance());
            dateFormat.toLocalizedPattern();
            // Formats in the site's zone, so the date shown is the site's local date rather than
            // the device's.
            dateFormat.setTimeZone(getActivity().getSite().getTimeZone());

            String date = dateFormat.format(new java.util.Date(startTime*1000));

            // A 12-hour clock with an AM/PM marker is used unless the device is set to 24-hour
            // time.
            String timePattern = "hh:mm a";
            if (android.text.format.DateFormat.is24HourFormat(App.instance()))
                timePattern = "HH:mm";

            SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);
            timeFormat.setTimeZone(getActivity().getSite().getTimeZone());
           String time = timeFormat.format(new java.util.Date(startTime*1000));

            prefix = date + " " + time;
        }
        catch(Exception e) {
        }


        // Any exception along the way, such as a null activity or null startTime, leaves the empty
        // prefix as the result.
        return prefix;
    }

    public String getDayOfTheWeek() {
        // "EEEE" gives the full weekday name in the default locale; there is no try block here, so
        // exceptions reach the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        sdf.setTimeZone(getActivity().getSite().getTimeZone());
        String strDate = sdf.format(new java.util.Date(startTime * 1000));
        return strDate;


    }

    /**
     * The caller picks the zone; the method returns null when the pattern is invalid or startTime
     * is null.
     */
    public String getDateWithFormat(String format, TimeZone timeZone) {
        String strDate = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(timeZone);
            strDate = sdf.format(new java.util.Date(startTime * 1000));
        }
        catch(Exception e){

        }
        return strDate;



    }


    public String getTimeForList(Context context) {

        // The 12-hour pattern here carries no AM/PM marker; getMeridiem supplies it separately.
        String timePattern = "hh:mm";
        if (android.text.format.DateFormat.is24HourFormat(context))
            timePattern = "HH:mm";

        SimpleDateFormat tf = new SimpleDateFormat(timePattern, Locale.getDefault());
        tf.setTimeZone(getActivity().getSite().getTimeZone());

        String time = tf.format(new java.util.Date(startTime * 1000));

        return time;
    }

    public String getMeridiem(){
        // The pattern "a" yields only the AM/PM marker in the default locale, in the site's zone.
        DateFormat meridiemFromat = new SimpleDateFormat("a", Locale.getDefault());
        meridiemFromat.setTimeZone(getActivity().getSite().getTimeZone());
        java.util.Date dateTime = new java.util.Date(startTime * 1000);
        return meridiemFromat.format(dateTime);
    }

    public TimeZone getSiteTimezone() {
        return siteTimezone;
    }

    public void setSiteTimezone(TimeZone siteTimezone) {
        this.siteTimezone = siteTimezone;
    }


    public String getBookingStatusDisplayName(){
        String displayStr = "";
        // GS_ACTIVITY_NOT_BOOKED reaches the default branch and gets the unbooked string.
        switch (bookingStatus){
            case GS_ACTIVITY_BOOKING_UNKNOWN:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNKNOWN);
                break;
            case GS_ACTIVITY_BOOKED_PAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID);
                break;
            case GS_ACTIVITY_BOOKED_UNPAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_UNPAID);
                break;
            case GS_ACTIVITY_WAITING_LIST:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_WAITING_LIST);
                break;
            case GS_ACTIVITY_PAID_USAGE:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID_USAGE);
                break;
            case GS_ACTIVITY_PAID_NON_USAGE:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_APID_NON_USAGE);
                break;
            default:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNBOOKED);
                break;
        }

        return displayStr;
    }

    public String getBookingStatusDisplayShortName(){
        String displayStr = "";
        // Here the default branch uses the unknown string, so GS_ACTIVITY_NOT_BOOKED shows the
        // same short name as GS_ACTIVITY_BOOKING_UNKNOWN.
        switch (bookingStatus){
            case GS_ACTIVITY_BOOKING_UNKNOWN:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_UNKNOWN);
                break;
            case GS_ACTIVITY_BOOKED_PAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID);
                break;
            case GS_ACTIVITY_BOOKED_UNPAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_UNPAID);
                break;
            case GS_ACTIVITY_WAITING_LIST:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST);
                break;
            case GS_ACTIVITY_PAID_USAGE:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID_USAGE);
                break;
            case GS_ACTIVITY_PAID_NON_USAGE:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_APID_NON_USAGE);
                break;
            default:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_UNKNOWN);
                break;
        }

        return displayStr;
    }


    public int getBookingStatusBg(){
        int bgColour;
        // The unknown status and the default branch both give white.
        switch (bookingStatus){
            case GS_ACTIVITY_BOOKING_UNKNOWN:
                bgColour = App.instance().getResources().getColor(R.color.white);
                break;
            case GS_ACTIVITY_BOOKED_PAID:
                bgColour = App.instance().getResources().getColor(R.color.booking_status_bg_booked_paid);
                break;
            case GS_ACTIVITY_BOOKED_UNPAID:
                bgColour = App.instance().getResources().getColor(R.color.booking_status_bg_booked_unpaid);
                break;
            case GS_ACTIVITY_WAITING_LIST:
                bgColour = App.instance().getResources().getColor(R.color.booking_status_bg_waiting_list);
                break;
            case GS_ACTIVITY_PAID_USAGE:
                bgColour = App.instance().getResources().getColor(R.color.booking_status_bg_paid_usage);
                break;
            case GS_ACTIVITY_PAID_NON_USAGE:
                bgColour = App.instance().getResources().getColor(R.color.booking_status_bg_paid_non_usage);
                break;
            default:
                bgColour = App.instance().getResources().getColor(R.color.white);
                break;
        }

        return bgColour;
    }

    public GSScheduleItem getActivity() {
        return activity;
    }

    public void setActivity(GSScheduleItem activity) {
        this.activity = activity;
    }

    public String getAmPm() {
        return amPm;
    }

    public void setAmPm(String amPm) {
        this.amPm = amPm;
    }

    public String getPriceToDisplay() {
        return priceToDisplay;
    }

    public void setPriceToDisplay(String priceToDisplay) {
        this.priceToDisplay = priceToDisplay;
    }

    // Parses a price prefixed with a euro or pound sign and sets price and currency
    public void setPriceFromString(String price) {
        try {

            // Null or empty input leaves price and currency unchanged.
            if(price != null && price.length() > 0) {
                // For example, "€12.50" has the sign removed, parses to 12.5 and gets the euro as
                // currency, since Locale.GERMANY's currency is the euro.
                if (price.contains("€")) {
                    String priceStr = price.replace("€","");
                    setPrice(Float.parseFloat(priceStr));
                    setCurrency(Currency.getInstance(Locale.GERMANY));

                } else {
                    // Any text without the euro sign is treated as pounds: "£7" and "12" give 7.0
                    // and 12.0 in sterling, the currency of Locale.UK.
                    String priceStr = price.replace("£","");
                    setPrice(Float.parseFloat(priceStr));
                    setCurrency(Currency.getInstance(Locale.UK));
                }
            }

        } catch (Exception e) {
            // A parse failure such as "£abc" throws before setCurrency, so neither price nor
            // currency changes.
            e.printStackTrace();
        }
    }
}
