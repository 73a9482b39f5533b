/*
 * Converts an ESWebModule to and from an Android Parcel with the same identity-key scheme as the
 * other module wrappers. Unlike CheckInModule's wrapper, every value goes through public getters
 * and setters rather than reflection. write emits a key and then, for an unseen object, seven
 * strings, the bottom-bar flag and the inherited fields; read consumes them in the same order. No
 * Template is written here, so the layout differs from CheckInModule's.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ESWebModule$$Parcelable
    implements Parcelable, ParcelWrapper<ESWebModule>
{

    /**
     * Wraps an existing instance so writeToParcel can serialize it and getParcel can return it.
     */
    public ESWebModule$$Parcelable(ESWebModule eSWebModule$$0) {
        eSWebModule = eSWebModule$$0;
    }

    public int describeContents() {
        return 0;
    }

    public ESWebModule getParcel() {
        return eSWebModule;
    }

    /**
     * Each top-level write starts a fresh IdentityCollection, so keys are numbered per parcel.
     */
    public void writeToParcel(Parcel p0, int p1) {
        write(eSWebModule, p0, p1, new IdentityCollection());
    }

    /**
     * Android uses this static CREATOR to rebuild the wrapper, decoding with a new
     * IdentityCollection.
     */
    public static final android.os.Parcelable.Creator<ESWebModule$$Parcelable> CREATOR = new Creator<ESWebModule$$Parcelable>() {


        public ESWebModule$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new ESWebModule$$Parcelable(read(parcel$$1, new IdentityCollection()));
        }

        public ESWebModule$$Parcelable[] newArray(int size) {
            return new ESWebModule$$Parcelable[size];
        }
    }
    ;
    private ESWebModule eSWebModule;

    /**
     * A known key returns the same instance, and a key still reserved means a loop while building,
     * which throws.
     */
    public static ESWebModule read(Parcel parcel$$0, IdentityCollection identityCollection$$0) {
        int int$$0 = parcel$$0 .readInt();
        com.albelix.module.ESWebModule eSWebModule$$2;
        if (identityCollection$$0 .containsKey(int$$0)) {
            if (identityCollection$$0 .isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            eSWebModule$$2 = ((com.albelix.module.ESWebModule) identityCollection$$0 .get(int$$0));
        } else {
            // The empty instance is reserved and registered before its fields are read, so nested
            // reads can detect a reference back to it.
            int int$$1 = identityCollection$$0 .reserve();
            com.albelix.module.ESWebModule eSWebModule$$1 = new com.albelix.module.ESWebModule();
            identityCollection$$0 .put(int$$1, eSWebModule$$1);
            // Order must match write: authUrl, registerUrl, resetPwUrl, registerMessageTemplate,
            // title, webViewAnonymousUrl, webViewUrl, then the bottom-bar flag.
            eSWebModule$$1 .setAuthUrl(parcel$$0 .readString());
            eSWebModule$$1 .setRegisterUrl(parcel$$0 .readString());
            eSWebModule$$1 .setResetPwUrl(parcel$$0 .readString());
            eSWebModule$$1 .setRegisterMessageTemplate(parcel$$0 .readString());
            eSWebModule$$1 .setTitle(parcel$$0 .readString());
            eSWebModule$$1 .setWebViewAnonymousUrl(parcel$$0 .readString());
            eSWebModule$$1 .setWebViewUrl(parcel$$0 .readString());
            // Only the int 1 reads back as true.
            eSWebModule$$1 .setWebViewAllowBottomBar((parcel$$0 .readInt() == 1));
            eSWebModule$$1 .setName(parcel$$0 .readString());
            Integer clubId$$0;
            // A negative marker means a null clubId; otherwise the next int is the value, e.g. 1
            // then 7 gives 7.
            if ((parcel$$0 .readInt() < 0)) {
                clubId$$0 = null;
            } else {
                clubId$$0 = parcel$$0 .readInt();
            }
            eSWebModule$$1 .setClubId(clubId$$0);
            eSWebModule$$1 .setHelpUrl(parcel$$0 .readString());
            // LoginSettings shares this IdentityCollection, so one settings object used twice
            // comes back as one object.
            eSWebModule$$1 .setLoginSettings(LoginSettings$$Parcelable.read(parcel$$0 , identityCollection$$0 ));
            Long id$$0;
            // Same marker scheme, with a long following a non-negative marker.
            if ((parcel$$0 .readInt() < 0)) {
                id$$0 = null;
            } else {
                id$$0 = parcel$$0 .readLong();
            }
            eSWebModule$$1 .setId(id$$0);
            eSWebModule$$1 .setModulePartOfApp((parcel$$0 .readInt() == 1));
            java.lang.String string$$0;
            // Null restores a null type; an unknown constant name makes Enum.valueOf throw
            // IllegalArgumentException.
            if ((string$$0 = parcel$$0 .readString())== null) {
                Enum enum$$0 = null;
                eSWebModule$$1 .setType(((com.albelix.module.Module.ModuleType) enum$$0));
            } else {
                eSWebModule$$1 .setType(Enum.valueOf(com.albelix.module.Module.ModuleType.class, string$$0));
            }
            eSWebModule$$1 .setParam1(parcel$$0 .readString());
            // identityProviderId has no null marker and is always read as one int.
            eSWebModule$$1 .setIdentityProviderId(parcel$$0 .readInt());
            eSWebModule$$2 = eSWebModule$$1;
            // Publishes the finished instance under the parcel's key for later references.
            identityCollection$$0 .put(int$$0, eSWebModule$$2);
        }
        return eSWebModule$$2;
    }

    /**
     * getKey gives -1 for an unseen object; a seen object is written as its key only.
     */
    public static void write(ESWebModule eSWebModule$$3, Parcel parcel$$2, int flags, IdentityCollection identityCollection$$1) {
        int int$$2 = identityCollection$$1 .getKey(eSWebModule$$3);
        if (int$$2 != -1) {
            parcel$$2 .writeInt(int$$2);
        } else {
            // The new key is written first because read consumes it before any field.
            parcel$$2 .writeInt(identityCollection$$1 .put(eSWebModule$$3));
            parcel$$2 .writeString(eSWebModule$$3 .getAuthUrl());
            parcel$$2 .writeString(eSWebModule$$3 .getRegisterUrl());
            parcel$$2 .writeString(eSWebModule$$3 .getResetPwUrl());
            parcel$$2 .writeString(eSWebModule$$3 .getRegisterMessageTemplate());
            parcel$$2 .writeString(eSWebModule$$3 .getTitle());
            parcel$$2 .writeString(eSWebModule$$3 .getWebViewAnonymousUrl());
            parcel$$2 .writeString(eSWebModule$$3 .getWebViewUrl());
            // Stores the boolean as 1 or 0.
            parcel$$2 .writeInt(eSWebModule$$3 .isWebViewAllowBottomBar()? 1 : 0);
            parcel$$2 .writeString(eSWebModule$$3 .getName());
            // Writes -1 for null, or 1 and then the value.
            if (eSWebModule$$3 .getClubId() == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(1);
                parcel$$2 .writeInt(eSWebModule$$3 .getClubId());
            }
            parcel$$2 .writeString(eSWebModule$$3 .getHelpUrl());
            // Nested settings use the shared IdentityCollection so repeated references become
            // keys.
            LoginSettings$$Parcelable.write(eSWebModule$$3 .getLoginSettings(), parcel$$2, flags, identityCollection$$1);
            if (eSWebModule$$3 .getId() == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(1);
                parcel$$2 .writeLong(eSWebModule$$3 .getId());
            }
            parcel$$2 .writeInt(eSWebModule$$3 .isModulePartOfApp()? 1 : 0);
            com.albelix.module.Module.ModuleType moduleType;
            // Writes the constant's name, or null when no type is set.
            if ((moduleType = eSWebModule$$3 .getType()) == null) {
                parcel$$2 .writeString(null);
            } else {
                parcel$$2 .writeString(eSWebModule$$3 .getType().name());
            }
            parcel$$2 .writeString(eSWebModule$$3 .getParam1());
            // Written as a plain int with no marker, matching the single readInt in read.
            parcel$$2 .writeInt(eSWebModule$$3 .getIdentityProviderId());
        }
    }
}
