/*
 * Wraps a GSPayOption so it can travel in an Android Parcel, writing and reading its seven numeric
 * fields in a fixed order. An IdentityCollection tracks the objects already handled in one write
 * or read. A GSPayOption seen twice is written once, referenced by index after that, and read back
 * as the same instance.
 */
package com.albelix.gsClass.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GSPayOption$$Parcelable implements Parcelable, ParcelWrapper<GSPayOption> {

    private GSPayOption gSPayOption;

    public GSPayOption$$Parcelable(GSPayOption wrappedItem) {
        gSPayOption = wrappedItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        write(gSPayOption, dest, flags, new IdentityCollection());
    }

    /**
     * Writes the object's index first. Only its first occurrence is followed by fields, in this
     * order: total value, point value, cashless value, total points, spendable cashless value,
     * spendable points, spendable value. read must take them in this order and with these types,
     * or every later field shifts.
     */
    public static void write(GSPayOption objectBeingParceled, Parcel parcel, int i, IdentityCollection parcelMap) {

        int index = parcelMap.getKey(objectBeingParceled);

        if (index != -1) {
            parcel.writeInt(index);
        }
        else {
            index = parcelMap.put(objectBeingParceled);
            parcel.writeInt(index);

            parcel.writeDouble( objectBeingParceled.getTotalValue() );

            parcel.writeDouble( objectBeingParceled.getPointValue() );

            parcel.writeDouble( objectBeingParceled.getCashlessValue() );

            parcel.writeInt( objectBeingParceled.getTotalPoints() );

            parcel.writeDouble( objectBeingParceled.getSpendableCashlessValue() );

            parcel.writeInt( objectBeingParceled.getSpendablePoints() );

            parcel.writeDouble( objectBeingParceled.getSpendableValue() );

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GSPayOption getParcel() {
        return gSPayOption;
    }

    /**
     * createFromParcel starts a fresh IdentityCollection, so shared identity spans only one
     * wrapped value.
     */
    public static final Creator<GSPayOption$$Parcelable> CREATOR = new Creator<GSPayOption$$Parcelable>() {
        @Override
        public GSPayOption$$Parcelable createFromParcel(Parcel source) {

            GSPayOption obj = read(source, new IdentityCollection());
            GSPayOption$$Parcelable wrapped = new GSPayOption$$Parcelable(obj);
            return wrapped;
        }

        @Override
        public GSPayOption$$Parcelable[] newArray(int size) {
            return new GSPayOption$$Parcelable[size];
        }
    };

    /**
     * Reads an index. A known, completed index returns the instance built earlier. A reserved
     * index means that object is still being built, which is a reference loop. Otherwise a slot is
     * reserved and filled before the fields are read, and the object is then stored under the
     * written index so later references resolve to it.
     */
    public static GSPayOption read(Parcel parcel, IdentityCollection parcelMap) {
        GSPayOption gSPayOption;

        int i = parcel.readInt();

        if (parcelMap.containsKey(i)) {
            if (parcelMap.isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                gSPayOption = (GSPayOption) parcelMap.get(i);
            }
        } else {
            int pi = parcelMap.reserve();
            gSPayOption = new GSPayOption();
            parcelMap.put(pi, gSPayOption);

            gSPayOption.setTotalValue( parcel.readDouble() );
            gSPayOption.setPointValue ( parcel.readDouble() );
            gSPayOption.setCashlessValue( parcel.readDouble() );
            gSPayOption.setTotalPoints( parcel.readInt() );
            gSPayOption.setSpendableCashlessValue( parcel.readDouble() );
            gSPayOption.setSpendablePoints( parcel.readInt() );
            gSPayOption.setSpendableValue( parcel.readDouble() );

            parcelMap.put(i, gSPayOption);
        }

        return gSPayOption;
    }
}
