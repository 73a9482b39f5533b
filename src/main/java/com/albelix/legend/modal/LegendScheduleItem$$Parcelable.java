/*
 * Flattens a LegendScheduleItem into an Android Parcel and rebuilds it, wrapping the item so it
 * can go wherever a Parcelable is expected. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand off to the static write and read. These two must visit the same
 * fields in the same order with the same encodings, because a Parcel carries no field names. The
 * collection gives each item an integer identity, so an item met twice in one parcel is written
 * once and afterwards only as that identity. Private fields are reached by name through
 * InjectionUtil, and the nested slot and pay option go through their own static write and read
 * with the same collection.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wrapper around one item; getParcel hands back the instance it was built with or read into.
 */
public class LegendScheduleItem$$Parcelable implements Parcelable, ParcelWrapper<com.albelix.legend.modal.LegendScheduleItem> {

  /**
   * The wrapped item: written out by writeToParcel and returned as is by getParcel.
   */
  private com.albelix.legend.modal.LegendScheduleItem legendScheduleItem$$58;

  /**
   * Wraps an existing item for writing; the wrapper holds a reference to the item.
   */
  public LegendScheduleItem$$Parcelable(com.albelix.legend.modal.LegendScheduleItem legendScheduleItem$$60) {
    this.legendScheduleItem$$58 = legendScheduleItem$$60;
  }

  @Override
  public void writeToParcel(Parcel parcel$$61, int flags$$62) {
    // A new IdentityCollection per call numbers identities from scratch for each parcel, matching
    // the fresh collection that CREATOR passes to read.
    write(legendScheduleItem$$58, parcel$$61, flags$$62, new IdentityCollection());
  }

  /**
   * Writes an identity int, then the fields, but the fields only the first time this item is seen
   * in the collection. A caller that nests this item inside another parcelable must pass its
   * shared collection so that repeated references collapse to one copy.
   */
  public static void write(com.albelix.legend.modal.LegendScheduleItem legendScheduleItem$$63, Parcel parcel$$64, int flags$$65, IdentityCollection identityCollection$$66) {
    // -1 means the item has not yet been written under this collection.
    int identity$$67 = identityCollection$$66.getKey(legendScheduleItem$$63);
    if (identity$$67 != -1) {
      // Already written: only the earlier identity is emitted, and read returns the instance it
      // built for that identity.
      parcel$$64.writeInt(identity$$67);
    } else {
      // put registers the item and returns its new identity. The identity is written before the
      // fields so read can register its instance before reading them.
      parcel$$64.writeInt(identityCollection$$66.put(legendScheduleItem$$63));
      // Booleans are stored as the ints 1 or 0, and read treats exactly 1 as true. Each write
      // below must stay in step with the matching read, or every later field is misread.
      parcel$$64.writeInt(legendScheduleItem$$63.showBook ? 1 : 0);
      parcel$$64.writeInt(legendScheduleItem$$63.showCancel ? 1 : 0);
      // Private fields are read by name through InjectionUtil. Renaming one of them in
      // LegendScheduleItem therefore breaks this line at runtime, not at compile time.
      parcel$$64.writeFloat(InjectionUtil.getField(float.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "selectedLoyaltyValue"));
      parcel$$64.writeFloat(InjectionUtil.getField(float.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "priceToPay"));
      parcel$$64.writeString(legendScheduleItem$$63.description);
      parcel$$64.writeInt(InjectionUtil.getField(int.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "myBookingId"));
      parcel$$64.writeInt(InjectionUtil.getField(boolean.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "enableCashlessInInterface") ? 1 : 0);
      // The slot is written inline by its own writer with the same collection, so a slot shared
      // with another object in the parcel is stored once.
      com.albelix.gsActivity.entity.GSSlot$$Parcelable.write(InjectionUtil.getField(com.albelix.gsActivity.entity.GSSlot.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "slot"), parcel$$64, flags$$65, identityCollection$$66);
      parcel$$64.writeString(legendScheduleItem$$63.title);
      // ActivityType is written as a self-describing Parcelable, which read restores using this
      // class's class loader.
      parcel$$64.writeParcelable(InjectionUtil.getField(com.albelix.gsActivity.entity.ActivityType.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "type"), flags$$65);
      parcel$$64.writeFloat(InjectionUtil.getField(float.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "selectedCashLess"));
      // The nullable Integer gets a marker first: -1 for null, otherwise 1 followed by the value,
      // so 45 is written as 1, 45.
      if (legendScheduleItem$$63.duration == null) {
        parcel$$64.writeInt(-1);
      } else {
        parcel$$64.writeInt(1);
        parcel$$64.writeInt(legendScheduleItem$$63.duration);
      }
      parcel$$64.writeString(legendScheduleItem$$63.activityId);
      parcel$$64.writeInt(legendScheduleItem$$63.showPay ? 1 : 0);
      parcel$$64.writeInt(InjectionUtil.getField(boolean.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "enableLoyaltyInInterface") ? 1 : 0);
      parcel$$64.writeString(InjectionUtil.getField(String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "reservationId"));
      parcel$$64.writeInt(legendScheduleItem$$63.slotsAvailable);
      parcel$$64.writeString(legendScheduleItem$$63.imageURL);
      parcel$$64.writeInt(InjectionUtil.getField(boolean.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "enableLoyalty") ? 1 : 0);
      // The enum is stored by constant name, or as null; read maps the name back with
      // Enum.valueOf.
      com.albelix.myfitapplib.model.gs.GSSessionStatusType type$$68 = legendScheduleItem$$63.bookingStatus;
      parcel$$64.writeString(type$$68 == null ? null : type$$68.name());
      parcel$$64.writeString(legendScheduleItem$$63.id);
      // A null list is written as size -1, which keeps it apart from an empty list written as 0.
      // Two items give 2 followed by two parcelables.
      if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<com.albelix.gsActivity.entity.BookableItem>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "bookableItems") == null) {
        parcel$$64.writeInt(-1);
      } else {
        parcel$$64.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<com.albelix.gsActivity.entity.BookableItem>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "bookableItems").size());
        for (com.albelix.gsActivity.entity.BookableItem list$$69 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<com.albelix.gsActivity.entity.BookableItem>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "bookableItems")) {
          parcel$$64.writeParcelable(list$$69, flags$$65);
        }
      }
      parcel$$64.writeInt(InjectionUtil.getField(int.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "selectedLoyalty"));
      parcel$$64.writeInt(legendScheduleItem$$63.siteAllowsSelfRegistration ? 1 : 0);
      parcel$$64.writeString(legendScheduleItem$$63.priceDisplay);
      parcel$$64.writeString(InjectionUtil.getField(String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "statusDesc"));
      parcel$$64.writeInt(legendScheduleItem$$63.reqPay ? 1 : 0);
      parcel$$64.writeInt(legendScheduleItem$$63.waitListCount);
      // TimeZone goes through Java serialization, which read reverses with readSerializable and a
      // cast.
      parcel$$64.writeSerializable(legendScheduleItem$$63.timeZone);
      parcel$$64.writeString(legendScheduleItem$$63.resourceName);
      parcel$$64.writeInt(InjectionUtil.getField(int.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "bookingRef"));
      parcel$$64.writeString(InjectionUtil.getField(String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "priceDescription"));
      parcel$$64.writeInt(legendScheduleItem$$63.slotsTotal);
      parcel$$64.writeInt(legendScheduleItem$$63.waitListPos);
      parcel$$64.writeInt(legendScheduleItem$$63.categoryType);
      parcel$$64.writeParcelable(InjectionUtil.getField(com.albelix.gsActivity.entity.ActivitySite.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "site"), flags$$65);
      parcel$$64.writeString(InjectionUtil.getField(String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "statusText"));
      // This is the last field written, so read must end with the matching pay option read.
      com.albelix.gsClass.modal.GSPayOption$$Parcelable.write(InjectionUtil.getField(com.albelix.gsClass.modal.GSPayOption.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$63, "payOption"), parcel$$64, flags$$65, identityCollection$$66);
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public com.albelix.legend.modal.LegendScheduleItem getParcel() {
    return legendScheduleItem$$58;
  }

  /**
   * Android uses this to rebuild the wrapper from a parcel; each unmarshalling starts a fresh
   * identity collection.
   */
  public static final Parcelable.Creator<LegendScheduleItem$$Parcelable> CREATOR = new Parcelable.Creator<LegendScheduleItem$$Parcelable>() {
    @Override
    public LegendScheduleItem$$Parcelable createFromParcel(Parcel parcel$$70) {
      return new LegendScheduleItem$$Parcelable(read(parcel$$70, new IdentityCollection()));
    }

    @Override
    public LegendScheduleItem$$Parcelable[] newArray(int size$$72) {
      // Only allocates the array; every slot stays null.
      return new LegendScheduleItem$$Parcelable[size$$72];
    }
  };

  /**
   * Reads the identity int, then either returns an instance already built in this collection or
   * builds a new one field by field, in the order write used.
   */
  public static com.albelix.legend.modal.LegendScheduleItem read(Parcel parcel$$73, IdentityCollection identityCollection$$74) {
    int identity$$75 = parcel$$73.readInt();
    // A known identity means the item appeared earlier in this parcel, and no fields follow it.
    // The stored instance is shared rather than read again.
    if (identityCollection$$74.containsKey(identity$$75)) {
      // A reserved identity that is still unfilled means that instance is still being built, so
      // the read stops with an exception.
      if (identityCollection$$74.isReserved(identity$$75)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.albelix.legend.modal.LegendScheduleItem) identityCollection$$74.get(identity$$75);
    } else {
      // The empty item is registered under a reserved key before any field is read. Nested reads,
      // such as the slot or pay option, can then resolve a reference back to it.
      int reservation$$76 = identityCollection$$74.reserve();
      // Uses the no-argument constructor, so the field initialisers' defaults hold until each
      // field is overwritten below.
      com.albelix.legend.modal.LegendScheduleItem legendScheduleItem$$71 = new com.albelix.legend.modal.LegendScheduleItem();
      identityCollection$$74.put(reservation$$76, legendScheduleItem$$71);
      // Only 1 maps to true; any other int gives false.
      legendScheduleItem$$71.showBook = parcel$$73.readInt() == 1;
      legendScheduleItem$$71.showCancel = parcel$$73.readInt() == 1;
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "selectedLoyaltyValue", parcel$$73.readFloat());
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "priceToPay", parcel$$73.readFloat());
      legendScheduleItem$$71.description = parcel$$73.readString();
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "myBookingId", parcel$$73.readInt());
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "enableCashlessInInterface", parcel$$73.readInt() == 1);
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "slot", com.albelix.gsActivity.entity.GSSlot$$Parcelable.read(parcel$$73, identityCollection$$74));
      legendScheduleItem$$71.title = parcel$$73.readString();
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "type", (com.albelix.gsActivity.entity.ActivityType) parcel$$73.readParcelable(com.albelix.legend.modal.LegendScheduleItem$$Parcelable.class.getClassLoader()));
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "selectedCashLess", parcel$$73.readFloat());
      // A negative marker restores null; otherwise the next int is the value.
      int int$$77 = parcel$$73.readInt();
      Integer integer$$78;
      if (int$$77 < 0) {
        integer$$78 = null;
      } else {
        integer$$78 = parcel$$73.readInt();
      }
      legendScheduleItem$$71.duration = integer$$78;
      legendScheduleItem$$71.activityId = parcel$$73.readString();
      legendScheduleItem$$71.showPay = parcel$$73.readInt() == 1;
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "enableLoyaltyInInterface", parcel$$73.readInt() == 1);
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "reservationId", parcel$$73.readString());
      legendScheduleItem$$71.slotsAvailable = parcel$$73.readInt();
      legendScheduleItem$$71.imageURL = parcel$$73.readString();
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "enableLoyalty", parcel$$73.readInt() == 1);
      String string$$79 = parcel$$73.readString();
      // valueOf throws IllegalArgumentException for a name that is not a constant of
      // GSSessionStatusType.
      legendScheduleItem$$71.bookingStatus = string$$79 == null ? null : (com.albelix.myfitapplib.model.gs.GSSessionStatusType) Enum.valueOf(com.albelix.myfitapplib.model.gs.GSSessionStatusType.class, string$$79);
      legendScheduleItem$$71.id = parcel$$73.readString();
      // A negative size restores null, so a list initialised as empty in the class can come back
      // null. A size of 0 gives an empty ArrayList.
      int int$$80 = parcel$$73.readInt();
      java.util.ArrayList<com.albelix.gsActivity.entity.BookableItem> arrayList$$81;
      if (int$$80 < 0) {
        arrayList$$81 = null;
      } else {
        arrayList$$81 = new java.util.ArrayList<com.albelix.gsActivity.entity.BookableItem>(int$$80);
        for (int i$$82 = 0; i$$82 < int$$80; i$$82++) {
          arrayList$$81.add((com.albelix.gsActivity.entity.BookableItem) parcel$$73.readParcelable(com.albelix.legend.modal.LegendScheduleItem$$Parcelable.class.getClassLoader()));
        }
      }
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "bookableItems", arrayList$$81);
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "selectedLoyalty", parcel$$73.readInt());
      legendScheduleItem$$71.siteAllowsSelfRegistration = parcel$$73.readInt() == 1;
      legendScheduleItem$$71.priceDisplay = parcel$$73.readString();
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "statusDesc", parcel$$73.readString());
      legendScheduleItem$$71.reqPay = parcel$$73.readInt() == 1;
      legendScheduleItem$$71.waitListCount = parcel$$73.readInt();
      legendScheduleItem$$71.timeZone = (java.util.TimeZone) parcel$$73.readSerializable();
      legendScheduleItem$$71.resourceName = parcel$$73.readString();
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "bookingRef", parcel$$73.readInt());
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "priceDescription", parcel$$73.readString());
      legendScheduleItem$$71.slotsTotal = parcel$$73.readInt();
      legendScheduleItem$$71.waitListPos = parcel$$73.readInt();
      legendScheduleItem$$71.categoryType = parcel$$73.readInt();
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "site", (com.albelix.gsActivity.entity.ActivitySite) parcel$$73.readParcelable(com.albelix.legend.modal.LegendScheduleItem$$Parcelable.class.getClassLoader()));
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "statusText", parcel$$73.readString());
      InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$71, "payOption", com.albelix.gsClass.modal.GSPayOption$$Parcelable.read(parcel$$73, identityCollection$$74));
      // Registers the finished item under the identity read from the parcel, so later references
      // to that identity return this same instance.
      identityCollection$$74.put(identity$$75, legendScheduleItem$$71);
      return legendScheduleItem$$71;
    }
  }
}
