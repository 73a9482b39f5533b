/*
 * Flattens a QRCodeScanner into an Android Parcel and rebuilds it from one, so the object can
 * travel in a Bundle or Intent. The static write and read methods encode and decode the same fixed
 * field sequence. An IdentityCollection is passed through both, holding one key per instance, so
 * an object met twice in one pass is written once and read back as the same reference.
 * writeToParcel and the CREATOR each start a fresh collection, and the nested LoginSettings goes
 * through its own wrapper using that shared collection.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class QRCodeScanner$$Parcelable
    implements Parcelable, ParcelWrapper<QRCodeScanner>
{

    /**
     * The wrapped instance, set by the constructor and returned as is by getParcel.
     */
    private QRCodeScanner qRCodeScanner$$0;
    /**
     * Android calls this to rebuild wrappers from a Parcel. Each call starts with an empty
     * identity collection, so identity keys only mean something within one parcel.
     */
    public final static Parcelable.Creator<QRCodeScanner$$Parcelable> CREATOR = new Parcelable.Creator<QRCodeScanner$$Parcelable>() {


        public QRCodeScanner$$Parcelable createFromParcel(Parcel parcel) {
            return new QRCodeScanner$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public QRCodeScanner$$Parcelable[] newArray(int size) {
            return new QRCodeScanner$$Parcelable[size] ;
        }

    }
    ;

    public QRCodeScanner$$Parcelable(QRCodeScanner qRCodeScanner$$2) {
        qRCodeScanner$$0 = qRCodeScanner$$2;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(qRCodeScanner$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(QRCodeScanner qRCodeScanner$$1, Parcel parcel$$0, int flags, IdentityCollection identityCollection$$0) {
        // getKey gives -1 for an instance not yet written in this pass. Any other value means it
        // already appears earlier in the parcel, so only its key is written as a back-reference.
        int identity = identityCollection$$0 .getKey(qRCodeScanner$$1);
        if (identity!= -1) {
            parcel$$0 .writeInt(identity);
            return ;
        }
        // The key from put is written before any field, because read uses this leading int to tell
        // a new object from a back-reference.
        parcel$$0 .writeInt(identityCollection$$0 .put(qRCodeScanner$$1));
        parcel$$0 .writeString(qRCodeScanner$$1 .getScanInstructions());
        parcel$$0 .writeString(qRCodeScanner$$1 .getName());
        // Nullable numbers get a marker int: -1 alone for null, or 1 followed by the value. For
        // example, club id 42 becomes 1 then 42.
        if (qRCodeScanner$$1 .getClubId() == null) {
            parcel$$0 .writeInt(-1);
        } else {
            parcel$$0 .writeInt(1);
            parcel$$0 .writeInt(qRCodeScanner$$1 .getClubId());
        }
        parcel$$0 .writeString(qRCodeScanner$$1 .getHelpUrl());
        LoginSettings$$Parcelable.write(qRCodeScanner$$1 .getLoginSettings(), parcel$$0, flags, identityCollection$$0 );
        if (qRCodeScanner$$1 .getId() == null) {
            parcel$$0 .writeInt(-1);
        } else {
            parcel$$0 .writeInt(1);
            parcel$$0 .writeLong(qRCodeScanner$$1 .getId());
        }
        // Booleans are stored as 1 or 0, and read treats only 1 as true.
        parcel$$0 .writeInt(qRCodeScanner$$1 .isModulePartOfApp()?1 : 0);
        Module.ModuleType moduleType = qRCodeScanner$$1 .getType();
        // The enum is stored as its constant name, or as a null string when the type is unset.
        parcel$$0 .writeString(((moduleType) == null)?null:moduleType.name());
        parcel$$0 .writeString(qRCodeScanner$$1 .getParam1());
        parcel$$0 .writeInt(qRCodeScanner$$1 .getIdentityProviderId());
    }

    public QRCodeScanner getParcel() {
        return qRCodeScanner$$0;
    }

    public static QRCodeScanner read(Parcel parcel$$1, IdentityCollection identityCollection$$1) {
        int identity$$0 = parcel$$1 .readInt();
        // A key already in the collection is a back-reference. If that key is still only reserved,
        // its object is still being built, which signals a reference cycle that cannot be resolved
        // here.
        if (identityCollection$$1 .containsKey(identity$$0)) {
            if (identityCollection$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((QRCodeScanner) identityCollection$$1 .get(identity$$0));
        }
        // The empty object is stored under a reserved key before any field is read, ahead of the
        // nested reads that share this collection.
        int reservation$$0 = identityCollection$$1 .reserve();
        QRCodeScanner qRCodeScanner$$2 = new QRCodeScanner();
        identityCollection$$1 .put(reservation$$0, qRCodeScanner$$2);
        // Fields must be read in exactly the order write produced them. Any mismatch shifts every
        // later value.
        qRCodeScanner$$2 .setScanInstructions(parcel$$1 .readString());
        qRCodeScanner$$2 .setName(parcel$$1 .readString());
        Integer integer;
        // Any negative marker means null; otherwise the value int follows it.
        if (parcel$$1 .readInt() < 0) {
            integer = null;
        } else {
            integer = parcel$$1 .readInt();
        }
        qRCodeScanner$$2 .setClubId(integer);
        qRCodeScanner$$2 .setHelpUrl(parcel$$1 .readString());
        qRCodeScanner$$2 .setLoginSettings(LoginSettings$$Parcelable.read(parcel$$1, identityCollection$$1));
        Long long1;
        if (parcel$$1 .readInt() < 0) {
            long1 = null;
        } else {
            long1 = parcel$$1 .readLong();
        }
        qRCodeScanner$$2 .setId(long1);
        qRCodeScanner$$2 .setModulePartOfApp((parcel$$1 .readInt() == 1));
        String string = parcel$$1 .readString();
        // Enum.valueOf throws IllegalArgumentException if the stored name matches no ModuleType
        // constant.
        qRCodeScanner$$2 .setType(((string) == null)?null:Enum.valueOf(Module.ModuleType.class, string));
        qRCodeScanner$$2 .setParam1(parcel$$1 .readString());
        qRCodeScanner$$2 .setIdentityProviderId(parcel$$1 .readInt());
        // Registering the object under the key read from the parcel lets later back-references
        // with that key return this same object.
        identityCollection$$1 .put(identity$$0, qRCodeScanner$$2);
        return qRCodeScanner$$2;
    }

}
