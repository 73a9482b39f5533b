/*
 * Converts a BLScheduleItem to and from an Android Parcel, wrapping the item so it can travel in
 * Intents or Bundles. writeToParcel and the CREATOR each start a fresh IdentityCollection and hand
 * off to the static write and read methods. Those two methods must visit the fields in exactly the
 * same order, because the parcel stores only values and no field names. The identity map is passed
 * on to the nested BLSlot and BLSite writers and readers, so an object reached twice in one graph
 * is written once and afterwards referenced by its integer key. Private fields are read and set by
 * reflection through InjectionUtil, and public fields are accessed directly.
 */
package com.albelix.blClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.gsActivity.entity.ActivityType;
import com.albelix.gsActivity.entity.BookableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper around one schedule item; getParcel returns the instance that was wrapped or
 * rebuilt.
 */
public class BLScheduleItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.blClass.model.BLScheduleItem>
{

  /**
   * Set once by the constructor and returned unchanged by getParcel.
   */
  private com.albelix.blClass.model.BLScheduleItem wrappedItem;
  /**
   * Android finds this static field by name to recreate the wrapper; each call starts a new
   * identity map, so keys are resolved only within that one parcel.
   */
  public final static Parcelable.Creator<BLScheduleItem$$Parcelable> CREATOR = new Parcelable.Creator<BLScheduleItem$$Parcelable>() {

    public BLScheduleItem$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new BLScheduleItem$$Parcelable(BLScheduleItem$$Parcelable.read(parcel, new IdentityCollection()));
    }

    // Returns an array of the requested size with every element null, as the Creator contract
    // expects.
    public BLScheduleItem$$Parcelable[] newArray(int size) {
      return new BLScheduleItem$$Parcelable[size] ;
    }

  }
  ;

  public BLScheduleItem$$Parcelable(com.albelix.blClass.model.BLScheduleItem item) {
    this.wrappedItem = item;
  }

  /**
   * A fresh identity map per top-level write keeps the key numbering in step with the fresh map
   * that createFromParcel uses.
   */
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    BLScheduleItem$$Parcelable.write(wrappedItem, parcel, flags, new IdentityCollection());
  }

  /**
   * Layout: one int key, then the fields. If the item was already written in this graph, only its
   * key is emitted. Otherwise the new key from put is written and every field follows. read
   * depends on this exact order and encoding, so adding, removing or reordering a field here must
   * be mirrored there, or every later value shifts.
   */
  public static void write(com.albelix.blClass.model.BLScheduleItem item, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 when this item has not yet been seen in the identity map.
    int identity = identityMap.getKey(item);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put registers the item and returns its new key before any field is written, so a nested
      // reference back to this item resolves to the key instead of recursing.
      parcel.writeInt(identityMap.put(item));
      // Booleans are stored as ints, 1 for true and 0 for false; read treats only 1 as true.
      parcel.writeInt(((item).showBook) ? 1 : 0);
      parcel.writeInt(((item).showCancel) ? 1 : 0);
      parcel.writeInt(((item).waitingListEnabled) ? 1 : 0);
      parcel.writeString((item).description);
      // The slot goes through BLSlot's own writer with the same identity map, so a shared slot
      // instance keeps its identity.
      com.albelix.blClass.model.BLSlot$$Parcelable.write(InjectionUtil.<com.albelix.blClass.model.BLSlot>getField(com.albelix.blClass.model.BLSlot.class, com.albelix.blClass.model.BLScheduleItem.class, item, "slot"), parcel, flags, identityMap);
      parcel.writeString((item).title);
      // writeParcelable also records the object's class, so read can recreate the ActivityType
      // with a class loader.
      parcel.writeParcelable(InjectionUtil.<com.albelix.gsActivity.entity.ActivityType>getField(com.albelix.gsActivity.entity.ActivityType.class, com.albelix.blClass.model.BLScheduleItem.class, item, "type"), flags);
      // A nullable Integer is written as a -1 marker for null, or as 1 followed by the value; for
      // example, a duration of 45 writes 1 and then 45.
      if (((item).duration) == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((item).duration);
      }
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "activityId"));
      parcel.writeInt(((item).showPay) ? 1 : 0);
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "reservationId"));
      parcel.writeInt((item).slotsBooked);
      parcel.writeInt((item).slotsAvailable);
      parcel.writeString((item).imageURL);
      BLSessionStatusType bookingStatus = (item).bookingStatus;
      // The enum is stored by constant name, or as a null string for null, and read maps the name
      // back with Enum.valueOf.
      parcel.writeString(((bookingStatus) == null)?null:(bookingStatus).name());
      parcel.writeString((item).id);
      // A null list is written as -1; otherwise the size is written, followed by each element as a
      // Parcelable. An empty list writes 0 and reads back as an empty list, not null.
      if (InjectionUtil.<List<com.albelix.gsActivity.entity.BookableItem>>getField(new InjectionUtil.GenericType<List<com.albelix.gsActivity.entity.BookableItem>>()
, com.albelix.blClass.model.BLScheduleItem.class, item, "bookableItems") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(InjectionUtil.<List<com.albelix.gsActivity.entity.BookableItem>>getField(new InjectionUtil.GenericType<List<com.albelix.gsActivity.entity.BookableItem>>()
, com.albelix.blClass.model.BLScheduleItem.class, item, "bookableItems").size());
        for (com.albelix.gsActivity.entity.BookableItem bookableItem : InjectionUtil.<List<com.albelix.gsActivity.entity.BookableItem>>getField(new InjectionUtil.GenericType<List<com.albelix.gsActivity.entity.BookableItem>>()
, com.albelix.blClass.model.BLScheduleItem.class, item, "bookableItems")) {
          parcel.writeParcelable(bookableItem, flags);
        }
      }
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "summary"));
      parcel.writeString((item).bookedResourceName);
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "statusDesc"));
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "priceToDisplay"));
      parcel.writeInt(((item).reqPay) ? 1 : 0);
      parcel.writeInt((item).waitListCount);
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "resourceName"));
      // bookingRef is a primitive int, fetched by reflection as an Integer and unboxed here.
      parcel.writeInt(InjectionUtil.<Integer>getField(int.class, com.albelix.blClass.model.BLScheduleItem.class, item, "bookingRef"));
      parcel.writeString((item).shortDescription);
      parcel.writeInt((item).waitListPos);
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "priceDescription"));
      parcel.writeInt((item).slotsTotal);
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "bookingId"));
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "timeSlotId"));
      // site uses BLSite's writer and shares the identity map, in the same way as slot.
      com.albelix.blClass.model.BLSite$$Parcelable.write((item).site, parcel, flags, identityMap);
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "statusText"));
      parcel.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLScheduleItem.class, item, "priceRange"));
    }
  }

  /**
   * 0 signals that the contents include no file descriptors.
   */
  public int describeContents() {
    return  0;
  }

  public com.albelix.blClass.model.BLScheduleItem getParcel() {
    return wrappedItem;
  }

  /**
   * Mirrors write field for field. A key already in the map returns the object built earlier, so
   * shared references come back as a single instance.
   */
  public static com.albelix.blClass.model.BLScheduleItem read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A key that is reserved but not yet bound to an object points back to an item still being
      // built, so reading stops with an exception instead of returning it.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.albelix.blClass.model.BLScheduleItem) identityMap.get(identity));
    } else {
      // The empty item is bound to the reserved key before its fields are read, so nested readers
      // that refer back to it receive this same instance.
      int reservation = identityMap.reserve();
      com.albelix.blClass.model.BLScheduleItem newItem = new com.albelix.blClass.model.BLScheduleItem();
      identityMap.put(reservation, newItem);
      (newItem).showBook = parcel.readInt() == 1;
      (newItem).showCancel = parcel.readInt() == 1;
      (newItem).waitingListEnabled = parcel.readInt() == 1;
      (newItem).description = parcel.readString();
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "slot", BLSlot$$Parcelable.read(parcel, identityMap));
      (newItem).title = parcel.readString();
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "type", ((com.albelix.gsActivity.entity.ActivityType) parcel.readParcelable(BLScheduleItem$$Parcelable.class.getClassLoader())));
      Integer durationValue;
      // A negative flag means null was written; otherwise the next int holds the value.
      int durationFlag = parcel.readInt();
      if (durationFlag < 0) {
        durationValue = null;
      } else {
        durationValue = parcel.readInt();
      }
      (newItem).duration = durationValue;
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "activityId", parcel.readString());
      (newItem).showPay = parcel.readInt() == 1;
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "reservationId", parcel.readString());
      (newItem).slotsBooked = parcel.readInt();
      (newItem).slotsAvailable = parcel.readInt();
      (newItem).imageURL = parcel.readString();
      String bookingStatusName = parcel.readString();
      (newItem).bookingStatus = ((bookingStatusName) == null)?null:Enum.valueOf(BLSessionStatusType.class, bookingStatusName);
      (newItem).id = parcel.readString();
      Collection<com.albelix.gsActivity.entity.BookableItem> bookableItems;
      // A count of -1 gives a null list; a count n gives an ArrayList presized to n and filled
      // with n parcelables read with this class's loader.
      int bookableItemCount = parcel.readInt();
      if (bookableItemCount < 0) {
        bookableItems = null;
      } else {
        bookableItems = (Collection<com.albelix.gsActivity.entity.BookableItem>)new ArrayList<com.albelix.gsActivity.entity.BookableItem>(bookableItemCount);
        for (int i = 0; (i) < bookableItemCount; i++) {
          ((Collection<com.albelix.gsActivity.entity.BookableItem>) bookableItems).add(((com.albelix.gsActivity.entity.BookableItem) parcel.readParcelable(BLScheduleItem$$Parcelable.class.getClassLoader())));
        }
      }
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "bookableItems", ((List<com.albelix.gsActivity.entity.BookableItem>) bookableItems));
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "summary", parcel.readString());
      (newItem).bookedResourceName = parcel.readString();
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "statusDesc", parcel.readString());
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "priceToDisplay", parcel.readString());
      (newItem).reqPay = parcel.readInt() == 1;
      (newItem).waitListCount = parcel.readInt();
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "resourceName", parcel.readString());
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "bookingRef", parcel.readInt());
      (newItem).shortDescription = parcel.readString();
      (newItem).waitListPos = parcel.readInt();
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "priceDescription", parcel.readString());
      (newItem).slotsTotal = parcel.readInt();
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "bookingId", parcel.readString());
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "timeSlotId", parcel.readString());
      (newItem).site = BLSite$$Parcelable.read(parcel, identityMap);
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "statusText", parcel.readString());
      InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>setField(com.albelix.blClass.model.BLScheduleItem.class, newItem, "priceRange", parcel.readString());
      com.albelix.blClass.model.BLScheduleItem item = newItem;
      // The finished item is also bound under the key read at the start, and then returned.
      identityMap.put(identity, item);
      return item;
    }
  }

}
