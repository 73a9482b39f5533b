package com.albelix.myfitapplib.model.gs;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Generated implementation of Parcelable.  DO NOT EDIT DIRECTLY
 **/
@SuppressWarnings("unchecked")
public class GSGlobalInfo$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.myfitapplib.model.gs.GSGlobalInfo>
{

    private com.albelix.myfitapplib.model.gs.GSGlobalInfo gSGlobalInfo$$0;

    public GSGlobalInfo$$Parcelable(com.albelix.myfitapplib.model.gs.GSGlobalInfo gSGlobalInfo$$2) {
        gSGlobalInfo$$0 = gSGlobalInfo$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(gSGlobalInfo$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.albelix.myfitapplib.model.gs.GSGlobalInfo gSGlobalInfo$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
        int identityKey$$0 = identity$$0 .getKey(gSGlobalInfo$$1);
        if (identityKey$$0 != -1) {
            parcel$$1 .writeInt(identityKey$$0);
        } else {
            parcel$$1 .writeInt(identity$$0 .put(gSGlobalInfo$$1));
            parcel$$1 .writeString(gSGlobalInfo$$1.authPassLabel);
            parcel$$1 .writeString(gSGlobalInfo$$1.authUserLabel);
            parcel$$1 .writeInt(((boolean) InjectionUtil.getField(boolean.class, com.albelix.myfitapplib.model.gs.GSGlobalInfo.class, gSGlobalInfo$$1, "allowsSelfRegistration"))?1 : 0);
            parcel$$1 .writeInt(((boolean) InjectionUtil.getField(boolean.class, com.albelix.myfitapplib.model.gs.GSGlobalInfo.class, gSGlobalInfo$$1, "cashlessEnabled"))?1 : 0);
            parcel$$1 .writeInt(gSGlobalInfo$$1.authPassKbType);
            parcel$$1 .writeInt(gSGlobalInfo$$1.authUserKbType);
            parcel$$1 .writeInt(((boolean) InjectionUtil.getField(boolean.class, com.albelix.myfitapplib.model.gs.GSGlobalInfo.class, gSGlobalInfo$$1, "loyaltyEnabled"))?1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.albelix.myfitapplib.model.gs.GSGlobalInfo getParcel() {
        return gSGlobalInfo$$0;
    }

    public static final Parcelable.Creator<GSGlobalInfo$$Parcelable> CREATOR = new Parcelable.Creator<GSGlobalInfo$$Parcelable>() {


        @Override
        public GSGlobalInfo$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new GSGlobalInfo$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public GSGlobalInfo$$Parcelable[] newArray(int size) {
            return new GSGlobalInfo$$Parcelable[size] ;
        }
    }
    ;

    public static com.albelix.myfitapplib.model.gs.GSGlobalInfo read(Parcel parcel$$3, IdentityCollection identity$$1) {
        int identityKey$$1 = parcel$$3 .readInt();
        if (identity$$1 .containsKey(identityKey$$1)) {
            if (identity$$1 .isReserved(identityKey$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.albelix.myfitapplib.model.gs.GSGlobalInfo) identity$$1 .get(identityKey$$1));
        } else {
            int key$$0 = identity$$1 .reserve();
            com.albelix.myfitapplib.model.gs.GSGlobalInfo gSGlobalInfo$$3 =
                new com.albelix.myfitapplib.model.gs.GSGlobalInfo();
            identity$$1 .put(key$$0, gSGlobalInfo$$3);
            gSGlobalInfo$$3.authPassLabel = parcel$$3 .readString();
            gSGlobalInfo$$3.authUserLabel = parcel$$3 .readString();
            boolean allowsSelfRegistration$$0 = parcel$$3 .readInt() == 1;
            InjectionUtil.setField(com.albelix.myfitapplib.model.gs.GSGlobalInfo.class, gSGlobalInfo$$3, "allowsSelfRegistration", allowsSelfRegistration$$0);
            boolean cashlessEnabled$$0 = parcel$$3 .readInt() == 1;
            InjectionUtil.setField(com.albelix.myfitapplib.model.gs.GSGlobalInfo.class, gSGlobalInfo$$3, "cashlessEnabled", cashlessEnabled$$0);
            gSGlobalInfo$$3.authPassKbType = parcel$$3 .readInt();
            gSGlobalInfo$$3.authUserKbType = parcel$$3 .readInt();
            boolean loyaltyEnabled$$0 = parcel$$3 .readInt() == 1;
            InjectionUtil.setField(com.albelix.myfitapplib.model.gs.GSGlobalInfo.class, gSGlobalInfo$$3, "loyaltyEnabled", loyaltyEnabled$$0);
            com.albelix.myfitapplib.model.gs.GSGlobalInfo gSGlobalInfo$$2 = gSGlobalInfo$$3;
            identity$$1 .put(identityKey$$1, gSGlobalInfo$$2);
            return gSGlobalInfo$$2;
        }
    }

}
