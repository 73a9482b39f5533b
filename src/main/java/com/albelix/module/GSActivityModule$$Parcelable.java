/*
 * Flattens a GSActivityModule into an Android Parcel and rebuilds it from one, wrapping the
 * instance as a Parcelable. The parcel carries no field names, only a sequence of ints, longs and
 * strings, so the static write and read methods must visit the fields in exactly the same order.
 * One IdentityCollection is shared across a whole write or read pass. With it, an object that
 * appears more than once is stored once and afterwards referred to by an integer key. The same
 * collection is passed to the LoginSettings and Template writers and readers, so nested objects
 * share that key space. writeToParcel and CREATOR start each pass with a fresh collection.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template;
import com.albelix.myfitapplib.model.Template$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GSActivityModule$$Parcelable
    implements Parcelable, ParcelWrapper<GSActivityModule>
{

    /**
     * The wrapped instance; getParcel returns it unchanged and writeToParcel writes it as the root
     * object.
     */
    private GSActivityModule activityModule$$0;
    /**
     * Android uses this to rebuild the wrapper; each createFromParcel starts a new
     * IdentityCollection, so back-references never cross separate parcels.
     */
    public final static Parcelable.Creator<GSActivityModule$$Parcelable> CREATOR = new Parcelable.Creator<GSActivityModule$$Parcelable>() {


        public GSActivityModule$$Parcelable createFromParcel(Parcel parcel) {
            return new GSActivityModule$$Parcelable(GSActivityModule$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public GSActivityModule$$Parcelable[] newArray(int size) {
            return new GSActivityModule$$Parcelable[size] ;
        }

    }
    ;

    public GSActivityModule$$Parcelable(GSActivityModule activityModule$$2) {
        activityModule$$0 = activityModule$$2;
    }

    /**
     * Zero means the written data holds no file descriptors.
     */
    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(activityModule$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes an identity int first. If this module was already written in the same pass, only its
     * existing key goes out and all fields are skipped. Otherwise the key returned by put is
     * written, followed by every field in the fixed order that read expects. For example, the
     * first write of a module emits a new key and its full content, while a second reference to
     * the same object in that pass costs a single int.
     */
    public static void write(GSActivityModule activityModule$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int identity$$0 = identityCollection$$0 .getKey(activityModule$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityCollection$$0 .put(activityModule$$1));
            // Enums are written by constant name, so renaming a constant makes older parcels fail
            // in Enum.valueOf on read; a null enum is written as a null string.
            String listGrouping$$0;
            if (activityModule$$1 .defaultGrouping == null) {
                listGrouping$$0 = null;
            } else {
                listGrouping$$0 = activityModule$$1 .defaultGrouping.name();
            }
            parcel$$1 .writeString(listGrouping$$0);
            String expandMode$$0;
            if (activityModule$$1 .expandMode == null) {
                expandMode$$0 = null;
            } else {
                expandMode$$0 = activityModule$$1 .expandMode.name();
            }
            parcel$$1 .writeString(expandMode$$0);
            // Lists use a count prefix: -1 marks null, otherwise the size followed by each
            // element, e.g. ["a", "b"] becomes 2, "a", "b". An empty list writes 0 and reads back
            // as an empty list, not null.
            if (activityModule$$1 .activityBlacklist == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(activityModule$$1 .activityBlacklist.size());
                for (String string$$0 : activityModule$$1 .activityBlacklist) {
                    parcel$$1 .writeString(string$$0);
                }
            }
            if (activityModule$$1 .activityTabs == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(activityModule$$1 .activityTabs.size());
                for (String string$$1 : activityModule$$1 .activityTabs) {
                    parcel$$1 .writeString(string$$1);
                }
            }
            String tab$$0;
            if (activityModule$$1 .tabDefault == null) {
                tab$$0 = null;
            } else {
                tab$$0 = activityModule$$1 .tabDefault.name();
            }
            parcel$$1 .writeString(tab$$0);
            if (activityModule$$1 .activityTypeFilters == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(activityModule$$1 .activityTypeFilters.size());
                for (String string$$2 : activityModule$$1 .activityTypeFilters) {
                    parcel$$1 .writeString(string$$2);
                }
            }
            if (activityModule$$1 .defaultFilteredSites == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(activityModule$$1 .defaultFilteredSites.size());
                for (String string$$3 : activityModule$$1 .defaultFilteredSites) {
                    parcel$$1 .writeString(string$$3);
                }
            }
            if (activityModule$$1 .activitySiteFilters == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(activityModule$$1 .activitySiteFilters.size());
                for (String string$$4 : activityModule$$1 .activitySiteFilters) {
                    parcel$$1 .writeString(string$$4);
                }
            }
            if (activityModule$$1 .activityList == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(activityModule$$1 .activityList.size());
                for (String string$$5 : activityModule$$1 .activityList) {
                    parcel$$1 .writeString(string$$5);
                }
            }
            parcel$$1 .writeString(activityModule$$1 .name);
            // Boxed numbers use a presence flag: -1 for null, or 1 followed by the value, so read
            // must consume the flag before the value.
            if (activityModule$$1 .clubId == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(activityModule$$1 .clubId);
            }
            // helpUrl, loginSettings and identityProviderId are reached through InjectionUtil
            // reflection on Module rather than by direct field access.
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, Module.class, activityModule$$1 , "helpUrl"));
            // Nested objects are written inline with the same flags and IdentityCollection, so a
            // LoginSettings or Template already written in this pass becomes a back-reference.
            LoginSettings$$Parcelable.write(InjectionUtil.getField(LoginSettings.class, Module.class, activityModule$$1 , "loginSettings"), parcel$$1 , flags$$0, identityCollection$$0);
            Template$$Parcelable.write(activityModule$$1 .facebookTemplate, parcel$$1 , flags$$0, identityCollection$$0);
            if (activityModule$$1 .id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(activityModule$$1 .id);
            }
            // The boolean is stored as 1 or 0.
            parcel$$1 .writeInt(((activityModule$$1 .modulePartOfApp) ? (1) : (0)));
            String moduleType$$0;
            if (activityModule$$1 .type == null) {
                moduleType$$0 = null;
            } else {
                moduleType$$0 = activityModule$$1 .type.name();
            }
            parcel$$1 .writeString(moduleType$$0);
            parcel$$1 .writeString(activityModule$$1 .param1);
            // identityProviderId is fetched as a primitive int and written with no null flag,
            // unlike clubId and id.
            parcel$$1 .writeInt(InjectionUtil.getField(java.lang.Integer.TYPE, Module.class, activityModule$$1 , "identityProviderId"));
        }
    }

    public GSActivityModule getParcel() {
        return activityModule$$0;
    }

    /**
     * Reads the identity int first; a key already present returns the earlier instance, which is
     * how shared references are restored. A key that is present but only reserved means that
     * object is still being built higher up the call chain, so the loop is reported with a
     * ParcelerRuntimeException instead of recursing forever.
     */
    public static GSActivityModule read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$2 .readInt();
        if (identityCollection$$1 .containsKey(identity$$1)) {
            if (identityCollection$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((GSActivityModule) identityCollection$$1 .get(identity$$1));
        } else {
            // The empty module is registered under a reserved key before any field is read, so
            // nested reads can see it; the fields below must then be read in the same order write
            // produced them.
            int reservation$$0 = identityCollection$$1 .reserve();
            GSActivityModule.ListGrouping listGrouping$$1;
            GSActivityModule activityModule$$3 = new GSActivityModule();
            identityCollection$$1 .put(reservation$$0, activityModule$$3);
            String string$$6 = parcel$$2 .readString();
            if (string$$6 == null) {
                listGrouping$$1 = null;
            } else {
                // A string that names no constant makes Enum.valueOf throw
                // IllegalArgumentException, which is not caught here.
                listGrouping$$1 = (Enum.valueOf(GSActivityModule.ListGrouping.class, string$$6));
            }
            activityModule$$3 .defaultGrouping = listGrouping$$1;
            GSActivityModule.ExpandMode expandMode$$1;
            String string$$7 = parcel$$2 .readString();
            if (string$$7 == null) {
                expandMode$$1 = null;
            } else {
                expandMode$$1 = (Enum.valueOf(GSActivityModule.ExpandMode.class, string$$7));
            }
            activityModule$$3 .expandMode = expandMode$$1;
            // A negative count restores null, so a list written as null stays null rather than
            // becoming empty; the ArrayList is presized from the count.
            int count$$0 = parcel$$2 .readInt();
            if (count$$0 < 0) {
                activityModule$$3 .activityBlacklist = null;
            } else {
                ArrayList<String> list$$0 = new ArrayList<String>(count$$0);
                for (int i$$0 = 0; (i$$0 < count$$0); i$$0 ++) {
                    list$$0 .add(parcel$$2 .readString());
                }
                activityModule$$3 .activityBlacklist = list$$0;
            }
            int count$$1 = parcel$$2 .readInt();
            if (count$$1 < 0) {
                activityModule$$3 .activityTabs = null;
            } else {
                ArrayList<String> list$$1 = new ArrayList<String>(count$$1);
                for (int i$$1 = 0; (i$$1 < count$$1); i$$1 ++) {
                    list$$1 .add(parcel$$2 .readString());
                }
                activityModule$$3 .activityTabs = list$$1;
            }
            GSActivityModule.Tab tab$$1;
            String string$$8 = parcel$$2 .readString();
            if (string$$8 == null) {
                tab$$1 = null;
            } else {
                tab$$1 = (Enum.valueOf(GSActivityModule.Tab.class, string$$8));
            }
            activityModule$$3 .tabDefault = tab$$1;
            int count$$2 = parcel$$2 .readInt();
            if (count$$2 < 0) {
                activityModule$$3 .activityTypeFilters = null;
            } else {
                ArrayList<String> list$$2 = new ArrayList<String>(count$$2);
                for (int i$$2 = 0; (i$$2 < count$$2); i$$2 ++) {
                    list$$2 .add(parcel$$2 .readString());
                }
                activityModule$$3 .activityTypeFilters = list$$2;
            }
            int count$$3 = parcel$$2 .readInt();
            if (count$$3 < 0) {
                activityModule$$3 .defaultFilteredSites = null;
            } else {
                ArrayList<String> list$$3 = new ArrayList<String>(count$$3);
                for (int i$$3 = 0; (i$$3 < count$$3); i$$3 ++) {
                    list$$3 .add(parcel$$2 .readString());
                }
                activityModule$$3 .defaultFilteredSites = list$$3;
            }
            int count$$4 = parcel$$2 .readInt();
            if (count$$4 < 0) {
                activityModule$$3 .activitySiteFilters = null;
            } else {
                ArrayList<String> list$$4 = new ArrayList<String>(count$$4);
                for (int i$$4 = 0; (i$$4 < count$$4); i$$4 ++) {
                    list$$4 .add(parcel$$2 .readString());
                }
                activityModule$$3 .activitySiteFilters = list$$4;
            }
            int count$$5 = parcel$$2 .readInt();
            if (count$$5 < 0) {
                activityModule$$3 .activityList = null;
            } else {
                ArrayList<String> list$$5 = new ArrayList<String>(count$$5);
                for (int i$$5 = 0; (i$$5 < count$$5); i$$5 ++) {
                    list$$5 .add(parcel$$2 .readString());
                }
                activityModule$$3 .activityList = list$$5;
            }
            activityModule$$3 .name = parcel$$2 .readString();
            // Mirrors the presence flag written for clubId: a negative flag means null and no
            // value follows.
            Integer integer$$0 = null;
            int int$$0 = parcel$$2 .readInt();
            if (int$$0 < 0) {
                integer$$0 = null;
            } else {
                integer$$0 = parcel$$2 .readInt();
            }
            activityModule$$3 .clubId = integer$$0;
            Class<Module> moduleClass$$0 = Module.class;
            InjectionUtil.setField(moduleClass$$0, activityModule$$3 , "helpUrl", parcel$$2 .readString());
            Class<Module> moduleClass$$1 = Module.class;
            // LoginSettings and Template are read with the same IdentityCollection, so
            // back-references recorded during write resolve to the same instances.
            LoginSettings loginSettings$$0 = LoginSettings$$Parcelable.read(parcel$$2 , identityCollection$$1);
            InjectionUtil.setField(moduleClass$$1, activityModule$$3 , "loginSettings", loginSettings$$0);
            Template template$$0 = Template$$Parcelable.read(parcel$$2 , identityCollection$$1);
            activityModule$$3 .facebookTemplate = template$$0;
            Long long$$0 = null;
            int int$$1 = parcel$$2 .readInt();
            if (int$$1 < 0) {
                long$$0 = null;
            } else {
                long$$0 = parcel$$2 .readLong();
            }
            activityModule$$3 .id = long$$0;
            // Any value other than 1 gives false.
            activityModule$$3 .modulePartOfApp = (parcel$$2 .readInt() == 1);
            Module.ModuleType moduleType$$1;
            String string$$9 = parcel$$2 .readString();
            if (string$$9 == null) {
                moduleType$$1 = null;
            } else {
                moduleType$$1 = (Enum.valueOf(Module.ModuleType.class, string$$9));
            }
            activityModule$$3 .type = moduleType$$1;
            activityModule$$3 .param1 = parcel$$2 .readString();
            Class<Module> moduleClass$$2 = Module.class;
            // identityProviderId is the last field; reading more or fewer values anywhere above
            // would misalign everything after it.
            InjectionUtil.setField(moduleClass$$2, activityModule$$3 , "identityProviderId", parcel$$2 .readInt());
            GSActivityModule activityModule$$2 = activityModule$$3;
            // The finished module is stored under the identity read from the parcel, so later
            // back-references carrying that key return this instance.
            identityCollection$$1 .put(identity$$1, activityModule$$2);
            return activityModule$$3;
        }
    }

}
