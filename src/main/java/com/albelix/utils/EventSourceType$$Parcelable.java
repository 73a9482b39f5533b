/*
 * Moves an EventSourceType across Android Parcels by its constant name, wrapping one value for
 * Parcelable use. writeToParcel and CREATOR each start a fresh IdentityCollection and hand off to
 * the static write and read. Both sides share a key-then-name layout, and they can be called
 * directly with one shared collection so a value repeated in a parcel is written in full only
 * once.
 */
package com.albelix.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/** Holds mappings generated for serialization by Parceler */
@SuppressWarnings("unchecked")
public class EventSourceType$$Parcelable implements Parcelable, ParcelWrapper<EventSourceType> {

    public static final Parcelable.Creator<EventSourceType$$Parcelable> CREATOR = new Parcelable.Creator<EventSourceType$$Parcelable>() {

        @Override
        public EventSourceType$$Parcelable createFromParcel(Parcel parcel) {
            return new EventSourceType$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public EventSourceType$$Parcelable[] newArray(int size) {
            return new EventSourceType$$Parcelable[size];
        }

    };

    private EventSourceType eventSourceType$$0;

    public EventSourceType$$Parcelable(EventSourceType eventSourceType$$2) {
        eventSourceType$$0 = eventSourceType$$2;
    }

    @Override
	public void writeToParcel(Parcel parcel, int flags) {
        write(eventSourceType$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes an int key, then the name only the first time the collection sees this value. With
     * one collection, writing BEACON twice emits a key and "BEACON", then the key alone. A null
     * value still gets a key, followed by a null string.
     */
    public static void write(EventSourceType eventSourceType$$2, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$1) {
        int identity$$0 = identity$$1.getKey(eventSourceType$$2);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identity$$1.put(eventSourceType$$2));
            parcel$$1.writeString(eventSourceType$$2 == null ? null : eventSourceType$$2.name());
        }
    }

    @Override
	public int describeContents() {
        return 0;
    }

    @Override
	public EventSourceType getParcel() {
        return eventSourceType$$0;
    }

    /**
     * Reads in the order write wrote. A known key returns the stored value, or fails if the key is
     * only reserved. Otherwise the name is read, a null name gives null, and the result is stored
     * under the key for later repeats. A name with no matching constant makes Enum.valueOf throw
     * IllegalArgumentException.
     */
    public static EventSourceType read(Parcel parcel$$2, IdentityCollection identity$$3) {
		EventSourceType e;
        int identity$$2 = parcel$$2.readInt();
        if (identity$$3.containsKey(identity$$2)) {
            if (identity$$3.isReserved(identity$$2)) 
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
             e = (EventSourceType)identity$$3.get(identity$$2);
        } else 
        {

	
	
	String enumName$$1 = parcel$$2.readString();
	
	 e = enumName$$1 == null ? null : Enum.valueOf(EventSourceType.class, enumName$$1);
	 
	 identity$$3.put(identity$$2,e);
        }
return e;
    }

}
