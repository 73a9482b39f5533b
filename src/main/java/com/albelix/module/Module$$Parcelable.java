/*
 * Wraps a Module so that it can pass through an Android Parcel, writing its fields in a fixed
 * order and reading them back in that same order. write and read each carry an IdentityCollection
 * that is shared with the nested LoginSettings and Template wrappers. An instance that has already
 * been seen is stored only as its identity number, and on reading it comes back as that same
 * object, so shared references and cycles survive. Private Module fields are reached through
 * InjectionUtil reflection rather than accessors.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template;
import com.albelix.myfitapplib.model.Template$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Module$$Parcelable
    implements Parcelable, ParcelWrapper<Module>
{

    private Module module$$0;
    /**
     * Android calls this creator to rebuild the wrapper, and each top-level rebuild starts with an
     * empty IdentityCollection.
     */
    public final static Module$$Parcelable.Creator<Module$$Parcelable> CREATOR = new Module$$Parcelable.Creator<Module$$Parcelable>() {


        @Override
        public Module$$Parcelable createFromParcel(Parcel parcel) {
            return new Module$$Parcelable(Module$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Module$$Parcelable[] newArray(int size) {
            return new Module$$Parcelable[size] ;
        }

    }
    ;

    public Module$$Parcelable(Module module$$2) {
        module$$0 = module$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        Module$$Parcelable.write(module$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Module module$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // A key of -1 means this instance has not been written yet. Otherwise only its identity
        // number goes into the parcel, and read resolves that number to the object built earlier.
        int identity$$0 = identityMap$$0 .getKey(module$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$0 .put(module$$1);
            parcel$$1 .writeInt((identity$$0));
            parcel$$1 .writeString(module$$1 .name);
            // A nullable Integer is written as a marker: -1 alone for null, or 1 followed by the
            // value. read takes any marker below zero to mean null.
            if (module$$1 .clubId == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt((module$$1 .clubId));
            }
            parcel$$1 .writeString((String) InjectionUtil.getField(String.class, Module.class, module$$1, "helpUrl"));
            // Nested objects use the same identity map, so a reference back to an object already
            // written becomes a bare identity number.
            LoginSettings$$Parcelable.write((LoginSettings) InjectionUtil.getField(LoginSettings.class, Module.class, module$$1, "loginSettings"), parcel$$1, flags, identityMap$$0);
            Template$$Parcelable.write(module$$1 .facebookTemplate, parcel$$1, flags, identityMap$$0);
            if (module$$1 .id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong((module$$1 .id));
            }
            // The boolean is stored as 1 or 0, and read treats only 1 as true.
            parcel$$1 .writeInt(((module$$1 .modulePartOfApp)?1 :0));
            Module.ModuleType moduleType$$0;
            moduleType$$0 = module$$1 .type;
            // The enum travels by constant name and is rebuilt with Enum.valueOf, so the names
            // must match a ModuleType constant.
            parcel$$1 .writeString(((moduleType$$0 == null)?null :moduleType$$0 .name()));
            parcel$$1 .writeString(module$$1 .param1);
            parcel$$1 .writeInt((((Integer)InjectionUtil.getField(int.class, Module.class, module$$1, "identityProviderId")).intValue()));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public Module getParcel() {
        return module$$0;
    }

    public static Module read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2 .readInt();
        // A reserved identity belongs to an object that is still under construction higher up the
        // call stack, and it cannot be returned here.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((Module) identityMap$$1 .get(identity$$1));
            }
        } else {
            // The new instance is registered under a reserved key before any field is read, so
            // nested reads that refer back to it resolve to this partly filled object.
            int key$$0 = identityMap$$1 .reserve();
            LoginSettings loginSettings$$0 = null;
            Template facebookTemplate$$0 = null;
            Module module$$2 = new Module();
            identityMap$$1 .put(key$$0, module$$2);
            // The fields are read in exactly the order write emits them, and any change to one
            // method must be mirrored in the other.
            module$$2 .name = parcel$$2 .readString();
            int int$$0 = parcel$$2 .readInt();
            Integer clubId$$0;
            if (int$$0 < 0) {
                clubId$$0 = null;
            } else {
                clubId$$0 = parcel$$2 .readInt();
            }
            module$$2 .clubId = clubId$$0;
            InjectionUtil.setField(Module.class, module$$2, "helpUrl", parcel$$2 .readString());
            loginSettings$$0 = LoginSettings$$Parcelable.read(parcel$$2, identityMap$$1);
            InjectionUtil.setField(Module.class, module$$2, "loginSettings", loginSettings$$0);
            facebookTemplate$$0 = Template$$Parcelable.read(parcel$$2, identityMap$$1);
            module$$2 .facebookTemplate = facebookTemplate$$0;
            int int$$1 = parcel$$2 .readInt();
            Long id$$0;
            if (int$$1 < 0) {
                id$$0 = null;
            } else {
                id$$0 = parcel$$2 .readLong();
            }
            module$$2 .id = id$$0;
            module$$2 .modulePartOfApp = (parcel$$2 .readInt() == 1);
            String string$$0 = parcel$$2 .readString();
            module$$2 .type = ((string$$0 == null)?null :Enum.valueOf(Module.ModuleType.class, string$$0));
            module$$2 .param1 = parcel$$2 .readString();
            InjectionUtil.setField(Module.class, module$$2, "identityProviderId", parcel$$2 .readInt());
            // Records the finished instance under the identity read from the parcel, so later
            // occurrences of that number return it.
            identityMap$$1 .put(identity$$1, module$$2);
            return module$$2;
        }
    }

}
