/*
 * Wraps a NewsModule so that it can pass through an Android Parcel. The subclass fields (the
 * default layout and the list of supported layouts) go first, followed by every inherited Module
 * field in the same order that Module$$Parcelable uses. write and read share one
 * IdentityCollection with the nested LoginSettings and Template wrappers, so an instance that was
 * already written is emitted only as its identity number and read back as the same object. Private
 * fields declared in Module are reached through InjectionUtil using Module.class as the declaring
 * class. read must consume values in exactly the order that write produced them.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template;
import com.albelix.myfitapplib.model.Template$$Parcelable;
import com.albelix.news.NewsLayoutOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewsModule$$Parcelable
    implements Parcelable, ParcelWrapper<NewsModule>
{

    private NewsModule newsModule$$0;
    /**
     * Android uses this creator to rebuild the wrapper, and each rebuild starts with a fresh
     * IdentityCollection.
     */
    public final static NewsModule$$Parcelable.Creator<NewsModule$$Parcelable> CREATOR = new NewsModule$$Parcelable.Creator<NewsModule$$Parcelable>() {


        @Override
        public NewsModule$$Parcelable createFromParcel(Parcel parcel) {
            return new NewsModule$$Parcelable(NewsModule$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public NewsModule$$Parcelable[] newArray(int size) {
            return new NewsModule$$Parcelable[size] ;
        }

    }
    ;

    public NewsModule$$Parcelable(NewsModule newsModule$$2) {
        newsModule$$0 = newsModule$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        NewsModule$$Parcelable.write(newsModule$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(NewsModule newsModule$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // Stays null and is written in place of the type name when type is null.
        String string$$0 = null;
        // -1 means this instance has not been seen in this write, so its full content follows a
        // new identity number. Otherwise the number alone is written.
        int identity$$0 = identityMap$$0 .getKey(newsModule$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$0 .put(newsModule$$1);
            parcel$$1 .writeInt((identity$$0));
            NewsLayoutOptions newsLayoutOptions$$0;
            newsLayoutOptions$$0 = newsModule$$1 .defaultLayout;
            // Enum values are stored by constant name, or null, and read restores them with
            // Enum.valueOf.
            parcel$$1 .writeString(((newsLayoutOptions$$0 == null)?null :newsLayoutOptions$$0 .name()));
            // The list is written as its size followed by one name per element, or as -1 alone for
            // a null list. For example, [A, null] becomes 2, "A", null.
            if (newsModule$$1 .supportedLayoutOptions == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(newsModule$$1 .supportedLayoutOptions.size());
                Iterator<NewsLayoutOptions> iter$$0 = newsModule$$1 .supportedLayoutOptions.iterator();
                while (iter$$0 .hasNext()) {
                    NewsLayoutOptions newsLayoutOptions$$1 = iter$$0 .next();
                    parcel$$1 .writeString(((newsLayoutOptions$$1 == null)?null :newsLayoutOptions$$1 .name()));
                }
            }
            parcel$$1 .writeString(newsModule$$1 .name);
            // A nullable Integer uses a marker of -1 for null, or 1 followed by the value.
            if (newsModule$$1 .clubId == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt((newsModule$$1 .clubId));
            }
            // helpUrl, loginSettings and identityProviderId are private in Module, so they are
            // read reflectively with Module.class as the owner.
            parcel$$1 .writeString((String) InjectionUtil.getField(String.class, Module.class, newsModule$$1, "helpUrl"));
            LoginSettings$$Parcelable.write((LoginSettings) InjectionUtil.getField(LoginSettings.class, Module.class, newsModule$$1, "loginSettings"), parcel$$1, flags, identityMap$$0);
            Template$$Parcelable.write(newsModule$$1 .facebookTemplate, parcel$$1, flags, identityMap$$0);
            if (newsModule$$1 .id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong((newsModule$$1 .id));
            }
            // The boolean is stored as 1 or 0.
            parcel$$1 .writeInt(((newsModule$$1 .modulePartOfApp)?1 :0));
            Module.ModuleType moduleType$$0;
            moduleType$$0 = newsModule$$1 .type;
            parcel$$1 .writeString(((moduleType$$0 == null)?string$$0 :moduleType$$0 .name()));
            parcel$$1 .writeString(newsModule$$1 .param1);
            parcel$$1 .writeInt((((Integer)InjectionUtil.getField(int.class, Module.class, newsModule$$1, "identityProviderId")).intValue()));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public NewsModule getParcel() {
        return newsModule$$0;
    }

    public static NewsModule read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved identity belongs to an object still being built further up the stack, so
            // returning it would hand out an unfinished instance.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((NewsModule) identityMap$$1 .get(identity$$1));
            }
        } else {
            // The instance is created and registered under a reserved key before its fields are
            // read, so nested reads that point back to it get this object.
            int key$$0 = identityMap$$1 .reserve();
            List<NewsLayoutOptions> layoutOptionses$$0 = null;
            LoginSettings loginSettings$$0 = null;
            Template facebookTemplate$$0 = null;
            NewsModule newsModule$$2 = new NewsModule();
            identityMap$$1 .put(key$$0, newsModule$$2);
            String string$$0 = parcel$$2 .readString();
            newsModule$$2 .defaultLayout = ((string$$0 == null)?null :Enum.valueOf(NewsLayoutOptions.class, string$$0));
            // A negative count restores a null list and replaces the empty list that the
            // constructor created. Otherwise an ArrayList of that size is filled in order, and
            // null names stay null elements.
            int int$$0 = parcel$$2 .readInt();
            if (int$$0 < 0) {
                layoutOptionses$$0 = null;
            } else {
                layoutOptionses$$0 = new ArrayList<NewsLayoutOptions>(int$$0);
                for (int i$$0 = 0; i$$0 < int$$0; i$$0 ++) {
                    String string$$1 = parcel$$2 .readString();
                    NewsLayoutOptions value$$0 = ((string$$1 == null)?null :Enum.valueOf(NewsLayoutOptions.class, string$$1));
                    layoutOptionses$$0 .add(value$$0);
                }
            }
            newsModule$$2 .supportedLayoutOptions = layoutOptionses$$0;
            // From here the inherited Module fields follow in the same order that write emitted
            // them.
            newsModule$$2 .name = parcel$$2 .readString();
            int int$$1 = parcel$$2 .readInt();
            Integer clubId$$0;
            if (int$$1 < 0) {
                clubId$$0 = null;
            } else {
                clubId$$0 = parcel$$2 .readInt();
            }
            newsModule$$2 .clubId = clubId$$0;
            InjectionUtil.setField(Module.class, newsModule$$2, "helpUrl", parcel$$2 .readString());
            loginSettings$$0 = LoginSettings$$Parcelable.read(parcel$$2, identityMap$$1);
            InjectionUtil.setField(Module.class, newsModule$$2, "loginSettings", loginSettings$$0);
            facebookTemplate$$0 = Template$$Parcelable.read(parcel$$2, identityMap$$1);
            newsModule$$2 .facebookTemplate = facebookTemplate$$0;
            int int$$2 = parcel$$2 .readInt();
            Long id$$0;
            if (int$$2 < 0) {
                id$$0 = null;
            } else {
                id$$0 = parcel$$2 .readLong();
            }
            newsModule$$2 .id = id$$0;
            // Only 1 counts as true.
            newsModule$$2 .modulePartOfApp = (parcel$$2 .readInt() == 1);
            String string$$2 = parcel$$2 .readString();
            newsModule$$2 .type = ((string$$2 == null)?null :Enum.valueOf(Module.ModuleType.class, string$$2));
            newsModule$$2 .param1 = parcel$$2 .readString();
            InjectionUtil.setField(Module.class, newsModule$$2, "identityProviderId", parcel$$2 .readInt());
            // Maps the identity number from the parcel to the finished instance, so later
            // references to that number return it.
            identityMap$$1 .put(identity$$1, newsModule$$2);
            return newsModule$$2;
        }
    }

}
