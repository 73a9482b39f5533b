/*
 * Writes a CourseItem's fields into an Android Parcel and rebuilds it from one. Parceler's
 * IdentityCollection ensures that an instance met twice is written once and read back as the same
 * object. write and read must list the fields in the same order, because a Parcel holds values by
 * position only, so adding a CourseItem field needs matching lines in both. CREATOR is how Android
 * rebuilds the wrapper, and getParcel hands back the course.
 */
package com.albelix.courses;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CourseItem$$Parcelable implements Parcelable, ParcelWrapper<com.albelix.courses.CourseItem> {

    public static final Creator<com.albelix.courses.CourseItem$$Parcelable> CREATOR = new Creator<com.albelix.courses.CourseItem$$Parcelable>() {
        @Override
        public CourseItem$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts with an empty identity collection.
            return new CourseItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public CourseItem$$Parcelable[] newArray(int size) {
            return new CourseItem$$Parcelable[size];
        }
    };
    private com.albelix.courses.CourseItem courseItem$$0;

    public CourseItem$$Parcelable(com.albelix.courses.CourseItem courseItem$$2) {
        courseItem$$0 = courseItem$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(courseItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CourseItem courseItem$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for an instance not yet written to this collection.
        int identity = identityCollection.getKey(courseItem$$1);
        if (identity != -1) {
            // A repeated instance is written as its key only, and read returns the object built
            // earlier for that key.
            parcel.writeInt(identity);
        } else {
            // The new key goes first so that read can register the object before reading its
            // fields.
            parcel.writeInt(identityCollection.put(courseItem$$1));
            parcel.writeInt(courseItem$$1.startTs);
            parcel.writeString(courseItem$$1.linkTitle);
            parcel.writeString(courseItem$$1.trainer);
            parcel.writeString(courseItem$$1.name);
            parcel.writeString(courseItem$$1.linkUrl);
            parcel.writeString(courseItem$$1.shortDesc);
            parcel.writeString(courseItem$$1.startTime);
            parcel.writeString(courseItem$$1.location);
            // A nullable Long is stored behind a marker int: -1 for null, or 1 followed by the
            // long.
            if (courseItem$$1.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(courseItem$$1.id);
            }
            parcel.writeInt(courseItem$$1.dowInt);
            parcel.writeString(courseItem$$1.endTime);
            parcel.writeString(courseItem$$1.iconUrl);
            parcel.writeString(courseItem$$1.categories);
            parcel.writeString(courseItem$$1.desc);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public CourseItem getParcel() {
        return courseItem$$0;
    }

    public static CourseItem read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A key that is reserved but not yet built means a loop during construction, and
            // reading cannot continue.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CourseItem) identityCollection.get(identity);
        } else {
            CourseItem courseItem$$3;
            // The reservation and the early put register the empty object before its fields are
            // read.
            int reservation = identityCollection.reserve();
            courseItem$$3 = new CourseItem();
            identityCollection.put(reservation, courseItem$$3);
            courseItem$$3.startTs = parcel.readInt();
            courseItem$$3.linkTitle = parcel.readString();
            courseItem$$3.trainer = parcel.readString();
            courseItem$$3.name = parcel.readString();
            courseItem$$3.linkUrl = parcel.readString();
            courseItem$$3.shortDesc = parcel.readString();
            courseItem$$3.startTime = parcel.readString();
            courseItem$$3.location = parcel.readString();
            // Reads the marker first; only a non-negative marker is followed by a long, matching
            // write.
            courseItem$$3.id = parcel.readInt() < 0 ? null : parcel.readLong();
            courseItem$$3.dowInt = parcel.readInt();
            courseItem$$3.endTime = parcel.readString();
            courseItem$$3.iconUrl = parcel.readString();
            courseItem$$3.categories = parcel.readString();
            courseItem$$3.desc = parcel.readString();
            // Also stored under the key read from the parcel, so later references to it resolve to
            // this object.
            identityCollection.put(identity, courseItem$$3);
            return courseItem$$3;
        }
    }

}
