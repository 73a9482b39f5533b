/*
 * Converts a BLModule to and from an Android Parcel, including fields it inherits from Module.
 * Parceler's IdentityCollection ensures an instance shared within one object graph is written once
 * and read back as the same instance. write emits an identity key and then each field in a fixed
 * order; read consumes them in exactly that order, so adding, removing or reordering a field on
 * one side alone corrupts every value after it. Nested LoginViewButton, LoginSettings and Template
 * values go to their own wrappers' static write and read, passing the same collection.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.login.LoginViewButton;
import com.albelix.login.LoginViewButton$$Parcelable;
import com.albelix.myfitapplib.model.Template;
import com.albelix.myfitapplib.model.Template$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BLModule$$Parcelable
 implements Parcelable, ParcelWrapper<com.albelix.module.BLModule>
{

  /**
   * Instance passed to the constructor or rebuilt by CREATOR; getParcel returns it unchanged.
   */
  private com.albelix.module.BLModule blModule$$0;
  public final static Parcelable.Creator<com.albelix.module.BLModule$$Parcelable > CREATOR = new Parcelable.Creator<com.albelix.module.BLModule$$Parcelable> () {


    @Override
    public com.albelix.module.BLModule$$Parcelable createFromParcel(Parcel parcel) {
      return new com.albelix.module.BLModule$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.albelix.module.BLModule$$Parcelable[] newArray(int size) {
      return new com.albelix.module.BLModule$$Parcelable[size] ;
    }

  }
  ;

  public BLModule$$Parcelable(com.albelix.module.BLModule blModule$$2) {
    blModule$$0 = blModule$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(blModule$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.albelix.module.BLModule blModule$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // A key other than -1 means this module was already written with this collection, so only that
    // key is written in its place.
    int identity$$0 = identityMap$$0 .getKey(blModule$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(blModule$$1));
      parcel$$1 .writeString(InjectionUtil.<String>getField(String.class, com.albelix.module.BLModule.class, blModule$$1, "baseUrl"));
      // A null list is written as count -1 and an empty one as 0, so read gives back null and an
      // empty list respectively; a list of 2 writes 2 and then two button records.
      if (blModule$$1 .buttons == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(blModule$$1 .buttons .size());
        for (com.albelix.login.LoginViewButton loginViewButton : blModule$$1 .buttons) {
          com.albelix.login.LoginViewButton$$Parcelable.write(loginViewButton, parcel$$1, flags$$0, identityMap$$0);
        }

      }
      parcel$$1 .writeString(InjectionUtil.<String>getField(String.class, com.albelix.module.BLModule.class, blModule$$1, "apiKey"));
      parcel$$1 .writeString(InjectionUtil.<String>getField(String.class, com.albelix.module.BLModule.class, blModule$$1, "favouriteFilters"));
      parcel$$1 .writeString(InjectionUtil.<String>getField(String.class, com.albelix.module.BLModule.class, blModule$$1, "filters"));
      parcel$$1 .writeString(InjectionUtil.<String>getField(String.class, com.albelix.module.BLModule.class, blModule$$1, "loginViewTitle"));
      parcel$$1 .writeString(blModule$$1 .name);
      // Nullable numbers use a presence flag: -1 for null, or 1 followed by the value, e.g. clubId
      // 7 writes 1 then 7.
      if (blModule$$1 .clubId == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(blModule$$1 .clubId);
      }
      parcel$$1 .writeString(InjectionUtil.<String>getField(String.class, com.albelix.module.Module.class, blModule$$1, "helpUrl"));
      // helpUrl and loginSettings are looked up on Module rather than BLModule, so InjectionUtil
      // reads them as fields declared by Module.
      LoginSettings$$Parcelable.write(InjectionUtil.<LoginSettings>getField(LoginSettings.class, com.albelix.module.Module.class, blModule$$1, "loginSettings"), parcel$$1, flags$$0, identityMap$$0);
      Template$$Parcelable.write(blModule$$1 .facebookTemplate, parcel$$1, flags$$0, identityMap$$0);
      if (blModule$$1 .id == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeLong(blModule$$1 .id);
      }
      // The boolean is written as 1 or 0; read treats only 1 as true.
      parcel$$1 .writeInt(blModule$$1 .modulePartOfApp?1:0);
      // type is written by constant name, with null written as a null string.
      parcel$$1 .writeString(blModule$$1 .type == null?null:blModule$$1 .type.name());
      parcel$$1 .writeString(blModule$$1 .param1);
      parcel$$1 .writeInt(InjectionUtil.<Integer>getField(int.class, com.albelix.module.Module.class, blModule$$1, "identityProviderId").intValue());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.albelix.module.BLModule getParcel() {
    return blModule$$0;
  }

  public static com.albelix.module.BLModule read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3 .readInt();
    // A known key returns the instance already built for it, so shared references stay shared
    // after reading.
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved key belongs to an instance whose fields are still being read; meeting it again
      // is a cycle this reader cannot resolve.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (BLModule) identityMap$$1 .get(identity$$1);
    } else {
      // A reserved key holds the new module before any field is read; once all fields are set, it
      // is stored again under the identity key taken from the parcel.
      int key$$0 = identityMap$$1 .reserve();
      com.albelix.module.BLModule blModule$$3 = new BLModule();
      identityMap$$1 .put(key$$0, blModule$$3);
      InjectionUtil.setField(com.albelix.module.BLModule.class, blModule$$3, "baseUrl", parcel$$3 .readString());
      java.util.ArrayList<LoginViewButton> arrayList$$0;
      int count$$0 = parcel$$3 .readInt();
      // Any negative count, not just -1, yields a null list; a count of zero or more reads exactly
      // that many buttons.
      if (count$$0 < 0) {
        arrayList$$0 = null;
      } else {
        arrayList$$0 = new ArrayList<LoginViewButton>(count$$0);
        for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
          com.albelix.login.LoginViewButton loginViewButton$$0 = com.albelix.login.LoginViewButton$$Parcelable.read(parcel$$3, identityMap$$1);
          arrayList$$0 .add(loginViewButton$$0);
        }
      }
      blModule$$3 .buttons = arrayList$$0;
      InjectionUtil.setField(com.albelix.module.BLModule.class, blModule$$3, "apiKey", parcel$$3 .readString());
      InjectionUtil.setField(com.albelix.module.BLModule.class, blModule$$3, "favouriteFilters", parcel$$3 .readString());
      InjectionUtil.setField(com.albelix.module.BLModule.class, blModule$$3, "filters", parcel$$3 .readString());
      InjectionUtil.setField(com.albelix.module.BLModule.class, blModule$$3, "loginViewTitle", parcel$$3 .readString());
      blModule$$3 .name = parcel$$3 .readString();
      int temp$$0 = parcel$$3 .readInt();
      // When the flag is negative no value follows it in the parcel, so nothing more is read for
      // this field.
      blModule$$3 .clubId = temp$$0 < 0?null:parcel$$3 .readInt();
      InjectionUtil.setField(com.albelix.module.Module.class, blModule$$3, "helpUrl", parcel$$3 .readString());
      InjectionUtil.setField(com.albelix.module.Module.class, blModule$$3, "loginSettings", com.albelix.module.LoginSettings$$Parcelable.read(parcel$$3, identityMap$$1));
      blModule$$3 .facebookTemplate = com.albelix.myfitapplib.model.Template$$Parcelable.read(parcel$$3, identityMap$$1);
      int temp$$1 = parcel$$3 .readInt();
      blModule$$3 .id = temp$$1 < 0?null:parcel$$3 .readLong();
      blModule$$3 .modulePartOfApp = parcel$$3 .readInt() == 1;
      String temp$$2 = parcel$$3 .readString();
      // Enum.valueOf throws IllegalArgumentException if the name matches no ModuleType constant.
      blModule$$3 .type = temp$$2 == null?null:Enum.valueOf(Module.ModuleType.class, temp$$2);
      blModule$$3 .param1 = parcel$$3 .readString();
      InjectionUtil.setField(com.albelix.module.Module.class, blModule$$3, "identityProviderId", parcel$$3 .readInt());
      com.albelix.module.BLModule blModule$$2 = blModule$$3;
      identityMap$$1 .put(identity$$1, blModule$$2);
      return blModule$$2;
    }
  }

}
