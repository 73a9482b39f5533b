/*
 * Copies a GSSlot to and from an Android Parcel one property at a time, using the slot's getters
 * and setters for the Parceler library. The static write and read methods must visit the
 * properties in exactly the same order, because the parcel holds no field names. The nested
 * GSScheduleItem goes through its own wrapper's write and read with the same IdentityCollection.
 * As a result, an object met a second time is written as a bare integer id and read back as the
 * same instance. CREATOR starts a fresh IdentityCollection for each top-level read, and
 * writeToParcel starts one for each top-level write.
 */
package com.albelix.gsActivity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.gsClass.modal.GSScheduleItem$$Parcelable;

import java.util.Currency;
import java.util.TimeZone;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a single slot so it can be handed to Android as a Parcelable; getParcel returns the
 * wrapped instance unchanged.
 */
public class GSSlot$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.gsActivity.entity.GSSlot>
{

    private com.albelix.gsActivity.entity.GSSlot slot$$0;
    public final static Parcelable.Creator<GSSlot$$Parcelable> CREATOR = new Creator<GSSlot$$Parcelable>() {


        public GSSlot$$Parcelable createFromParcel(Parcel parcel$$3) {
            // A new IdentityCollection per parcel keeps ids from one parcel from resolving against
            // objects built from another.
            return new GSSlot$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public GSSlot$$Parcelable[] newArray(int size) {
            return new GSSlot$$Parcelable[size] ;
        }

    }
    ;

    public GSSlot$$Parcelable(com.albelix.gsActivity.entity.GSSlot slot$$2) {
        super();
        slot$$0 = slot$$2;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(slot$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.albelix.gsActivity.entity.GSSlot slot$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        // getKey returns -1 when this slot has not yet been written into this parcel.
        int identity$$1 = identityMap$$1 .getKey(slot$$1);
        if (identity$$1 != (-1)) {
            // Back-reference: only the id is written and no fields follow, so read must find the
            // already built instance under that id.
            parcel$$1 .writeInt(identity$$1);
        }
        else {
            // put assigns the next id, and it is written before the fields so that read can
            // register the instance under it before reading nested objects.
            parcel$$1 .writeInt(identityMap$$1 .put(slot$$1));
            // Booleans go out as 1 or 0; read treats only 1 as true.
            parcel$$1 .writeInt((slot$$1 .isShowBook()? 1 : 0));
            com.albelix.gsClass.modal.GSScheduleItem$$Parcelable.write(slot$$1 .getActivity(), parcel$$1 , flags, identityMap$$1);
            parcel$$1 .writeInt((slot$$1 .isShowCancel()? 1 : 0));
            parcel$$1 .writeString(slot$$1 .getStatusTitle());
            parcel$$1 .writeInt((slot$$1 .isShowPay()? 1 : 0));
            parcel$$1 .writeInt((slot$$1 .isPaymentRequired()? 1 : 0));
            // Nullable Float and Long use a marker int: -1 means null and no value follows, 1
            // means the value comes next. Read tests the marker with < 0, so a null price is
            // written as just -1.
            if (slot$$1 .getPrice() == (null)) {
                parcel$$1 .writeInt((- 1));
            }
            else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeFloat((slot$$1 .getPrice()));
            }
            com.albelix.gsActivity.entity.GSSlot.GsActivityBookingStatus _tmp$$0 = slot$$1 .getBookingStatus();
            // The enum is stored by constant name and rebuilt with valueOf, so renaming a constant
            // makes older parcels fail to read.
            parcel$$1 .writeString(((_tmp$$0 == null)?(null):_tmp$$0 .name()));
            if (slot$$1 .getStartTime() == (null)) {
                parcel$$1 .writeInt((- 1));
            }
            else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong((slot$$1 .getStartTime()));
            }
            // Currency and TimeZone travel through Java serialization rather than as Parceler
            // fields.
            parcel$$1 .writeSerializable((slot$$1 .getCurrency()));
            parcel$$1 .writeSerializable((slot$$1 .getSiteTimezone()));
            parcel$$1 .writeInt((slot$$1 .isAttended()? 1 : 0));
            parcel$$1 .writeString(slot$$1 .getDisplayText());
            parcel$$1 .writeString(slot$$1 .getBookableItemId());
            parcel$$1 .writeString(slot$$1 .getStatusDesc());
            parcel$$1 .writeString(slot$$1 .getPriceToDisplay());
            parcel$$1 .writeString(slot$$1 .getAmPm());
            // bookingRef and bookingId are primitive ints, so they need no null marker.
            parcel$$1 .writeInt((slot$$1 .getBookingRef()));
            parcel$$1 .writeInt((slot$$1 .getBookingId()));
            parcel$$1 .writeString(slot$$1 .getBookingStatusText());
            // BookableItem writes itself as a Parcelable; read restores it with this class's class
            // loader. slotStatus is not among the written properties.
            parcel$$1 .writeParcelable(slot$$1 .getBookableItem(), flags);
            if (slot$$1 .getEndTime() == (null)) {
                parcel$$1 .writeInt((- 1));
            }
            else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong((slot$$1 .getEndTime()));
            }
            parcel$$1 .writeString(slot$$1 .getPriceDesc());
        }
    }

    public com.albelix.gsActivity.entity.GSSlot getParcel() {
        return slot$$0;
    }

    public static com.albelix.gsActivity.entity.GSSlot read(Parcel parcel$$2, IdentityCollection identityMap$$0) {
        int identity$$0 = parcel$$2 .readInt();
        // A known id means the instance was already read earlier in this parcel. A reserved but
        // still unfilled id means the object refers to itself while being built, which this path
        // rejects.
        if (identityMap$$0 .containsKey(identity$$0)) {
            if (identityMap$$0 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.albelix.gsActivity.entity.GSSlot) identityMap$$0 .get(identity$$0));
        }
        // The instance is reserved and stored before the nested activity is read, so a reference
        // from inside it back to this slot resolves to this same object instead of recursing.
        int identityCollectionId$$0 = identityMap$$0 .reserve();
        com.albelix.gsClass.modal.GSScheduleItem activityClone = null;
        com.albelix.gsActivity.entity.GSSlot slot$$0 = new com.albelix.gsActivity.entity.GSSlot();
        identityMap$$0 .put(identityCollectionId$$0, slot$$0);
        // Mirrors the 1/0 encoding from write: 1 gives true, and any other value gives false.
        Boolean showBookClone = (parcel$$2 .readInt() == 1);
        slot$$0 .setShowBook(showBookClone);
        activityClone = com.albelix.gsClass.modal.GSScheduleItem$$Parcelable.read(parcel$$2, identityMap$$0);
        slot$$0 .setActivity(activityClone);
        Boolean showCancelClone = (parcel$$2 .readInt() == 1);
        slot$$0 .setShowCancel(showCancelClone);
        String statusTitleClone = parcel$$2 .readString();
        slot$$0 .setStatusTitle(statusTitleClone);
        Boolean showPayClone = (parcel$$2 .readInt() == 1);
        slot$$0 .setShowPay(showPayClone);
        Boolean paymentRequiredClone = (parcel$$2 .readInt() == 1);
        slot$$0 .setPaymentRequired(paymentRequiredClone);
        Float priceClone;
        if ((parcel$$2 .readInt()) < 0) {
            priceClone = (null);
        }
        else {
            priceClone = (parcel$$2 .readFloat());
        }
        slot$$0 .setPrice(priceClone);
        com.albelix.gsActivity.entity.GSSlot.GsActivityBookingStatus _tmp = null;
        String _tmp$$0 = parcel$$2 .readString();
        // valueOf throws IllegalArgumentException for a name that no longer matches a constant.
        _tmp = ((_tmp$$0 == null)?(null):com.albelix.gsActivity.entity.GSSlot.GsActivityBookingStatus.valueOf(_tmp$$0));
        slot$$0 .setBookingStatus(_tmp);
        Long startTimeClone;
        if ((parcel$$2 .readInt()) < 0) {
            startTimeClone = (null);
        }
        else {
            startTimeClone = (parcel$$2 .readLong());
        }
        slot$$0 .setStartTime(startTimeClone);
        Currency currencyClone = ((Currency) parcel$$2 .readSerializable());
        slot$$0 .setCurrency(currencyClone);
        java.util.TimeZone siteTimezoneClone = ((java.util.TimeZone) parcel$$2 .readSerializable());
        slot$$0 .setSiteTimezone(siteTimezoneClone);
        Boolean attendedClone = (parcel$$2 .readInt() == 1);
        slot$$0 .setAttended(attendedClone);
        String displayTextClone = parcel$$2 .readString();
        slot$$0 .setDisplayText(displayTextClone);
        String bookableItemIdClone = parcel$$2 .readString();
        slot$$0 .setBookableItemId(bookableItemIdClone);
        String statusDescClone = parcel$$2 .readString();
        slot$$0 .setStatusDesc(statusDescClone);
        String priceToDisplayClone = parcel$$2 .readString();
        slot$$0 .setPriceToDisplay(priceToDisplayClone);
        String amPmClone = parcel$$2 .readString();
        slot$$0 .setAmPm(amPmClone);
        int bookingRefClone = parcel$$2 .readInt();
        slot$$0 .setBookingRef(bookingRefClone);
        int bookingIdClone = parcel$$2 .readInt();
        slot$$0 .setBookingId(bookingIdClone);
        String bookingStatusTextClone = parcel$$2 .readString();
        // setBookingStatusText also remaps bookingStatus when the text is a known key, so it can
        // overwrite the value restored just above. For example, "BookedPaid" always yields
        // GS_ACTIVITY_BOOKED_PAID.
        slot$$0 .setBookingStatusText(bookingStatusTextClone);
        com.albelix.gsActivity.entity.BookableItem bookableItemClone = ((com.albelix.gsActivity.entity.BookableItem) parcel$$2 .readParcelable(GSSlot$$Parcelable.class.getClassLoader()));
        slot$$0 .setBookableItem(bookableItemClone);
        Long endTimeClone;
        if ((parcel$$2 .readInt()) < 0) {
            endTimeClone = (null);
        }
        else {
            endTimeClone = (parcel$$2 .readLong());
        }
        slot$$0 .setEndTime(endTimeClone);
        String priceDescClone = parcel$$2 .readString();
        // setPriceDesc ignores null, empty and "null", so in those cases priceDesc simply stays
        // null on the new object.
        slot$$0 .setPriceDesc(priceDescClone);
        // The slot is stored again under the id read from the parcel, so later back-references
        // with that id return this object.
        identityMap$$0 .put(identity$$0, slot$$0);
        return slot$$0;
    }

}
