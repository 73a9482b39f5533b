/*
 * Moves a News through a Parcel field by field. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand off to the static write and read. These tag every object with an
 * integer identity, so a News already seen in the same parcel is written as that identity alone
 * and read back as the same instance. read must consume values in exactly the order write produced
 * them.
 */
package com.albelix.news;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for News. The field order in write and read must match exactly.
 */
public class News$$Parcelable implements Parcelable, ParcelWrapper<com.albelix.news.News> {

    public static final Creator<com.albelix.news.News$$Parcelable> CREATOR = new Creator<com.albelix.news.News$$Parcelable>() {
        @Override
        public News$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel gets a new IdentityCollection, so identities never carry over between
            // parcels.
            return new News$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public News$$Parcelable[] newArray(int size) {
            return new News$$Parcelable[size];
        }
    };
    private com.albelix.news.News news$$0;

    public News$$Parcelable(com.albelix.news.News news$$2) {
        news$$0 = news$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(news$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(News news$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A key of -1 means this News has not yet been written in this parcel; otherwise only its
        // identity goes out.
        int identity = identityCollection.getKey(news$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the new identity, which is written first so read can look it up before
            // reading the fields.
            parcel.writeInt(identityCollection.put(news$$1));
            parcel.writeLong(news$$1.id);
            parcel.writeString(news$$1.title);
            parcel.writeString(news$$1.body);
            parcel.writeString(news$$1.thumbImageUrl);
            parcel.writeString(news$$1.imageUrl);
            // The boolean goes out as 1 or 0; read counts only exactly 1 as true.
            parcel.writeInt(news$$1.featuredImageAuto ? 1 : 0);
            // A marker int comes before the date: -1 for null, or 1 followed by the epoch
            // milliseconds.
            if (news$$1.publishDate == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(news$$1.publishDate.getTime());
            }
            parcel.writeString(news$$1.url);
            parcel.writeString(news$$1.shareSubject);
            parcel.writeString(news$$1.shareBody);
            parcel.writeString(news$$1.cssPath);
            parcel.writeString(news$$1.newsBaseUrl);
            parcel.writeString(news$$1.defaultCssUrl);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public News getParcel() {
        return news$$0;
    }

    public static News read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A reserved identity belongs to an object still being built, so meeting it again
            // means a reference loop.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (News) identityCollection.get(identity);
        } else {
            News news$$3;
            // The reservation is made and filled before the fields are read, which marks this
            // object as under construction.
            int reservation = identityCollection.reserve();
            news$$3 = new News();
            identityCollection.put(reservation, news$$3);
            news$$3.id = parcel.readLong();
            news$$3.title = parcel.readString();
            news$$3.body = parcel.readString();
            news$$3.thumbImageUrl = parcel.readString();
            news$$3.imageUrl = parcel.readString();
            news$$3.featuredImageAuto = parcel.readInt() == 1;
            // The marker is read first, and the millisecond long follows only when the marker was
            // non-negative, mirroring write.
            news$$3.publishDate = parcel.readInt() < 0 ? null : new java.util.Date(parcel.readLong());
            news$$3.url = parcel.readString();
            news$$3.shareSubject = parcel.readString();
            news$$3.shareBody = parcel.readString();
            news$$3.cssPath = parcel.readString();
            news$$3.newsBaseUrl = parcel.readString();
            news$$3.defaultCssUrl = parcel.readString();
            // Registered under the identity read from the parcel, so later references to it
            // resolve to this same instance.
            identityCollection.put(identity, news$$3);
            return news$$3;
        }
    }

}
