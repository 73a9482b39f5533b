/*
 * Moves a LocationFinderModule, including the properties it inherits from Module, through an
 * Android Parcel. write emits an identity key and then each property in a fixed order, and read
 * consumes them in exactly that order, so the two must change together. Enums travel by constant
 * name, and nullable boxed numbers and the tab list carry a leading marker. The nested login
 * settings are written with the same identity map, so shared instances survive the round trip.
 */
package com.albelix.home;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class LocationFinderModule$$Parcelable
        implements Parcelable, ParcelWrapper<com.albelix.home.LocationFinderModule>
{

    private com.albelix.home.LocationFinderModule locationFinderModule$$0;

    public LocationFinderModule$$Parcelable(com.albelix.home.LocationFinderModule locationFinderModule$$6)
    {
        locationFinderModule$$0 = locationFinderModule$$6;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$5, int parcelableFlags$$0)
    {
        // Each top-level write starts an empty identity map, shared by every nested write below
        // it.
        write(locationFinderModule$$0, parcel$$5, parcelableFlags$$0, new org.parceler.IdentityCollection());
    }

    public static void write(com.albelix.home.LocationFinderModule locationFinderModule$$5, android.os.Parcel parcel$$6, int parcelableFlags$$1, org.parceler.IdentityCollection identitiesMap$$0)
    {
        int key$$0 = identitiesMap$$0.getKey(locationFinderModule$$5);
        if (key$$0 != -1) {
            parcel$$6.writeInt(key$$0);
        } else {
            parcel$$6.writeInt(identitiesMap$$0.put(locationFinderModule$$5));
            // Null is written as a null string, otherwise the constant name, which read turns back
            // through Enum.valueOf; renaming a Tab constant therefore breaks parcels written
            // before the rename.
            parcel$$6.writeString(locationFinderModule$$5.getTabDefault() == null ? null : locationFinderModule$$5.getTabDefault().name());
            // A null list is written as count -1 and reads back as null; an empty list writes 0
            // and reads back as an empty list. E.g. [MAP, FAVOURITES] becomes 2, MAP, FAVOURITES.
            if (locationFinderModule$$5.getTabs() == null) {
                parcel$$6.writeInt(-1);
            } else {
                parcel$$6.writeInt(locationFinderModule$$5.getTabs().size());
                for (java.lang.String string$$0 : locationFinderModule$$5.getTabs()) {
                    parcel$$6.writeString(string$$0);
                }
            }
            parcel$$6.writeString(locationFinderModule$$5.getName());
            // Boxed Integer: -1 marks null, otherwise 1 is followed by the value, so a club id
            // that is itself -1 still round-trips.
            if (locationFinderModule$$5.getClubId() == null) {
                parcel$$6.writeInt(-1);
            } else {
                parcel$$6.writeInt(1);
                parcel$$6.writeInt(locationFinderModule$$5.getClubId());
            }
            parcel$$6.writeString(locationFinderModule$$5.getHelpUrl());
            // Shares the identity map, so a LoginSettings instance already written in this pass is
            // written as a key only.
            com.albelix.module.LoginSettings$$Parcelable.write(locationFinderModule$$5.getLoginSettings(), parcel$$6, parcelableFlags$$1, identitiesMap$$0);
            if (locationFinderModule$$5.getId() == null) {
                parcel$$6.writeInt(-1);
            } else {
                parcel$$6.writeInt(1);
                parcel$$6.writeLong(locationFinderModule$$5.getId());
            }
            // Stored as 1 or 0; read treats anything but 1 as false.
            parcel$$6.writeInt(locationFinderModule$$5.isModulePartOfApp() ? 1 : 0);
            parcel$$6.writeString(locationFinderModule$$5.getType() != null ? locationFinderModule$$5.getType().name() : null);
            parcel$$6.writeString(locationFinderModule$$5.getParam1());
            // A primitive int, so it is written as-is with no null marker.
            parcel$$6.writeInt(locationFinderModule$$5.getIdentityProviderId());
        }
    }

    @Override
    public com.albelix.home.LocationFinderModule getParcel()
    {
        return locationFinderModule$$0;
    }

    public static com.albelix.home.LocationFinderModule read(android.os.Parcel parcel$$7, org.parceler.IdentityCollection identitiesMap$$1)
    {
        com.albelix.home.LocationFinderModule locationFinderModule$$3;
        int int$$3 = parcel$$7.readInt();
        if (identitiesMap$$1.containsKey(int$$3)) {
            // A reserved key means this module is referenced from inside its own construction,
            // which cannot be resolved.
            if (identitiesMap$$1.isReserved(int$$3)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            locationFinderModule$$3 = (com.albelix.home.LocationFinderModule) identitiesMap$$1.get(int$$3);
        } else {
            // Registered under a reserved key before fields are read, so nested reads such as the
            // login settings can see it, and later under the parcel key for back-references.
            int key$$1 = identitiesMap$$1.reserve();
            com.albelix.home.LocationFinderModule locationFinderModule$$1 = new com.albelix.home.LocationFinderModule();
            identitiesMap$$1.put(key$$1, locationFinderModule$$1);
            java.lang.String tab$$1 = parcel$$7.readString();
            locationFinderModule$$1.setTabDefault((com.albelix.home.LocationFinderModule.Tab) (tab$$1 == null ? null : java.lang.Enum.valueOf(com.albelix.home.LocationFinderModule.Tab.class, tab$$1)));
            java.util.ArrayList<java.lang.String> arrayList$$0;
            int int$$0 = parcel$$7.readInt();
            // Any negative count, not only -1, restores a null list.
            if (int$$0 < 0) {
                arrayList$$0 = null;
            } else {
                arrayList$$0 = new java.util.ArrayList<java.lang.String>(int$$0);
                for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                    arrayList$$0.add(parcel$$7.readString());
                }
            }
            locationFinderModule$$1.setTabs(arrayList$$0);
            locationFinderModule$$1.setName(parcel$$7.readString());
            java.lang.Integer integer$$0;
            int int$$2 = parcel$$7.readInt();
            if (int$$2 < 0) {
                integer$$0 = null;
            } else {
                integer$$0 = parcel$$7.readInt();
            }
            locationFinderModule$$1.setClubId(integer$$0);
            locationFinderModule$$1.setHelpUrl(parcel$$7.readString());
            // Must be read at the same point where write placed it, between helpUrl and id.
            locationFinderModule$$1.setLoginSettings(com.albelix.module.LoginSettings$$Parcelable.read(parcel$$7, identitiesMap$$1));
            java.lang.Long long$$0;
            int int$$4 = parcel$$7.readInt();
            if (int$$4 < 0) {
                long$$0 = null;
            } else {
                long$$0 = parcel$$7.readLong();
            }
            locationFinderModule$$1.setId(long$$0);
            locationFinderModule$$1.setModulePartOfApp(parcel$$7.readInt() == 1);
            java.lang.String moduleType$$1 = parcel$$7.readString();
            // An unknown constant name makes Enum.valueOf throw IllegalArgumentException, which is
            // not caught here.
            locationFinderModule$$1.setType((com.albelix.module.Module.ModuleType) (moduleType$$1 == null ? null : java.lang.Enum.valueOf(com.albelix.module.Module.ModuleType.class, moduleType$$1)));
            locationFinderModule$$1.setParam1(parcel$$7.readString());
            locationFinderModule$$1.setIdentityProviderId(parcel$$7.readInt());
            locationFinderModule$$3 = locationFinderModule$$1;
            identitiesMap$$1.put(int$$3, locationFinderModule$$3);
        }
        return locationFinderModule$$3;
    }

    public static final Parcelable.Creator<LocationFinderModule$$Parcelable> CREATOR = new Parcelable.Creator<LocationFinderModule$$Parcelable>() {
        @Override
        public LocationFinderModule$$Parcelable createFromParcel(android.os.Parcel parcel$$4)
        {
            // Android rebuilds the wrapper here with a fresh identity map.
            return new LocationFinderModule$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
        }

        @Override
        public LocationFinderModule$$Parcelable[] newArray(int size)
        {
            return new LocationFinderModule$$Parcelable[size];
        }
    };
}
