/*
 * Converts a CheckInModule to and from an Android Parcel under the Parceler library's wrapper
 * contract. writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and
 * hand off to the static write and read. Those two must consume values in exactly the same order.
 * write first emits an identity key: an object already seen becomes just that key, otherwise a new
 * key followed by every field. read mirrors this and returns the already built instance for a
 * known key. Private fields are reached through InjectionUtil reflection and public ones directly,
 * and nested LoginSettings and Template values share the same IdentityCollection.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CheckInModule$$Parcelable
    implements Parcelable, ParcelWrapper<CheckInModule>
{

    /**
     * Wraps an existing instance so writeToParcel can serialize it and getParcel can hand it back.
     */
    public CheckInModule$$Parcelable(CheckInModule checkInModule$$0) {
        checkInModule = checkInModule$$0;
    }

    public int describeContents() {
        return 0;
    }

    public CheckInModule getParcel() {
        return checkInModule;
    }

    /**
     * A new IdentityCollection per top-level write makes keys start over for each parcel, and the
     * flags are passed on to the nested writers.
     */
    public void writeToParcel(Parcel p0, int p1) {
        write(checkInModule, p0, p1, new IdentityCollection());
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the wrapper; each call decodes with
     * its own new IdentityCollection.
     */
    public static final android.os.Parcelable.Creator<CheckInModule$$Parcelable> CREATOR = new Creator<CheckInModule$$Parcelable>() {


        public CheckInModule$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new CheckInModule$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public CheckInModule$$Parcelable[] newArray(int size) {
            return new CheckInModule$$Parcelable[size];
        }
    }
    ;
    private CheckInModule checkInModule;

    /**
     * Reads the identity key first. A known key that is still reserved means a module refers back
     * to itself before it was finished, so decoding stops with an exception. A known key that is
     * not reserved returns the same instance again, keeping shared references shared.
     */
    public static CheckInModule read(Parcel parcel$$0, IdentityCollection identityCollection$$0) {
        int int$$0 = parcel$$0 .readInt();
        com.albelix.module.CheckInModule checkInModule$$2;
        if (identityCollection$$0 .containsKey(int$$0)) {
            if (identityCollection$$0 .isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            checkInModule$$2 = ((com.albelix.module.CheckInModule) identityCollection$$0 .get(int$$0));
        } else {
            // The empty instance is registered under a reserved key before any field is read, so
            // nested reads that meet this module's key can detect the loop.
            int int$$1 = identityCollection$$0 .reserve();
            com.albelix.module.CheckInModule checkInModule$$1 = new com.albelix.module.CheckInModule();
            identityCollection$$0 .put(int$$1, checkInModule$$1);
            // Fields must be read in write's order: baseUrl, password, scanViewTitle,
            // scanViewMessage, regUrl, username, then the inherited Module fields. Moving one read
            // shifts every later value into the wrong field.
            InjectionUtil.setField(com.albelix.module.CheckInModule.class, checkInModule$$1, "baseUrl", parcel$$0 .readString());
            InjectionUtil.setField(com.albelix.module.CheckInModule.class, checkInModule$$1, "password", parcel$$0 .readString());
            InjectionUtil.setField(com.albelix.module.CheckInModule.class, checkInModule$$1, "scanViewTitle", parcel$$0 .readString());
            InjectionUtil.setField(com.albelix.module.CheckInModule.class, checkInModule$$1, "scanViewMessage", parcel$$0 .readString());
            InjectionUtil.setField(com.albelix.module.CheckInModule.class, checkInModule$$1, "regUrl", parcel$$0 .readString());
            InjectionUtil.setField(com.albelix.module.CheckInModule.class, checkInModule$$1, "username", parcel$$0 .readString());
            checkInModule$$1 .name = parcel$$0 .readString();
            Integer clubId$$0;
            // Nullable Integer encoding: a negative marker means null, otherwise a second int
            // holds the value; clubId 42 arrives as 1 then 42, while null arrives as -1 alone.
            if ((parcel$$0 .readInt() < 0)) {
                clubId$$0 = null;
            } else {
                clubId$$0 = parcel$$0 .readInt();
            }
            checkInModule$$1 .clubId = clubId$$0;
            InjectionUtil.setField(com.albelix.module.Module.class, checkInModule$$1, "helpUrl", parcel$$0 .readString());
            // Nested reads get the same IdentityCollection, so a LoginSettings or Template seen
            // earlier in the parcel resolves to the same object.
            InjectionUtil.setField(com.albelix.module.Module.class, checkInModule$$1, "loginSettings", LoginSettings$$Parcelable.read(parcel$$0 , identityCollection$$0 ));
            checkInModule$$1 .facebookTemplate = Template$$Parcelable.read(parcel$$0 , identityCollection$$0 );
            Long id$$0;
            // Same marker scheme as clubId, but the value after the marker is a long.
            if ((parcel$$0 .readInt() < 0)) {
                id$$0 = null;
            } else {
                id$$0 = parcel$$0 .readLong();
            }
            checkInModule$$1 .id = id$$0;
            // Booleans travel as ints and only 1 reads back as true.
            checkInModule$$1 .modulePartOfApp = (parcel$$0 .readInt() == 1);
            java.lang.String string$$0;
            // The enum travels by constant name; a null string restores a null type, and a name
            // missing from ModuleType makes Enum.valueOf throw IllegalArgumentException.
            if ((string$$0 = parcel$$0 .readString())== null) {
                Enum enum$$0 = null;
                checkInModule$$1 .type = ((com.albelix.module.Module.ModuleType) enum$$0);
            } else {
                checkInModule$$1 .type = Enum.valueOf(com.albelix.module.Module.ModuleType.class, string$$0);
            }
            checkInModule$$1 .param1 = parcel$$0 .readString();
            // identityProviderId is a plain int with no null marker.
            InjectionUtil.setField(com.albelix.module.Module.class, checkInModule$$1, "identityProviderId", parcel$$0 .readInt());
            checkInModule$$2 = checkInModule$$1;
            // Stores the finished instance under the key read from the parcel so later occurrences
            // of that key return it.
            identityCollection$$0 .put(int$$0, checkInModule$$2);
        }
        return checkInModule$$2;
    }

    /**
     * getKey returns -1 for an object not yet written; a known object is written as its key alone,
     * which read resolves to the earlier instance.
     */
    public static void write(CheckInModule checkInModule$$3, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$1) {
        int int$$2 = identityCollection$$1 .getKey(checkInModule$$3);
        if (int$$2 != -1) {
            parcel$$1 .writeInt(int$$2);
        } else {
            // put assigns the new key, and it is written before the fields because read expects it
            // first.
            parcel$$1 .writeInt(identityCollection$$1 .put(checkInModule$$3));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.module.CheckInModule.class, checkInModule$$3, "baseUrl"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.module.CheckInModule.class, checkInModule$$3, "password"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.module.CheckInModule.class, checkInModule$$3, "scanViewTitle"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.module.CheckInModule.class, checkInModule$$3, "scanViewMessage"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.module.CheckInModule.class, checkInModule$$3, "regUrl"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.module.CheckInModule.class, checkInModule$$3, "username"));
            parcel$$1 .writeString(checkInModule$$3 .name);
            // Writes -1 for null, or 1 followed by the value, matching the marker test in read.
            if (checkInModule$$3 .clubId == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(checkInModule$$3 .clubId);
            }
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.module.Module.class, checkInModule$$3, "helpUrl"));
            // loginSettings is fetched reflectively from Module and written with the shared
            // IdentityCollection.
            LoginSettings$$Parcelable.write(InjectionUtil.getField(com.albelix.module.LoginSettings.class, com.albelix.module.Module.class, checkInModule$$3, "loginSettings"), parcel$$1, flags, identityCollection$$1);
            Template$$Parcelable.write(checkInModule$$3 .facebookTemplate, parcel$$1, flags, identityCollection$$1);
            if (checkInModule$$3 .id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(checkInModule$$3 .id);
            }
            parcel$$1 .writeInt(checkInModule$$3 .modulePartOfApp ? 1 : 0);
            com.albelix.module.Module.ModuleType moduleType;
            // Writes the constant's name, or a null string when type is null.
            if ((moduleType = checkInModule$$3 .type) == null) {
                parcel$$1 .writeString(null);
            } else {
                parcel$$1 .writeString(checkInModule$$3 .type.name());
            }
            parcel$$1 .writeString(checkInModule$$3 .param1);
            // The reflective Integer is unboxed to a plain int, matching the single readInt in
            // read.
            parcel$$1 .writeInt((InjectionUtil.getField(java.lang.Integer.TYPE, com.albelix.module.Module.class, checkInModule$$3, "identityProviderId")).intValue());
        }
    }
}
