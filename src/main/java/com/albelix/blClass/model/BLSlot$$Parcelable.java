/*
 * Wraps a BLSlot so it can travel through an Android Parcel, copying its private fields by name
 * through InjectionUtil. write and read walk the same fields in the same order, so any change to
 * one must be mirrored in the other. Both share an IdentityCollection that maps objects to integer
 * keys: an object already written is sent as its key alone, and the reader returns the same
 * instance for it. The nested activity is passed to BLScheduleItem$$Parcelable with the same map,
 * so references between slot and schedule item keep their identity.
 */
package com.albelix.blClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.TimeZone;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BLSlot$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.blClass.model.BLSlot>
{

  private com.albelix.blClass.model.BLSlot slot$$0;
  public static final Parcelable.Creator<BLSlot$$Parcelable> CREATOR = new Parcelable.Creator<BLSlot$$Parcelable>() {


    @Override
    public BLSlot$$Parcelable createFromParcel(Parcel parcel$$5) {
      // Each top-level unwrap starts a new identity map, so keys from the stream are only
      // meaningful within this one read.
      return new BLSlot$$Parcelable(read(parcel$$5, new IdentityCollection()));
    }

    @Override
    public BLSlot$$Parcelable[] newArray(int size) {
      return new BLSlot$$Parcelable[size] ;
    }

  }
  ;

  public BLSlot$$Parcelable(com.albelix.blClass.model.BLSlot slot$$2) {
    slot$$0 = slot$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new map per top-level write keeps keys consistent with the single map the reader builds.
    write(slot$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.albelix.blClass.model.BLSlot slot$$1, Parcel parcel$$2, int flags$$, IdentityCollection identityMap$$0) {
    int identity$$0;
    // getKey yields -1 for an object not yet written in this pass, which the next branch tests.
    identity$$0 = identityMap$$0 .getKey(slot$$1)
    ;
    // A repeated reference writes only its key, so the reader can hand back the instance it
    // already built instead of a copy.
    if (identity$$0 != (- 1)) {
      parcel$$2.writeInt(identity$$0);
    } else {
      // The new key is written before any field so the reader can register the instance under it.
      parcel$$2.writeInt(identityMap$$0 .put(slot$$1)
    );
      parcel$$2.writeInt(InjectionUtil.<Integer>getField(int.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "duration"));
      parcel$$2.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "displayText"));
      parcel$$2.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "priceToDisplay"));
      // The activity is written inline at this position, and the reader expects it between
      // priceToDisplay and amPm.
      com.albelix.blClass.model.BLScheduleItem$$Parcelable.write(InjectionUtil.<com.albelix.blClass.model.BLScheduleItem>getField(com.albelix.blClass.model.BLScheduleItem.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "activity"), parcel$$2, flags$$, identityMap$$0);
      parcel$$2.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "amPm"));
      // Because price is a nullable Double, a marker int comes first: -1 means null with no double
      // following, and 1 means a double follows.
      if (InjectionUtil.<Double>getField(Double.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "price") == null) {
        parcel$$2.writeInt((- 1));
      } else {
        parcel$$2.writeInt(1);
        parcel$$2.writeDouble(InjectionUtil.<Double>getField(Double.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "price"));
      }
      // Date and TimeZone values go through Java serialization, which carries the runtime class
      // with them.
      parcel$$2.writeSerializable(InjectionUtil.<Date>getField(Date.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "startTime"));
      parcel$$2.writeSerializable(InjectionUtil.<Date>getField(Date.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "endTime"));
      parcel$$2.writeSerializable(InjectionUtil.<TimeZone>getField(TimeZone.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "siteTimezone"));
      parcel$$2.writeString(InjectionUtil.<String>getField(String.class, com.albelix.blClass.model.BLSlot.class, slot$$1, "priceDesc"));
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public com.albelix.blClass.model.BLSlot getParcel() {
    return slot$$0;
  }

  /**
   * Returns the slot for the next key in the stream, either an instance already built in this read
   * or a new one filled in the same field order that write used.
   */
  public static com.albelix.blClass.model.BLSlot read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3 .readInt()
    ;
    int reservation$$0;
    com.albelix.blClass.model.BLSlot slot$$3;
    if (identityMap$$1 .containsKey(identity$$1)
    ) {
      // A key that is reserved but has no instance yet cannot be resolved, so reading stops with
      // an exception.
      if (identityMap$$1 .isReserved(identity$$1)
      ) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        slot$$3 = ((com.albelix.blClass.model.BLSlot) identityMap$$1 .get(identity$$1));
      }
    } else {
      // The new instance goes into the map before its fields are read, so a nested reference back
      // to it, for example from activity, resolves to this same object.
      reservation$$0 = identityMap$$1 .reserve()
      ;
      slot$$3 = new com.albelix.blClass.model.BLSlot();
      identityMap$$1 .put(reservation$$0, slot$$3);
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "duration", parcel$$3. readInt()
      );
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "displayText", parcel$$3 .readString()
      );
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "priceToDisplay", parcel$$3 .readString()
      );
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "activity", com.albelix.blClass.model.BLScheduleItem$$Parcelable.read(parcel$$3, identityMap$$1));
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "amPm", parcel$$3 .readString()
      );
      // Example: a marker of -1 sets price to null and reads no double, while a marker of 1 reads
      // the next double.
      int int$$3 = parcel$$3 .readInt();
      Double double$$1;
      if (int$$3 < 0) {
        double$$1 = null;
      } else {
        double$$1 = parcel$$3 .readDouble()
        ;
      }
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "price", double$$1);
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "startTime", ((Date) parcel$$3 .readSerializable()));
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "endTime", ((Date) parcel$$3 .readSerializable()));
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "siteTimezone", ((TimeZone) parcel$$3 .readSerializable()));
      InjectionUtil.setField(com.albelix.blClass.model.BLSlot.class, slot$$3, "priceDesc", parcel$$3 .readString()
      );
      // The slot is also stored under the key taken from the stream, which is the key later
      // back-references will carry.
      identityMap$$1 .put(identity$$1, slot$$3);
    }
    return slot$$3;
  }

}
