/*
 * Wraps a DeepLinkInfo so it can travel in an Android Parcel, writing and reading its four string
 * fields by name through Parceler's InjectionUtil. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand it to the static write and read methods. Those methods can also be
 * called with a shared collection, so one object referenced twice is written once and read back as
 * the same instance. Read must consume values in exactly the order write emits them: identity int,
 * then deepLinkUrl, webUrl, appUrl and params.
 */
package com.albelix.splash;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeepLinkInfo$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.splash.DeepLinkInfo>
{

  private com.albelix.splash.DeepLinkInfo deepLinkInfo$$0;
  public static final Parcelable.Creator<DeepLinkInfo$$Parcelable> CREATOR = new Creator<DeepLinkInfo$$Parcelable>() {


    public DeepLinkInfo$$Parcelable createFromParcel(Parcel parcel$$4) {
      return new DeepLinkInfo$$Parcelable(read(parcel$$4, new IdentityCollection()));
    }

    public DeepLinkInfo$$Parcelable[] newArray(int size) {
      return new DeepLinkInfo$$Parcelable[size] ;
    }

  }
  ;

  public DeepLinkInfo$$Parcelable(com.albelix.splash.DeepLinkInfo deepLinkInfo$$2) {
    deepLinkInfo$$0 = deepLinkInfo$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(deepLinkInfo$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes only the identity key if this object is already in the collection; otherwise it
   * registers the object and writes the new key followed by the four strings. If put returned 3,
   * the parcel holds 3 and four strings, and a second write of the same object with the same
   * collection adds just 3. Fields are looked up by name, so renaming a DeepLinkInfo field means
   * changing these strings.
   */
  public static void write(com.albelix.splash.DeepLinkInfo deepLinkInfo$$2, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    int identity$$1 = identityMap$$1 .getKey(deepLinkInfo$$2);
    if (identity$$1 != -1) {
      parcel$$1 .writeInt(identity$$1);
    }
     else {
      parcel$$1 .writeInt(identityMap$$1 .put(deepLinkInfo$$2));
      parcel$$1 .writeString(((String) InjectionUtil.getField(java.lang.String.class, com.albelix.splash.DeepLinkInfo.class, deepLinkInfo$$2, "deepLinkUrl")));
      parcel$$1 .writeString(((String) InjectionUtil.getField(java.lang.String.class, com.albelix.splash.DeepLinkInfo.class, deepLinkInfo$$2, "webUrl")));
      parcel$$1 .writeString(((String) InjectionUtil.getField(java.lang.String.class, com.albelix.splash.DeepLinkInfo.class, deepLinkInfo$$2, "appUrl")));
      parcel$$1 .writeString(((String) InjectionUtil.getField(java.lang.String.class, com.albelix.splash.DeepLinkInfo.class, deepLinkInfo$$2, "params")));
    }
  }

  public int describeContents() {
    return  0;
  }

  public com.albelix.splash.DeepLinkInfo getParcel() {
    return deepLinkInfo$$0;
  }

  /**
   * A key seen before returns the object already built for it, while a key that is only reserved
   * means that object is still being built, which throws. A new key gets a reserved slot, filled
   * at once with a blank instance from the no-argument constructor, before its fields are read.
   */
  public static com.albelix.splash.DeepLinkInfo read(Parcel parcel$$2, IdentityCollection identityMap$$0) {
    com.albelix.splash.DeepLinkInfo deepLinkInfo$$1;
    int identity$$0 = parcel$$2 .readInt();
    if (identityMap$$0 .containsKey(identity$$0)) {
      if (identityMap$$0 .isReserved(identity$$0)) {
        throw (new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."));
      }
      deepLinkInfo$$1 = ((com.albelix.splash.DeepLinkInfo) identityMap$$0 .get(identity$$0));
    }
     else {
      int nextKey$$0 = identityMap$$0 .reserve();
      deepLinkInfo$$1 = new com.albelix.splash.DeepLinkInfo();
      identityMap$$0 .put(nextKey$$0, deepLinkInfo$$1);
      // Same order as write; reading in any other order would put strings into the wrong fields.
      InjectionUtil.setField(com.albelix.splash.DeepLinkInfo.class, deepLinkInfo$$1, "deepLinkUrl", parcel$$2 .readString());
      InjectionUtil.setField(com.albelix.splash.DeepLinkInfo.class, deepLinkInfo$$1, "webUrl", parcel$$2 .readString());
      InjectionUtil.setField(com.albelix.splash.DeepLinkInfo.class, deepLinkInfo$$1, "appUrl", parcel$$2 .readString());
      InjectionUtil.setField(com.albelix.splash.DeepLinkInfo.class, deepLinkInfo$$1, "params", parcel$$2 .readString());
      // Maps the identity from the parcel to the instance, so later references to that key resolve
      // to this same object.
      identityMap$$0 .put(identity$$0, deepLinkInfo$$1);
    }
    return deepLinkInfo$$1;
  }

}
