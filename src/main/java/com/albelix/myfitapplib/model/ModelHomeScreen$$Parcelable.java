/*
 * Wraps a ModelHomeScreen so it can travel through an Android Parcel. Parceler's
 * IdentityCollection lets each instance be written once and referred back to by key afterwards.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and pass control to the static
 * write and read, which move eight bean properties through the getters and setters in one fixed
 * order. Nested GSConfig and Bitmap values go through writeParcelable and readParcelable. tiles
 * has no getter or setter and is not written.
 */
package com.albelix.myfitapplib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked", "all"})
public class ModelHomeScreen$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.myfitapplib.model.ModelHomeScreen> {

  // The wrapped instance, returned by getParcel.
  private com.albelix.myfitapplib.model.ModelHomeScreen modelHomeScreen$$0;

  public static final Parcelable.Creator<ModelHomeScreen$$Parcelable> CREATOR = new Creator<ModelHomeScreen$$Parcelable>() {
    @Override
    public ModelHomeScreen$$Parcelable createFromParcel(Parcel parcel$$5) {
      // Each unparceling starts with an empty identity map, so back-references resolve only within
      // this one parcel.
      return new ModelHomeScreen$$Parcelable(com.albelix.myfitapplib.model.ModelHomeScreen$$Parcelable.read(parcel$$5, new IdentityCollection()));
    }

    @Override
    public ModelHomeScreen$$Parcelable[] newArray(int size) {
      return new ModelHomeScreen$$Parcelable[size];
    }
  };

  public ModelHomeScreen$$Parcelable(com.albelix.myfitapplib.model.ModelHomeScreen modelHomeScreen$$2) {
    modelHomeScreen$$0 = modelHomeScreen$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    com.albelix.myfitapplib.model.ModelHomeScreen$$Parcelable.write(modelHomeScreen$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(com.albelix.myfitapplib.model.ModelHomeScreen modelHomeScreen$$3, Parcel parcel$$6, int flags$$1, IdentityCollection identityMap$$1) {
    // An instance already written in this pass is written as its key alone; -1 means the instance
    // is new.
    int identity$$1 = identityMap$$1.getKey(modelHomeScreen$$3);
    if (identity$$1 != -1) {
      parcel$$6.writeInt(identity$$1);
    } else {
      // A new instance gets a key from put, and that key is written first so read can register the
      // instance before its properties follow.
      parcel$$6.writeInt(identityMap$$1.put(modelHomeScreen$$3));
      // The property order here must match read exactly. Adding a property means adding it at the
      // same position in both methods.
      parcel$$6.writeInt(modelHomeScreen$$3.getClubBgColor());
      parcel$$6.writeParcelable(modelHomeScreen$$3.getGsConfig(), flags$$1);
      parcel$$6.writeString(modelHomeScreen$$3.getClubName());
      parcel$$6.writeInt(modelHomeScreen$$3.getVisibleContentHeight());
      parcel$$6.writeInt(modelHomeScreen$$3.getClubId());
      parcel$$6.writeString(modelHomeScreen$$3.getClubBgImageMode());
      parcel$$6.writeString(modelHomeScreen$$3.getClubBgImage());
      parcel$$6.writeParcelable(modelHomeScreen$$3.getClubBgImageImg(), flags$$1);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.albelix.myfitapplib.model.ModelHomeScreen getParcel() {
    return modelHomeScreen$$0;
  }

  public static com.albelix.myfitapplib.model.ModelHomeScreen read(Parcel parcel$$7, IdentityCollection identityMap$$2) {
    int identity$$2 = parcel$$7.readInt();
    // A known key means the instance was read earlier in this parcel, so it is returned without
    // reading more data.
    if (identityMap$$2.containsKey(identity$$2)) {
      // A reserved key belongs to an object still being built. Meeting it again means the instance
      // contains itself, so reading stops with ParcelerRuntimeException.
      if (identityMap$$2.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.albelix.myfitapplib.model.ModelHomeScreen) identityMap$$2.get(identity$$2);
    } else {
      // Reserving a key first and registering the empty instance right away lets nested reads that
      // point back to it get this same object.
      int key$$1 = identityMap$$2.reserve();
      com.albelix.myfitapplib.model.ModelHomeScreen modelHomeScreen$$6 = new com.albelix.myfitapplib.model.ModelHomeScreen();
      identityMap$$2.put(key$$1, modelHomeScreen$$6);
      modelHomeScreen$$6.setClubBgColor(parcel$$7.readInt());
      modelHomeScreen$$6.setGsConfig((com.albelix.myfitapplib.model.gs.GSConfig) parcel$$7.readParcelable(ModelHomeScreen$$Parcelable.class.getClassLoader()));
      modelHomeScreen$$6.setClubName(parcel$$7.readString());
      modelHomeScreen$$6.setVisibleContentHeight(parcel$$7.readInt());
      modelHomeScreen$$6.setClubId(parcel$$7.readInt());
      modelHomeScreen$$6.setClubBgImageMode(parcel$$7.readString());
      modelHomeScreen$$6.setClubBgImage(parcel$$7.readString());
      modelHomeScreen$$6.setClubBgImageImg((android.graphics.Bitmap) parcel$$7.readParcelable(ModelHomeScreen$$Parcelable.class.getClassLoader()));
      com.albelix.myfitapplib.model.ModelHomeScreen modelHomeScreen$$5 = modelHomeScreen$$6;
      // The instance is also registered under the key that write stored, so later back-references
      // in the parcel find it.
      identityMap$$2.put(identity$$2, modelHomeScreen$$5);
      return modelHomeScreen$$5;
    }
  }
}
