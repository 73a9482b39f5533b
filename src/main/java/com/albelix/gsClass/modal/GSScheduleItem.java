/*
 * Models one bookable session or activity, filled from one of three JSON shapes and then formatted
 * for lists, detail screens and payment. readIO handles the shape with keys such as startTimeUTC
 * and myBookingStatus and throws on missing required keys; readFromActivity treats every key as
 * optional; readFromBookingResponse reads a booking with a nested activity object and logs
 * failures instead of throwing. All three feed the same fields, and the display methods then read
 * the slot's start time in seconds, the site's time zone and the booking status, so they need a
 * slot and usually a site. A price string goes through setPriceFromString into the slot, and
 * resetPrice then splits that price into loyalty, cashless and remaining amounts using the pay
 * option.
 */
package com.albelix.gsClass.modal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.albelix.gsActivity.entity.ActivitySite;
import com.albelix.gsActivity.entity.ActivityType;
import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.myfitapplib.model.gs.GSSessionStatusType;
import com.albelix.tckempen.R;

import de.fenvemex.android.utils.DateTimeUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * FIELD serialisation means the fields themselves, including private ones, are what gets
 * parcelled; getters and setters play no part.
 */
@Parcel (value = Parcel.Serialization.FIELD)
public class GSScheduleItem implements JSONReadable, Comparable<GSScheduleItem> {

    public static final String PARCEL_KEY = "GSScheduleItem.PARCEL_KEY";

    public String          id;
    public String          title;
    public String          description;

    // resource in mobile parlance in the actual location
    // where this activity will be held - e.g.: room 534/courts 3-5, etc
    public String          resourceName;
    public String          imageURL;
    public String          priceDisplay;
    public String          activityId;
    // -1 means availability is unknown; getAvailabilityInfo shows nothing while it stays -1.
    public int             slotsAvailable  = -1;
    public int             slotsTotal;
    // -1 means no waiting-list figure; getAvailabilityInfo shows the count only when it is not -1,
    // and getWaitingListCountString only when it is 0 or more.
    public int             waitListCount   = -1;
    // getWaitingListPositionStatus shows the position only when it is above 0.
    public int             waitListPos     = -1;
    public boolean         siteAllowsSelfRegistration;

    // Defaults to UNKNOWN until a reader maps a status string; the display switches below need it
    // to be non-null, since switching on a null enum throws.
    public GSSessionStatusType    bookingStatus   = GSSessionStatusType.UNKNOWN;

    // payment related fields
    public boolean         reqPay;          // true or false
    public boolean         showCancel;      // true or false
    public boolean         showBook;        // true or false
    public boolean         showPay;         // true or false

    // Bookings specific
    public static final int TYPE_CLASS    = 1;
    public static final int TYPE_ACTIVITY = 2;
    // Starts as TYPE_CLASS; readFromBookingResponse switches it to TYPE_ACTIVITY when the
    // activity's category is "activity".
    public        int       categoryType  = TYPE_CLASS;

    // None of the JSON readers here set this; the formatting methods below use the site's time
    // zone instead.
    protected TimeZone              timeZone;


    private GSPayOption payOption;

    private int    bookingRef;
    private int    myBookingId;
    private String statusText;
    private String priceDescription;
    // Set by readIO when the pay option has spendable points; isLoyaltyEnabled does not read it
    // and checks enableLoyaltyInInterface instead.
    private boolean enableLoyalty = false;
    // Points the user picked; resetPrice caps them to what the price can absorb.
    private int     selectedLoyalty = 0;
    private float  selectedCashLess = 0;
    private float  selectedLoyaltyValue = 0;
    // Output of resetPrice: the slot price minus the loyalty and cashless amounts.
    private float priceToPay = 0f;
    private boolean enableLoyaltyInInterface = false;
    private boolean enableCashlessInInterface = false;


    private GSSlot          slot;
    public Integer         duration;
    private String         statusDesc;
    // Starts empty so readers can append to it; readFromActivity and readFromBookingResponse add
    // to what is already there rather than replacing it.
    private List<BookableItem> bookableItems =new ArrayList();
    private ActivitySite site;
    private ActivityType type;
    private String reservationId;


    public GSScheduleItem() {
    }

    // Fills the item through readIO, so a JSONException from a missing required key escapes the
    // constructor.
    public GSScheduleItem(JSONObject in) throws IOException, JSONException {
        readIO(in);
    }

    // Orders by slot start time, earliest first; equal times compare as 0. Both items need a slot
    // with a start time, since the Long values are unboxed for the comparison.
    @Override
    public int compareTo(GSScheduleItem item) {
        return slot.getStartTime()>item.slot.getStartTime()?1:(
                       slot.getStartTime()<item.slot.getStartTime()?-1:0
        );
    }


    public boolean allowsBooking() {
        return showBook;
    }

    public boolean allowsCancelling() {
        return showCancel;
    }
    // Keys read with getString, getInt or getBoolean outside a try block are required: a missing
    // one throws out of readIO and leaves only the fields assigned up to that point. Keys wrapped
    // in try blocks are optional and simply leave the field as it was.
    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
        id = in.getString("id");
        title = in.getString("title");
        description = in.getString("description");
        resourceName = in.getString("resourceName");
        siteAllowsSelfRegistration = in.getBoolean("siteAllowsSelfRegistration");
        try {
            // Only the type name is given here, so a minimal ActivityType is built with its id
            // fixed to "0".
            String typeName = in.getString("type");
             type = new ActivityType();
            type.setName(typeName);
            type.setId("0");
        } catch (JSONException e) {
        }

        try {
            reservationId = in.getString("reservationId");
        } catch (JSONException e) {
        }

        try {
            // The site is built only when both siteName and siteId are present; if either is
            // missing, the site field keeps its previous value.
            String siteName = in.getString("siteName");

             String siteId = in.getString("siteId");
             site = new ActivitySite();
            site.setName(siteName);
            site.setId(siteId);

            // siteTimezone is optional; it is given as an offset in minutes
            if (site.getTimeZone() == null) {
                try {
                    int timeZoneOffset = in.getInt("siteTimezone");

                    // The offset in minutes becomes milliseconds. Example: siteTimezone 60 gives
                    // 60 × 1000 × 60 = 3,600,000 ms, one hour ahead of GMT; the zone keeps the ID
                    // "GMT" and has no daylight-saving rules.
                    SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
                    tz.setRawOffset(timeZoneOffset * 1000 * 60);
                    site.setTimeZone(tz);
                }
                catch (JSONException | NullPointerException e) {
                }
            }
        } catch (JSONException e) {
        }



        // A new slot replaces any earlier one. Only NullPointerException is caught below; a
        // missing time key raises JSONException from getLong, which leaves readIO.
        slot = new GSSlot();
        try {

            Long startTimeUTC = in.getLong("startTimeUTC");
            slot.setStartTime(startTimeUTC);
        } catch (NullPointerException e) {
        }
        try {

            Long endTimeUTC = in.getLong("endTimeUTC");
            slot.setEndTime(endTimeUTC);
        } catch (NullPointerException e) {
        }


        // as null value is returned instead of Json object not found exception, so we are checking if imageUrl is null or not and than fetching its data.
        imageURL = in.has("imageURL") && !in.isNull("imageURL") ? in.getString("imageURL") : null;

        slotsTotal = in.getInt("slotsTotal");
        slotsAvailable = in.getInt("slotsAvailable");
        // Absent waiting-list fields default to -1 for the count, matching the field's unknown
        // marker, and to 0 for the position.
        waitListCount = in.optInt("waitListCount", -1);
        waitListPos = in.optInt("waitListPos", 0);


        // statusText is required here, and statusDesc is filled from the same key.
        statusText = in.getString("statusText");
        // myBookingStatus is required and mapped to the enum by GSSessionStatusType.getFromString.
        bookingStatus = GSSessionStatusType.getFromString(in.getString("myBookingStatus"));
        try {
            setStatusDesc(in.getString("statusText"));
        } catch (JSONException e) {
        }

        try {
            bookingRef = in.getInt("myBookingRef");
        } catch (JSONException e) {
        }

        reqPay = in.getBoolean("reqPay");
        showCancel = in.getBoolean("showCancel");
        showBook = in.getBoolean("showBook");
        showPay = in.getBoolean("showPay");

        try {
            // The pay option is optional; enableLoyalty is switched on when it offers more than 0
            // spendable points, and is never switched off here.
            setPayOption(new GSPayOption(in.getJSONObject("payOption")));
            if (payOption.getSpendablePoints() > 0) {
                enableLoyalty = true;
            }
        } catch (JSONException e) {
        }

        try {
            // The slot already exists at this point, so setPriceFromString can store the parsed
            // price and currency on it.
            String c = in.getString("cost");
            setPriceFromString(c);

        } catch (JSONException e) {
        }



        // Always overwrites the price description with the app's default text.
        setPriceDescription(App.instance().getString(R.string.default_price_description));


    }

    // Every key is optional and read in its own try block, so missing keys leave earlier values in
    // place. No slot is created here, so the price reaches the slot only if one was set before;
    // otherwise just priceDisplay is updated.
    public void readFromActivity(JSONObject jsonObject) {
        try {
            setTitle(jsonObject.getString("n"));
        } catch (JSONException e) {
        }
        try {
            setId(jsonObject.getString("id"));
            // activityId copies the id read just above.
            activityId = getId();
        } catch (JSONException e) {
        }

        try {
            String c = jsonObject.getString("price");
            setPriceFromString(c);

        } catch (JSONException e) {
        }
        try {
            duration = jsonObject.getInt("d");

        } catch (JSONException e) {
        }
        try {
             JSONObject type = jsonObject.getJSONObject("type");
             this.type = new ActivityType(type);
        } catch (JSONException e) {
        }
        try {
             JSONObject site = jsonObject.getJSONObject("site");
            this.site = new ActivitySite(site);

        } catch (JSONException e) {
        }
        try {
            setPriceDescription(jsonObject.getString("priceDesc"));
        } catch (JSONException e) {
        }
        try {
            setImageURL(jsonObject.getString("imgUrl"));
        } catch (JSONException e) {
        }
        try {
            setDescription(jsonObject.getString("wc"));
        } catch (JSONException e) {
        }

        try {
            // In this JSON shape siteAllowsSelfRegistration is taken from allowMultiDayView.
            siteAllowsSelfRegistration = jsonObject.getBoolean("allowMultiDayView");
        } catch (JSONException e) {
        }

        try {
            JSONArray bookableItemsAr = jsonObject.getJSONArray("bookableItems");
            for (int i = 0; i < bookableItemsAr.length(); i++) {
                JSONObject row = bookableItemsAr.getJSONObject(i);
                BookableItem bookableItem = new BookableItem(row);
                bookableItems.add(bookableItem);
            }

            // With more than one bookable item, an extra entry named from the
            // gs_all_bookable_items template is put first. Example: three items give a list of
            // four, the first formatted with 3 and marked with singleDayFlag.
            if (bookableItems.size() > 1) {
                BookableItem item = new BookableItem();
                String template = App.instance().getResources().getString(R.string.gs_all_bookable_items);
                template = String.format(template, bookableItems.size());
                item.setName(template);
                item.singleDayFlag = true;

                bookableItems.add(0, item);
            }
        } catch (JSONException e) {
        }


    }

    // Empty or null input is ignored. A string containing € is parsed as euros; anything else has
    // £ stripped and is parsed as pounds. Example: "12.50€" sets 12.5 EUR on the slot, and "£8"
    // sets 8 GBP. A string that does not parse, such as "8 USD", still sets priceDisplay, then the
    // NumberFormatException is caught and logged and the slot keeps its old price.
    public void setPriceFromString(String price) {
        try {

            if (price != null && price.length() > 0) {
                priceDisplay = price;
                if (price != null && getSlot()!= null) {
                    String priceStr;
                    if (price.contains("€")) {
                        priceStr = price.replace("€", "");
                        getSlot().setPrice(Float.parseFloat(priceStr));
                        getSlot().setCurrency(Currency.getInstance(Locale.GERMANY));

                    } else {
                        priceStr = price.replace("£", "");
                        getSlot().setPrice(Float.parseFloat(priceStr));
                        getSlot().setCurrency(Currency.getInstance(Locale.UK));

                    }

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only the booked-paid and booked-unpaid states have a short list label; every other status
    // returns null.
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

    // Statuses not listed, including UNBOOKED, fall through to the unbooked label.
    public String getBookingStatusDisplayName() {
        String displayStr;
        switch (bookingStatus) {
            case BOOKED_PAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID);
                break;
            case BOOKED_UNPAID:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_UNPAID);
                break;
            case UNKNOWN:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNKNOWN);
                break;
            case BOOKED_WAITLIST:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_WAITING_LIST);
                break;
            case BOOKED_PAID_USAGE:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID_USAGE);
                break;
            case BOOKED_PAID_NON_USAGE:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_APID_NON_USAGE);
                break;
            default:
                displayStr = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNBOOKED);
                break;
        }
        return displayStr;
    }

    // List background: UNKNOWN and UNBOOKED are transparent, and any status not listed gets the
    // not-booked colour.
    public int getBookingStatusBgColor() {
        int bgColor;
        switch (bookingStatus) {
            case BOOKED_PAID:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_paid);
                break;
            case BOOKED_UNPAID:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_unpaid);
                break;
            case UNKNOWN:
                bgColor = ContextCompat.getColor(App.instance(), android.R.color.transparent);
                break;
            case BOOKED_WAITLIST:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_waiting_list);
                break;
            case BOOKED_PAID_USAGE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_paid_usage);
                break;
            case BOOKED_PAID_NON_USAGE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_paid_non_usage);
                break;
            case UNBOOKED:
                bgColor = ContextCompat.getColor(App.instance(), android.R.color.transparent);
                break;
            default:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
        }
        return bgColor;
    }

    // Differs from the list colour only in that UNKNOWN and UNBOOKED get the not-booked colour
    // instead of transparent.
    public int getBookingStatusBgDetailColor() {
        int bgColor;
        switch (bookingStatus) {
            case BOOKED_PAID:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_paid);
                break;
            case BOOKED_UNPAID:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_unpaid);
                break;
            case UNKNOWN:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
            case BOOKED_WAITLIST:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_waiting_list);
                break;
            case BOOKED_PAID_USAGE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_paid_usage);
                break;
            case BOOKED_PAID_NON_USAGE:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_paid_non_usage);
                break;
            case UNBOOKED:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
            default:
                bgColor = ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
                break;
        }
        return bgColor;
    }

    // Example: waitListPos 3 gives the waiting-list label followed by " 3"; 0 or less gives the
    // generic on-waiting-list text.
    public String getWaitingListPositionStatus() {

        return waitListPos > 0 ? App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST) + " " + waitListPos : App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_ON_WAITING_LIST);
    }

    // When nothing is free and a waiting-list count is known, shows the wait label and that count;
    // otherwise free over total. Example: 0 available with count 4 gives the label and " 4"; 5 of
    // 12 gives "5 / 12". With count -1 a full session still shows "0 / 12".
    public String getWaitingListCountString() {
        return (slotsAvailable<1 && waitListCount>=0)
                       ?
                       (App.instance().getResources().getString(R.string.GS_LIST_AVAILBADGE_WAIT) + " " + waitListCount)
                       :
                       (slotsAvailable + " / " + slotsTotal);
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    // Reads a booking whose nested activity object carries the details. activity, its
    // bookableItems array and the saved bookableItem id are required; a JSONException here or from
    // a later required key is logged by the outer catch and leaves only the fields assigned so
    // far.
    public void readFromBookingResponse(JSONObject bookedItem) {

        try {

            JSONObject activity = bookedItem.getJSONObject("activity");

            JSONArray bookableItems = activity.getJSONArray("bookableItems");
            BookableItem bookableItem = new BookableItem();

            JSONObject savedBookableItem = bookedItem.getJSONObject("bookableItem");

            String bookableItemId = savedBookableItem.getString("id");

            try {
                // A missing startTimeUTC throws JSONException, which ends the whole read at the
                // outer catch; a missing end time becomes 0 through optLong.
                Long startTimeUTC = bookedItem.getLong("startTimeUTC");
                Long endTimeUTC = bookedItem.optLong("endTimeUTC");
                if (startTimeUTC != null) {
                    slot = new GSSlot();
                    slot.setStartTime(startTimeUTC);
                    slot.setEndTime(endTimeUTC);
                }
            } catch (NullPointerException e) {
            }


            // Bookable items of the activity are appended to the list until the saved one is
            // found; setting j to the count stops the loop after that iteration. Example: five
            // items with the match at index 1 append items 0 and 1, and the matched id and name go
            // onto the slot's bookable item.
            int bookableItemsCount = bookableItems.length();
            for(int j = 0; j< bookableItemsCount; j++) {
                JSONObject bookableItemJson = bookableItems.getJSONObject(j);
                if (bookableItemJson.getString("id").equals(bookableItemId)) {
                    bookableItem.setId(bookableItemId);
                    bookableItem.setName(bookableItemJson.getString("n"));
                    this.getSlot().setBookableItem(bookableItem);
                    j = bookableItemsCount;
                }
                BookableItem row = new BookableItem(bookableItemJson);
                this.bookableItems.add(row);
            }



            // Here id is the booking's id, not the activity's; activityId is set just below, and
            // only when the category is "activity".
            id = Integer.toString(bookedItem.getInt("bookingId"));
            title = activity.getString("n");

            try {
                String category = activity.getString("category");
                if(category.equals("activity")){
                    categoryType = TYPE_ACTIVITY;
                    activityId = activity.getString("id");
                }
            }catch (JSONException e) {
            }

            try {
                reservationId = activity.getString("reservationId");
            }catch (JSONException e) {
            }

            description = activity.getString("wc");
            // The resource name is taken from the matched bookable item.
            resourceName = bookableItem.getName();


            try {
                JSONObject activitySite = activity.getJSONObject("site");
                site = new ActivitySite(activitySite);
            }catch (JSONException e) {

            }
            try {
                JSONObject activityType = activity.getJSONObject("type");
                type = new ActivityType(activityType);

            }catch (JSONException e) {
            }

            try {
                duration = activity.getInt("d");
            } catch (JSONException e) {
            }

            // the image may come as imageURL or imgUrl
            try {
                String url = activity.getString("imageURL");
                // URLs of 6 characters or fewer are ignored and leave imageURL unchanged.
                if (url.length() > 6) {
                    this.imageURL = url;
                }
            } catch (JSONException | NullPointerException e) {
            }

            // a usable imgUrl takes precedence over imageURL
            try {
                String url = activity.getString("imgUrl");
                if (url.length() > 6) {
                    this.imageURL = url;
                }
            } catch (JSONException | NullPointerException e) {
            }

            try {
                String c = activity.getString("price");
                    setPriceFromString(c);

            } catch (JSONException e) {
            }

            // As in readIO, the price description is always reset to the default text.
            setPriceDescription(App.instance().getString(R.string.default_price_description));

            try {
                slotsTotal = activity.getInt("slotsTotal");
            } catch (JSONException ex) {
            }

            try {
                slotsAvailable = activity.getInt("slotsAvailable");
            } catch (JSONException ex) {
            }

            // Here missing waiting-list fields default to 0, unlike readIO's -1, so a full session
            // shows the wait label with 0.
            waitListCount = bookedItem.optInt("waitListCount", 0);
            waitListPos = bookedItem.optInt("waitListPos", 0);


            try {
                setStatusDesc(bookedItem.getString("statusDesc"));
            } catch (JSONException e) {
            }

            try {
                bookingStatus = GSSessionStatusType.getFromString(bookedItem.getString("status"));
            } catch (JSONException e) {
            }

            try {
                bookingRef = bookedItem.getInt("bookingRef");
            } catch (JSONException e) {
            }

            // showCancel, showBook, showPay and payOption are required; a missing one throws to
            // the outer catch. Unlike readIO, enableLoyalty is not updated from the pay option
            // here.
            showCancel = bookedItem.getBoolean("showCancel");
            showBook = bookedItem.getBoolean("showBook");
            showPay = bookedItem.getBoolean("showPay");
            payOption =new GSPayOption(bookedItem.getJSONObject("payOption"));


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

    // Builds a numeric key for grouping by day: the start day in the site's time zone is formatted
    // as yyMdd and parsed as a number, so two-digit year 24, month 3 and day 5 give 24305. Slot
    // start times are in seconds, hence the × 1000. Any failure, such as a missing site or slot,
    // returns 0.
    public long getListSectionId() {
        long l = 0;
        try {
            DateFormat meridiemFromat = new SimpleDateFormat("yyMdd", Locale.getDefault());
            meridiemFromat.setTimeZone(this.site.getTimeZone());
            Date date = new Date(this.slot.getStartTime() * 1000);
            String day = meridiemFromat.format(date);
            l = Long.valueOf(day);
        } catch (Exception e) {
        }
        return l;
    }

    // Both the weekday name and the date part use the site's time zone. Any failure returns "".
    public String getSectionTitle() {
        String s = "";
        try {
            // The weekday comes from pattern EEEE and the date from the default date format,
            // joined as weekday, comma, date.
            SimpleDateFormat wdn = new SimpleDateFormat("EEEE");
            DateFormat df = DateFormat.getDateInstance();
            String date = DateTimeUtil.getTimeZoneAdjustedDateString(df, this.site.getTimeZone(), this.slot.getStartTime());
            s = DateTimeUtil.getTimeZoneAdjustedDateString(wdn, this.site.getTimeZone(), this.slot.getStartTime()) + ", " + date;
        } catch (Exception e) {

        }
        return s;
    }


    public void setWaitListPos(int waitListPos) {
        this.waitListPos = waitListPos;
    }


    // Uses hh:mm or HH:mm following the device's 24-hour setting; the 12-hour form carries no
    // AM/PM marker, which getMeridiem supplies separately. There is no catch, so a missing site or
    // slot throws.
    public String getTimeForBookingsList(Context context){
        String s = "hh:mm";
        if(android.text.format.DateFormat.is24HourFormat(context)){
            s = "HH:mm";
        }
        SimpleDateFormat tf = new SimpleDateFormat(s, Locale.getDefault());
        tf.setTimeZone(getSite().getTimeZone());
        return tf.format(new Date(this.slot.getStartTime() * 1000));
    }

    // Same format choice as getTimeForBookingsList, but the time-zone adjustment is left to
    // DateTimeUtil.
    public String getTimeForList(Context context){
        String s = "hh:mm";
        if(android.text.format.DateFormat.is24HourFormat(context)){
            s = "HH:mm";
        }
        SimpleDateFormat tf = new SimpleDateFormat(s, Locale.getDefault());
        return DateTimeUtil.getTimeZoneAdjustedDateString(tf, this.site.getTimeZone(), this.slot.getStartTime());
    }


    // AM/PM marker for the start time in the site's time zone, for pairing with the 12-hour times
    // above.
    public String getMeridiem() {
        SimpleDateFormat meridiemFromat = new SimpleDateFormat("a", Locale.getDefault());
            meridiemFromat.setTimeZone(this.site.getTimeZone());
            Date date = new Date(this.slot.getStartTime() * 1000);
            return meridiemFromat.format(date);
    }

    // Medium date plus short time, adjusted to the site's time zone; any failure returns null.
    public String getDateAndTimeToDisplay() {
        String s = null;
        try {
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            s = DateTimeUtil.getTimeZoneAdjustedDateString(df, this.site.getTimeZone(), this.slot.getStartTime());
        } catch (Exception e) {

        }
        return s;
    }

    // Weekday in the site's time zone. Returns null if there is no slot or site.
    public String getDay() {
        String s = null;
        try {
            SimpleDateFormat wdn = new SimpleDateFormat("EEEE");
            wdn.setTimeZone(this.site.getTimeZone());
            s = wdn.format(new Date(this.slot.getStartTime() * 1000));
        } catch (NullPointerException e) {

        }
        return s;
    }

    // Example: 3 free of 10 with waitListCount 2 gives the available line and the waiting-list
    // line joined by a newline. The waiting-list line appears only when availability is known, and
    // null is returned when slotsAvailable is -1.
    public String getAvailabilityInfo() {
        List<String> arrayList = new ArrayList<>();
        if (this.slotsAvailable != -1) {
            arrayList.add(String.format(App.instance().getString(R.string.GS_DETAILVIEW_AVAILABLE_TEXT), slotsAvailable, slotsTotal));
            if (this.waitListCount != -1) {
                arrayList.add(String.format(App.instance().getString(R.string.GS_DETAILVIEW_WAITLIST_TEXT), waitListCount));
            }
        }
        return arrayList.size() > 0 ? TextUtils.join("\n", arrayList) : null;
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

    // Starts from the slot price, so the slot and its price must be set. Example: price 10, 500
    // selected points and a point value of 100 give loyalty 5; selectedLoyalty becomes the points
    // that value needs (at a price of 4, only 400). Spendable cashless 3 then gives
    // cashless min(3, 10-5) = 3, and priceToPay is 2. When no loyalty is applied, cashless is
    // min(spendable, price).
    public void resetPrice(){
        priceToPay = getSlot().getPrice();

        if (isLoyaltyEnabled()) {
            double value = selectedLoyalty / payOption.getPointValue();
            selectedLoyaltyValue = (float) Math.min(value, priceToPay);
            selectedLoyalty = (int) Math.round(selectedLoyaltyValue * payOption.getPointValue());
        } else {
            selectedLoyaltyValue = 0;
        }

        if (isCashLessEnabled()) {
            if (selectedLoyaltyValue == 0) {
                selectedCashLess = (float) Math.min(payOption.getSpendableCashlessValue(), priceToPay);
            }
            else {
                selectedCashLess = (float) Math.min(payOption.getSpendableCashlessValue(), priceToPay - selectedLoyaltyValue);
            }
        } else {
            selectedCashLess = 0;
        }


        if (selectedLoyaltyValue >= 0 ) {
            priceToPay = priceToPay - selectedLoyaltyValue;
        }

        if (selectedCashLess >= 0) {
            priceToPay = priceToPay - selectedCashLess;
        }
    }



    // Cashless needs a pay option with a spendable cashless value above 0 and the interface flag
    // turned on.
    public boolean isCashLessEnabled() {
        return payOption != null && payOption.getSpendableCashlessValue() > 0 && isEnableCashlessInInterface() ;
    }

    // Loyalty depends on spendable points, plus the interface flag.
    public boolean isLoyaltyEnabled(){
        return payOption != null && payOption.getSpendablePoints() > 0 && isEnableLoyaltyInInterface() ;
    }

    // Formats the slot price in the default locale's currency style with the slot's currency, and
    // returns null when the slot has no price.
    public String getPriceToDisplay(){
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(getSlot().getCurrency());
        return getSlot() != null && getSlot().getPrice() != null ? format.format(getSlot().getPrice()) : null;

    }

    // This and the following formatters show amounts from the last resetPrice, or the pay option
    // totals, in the slot's currency, so they need a slot.
    public String getCashLessToDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(getSlot().getCurrency());
        return format.format(selectedCashLess);
    }

    public String getLoyaltyToDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(getSlot().getCurrency());
        return format.format(selectedLoyaltyValue);
    }

    public String getPriceToPayForDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(getSlot().getCurrency());
        return format.format(priceToPay);
    }

    public String getTotalWorthOfPointsForDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(getSlot().getCurrency());
        return format.format(this.getPayOption().getTotalValue());
    }


    public String getTotalCashLessToDisplay() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(getSlot().getCurrency());
        return format.format(this.getPayOption().getCashlessValue());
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

    public String getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public List<BookableItem> getBookableItems() {
        return bookableItems;
    }

    public void setBookableItems(List<BookableItem> bookableItems) {
        this.bookableItems = bookableItems;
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

    // Minutes come from duration, or else from the slot's end minus start in seconds, divided by
    // 60, plus 1. Example: 90 gives the hour-and-minute text with 1 and 30; 45 gives the minutes
    // text; 61 gives the hours-only text with 1, since a remainder of 1 is not above 1. A duration
    // of 0, or no times at all, returns null.
    public String getDurationToDisplay() {
        int d = 0;
        if(duration != null){
            d = duration;
        }
        else if(d == 0 && getSlot().getStartTime() != null && getSlot().getEndTime() != null){
            // Example: a slot from 1000 to 4600 seconds lasts 3600 seconds, which is 60 minutes,
            // and adding 1 gives 61.
            int timeInSeconds = (int) (getSlot().getEndTime() - getSlot().getStartTime());
             d = (timeInSeconds / 60) + 1;
        }

        String s = null;

        if (d == 0) {
            s = null;
        } else if (d >= 60) {
            int min = d % 60;
            if (min > 1) {
                s = String.format(App.instance().getString(R.string.course_duration_hr_min), d / 60, min);
            } else {
                s = String.format(App.instance().getString(R.string.course_duration_hr), d / 60);
            }
        } else {
            s = String.format(App.instance().getString(R.string.course_duration_min), d);
        }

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

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
