/*
 * Converts an InfoModule, including the Module fields it inherits, to and from an Android Parcel
 * by writing fields in one fixed order and reading them back in that order. write and read must
 * change together, because the parcel carries no field names. An IdentityCollection passed down
 * into the LoginSettings and Template converters numbers each object, so an object met again is
 * stored as its key alone. writeToParcel and CREATOR start a fresh map for each top-level parcel.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.info.InfoLayoutOptions;
import com.albelix.myfitapplib.model.Template$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class InfoModule$$Parcelable
    implements Parcelable, ParcelWrapper<InfoModule>
{

    private InfoModule infoModule;

    public InfoModule$$Parcelable(InfoModule module) {
        infoModule = module;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(infoModule, parcel, flags, new IdentityCollection());
    }


    public static void write(InfoModule module, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet in this map; any other value means the same
        // instance was already written to this parcel.
        int identity = identityMap.getKey(module);
        if(identity != -1) {
            // Already written: only store a reference to the earlier instance
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(module));
        String s;
        // Enums travel as their name() string, with null meaning no value; read restores them with
        // Enum.valueOf, which throws if that constant name no longer exists.
        if(module.defaultLayout == null)
            s = null;
        else
            s = module.defaultLayout.name();
        parcel.writeString(s);
        // A list becomes its size followed by one name per element, or just -1 when null; a
        // two-element list whose second entry is null writes 2, the first name, then a null
        // string.
        if(module.supportedLayoutOptions == null)
            parcel.writeInt(-1);
        else {
            parcel.writeInt(module.supportedLayoutOptions.size());
            Iterator<InfoLayoutOptions> iterator = module.supportedLayoutOptions.iterator();
            do {
                if(!iterator.hasNext())
                    break;
                InfoLayoutOptions layoutOption = iterator.next();
                String s1;
                if(layoutOption == null)
                    s1 = null;
                else
                    s1 = layoutOption.name();
                parcel.writeString(s1);
            } while(true);
        }
        parcel.writeString(module.name);
        // A null clubId writes only the marker -1, while 42 writes 1 then 42; read checks the
        // marker's sign to know whether a value follows.
        if(module.clubId == null)
            parcel.writeInt(-1);
        else {
            parcel.writeInt(1);
            parcel.writeInt(module.clubId.intValue());
        }
        // helpUrl, loginSettings and identityProviderId are reached by reflection on Module
        // through these name strings, so renaming those fields fails only at runtime.
        parcel.writeString(InjectionUtil.getField(String.class, Module.class, module, "helpUrl"));
        LoginSettings$$Parcelable.write(InjectionUtil.getField(LoginSettings.class, Module.class, module, "loginSettings"), parcel, flags, identityMap);
        Template$$Parcelable.write(module.facebookTemplate, parcel, flags, identityMap);
        if(module.id == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(module.id.longValue());
        }
        // Stored as 1 or 0; read treats only 1 as true.
        parcel.writeInt(module.modulePartOfApp ? 1 : 0);
        String s2;
        if(module.type == null)
            s2 = null;
        else
            s2 = module.type.name();
        parcel.writeString(s2);
        parcel.writeString(module.param1);
        parcel.writeInt(InjectionUtil.getField(int.class, Module.class, module, "identityProviderId").intValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public InfoModule getParcel() {
        return infoModule;
    }


    public static InfoModule read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key is either a finished object, returned as a shared reference, or one only
        // reserved, meaning a reference back to an object still being built.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (InfoModule)identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            // Needs InfoModule's no-argument constructor; the default empty layout list it sets is
            // replaced below, possibly by null.
            InfoModule module = new InfoModule();
            identityMap.put(reservation, module);
            ArrayList<InfoLayoutOptions> layoutOptions;
            int size;
            String defaultLayoutName = parcel.readString();
            if(defaultLayoutName == null)
                module.defaultLayout = null;
            else
                module.defaultLayout = Enum.valueOf(InfoLayoutOptions.class, defaultLayoutName);
            // The -1 written for a null list leaves the field null, not empty.
            size = parcel.readInt();
            if(size < 0)
                layoutOptions = null;
            else {
                layoutOptions = new ArrayList<>(size);
                int index = 0;
                while(index < size)  {
                    String layoutName = parcel.readString();
                    layoutOptions.add(layoutName == null ? null : Enum.valueOf(InfoLayoutOptions.class, layoutName));
                    index++;
                }
            }
            module.supportedLayoutOptions = layoutOptions;
            module.name = parcel.readString();
            if(parcel.readInt() < 0)
                module.clubId = null;
            else
                module.clubId = Integer.valueOf(parcel.readInt());
            InjectionUtil.setField(Module.class, module, "helpUrl", parcel.readString());
            Class<Module> moduleClass = Module.class;
            LoginSettings loginSettings = LoginSettings$$Parcelable.read(parcel, identityMap);
            InjectionUtil.setField(moduleClass, module, "loginSettings", loginSettings);
            module.facebookTemplate = Template$$Parcelable.read(parcel, identityMap);
            if(parcel.readInt() < 0)
                module.id = null;
            else
                module.id = Long.valueOf(parcel.readLong());
            module.modulePartOfApp = parcel.readInt() == 1;
            String typeName = parcel.readString();
            if(typeName == null)
                module.type = null;
            else
                module.type = Enum.valueOf(Module.ModuleType.class, typeName);
            module.param1 = parcel.readString();
            InjectionUtil.setField(Module.class, module, "identityProviderId", Integer.valueOf(parcel.readInt()));
            // The module is stored under the key read from the parcel, so later occurrences of
            // that key return this instance.
            identityMap.put(identity, module);
            return module;
        }
    }

    public static final Parcelable.Creator<InfoModule$$Parcelable> CREATOR = new Parcelable.Creator<InfoModule$$Parcelable>() {
        @Override
        public InfoModule$$Parcelable createFromParcel(Parcel parcel) {
            return new InfoModule$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public InfoModule$$Parcelable[] newArray(int size) {
            return new InfoModule$$Parcelable[size];
        }
    };


}
