/*
 * Wraps a Template so it can travel in an Android Parcel, copying its name, type and content
 * strings in a fixed order. write and read share an IdentityCollection keyed by integer identity.
 * The first time an instance is seen, a new identity is written before its fields; a repeat writes
 * only that identity, and read then returns the instance already built for it. read reserves a
 * slot before filling fields, so an identity that points back at an object still being built is
 * rejected. The field order in write must match read exactly.
 */
package com.albelix.myfitapplib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Template$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.myfitapplib.model.Template>
{

    private com.albelix.myfitapplib.model.Template template;

    public Template$$Parcelable(com.albelix.myfitapplib.model.Template template) {
        this.template = template;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(template, parcel, flags, new IdentityCollection());
    }

    public static void write(com.albelix.myfitapplib.model.Template template, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey yields -1 for an instance not yet in this collection; any other value means it
        // was already written earlier in the same parcel.
        int identity = identityMap.getKey(template);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        } else  {
            // put assigns the next identity, which read uses as its key; the three strings follow
            // in name, type, content order.
            parcel.writeInt(identityMap.put(template));
            parcel.writeString(template.name);
            parcel.writeString(template.type);
            parcel.writeString(template.content);
            return;
        }
    }

    @Override
    public com.albelix.myfitapplib.model.Template getParcel() {
        return template;
    }

    public static final android.os.Parcelable.Creator<Template$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Template$$Parcelable>() {
        @Override
        public Template$$Parcelable createFromParcel(Parcel parcel) {
            return new Template$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Template$$Parcelable[] newArray(int size) {
            return new Template$$Parcelable[size];
        }
    };

    public static com.albelix.myfitapplib.model.Template read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved but unfilled identity means the stream refers back to an object still
            // being read, so deserialization stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.albelix.myfitapplib.model.Template)identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        com.albelix.myfitapplib.model.Template template = new com.albelix.myfitapplib.model.Template();
        // The reservation is filled before the fields are read, so the slot is no longer empty
        // while the strings are read.
        identityMap.put(reservation, template);
        template.name = parcel.readString();
        template.type = parcel.readString();
        template.content = parcel.readString();
        // Registering under the identity read from the parcel lets later repeats of it resolve to
        // this same instance.
        identityMap.put(identity, template);
        return template;
    }

}
