/*
 * Lets a Location travel in an Android Parcel. write and read share one IdentityCollection per
 * pass: a new instance gets a key, written ahead of its twelve fields, while a repeat of the same
 * instance writes only its key. read takes the key back and either returns the Location already
 * built under it or creates one and reads the fields in write order. A mismatch in order or type
 * would shift every later field.
 */
package com.albelix.locationFinder;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Location. The field order in write and read must match exactly.
 */
public class Location$$Parcelable implements Parcelable, ParcelWrapper<com.albelix.locationFinder.Location> {

    public static final Creator<com.albelix.locationFinder.Location$$Parcelable> CREATOR = new Creator<com.albelix.locationFinder.Location$$Parcelable>() {
        @Override
        public Location$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection per parcel keeps keys local to that parcel.
            return new Location$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Location$$Parcelable[] newArray(int size) {
            return new Location$$Parcelable[size];
        }
    };
    private com.albelix.locationFinder.Location location$$0;

    public Location$$Parcelable(com.albelix.locationFinder.Location location$$2) {
        location$$0 = location$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(location$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Location location$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this instance has not been written in this pass.
        int identity = identityCollection.getKey(location$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(location$$1));
            parcel.writeInt(location$$1.locationId);
            parcel.writeString(location$$1.name);
            parcel.writeString(location$$1.street);
            parcel.writeString(location$$1.postcode);
            parcel.writeString(location$$1.city);
            parcel.writeString(location$$1.email);
            parcel.writeString(location$$1.phone);
            parcel.writeString(location$$1.websiteUrl);
            parcel.writeString(location$$1.description);
            parcel.writeDouble(location$$1.lat);
            parcel.writeDouble(location$$1.lng);
            // distance is carried even though the favourites table has no column for it, so a
            // searched location keeps its distance after the trip.
            parcel.writeDouble(location$$1.distance);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Location getParcel() {
        return location$$0;
    }

    public static Location read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A reserved key without an instance yet means the read came back to an object still
            // being filled, so it stops rather than hand out a half-built Location.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Location) identityCollection.get(identity);
        } else {
            Location location$$3;
            // The slot is claimed before the fields are read, so the new object is registered
            // while it is filled.
            int reservation = identityCollection.reserve();
            location$$3 = new Location();
            identityCollection.put(reservation, location$$3);
            location$$3.locationId = parcel.readInt();
            location$$3.name = parcel.readString();
            location$$3.street = parcel.readString();
            location$$3.postcode = parcel.readString();
            location$$3.city = parcel.readString();
            location$$3.email = parcel.readString();
            location$$3.phone = parcel.readString();
            location$$3.websiteUrl = parcel.readString();
            location$$3.description = parcel.readString();
            location$$3.lat = parcel.readDouble();
            location$$3.lng = parcel.readDouble();
            location$$3.distance = parcel.readDouble();
            // Also stored under the parcel's key, so later references to that key return this same
            // object.
            identityCollection.put(identity, location$$3);
            return location$$3;
        }
    }

}
