/*
 * Carries a GSScheduleItem across an Android Parcel by writing its fields one after another and
 * reading them back in the same order and encoding. write and read must stay in exact lockstep: a
 * field added, removed or reordered in one has to change the same way in the other, or every later
 * value is read from the wrong position. One IdentityCollection is shared through the whole
 * parcel, including the nested GSSlot and GSPayOption writers, so an object already written is
 * stored only as its integer key and read back as the same instance. Private fields are reached
 * through InjectionUtil by field-name string.
 */
package com.albelix.gsClass.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.gsActivity.entity.ActivitySite;
import com.albelix.gsActivity.entity.ActivityType;
import com.albelix.gsActivity.entity.BookableItem;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsActivity.entity.GSSlot$$Parcelable;
import com.albelix.myfitapplib.model.gs.GSSessionStatusType;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GSScheduleItem$$Parcelable
        implements Parcelable, ParcelWrapper<GSScheduleItem>
{

    /**
     * The item this wrapper holds; writeToParcel serialises it and getParcel hands it back
     * unchanged.
     */
    private GSScheduleItem scheduleItem$$0;
    /**
     * Android calls createFromParcel to rebuild the wrapper; each call starts a fresh
     * IdentityCollection, so identity keys only have meaning within one parcel.
     */
    public static final Parcelable.Creator<GSScheduleItem$$Parcelable> CREATOR = new Parcelable.Creator<GSScheduleItem$$Parcelable>() {


        public GSScheduleItem$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new GSScheduleItem$$Parcelable(GSScheduleItem$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        // Array factory that Parcelable.Creator requires; the slots start out null.
        public GSScheduleItem$$Parcelable[] newArray(int size) {
            return new GSScheduleItem$$Parcelable[size] ;
        }

    };

    public GSScheduleItem$$Parcelable(GSScheduleItem scheduleItem$$2) {
        scheduleItem$$0 = scheduleItem$$2;
    }

    /**
     * Zero reports that the parcel carries no special content such as file descriptors.
     */
    public int describeContents() {
        return  0;
    }

    /**
     * Starts a new IdentityCollection for this top-level write, matching the fresh one
     * createFromParcel uses on the reading side.
     */
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(scheduleItem$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * The first int is always the identity key. If the item was already written into this parcel
     * (getKey not -1), only that key is written and the fields are skipped; otherwise put
     * registers the item and returns a new key, and the field values follow in the fixed order
     * read expects.
     */
    public static void write(GSScheduleItem scheduleItem$$1, Parcel parcel$$2, int flags, IdentityCollection identitys$$0) {
        int identity$$0 = identitys$$0 .getKey(scheduleItem$$1);
        if ( identity$$0  != (-1)) {
            parcel$$2 .writeInt( identity$$0 );
        } else  {
            // Registering before the fields are written means a nested object pointing back at
            // this item is written as a key instead of being written again.
            parcel$$2 .writeInt(identitys$$0 .put(scheduleItem$$1));
            // Booleans travel as 1 or 0; read treats only 1 as true.
            parcel$$2 .writeInt(scheduleItem$$1 .showBook ? 1 : 0);
            parcel$$2 .writeInt(scheduleItem$$1 .showCancel ? 1 : 0);
            // Private fields are read by name through reflection, so renaming one in
            // GSScheduleItem breaks these strings at run time rather than at compile time.
            parcel$$2 .writeFloat(((float) InjectionUtil.getField(float.class, GSScheduleItem.class, scheduleItem$$1, "selectedLoyaltyValue")));
            parcel$$2 .writeFloat(((float) InjectionUtil.getField(float.class, GSScheduleItem.class, scheduleItem$$1, "priceToPay")));
            parcel$$2 .writeString(scheduleItem$$1 .description);
            parcel$$2 .writeInt(((int) InjectionUtil.getField(int.class, GSScheduleItem.class, scheduleItem$$1, "myBookingId")));
            parcel$$2 .writeInt((((boolean) InjectionUtil.getField(boolean.class, GSScheduleItem.class, scheduleItem$$1, "enableCashlessInInterface")) ? 1 : 0));
            // The slot is written inline through its own writer with the same identity collection,
            // so a slot shared with other objects in this parcel is stored once.
            GSSlot$$Parcelable.write(((GSSlot) InjectionUtil.getField(GSSlot.class, GSScheduleItem.class, scheduleItem$$1, "slot")), parcel$$2, flags, identitys$$0);
            parcel$$2 .writeString(scheduleItem$$1 .title);
            // The cast means ActivityType has to be Parcelable; writeParcelable also records its
            // class name so read can recreate it.
            parcel$$2 .writeParcelable(((Parcelable) InjectionUtil.getField(ActivityType.class, GSScheduleItem.class, scheduleItem$$1, "type")), flags);
            parcel$$2 .writeFloat(((float) InjectionUtil.getField(float.class, GSScheduleItem.class, scheduleItem$$1, "selectedCashLess")));
            // A nullable Integer uses a marker: -1 for null, or 1 followed by the value. Example:
            // duration 45 is written as 1 then 45; null as a single -1.
            if ( scheduleItem$$1 .duration == null) {
                parcel$$2 .writeInt((-1));
            } else  {
                parcel$$2 .writeInt(1);
                parcel$$2 .writeInt(scheduleItem$$1 .duration);
            }
            parcel$$2 .writeString(scheduleItem$$1 .activityId);
            parcel$$2 .writeInt(scheduleItem$$1 .showPay ? 1 : 0);
            parcel$$2 .writeInt((((boolean) InjectionUtil.getField(boolean.class, GSScheduleItem.class, scheduleItem$$1, "enableLoyaltyInInterface")) ? 1 : 0));
            parcel$$2 .writeString(((String) InjectionUtil.getField(String.class, GSScheduleItem.class, scheduleItem$$1, "reservationId")));
            parcel$$2 .writeInt(scheduleItem$$1 .slotsAvailable);
            parcel$$2 .writeString(scheduleItem$$1 .imageURL);
            parcel$$2 .writeInt((((boolean) InjectionUtil.getField(boolean.class, GSScheduleItem.class, scheduleItem$$1, "enableLoyalty")) ? 1 : 0));
            // The enum travels as its constant name, or as null; read turns it back with
            // Enum.valueOf.
            parcel$$2 .writeString((( scheduleItem$$1 .bookingStatus == null) ? null : scheduleItem$$1 .bookingStatus .name()));
            parcel$$2 .writeString(scheduleItem$$1 .id);
            // List encoding: -1 for a null list, otherwise the size followed by each element.
            // Example: two items write 2 and then both items; an empty list writes just 0 and
            // reads back as an empty list, not null.
            if ((InjectionUtil.getField(new InjectionUtil.GenericType<List<BookableItem>>(), GSScheduleItem.class, scheduleItem$$1, "bookableItems")) == null) {
                parcel$$2 .writeInt((-1));
            } else  {
                parcel$$2 .writeInt(((InjectionUtil.getField(new InjectionUtil.GenericType<List<BookableItem>>(), GSScheduleItem.class, scheduleItem$$1, "bookableItems")).size()));
                for (BookableItem bookableItem$$0 : InjectionUtil.getField(new InjectionUtil.GenericType<List<BookableItem>>(), GSScheduleItem.class, scheduleItem$$1, "bookableItems")) {
                    // Each element is cast to Parcelable, so BookableItem has to implement it.
                    parcel$$2 .writeParcelable(((Parcelable) bookableItem$$0 ), flags);
                }
            }
            parcel$$2 .writeInt(((int) InjectionUtil.getField(int.class, GSScheduleItem.class, scheduleItem$$1, "selectedLoyalty")));
            parcel$$2 .writeInt(scheduleItem$$1 .siteAllowsSelfRegistration ? 1 : 0);
            parcel$$2 .writeString(scheduleItem$$1 .priceDisplay);
            parcel$$2 .writeString(((String) InjectionUtil.getField(String.class, GSScheduleItem.class, scheduleItem$$1, "statusDesc")));
            parcel$$2 .writeInt(scheduleItem$$1 .reqPay ? 1 : 0);
            parcel$$2 .writeInt(scheduleItem$$1 .waitListCount);
            // TimeZone goes through Java serialisation, the one field here stored that way.
            parcel$$2 .writeSerializable(scheduleItem$$1 .timeZone);
            parcel$$2 .writeString(scheduleItem$$1 .resourceName);
            parcel$$2 .writeInt(((int) InjectionUtil.getField(int.class, GSScheduleItem.class, scheduleItem$$1, "bookingRef")));
            parcel$$2 .writeString(((String) InjectionUtil.getField(String.class, GSScheduleItem.class, scheduleItem$$1, "priceDescription")));
            parcel$$2 .writeInt(scheduleItem$$1 .slotsTotal);
            parcel$$2 .writeInt(scheduleItem$$1 .waitListPos);
            parcel$$2 .writeInt(scheduleItem$$1 .categoryType);
            parcel$$2 .writeParcelable(((Parcelable) InjectionUtil.getField(ActivitySite.class, GSScheduleItem.class, scheduleItem$$1, "site")), flags);
            parcel$$2 .writeString(((String) InjectionUtil.getField(String.class, GSScheduleItem.class, scheduleItem$$1, "statusText")));
            // The pay option is written last through its own writer; read picks it up as its final
            // step.
            GSPayOption$$Parcelable.write(((GSPayOption) InjectionUtil.getField(GSPayOption.class, GSScheduleItem.class, scheduleItem$$1, "payOption")), parcel$$2, flags, identitys$$0);
        }
    }

    /**
     * Returns the wrapped item, as ParcelWrapper requires; after createFromParcel this is the
     * rebuilt instance.
     */
    public GSScheduleItem getParcel() {
        return scheduleItem$$0;
    }

    /**
     * Mirrors write step for step: reads the identity key, then either returns an instance already
     * rebuilt under that key or builds a new one by reading the fields in exactly the order write
     * produced them.
     */
    public static GSScheduleItem read(Parcel parcel$$4, IdentityCollection identitys$$1) {
        int identity$$1 = parcel$$4 .readInt();
        GSScheduleItem result$$0 ;
        // A known key means this item was written in full earlier in the parcel, so the same
        // instance is reused and shared references survive the round trip.
        if ( identitys$$1 .containsKey(identity$$1)) {
            // A reserved key belongs to an instance that is still being built, which can only mean
            // a reference loop; reading cannot continue, so it throws.
            if ( identitys$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result$$0 = ((GSScheduleItem) identitys$$1 .get(identity$$1));
        } else  {
            // A fresh instance is created and registered under a newly reserved key before any of
            // its fields are read.
            int key = identitys$$1 .reserve();
            GSScheduleItem scheduleItem$$3 = new GSScheduleItem();
            identitys$$1 .put(key, scheduleItem$$3);
            scheduleItem$$3 .showBook = (parcel$$4 .readInt()== 1);
            scheduleItem$$3 .showCancel = (parcel$$4 .readInt()== 1);
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "selectedLoyaltyValue", (float) parcel$$4 .readFloat());
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "priceToPay", (float) parcel$$4 .readFloat());
            scheduleItem$$3 .description = parcel$$4 .readString();
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "myBookingId", (int) parcel$$4 .readInt());
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "enableCashlessInInterface", (boolean)(parcel$$4 .readInt()== 1));
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "slot", GSSlot$$Parcelable.read(parcel$$4, identitys$$1));
            scheduleItem$$3 .title = parcel$$4 .readString();
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "type", ((ActivityType) parcel$$4 .readParcelable((GSScheduleItem$$Parcelable.class.getClassLoader()))));
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "selectedCashLess", (float) parcel$$4 .readFloat());
            // Reads the -1/1 marker first; a negative marker gives null and consumes no second
            // int, otherwise the next int is the value.
            scheduleItem$$3 .duration = ((parcel$$4 .readInt()< 0)?null: parcel$$4 .readInt());
            scheduleItem$$3 .activityId = parcel$$4 .readString();
            scheduleItem$$3 .showPay = (parcel$$4 .readInt()== 1);
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "enableLoyaltyInInterface", (boolean)(parcel$$4 .readInt()== 1));
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "reservationId", parcel$$4 .readString());
            scheduleItem$$3 .slotsAvailable = parcel$$4 .readInt();
            scheduleItem$$3 .imageURL = parcel$$4 .readString();
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "enableLoyalty", (boolean)(parcel$$4 .readInt()== 1));
            String temp$$0 = (String) parcel$$4 .readString();
            // Null stays null; a name that matches no GSSessionStatusType constant makes valueOf
            // throw IllegalArgumentException.
            scheduleItem$$3 .bookingStatus = ((temp$$0 == null)? null : Enum.valueOf(GSSessionStatusType.class, (String) temp$$0 ));
            scheduleItem$$3 .id = parcel$$4 .readString();
            int flat$$0 = parcel$$4 .readInt();
            // A negative count restores a null list; a count of zero or more gives a list presized
            // to that count and filled in order.
            List<BookableItem> list$$0 = ((flat$$0 < 0)? null : new ArrayList<BookableItem>(flat$$0));
            if ( list$$0 != null ) {
                int i$$0 = 0;
                for (; (i$$0 < flat$$0); i$$0++) {
                    // Nested Parcelables are loaded with this class's class loader.
                    list$$0 .add(((BookableItem) parcel$$4 .readParcelable((GSScheduleItem$$Parcelable.class.getClassLoader()))));
                }
            }
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "bookableItems", list$$0);
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "selectedLoyalty", (int) parcel$$4 .readInt());
            scheduleItem$$3 .siteAllowsSelfRegistration = (parcel$$4 .readInt()== 1);
            scheduleItem$$3 .priceDisplay = parcel$$4 .readString();
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "statusDesc", parcel$$4 .readString());
            scheduleItem$$3 .reqPay = (parcel$$4 .readInt()== 1);
            scheduleItem$$3 .waitListCount = parcel$$4 .readInt();
            // Comes back from Java serialisation and is cast back to TimeZone.
            scheduleItem$$3 .timeZone = ((TimeZone) parcel$$4 .readSerializable());
            scheduleItem$$3 .resourceName = parcel$$4 .readString();
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "bookingRef", (int) parcel$$4 .readInt());
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "priceDescription", parcel$$4 .readString());
            scheduleItem$$3 .slotsTotal = parcel$$4 .readInt();
            scheduleItem$$3 .waitListPos = parcel$$4 .readInt();
            scheduleItem$$3 .categoryType = parcel$$4 .readInt();
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "site", ((ActivitySite) parcel$$4 .readParcelable((GSScheduleItem$$Parcelable.class.getClassLoader()))));
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "statusText", parcel$$4 .readString());
            InjectionUtil.setField(GSScheduleItem.class, scheduleItem$$3, "payOption", GSPayOption$$Parcelable.read(parcel$$4, identitys$$1));
            result$$0 = scheduleItem$$3 ;
            // Stores the finished item under the key read from the parcel, so later occurrences of
            // that key resolve to this instance.
            identitys$$1 .put(identity$$1, result$$0 );
        }
        return result$$0;
    }

}
