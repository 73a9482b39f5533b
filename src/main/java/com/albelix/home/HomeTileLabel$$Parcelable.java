/*
 * Moves a HomeTileLabel through an Android Parcel by writing its properties in a fixed order and
 * reading them back in that same order, so any change to one method must be matched in the other.
 * An IdentityCollection tracks instances within one pass. The first occurrence is written with a
 * new key followed by its fields, later occurrences as the key alone, and reading restores the
 * same shared instance.
 */
package com.albelix.home;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class HomeTileLabel$$Parcelable
        implements Parcelable, ParcelWrapper<com.albelix.home.HomeTileLabel>
{

    private com.albelix.home.HomeTileLabel homeTileLabel$$0;

    public HomeTileLabel$$Parcelable(com.albelix.home.HomeTileLabel homeTileLabel$$6)
    {
        homeTileLabel$$0 = homeTileLabel$$6;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$5, int parcelableFlags$$0)
    {
        // A fresh identity map for each top-level write, so instance sharing is only detected
        // inside this one call tree.
        write(homeTileLabel$$0, parcel$$5, parcelableFlags$$0, new org.parceler.IdentityCollection());
    }

    public static void write(com.albelix.home.HomeTileLabel homeTileLabel$$5, android.os.Parcel parcel$$6, int parcelableFlags$$1, org.parceler.IdentityCollection identitiesMap$$0)
    {
        // -1 means this label has not been written yet in this pass.
        int key$$0 = identitiesMap$$0.getKey(homeTileLabel$$5);
        if (key$$0 != -1) {
            parcel$$6.writeInt(key$$0);
        } else {
            // The key precedes the fields so read can tell a first occurrence from a
            // back-reference.
            parcel$$6.writeInt(identitiesMap$$0.put(homeTileLabel$$5));
            parcel$$6.writeInt(homeTileLabel$$5.getBgColor());
            parcel$$6.writeInt(homeTileLabel$$5.getTextAlign());
            // The boolean travels as 1 or 0; read treats any value other than 1 as false.
            parcel$$6.writeInt(homeTileLabel$$5.isShow() ? 1 : 0);
            parcel$$6.writeFloat(homeTileLabel$$5.getFontSize());
            parcel$$6.writeString(homeTileLabel$$5.getText());
            parcel$$6.writeFloat(homeTileLabel$$5.getBgColorAlpha());
            parcel$$6.writeInt(homeTileLabel$$5.getTextColor());
            parcel$$6.writeString(homeTileLabel$$5.getFont());
            parcel$$6.writeInt(homeTileLabel$$5.getHeight());
        }
    }

    @Override
    public com.albelix.home.HomeTileLabel getParcel()
    {
        return homeTileLabel$$0;
    }

    public static com.albelix.home.HomeTileLabel read(android.os.Parcel parcel$$7, org.parceler.IdentityCollection identitiesMap$$1)
    {
        com.albelix.home.HomeTileLabel homeTileLabel$$3;
        int int$$3 = parcel$$7.readInt();
        if (identitiesMap$$1.containsKey(int$$3)) {
            // A reserved key means the label is still being built, so the parcel refers back to it
            // mid-construction, which cannot be resolved.
            if (identitiesMap$$1.isReserved(int$$3)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            homeTileLabel$$3 = (com.albelix.home.HomeTileLabel) identitiesMap$$1.get(int$$3);
        } else {
            // The new label is registered under a reserved key before its fields are read, then
            // also under the key from the parcel so later back-references return this same object.
            int key$$1 = identitiesMap$$1.reserve();
            com.albelix.home.HomeTileLabel homeTileLabel$$1 = new com.albelix.home.HomeTileLabel();
            identitiesMap$$1.put(key$$1, homeTileLabel$$1);
            homeTileLabel$$1.setBgColor(parcel$$7.readInt());
            homeTileLabel$$1.setTextAlign(parcel$$7.readInt());
            homeTileLabel$$1.setShow(parcel$$7.readInt() == 1);
            homeTileLabel$$1.setFontSize(parcel$$7.readFloat());
            homeTileLabel$$1.setText(parcel$$7.readString());
            homeTileLabel$$1.setBgColorAlpha(parcel$$7.readFloat());
            homeTileLabel$$1.setTextColor(parcel$$7.readInt());
            homeTileLabel$$1.setFont(parcel$$7.readString());
            homeTileLabel$$1.setHeight(parcel$$7.readInt());
            homeTileLabel$$3 = homeTileLabel$$1;
            identitiesMap$$1.put(int$$3, homeTileLabel$$3);
        }
        return homeTileLabel$$3;
    }

    public static final Parcelable.Creator<HomeTileLabel$$Parcelable> CREATOR = new Parcelable.Creator<HomeTileLabel$$Parcelable>() {
        @Override
        public HomeTileLabel$$Parcelable createFromParcel(android.os.Parcel parcel$$4)
        {
            // Android calls this to rebuild the wrapper, each time with its own fresh identity
            // map.
            return new HomeTileLabel$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
        }

        @Override
        public HomeTileLabel$$Parcelable[] newArray(int size)
        {
            return new HomeTileLabel$$Parcelable[size];
        }
    };
}
