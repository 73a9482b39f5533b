/*
 * Holds one scheduled session with its site, timing, slot counts and the user's booking state,
 * loaded from JSON or an Android Parcel and sortable by start time. The allows methods combine
 * myBookingStatus, the bookable and cancellable flags and two deadlines in seconds, checked
 * against the current clock, to classify what action is open now. Booking status travels as the
 * strings EZSessionStatusType maps, both in JSON and in the parcel. writeToParcel and
 * readFromParcel must keep the same field order.
 */
package com.albelix.myfitapplib.model.ez;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import static com.albelix.myfitapplib.model.ez.EZSessionStatusType.NOT_BOOKED;
import static com.albelix.myfitapplib.model.ez.EZSessionStatusType.RESERVED;
import static com.albelix.myfitapplib.model.ez.EZSessionStatusType.SCHEDULED;
import static com.albelix.myfitapplib.model.ez.EZSessionStatusType.UNKNOWN;
import static com.albelix.myfitapplib.model.ez.EZSessionStatusType.WAITLIST;

@SuppressWarnings("SimplifiableIfStatement")
public class EZScheduleItem implements JSONReadable, Parcelable, Comparable<EZScheduleItem> {
    public int sessionId;
    public String title;
    public String description;
    public String resourceName;
    public String siteName;
    public int siteId;
    public boolean siteAllowsSelfRegistration;
    public int siteTimeZone;
    public String type;
    public long startTimeUTC;
    public long endTimeUTC;
    public String imageURL;
    public boolean isBookable;
    public boolean isCancellable;
    public int slotsTotal;
    public int slotsAvailable;
    public EZSessionStatusType myBookingStatus;
    public int myBookingId;
    public long bookableUpTo;
    public long cancellableUpTo;

    @Override
    public int compareTo(EZScheduleItem scheduleItem) {
        return startTimeUTC > scheduleItem.startTimeUTC ? 1
                : startTimeUTC < scheduleItem.startTimeUTC ? -1 : 0;
    }

    /**
     * bookableUpTo is in seconds and is scaled to milliseconds for the clock: with bookableUpTo
     * 1000 the booking period ends at 1,000,000 ms, and exactly that instant still counts as open.
     */
    private boolean nonBookingPeriodStarted() {
        return System.currentTimeMillis() > bookableUpTo * 1000L;
    }
    private boolean nonCancellationPeriodStarted() {
        return System.currentTimeMillis() > cancellableUpTo * 1000L;
    }

    /**
     * Open for booking when the user has no firm booking (RESERVED, NOT_BOOKED or UNKNOWN), the
     * session is bookable and the booking deadline has not passed.
     */
    public boolean allowsBooking() {
        return (myBookingStatus == RESERVED || myBookingStatus == NOT_BOOKED || myBookingStatus == UNKNOWN)
                && isBookable && !nonBookingPeriodStarted();
    }
    /**
     * Same status and flag test as allowsBooking, but true only once the booking deadline has
     * passed.
     */
    public boolean allowsBookingButTooLate() {
        return (myBookingStatus == RESERVED || myBookingStatus == NOT_BOOKED || myBookingStatus == UNKNOWN)
                && isBookable && nonBookingPeriodStarted();
    }
    public boolean allowsBookingButIsDisabled() {
        return (myBookingStatus == RESERVED || myBookingStatus == NOT_BOOKED || myBookingStatus == UNKNOWN)
                && !isBookable ;
    }
    /**
     * Only RESERVED or SCHEDULED bookings can be cancelled, and only while cancellable and before
     * cancellableUpTo.
     */
    public boolean allowsCancelling() {
        return (myBookingStatus == RESERVED || myBookingStatus == SCHEDULED)
                && isCancellable && !nonCancellationPeriodStarted();
    }
    public boolean allowsCancellingButTooLate() {
        // Besides held bookings, an UNKNOWN or NOT_BOOKED item counts here only while
        // allowsBooking is true; the result is then gated on cancellable and a passed cancellation
        // deadline.
        return ((myBookingStatus == RESERVED || myBookingStatus == SCHEDULED || (myBookingStatus == UNKNOWN || myBookingStatus == NOT_BOOKED) && allowsBooking()))
                && isCancellable && nonCancellationPeriodStarted();
    }
    public boolean allowsCancellingButIsDisabled() {
        // Because && binds tighter than ||, a WAITLIST status alone makes this true whatever
        // isCancellable says.
        return ((myBookingStatus == RESERVED || myBookingStatus == SCHEDULED || (myBookingStatus == UNKNOWN || myBookingStatus == NOT_BOOKED) && allowsBooking()))
                && !isCancellable || myBookingStatus == WAITLIST;
    }
    /**
     * True when cancelling is open now, or when the item can still be booked and a booking made
     * now could still be cancelled before cancellableUpTo.
     */
    public boolean mayAllowCancelling() {
        return allowsCancelling()
                || (allowsBooking() && isCancellable && !nonCancellationPeriodStarted());
    }

    public EZScheduleItem() { }
    public EZScheduleItem(JSONObject jsonObject) throws IOException, JSONException {
        readIO(jsonObject);
    }
    public EZScheduleItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * JSON keys differ from field names in places, such as "id", "bookable", "myBookingID" and
     * "bookableUptoUTC"; each must match the server's spelling exactly.
     */
    @Override
    final public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        this.sessionId = jsonObject.getInt("id");
        this.title = jsonObject.getString("title");
        this.description = jsonObject.getString("description");
        this.resourceName = jsonObject.getString("resourceName");
        this.siteName = jsonObject.getString("siteName");
        this.siteId = jsonObject.getInt("siteId");
        this.siteAllowsSelfRegistration = jsonObject.getBoolean("siteAllowsSelfRegistration");
        this.siteTimeZone = jsonObject.getInt("siteTimeZone");
        this.type = jsonObject.getString("type");
        this.startTimeUTC = jsonObject.getLong("startTimeUTC");
        this.endTimeUTC = jsonObject.getLong("endTimeUTC");
        this.imageURL = jsonObject.getString("imageURL");
        this.isBookable = jsonObject.getBoolean("bookable");
        this.isCancellable = jsonObject.getBoolean("cancellable");
        this.slotsTotal = jsonObject.getInt("slotsTotal");
        this.slotsAvailable = jsonObject.getInt("slotsAvailable");
        // An unrecognised status string becomes UNKNOWN instead of failing.
        this.myBookingStatus = EZSessionStatusType.getFromString(jsonObject.getString("myBookingStatus"));
        this.myBookingId = jsonObject.getInt("myBookingID");
        this.bookableUpTo = jsonObject.getLong("bookableUptoUTC");
        this.cancellableUpTo = jsonObject.getLong("cancellableUpToUTC");
    }

    public static final Creator<EZScheduleItem> CREATOR = new Creator<EZScheduleItem>() {
        @Override
        public EZScheduleItem createFromParcel(Parcel in) {
            return new EZScheduleItem(in);
        }

        @Override
        public EZScheduleItem[] newArray(int size) {
            return new EZScheduleItem[size];
        }
    };

    final public void readFromParcel(Parcel in) {
        this.sessionId = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.resourceName = in.readString();
        this.siteName = in.readString();
        this.siteId = in.readInt();
        // Booleans travel as ints, and only 1 reads as true, matching the 1 or 0 written.
        this.siteAllowsSelfRegistration = in.readInt() == 1;
        this.siteTimeZone = in.readInt();
        this.type = in.readString();
        this.startTimeUTC = in.readLong();
        this.endTimeUTC = in.readLong();
        this.imageURL = in.readString();
        this.isBookable = in.readInt() == 1;
        this.isCancellable = in.readInt() == 1;
        this.slotsTotal = in.readInt();
        this.slotsAvailable = in.readInt();
        // A null string read back maps to UNKNOWN, since getFromString falls back on any unmatched
        // key.
        this.myBookingStatus = EZSessionStatusType.getFromString(in.readString());
        this.myBookingId = in.readInt();
        this.bookableUpTo = in.readLong();
        this.cancellableUpTo = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.sessionId);
        out.writeString(this.title);
        out.writeString(this.description);
        out.writeString(this.resourceName);
        out.writeString(this.siteName);
        out.writeInt(this.siteId);
        out.writeInt(this.siteAllowsSelfRegistration ? 1:0);
        out.writeInt(this.siteTimeZone);
        out.writeString(this.type);
        out.writeLong(this.startTimeUTC);
        out.writeLong(this.endTimeUTC);
        out.writeString(this.imageURL);
        out.writeInt(this.isBookable ? 1:0);
        out.writeInt(this.isCancellable ? 1:0);
        out.writeInt(this.slotsTotal);
        out.writeInt(this.slotsAvailable);
        // myBookingStatus must be set before writing. UNKNOWN has no string, so null is written
        // and read back as UNKNOWN; NOT_BOOKED writes "" and reads back as NOT_BOOKED.
        out.writeString(this.myBookingStatus.getToString());
        out.writeInt(this.myBookingId);
        out.writeLong(this.bookableUpTo);
        out.writeLong(this.cancellableUpTo);
    }


}
