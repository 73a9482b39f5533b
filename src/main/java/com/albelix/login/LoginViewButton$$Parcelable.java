/*
 * Converts a LoginViewButton to and from an Android Parcel for the Parceler library, reading and
 * writing its private label, type and url fields by name through InjectionUtil. CREATOR rebuilds a
 * wrapper by calling read with a fresh IdentityCollection, and writeToParcel calls write with
 * another. Other wrappers can also call the static write and read, sharing one collection across a
 * whole object graph. Both sides must handle the same values in the same order: an int identity
 * key, then label, the type's constant name, then url.
 */
package com.albelix.login;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoginViewButton$$Parcelable
 implements Parcelable, ParcelWrapper<com.albelix.login.LoginViewButton>
{

  /**
   * Instance given to the constructor or rebuilt by CREATOR; getParcel returns it unchanged.
   */
  private com.albelix.login.LoginViewButton loginViewButton$$0;
  public final static Parcelable.Creator<com.albelix.login.LoginViewButton$$Parcelable > CREATOR = new Parcelable.Creator<com.albelix.login.LoginViewButton$$Parcelable> () {


    @Override
    public com.albelix.login.LoginViewButton$$Parcelable createFromParcel(Parcel parcel) {
      return new com.albelix.login.LoginViewButton$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.albelix.login.LoginViewButton$$Parcelable[] newArray(int size) {
      return new com.albelix.login.LoginViewButton$$Parcelable[size] ;
    }

  }
  ;

  public LoginViewButton$$Parcelable(com.albelix.login.LoginViewButton loginViewButton$$2) {
    loginViewButton$$0 = loginViewButton$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(loginViewButton$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.albelix.login.LoginViewButton loginViewButton$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // A key other than -1 means this same instance was already written with this collection, so
    // only its key is written and the reader resolves it to the instance it already built.
    int identity$$0 = identityMap$$0 .getKey(loginViewButton$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(loginViewButton$$1));
      parcel$$1 .writeString(InjectionUtil.<String>getField(String.class, com.albelix.login.LoginViewButton.class, loginViewButton$$1, "label"));
      LoginModal.LoginButtonType type$$0 = InjectionUtil.<com.albelix.login.LoginModal.LoginButtonType>getField(com.albelix.login.LoginModal.LoginButtonType.class, com.albelix.login.LoginViewButton.class, loginViewButton$$1, "type");
      // The enum is stored by constant name, with null written as a null string, so both sides
      // must share the same LoginButtonType constant names.
      parcel$$1 .writeString(type$$0 == null?null:type$$0.name());
      parcel$$1 .writeString(InjectionUtil.<String>getField(String.class, com.albelix.login.LoginViewButton.class, loginViewButton$$1, "url"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.albelix.login.LoginViewButton getParcel() {
    return loginViewButton$$0;
  }

  public static com.albelix.login.LoginViewButton read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    // Mirrors write: a key already seen in this collection returns the instance built for it
    // earlier.
    int identity$$1 = parcel$$3 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved key belongs to an instance whose fields are still being read, so reaching it
      // again is a cycle that cannot be resolved.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (LoginViewButton) identityMap$$1 .get(identity$$1);
    } else {
      // A key is reserved and the new instance stored under it before any field is read; once its
      // fields are filled, it is stored again under the identity key read from the parcel.
      int key$$0 = identityMap$$1 .reserve();
      com.albelix.login.LoginViewButton loginViewButton$$3 = new LoginViewButton();
      identityMap$$1 .put(key$$0, loginViewButton$$3);
      InjectionUtil.setField(com.albelix.login.LoginViewButton.class, loginViewButton$$3, "label", parcel$$3 .readString());
      String temp$$0 = parcel$$3 .readString();
      // A null string means the type was null when written; any other value must match a
      // LoginButtonType constant name, or Enum.valueOf throws IllegalArgumentException.
      InjectionUtil.setField(com.albelix.login.LoginViewButton.class, loginViewButton$$3, "type", temp$$0 == null?null:Enum.valueOf(com.albelix.login.LoginModal.LoginButtonType.class, temp$$0));
      InjectionUtil.setField(com.albelix.login.LoginViewButton.class, loginViewButton$$3, "url", parcel$$3 .readString());
      com.albelix.login.LoginViewButton loginViewButton$$2 = loginViewButton$$3;
      identityMap$$1 .put(identity$$1, loginViewButton$$2);
      return loginViewButton$$2;
    }
  }

}
