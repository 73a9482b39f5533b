/*
 * Lets BLSite pass through Android Parcels by writing and reading its public fields in a fixed
 * order. An IdentityCollection tracks instances already handled. A repeated instance is written as
 * a key only, and on reading that key resolves to the object already built. The static write and
 * read can be reused with a shared collection, while CREATOR and writeToParcel each start a fresh
 * one.
 */
package com.albelix.blClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.TimeZone;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BLSite$$Parcelable
        implements Parcelable, ParcelWrapper<com.albelix.blClass.model.BLSite> {

    /**
     * The wrapped site, returned by getParcel.
     */
    private com.albelix.blClass.model.BLSite site$$0;

    public static final Creator<com.albelix.blClass.model.BLSite$$Parcelable> CREATOR =
            new Creator<com.albelix.blClass.model.BLSite$$Parcelable>() {
                @Override
                public com.albelix.blClass.model.BLSite$$Parcelable createFromParcel(Parcel parcel) {
                    // Each top-level parcel starts a new identity collection, so keys apply only
                    // within that parcel.
                    return new BLSite$$Parcelable(read(parcel, new IdentityCollection()));
                }

                @Override
                public com.albelix.blClass.model.BLSite$$Parcelable[] newArray(int size) {
                    return new com.albelix.blClass.model.BLSite$$Parcelable[size];
                }
            };

    public BLSite$$Parcelable(com.albelix.blClass.model.BLSite site$$2) {
        site$$0 = site$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(site$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.albelix.blClass.model.BLSite site$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        // A site already written in this collection is written as its key alone.
        int identity$$2$$ = identity$$0.getKey(site$$1);
        if (identity$$2$$ != -1) {
            parcel$$1.writeInt(identity$$2$$);
        } else {
            parcel$$1.writeInt(identity$$0.put(site$$1));
            // Booleans are written as 1 or 0. The field order here must match the reads in read
            // exactly, or fields shift.
            parcel$$1.writeInt(site$$1.isExpand ? 1 : 0);
            parcel$$1.writeString(site$$1.name);
            parcel$$1.writeInt(site$$1.isSelected ? 1 : 0);
            parcel$$1.writeSerializable(site$$1.timeZone);
            parcel$$1.writeString(site$$1.id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.albelix.blClass.model.BLSite getParcel() {
        return site$$0;
    }

    public static com.albelix.blClass.model.BLSite read(Parcel parcel$$2, IdentityCollection identity$$1) {
        com.albelix.blClass.model.BLSite site$$3;
        int identity$$3$$ = parcel$$2.readInt();
        if (identity$$1.containsKey(identity$$3$$)) {
            // A key that is still only reserved belongs to an object whose reading has not
            // finished, so reaching it again means a loop.
            if (identity$$1.isReserved(identity$$3$$)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            site$$3 = (com.albelix.blClass.model.BLSite) identity$$1.get(identity$$3$$);
        } else {
            // The empty site is registered before its fields are read, so a reference to it met
            // during reading resolves instead of recursing.
            int reservation$$0 = identity$$1.reserve();
            com.albelix.blClass.model.BLSite site$$4 = new com.albelix.blClass.model.BLSite();
            identity$$1.put(reservation$$0, site$$4);
            site$$4.isExpand = parcel$$2.readInt() == 1;
            site$$4.name = parcel$$2.readString();
            site$$4.isSelected = parcel$$2.readInt() == 1;
            site$$4.timeZone = ((TimeZone) parcel$$2.readSerializable());
            site$$4.id = parcel$$2.readString();
            site$$3 = site$$4;
            // Maps the writer's key to the new object, so later references with that key return
            // the same instance.
            identity$$1.put(identity$$3$$, site$$3);
        }
        return site$$3;
    }
}
