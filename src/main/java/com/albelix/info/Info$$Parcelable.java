/*
 * Lets an Info travel in an Android Parcel. write and read share one IdentityCollection per pass.
 * The first time an instance appears it gets a new key, which is written before its thirteen
 * fields; a repeat of the same instance writes only its key. read takes the key back and either
 * returns the object already built under it or builds a fresh Info and reads the fields in write
 * order. CREATOR rebuilds the wrapper on the receiving side, and getParcel hands out the wrapped
 * Info.
 */
package com.albelix.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Info. The field order in write and read must match exactly.
 */
public class Info$$Parcelable implements Parcelable, ParcelWrapper<com.albelix.info.Info> {

    public static final Creator<com.albelix.info.Info$$Parcelable> CREATOR = new Creator<com.albelix.info.Info$$Parcelable>() {
        @Override
        public Info$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel starts a new IdentityCollection, so keys only match within that one
            // parcel.
            return new Info$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Info$$Parcelable[] newArray(int size) {
            return new Info$$Parcelable[size];
        }
    };
    private com.albelix.info.Info info$$0;

    public Info$$Parcelable(com.albelix.info.Info info$$2) {
        info$$0 = info$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(info$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Info info$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this instance has not been written yet in this pass.
        int identity = identityCollection.getKey(info$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(info$$1));
            // Booleans go as 1 or 0, and read turns them back with == 1.
            parcel.writeInt(info$$1.isHeader ? 1 : 0);
            parcel.writeLong(info$$1.id);
            parcel.writeString(info$$1.title);
            parcel.writeString(info$$1.body);
            parcel.writeString(info$$1.thumbImageUrl);
            parcel.writeString(info$$1.imageUrl);
            parcel.writeInt(info$$1.featuredImageAuto ? 1 : 0);
            parcel.writeString(info$$1.url);
            parcel.writeString(info$$1.shareSubject);
            parcel.writeString(info$$1.shareBody);
            parcel.writeString(info$$1.cssPath);
            // infoBaseUrl and defaultCssUrl are set through setters, not by the JSON constructor,
            // so carrying them keeps getCssPath resolving the same way after the trip.
            parcel.writeString(info$$1.infoBaseUrl);
            parcel.writeString(info$$1.defaultCssUrl);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Info getParcel() {
        return info$$0;
    }

    public static Info read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A key that is reserved but not yet filled points to an instance still being built,
            // so the read stops instead of returning it half done.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Info) identityCollection.get(identity);
        } else {
            Info info$$3;
            // The slot is claimed before the fields are read, so the new Info is registered while
            // it is being filled.
            int reservation = identityCollection.reserve();
            info$$3 = new Info();
            identityCollection.put(reservation, info$$3);
            info$$3.isHeader = parcel.readInt() == 1;
            info$$3.id = parcel.readLong();
            info$$3.title = parcel.readString();
            info$$3.body = parcel.readString();
            info$$3.thumbImageUrl = parcel.readString();
            info$$3.imageUrl = parcel.readString();
            info$$3.featuredImageAuto = parcel.readInt() == 1;
            info$$3.url = parcel.readString();
            info$$3.shareSubject = parcel.readString();
            info$$3.shareBody = parcel.readString();
            info$$3.cssPath = parcel.readString();
            info$$3.infoBaseUrl = parcel.readString();
            info$$3.defaultCssUrl = parcel.readString();
            // Also stored under the key read from the parcel, so later occurrences of that key in
            // the same parcel return this object.
            identityCollection.put(identity, info$$3);
            return info$$3;
        }
    }

}
