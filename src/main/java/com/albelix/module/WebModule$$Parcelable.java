/*
 * Writes a WebModule into an Android Parcel and reads it back, so the module can be passed through
 * Android components. write and read walk the same field order: the web view URL, the bottom-bar
 * flag, then the base Module fields. An IdentityCollection shared across one pass makes repeated
 * instances appear once, followed by key-only back-references. The LoginSettings wrapper receives
 * that same collection, so identity tracking spans the nested object too.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WebModule$$Parcelable
    implements Parcelable, ParcelWrapper<WebModule>
{

    /**
     * The module this wrapper carries, returned unchanged by getParcel.
     */
    private WebModule webModule$$0;
    /**
     * Android uses this to recreate wrappers. A new identity collection per parcel keeps keys from
     * leaking across separate parcels.
     */
    public final static Parcelable.Creator<WebModule$$Parcelable> CREATOR = new Parcelable.Creator<WebModule$$Parcelable>() {


        public WebModule$$Parcelable createFromParcel(Parcel parcel) {
            return new WebModule$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public WebModule$$Parcelable[] newArray(int size) {
            return new WebModule$$Parcelable[size] ;
        }

    }
    ;

    public WebModule$$Parcelable(WebModule webModule$$2) {
        webModule$$0 = webModule$$2;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(webModule$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(WebModule webModule$$1, Parcel parcel$$0, int flags, IdentityCollection identityCollection$$0) {
        // -1 means this instance has not been written yet in this pass. Any other key is emitted
        // alone so that read can return the object it already built.
        int identity = identityCollection$$0 .getKey(webModule$$1);
        if (identity!= -1) {
            parcel$$0 .writeInt(identity);
            return ;
        }
        // The freshly assigned key leads the record, which read relies on to decide whether full
        // fields follow.
        parcel$$0 .writeInt(identityCollection$$0 .put(webModule$$1));
        parcel$$0 .writeString(webModule$$1 .getWebViewUrl());
        // Booleans are stored as 1 for true and 0 for false.
        parcel$$0 .writeInt(webModule$$1 .isWebViewAllowBottomBar()?1 : 0);
        parcel$$0 .writeString(webModule$$1 .getName());
        // A null Integer is stored as the single marker -1. A present one is stored as 1 then the
        // value, so id 7 becomes 1 then 7.
        if (webModule$$1 .getClubId() == null) {
            parcel$$0 .writeInt(-1);
        } else {
            parcel$$0 .writeInt(1);
            parcel$$0 .writeInt(webModule$$1 .getClubId());
        }
        parcel$$0 .writeString(webModule$$1 .getHelpUrl());
        LoginSettings$$Parcelable.write(webModule$$1 .getLoginSettings(), parcel$$0, flags, identityCollection$$0 );
        if (webModule$$1 .getId() == null) {
            parcel$$0 .writeInt(-1);
        } else {
            parcel$$0 .writeInt(1);
            parcel$$0 .writeLong(webModule$$1 .getId());
        }
        parcel$$0 .writeInt(webModule$$1 .isModulePartOfApp()?1 : 0);
        Module.ModuleType moduleType = webModule$$1 .getType();
        // The enum travels by constant name, or as a null string if unset.
        parcel$$0 .writeString(((moduleType) == null)?null:moduleType.name());
        parcel$$0 .writeString(webModule$$1 .getParam1());
        parcel$$0 .writeInt(webModule$$1 .getIdentityProviderId());
    }

    public WebModule getParcel() {
        return webModule$$0;
    }

    public static WebModule read(Parcel parcel$$1, IdentityCollection identityCollection$$1) {
        int identity$$0 = parcel$$1 .readInt();
        // A known key means a back-reference. A still-reserved entry means the object is being
        // built further up the same read, a cycle that cannot be resolved.
        if (identityCollection$$1 .containsKey(identity$$0)) {
            if (identityCollection$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((WebModule) identityCollection$$1 .get(identity$$0));
        }
        // The object is placed under a reservation before its fields are read, ahead of the nested
        // LoginSettings read that shares this collection.
        int reservation$$0 = identityCollection$$1 .reserve();
        WebModule webModule$$2 = new WebModule();
        identityCollection$$1 .put(reservation$$0, webModule$$2);
        // The read order must mirror write exactly, or every later field is misread.
        webModule$$2 .setWebViewUrl(parcel$$1 .readString());
        webModule$$2 .setWebViewAllowBottomBar((parcel$$1 .readInt() == 1));
        webModule$$2 .setName(parcel$$1 .readString());
        Integer integer;
        // A negative marker stands for null; otherwise one more int holds the value.
        if (parcel$$1 .readInt() < 0) {
            integer = null;
        } else {
            integer = parcel$$1 .readInt();
        }
        webModule$$2 .setClubId(integer);
        webModule$$2 .setHelpUrl(parcel$$1 .readString());
        webModule$$2 .setLoginSettings(LoginSettings$$Parcelable.read(parcel$$1, identityCollection$$1));
        Long long1;
        if (parcel$$1 .readInt() < 0) {
            long1 = null;
        } else {
            long1 = parcel$$1 .readLong();
        }
        webModule$$2 .setId(long1);
        webModule$$2 .setModulePartOfApp((parcel$$1 .readInt() == 1));
        String string = parcel$$1 .readString();
        // An unknown name makes Enum.valueOf throw IllegalArgumentException.
        webModule$$2 .setType(((string) == null)?null:Enum.valueOf(Module.ModuleType.class, string));
        webModule$$2 .setParam1(parcel$$1 .readString());
        webModule$$2 .setIdentityProviderId(parcel$$1 .readInt());
        // Storing the object under its parcel key lets later back-references resolve to this same
        // object.
        identityCollection$$1 .put(identity$$0, webModule$$2);
        return webModule$$2;
    }

}
